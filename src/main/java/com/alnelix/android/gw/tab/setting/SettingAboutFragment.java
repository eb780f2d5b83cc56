/*
 * Shows the settings "about" screen and sets its left padding from the screen orientation.
 * onCreateView inflates the layout and, only when session data exists, applies the padding for the
 * current configuration. onConfigurationChanged applies it again after a rotation, and the setter
 * only stores a listener reference.
 */
package com.alnelix.android.gw.tab.setting;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnelix.android.gw.tab.CommonFragmentConStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;

public class SettingAboutFragment extends CommonFragmentConStructor {
	public static final String SPERATOR = "SettingAboutFragment";
	private OnSettingFragmentChangeListener onSettingFragmentChangeListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate( R.layout.fragment_setting_about, container, false);
		
		// Without session data the bare inflated layout is returned and no padding is applied.
		if( GroupwareTabApp.getSessionData() == null ) {
			return view;
		}
		
		changeBackground( view, view.getResources().getConfiguration() );
		return view;
	}
	
	protected void onHttpReceive( String action, Object object ) {
	}
	
	public void setOnSettingFragmentChangeListener( OnSettingFragmentChangeListener onSettingFragmentChangeListener ) {
		this.onSettingFragmentChangeListener = onSettingFragmentChangeListener;
	}
	
	/**
	 * onConfigurationChanged Activiy Base
	 */
	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
		// Padding is set on the existing view before the base class handles the change; getView()
		// is null before a view exists, and changeBackground ignores that case.
		changeBackground( getView(), newConfig );
		super.onConfigurationChanged( newConfig );
	}
	
	/**
	 * Sets only the left padding of main_layout, converted from dp to pixels: 7 in portrait and 11
	 * in landscape. Any other orientation value keeps the current padding, and main_layout must
	 * exist in the layout.
	 */
	private void changeBackground( View rootView, Configuration newConfig ) {
		if( rootView == null || newConfig == null) {
			return;
		}
		final View mainLayout = rootView.findViewById( R.id.main_layout );
		if( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ) {
			mainLayout.setPadding( GroupwareTabApp.getApplyPixcelFromDPI( getActivity(), 7 ), 0, 0, 0);
		} else if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mainLayout.setPadding( GroupwareTabApp.getApplyPixcelFromDPI( getActivity(), 11 ), 0, 0, 0);
		}
		// Asks for a redraw so the new padding shows.
		mainLayout.invalidate();
	}
}
