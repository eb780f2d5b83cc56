/*
 * Hosts the settings screen as a two-pane activity: a side fragment (R.id.settingListFragment)
 * next to a frame for detail fragments. After the layout is set and the basic-data check passes,
 * onCreate calls onConfigurationChanged itself, so the pane widths are computed at start and again
 * on each orientation change. TRANSPARENT_BOLD is also read by SettingMailFragment for its left
 * padding.
 */
package com.alnelix.android.gw.tab.setting;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alnelix.android.gw.tab.CommonFragmentStackActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;

/*
 * @brief 설정 화면  
 */
public class SettingMainFragment extends CommonFragmentStackActivity<Fragment> {
	
	public static final int TRANSPARENT_BOLD = 11;
	
	private boolean isLandscape; 
	
	@Override
	protected void onHttpReceive( String function, Object r ) {
			
	}
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );
		
		//1.레이아웃 
		setContentView( R.layout.fragment_setting_main );
		
		// A true result ends onCreate early, before any pane sizes are set.
		if( GroupwareTabApp.isValidationBasicData( SettingMainFragment.this, "com.alnelix.android.gw.tab.action.HOME" ) ) {
			return;
		}
		
		//2.화면 방향에 맞춰 Fragment 크기 설정
		onConfigurationChanged( this.getResources().getConfiguration() );
		

	}
	

	
	/*
	 * @param isLandscape / true : landscape 
	 * @brief landscape/portrait 이냐에 따라 Fragment의 가로 길이를 변환한다. 
	 */
	public void basicFragmentWidthSetting( boolean isLandscape ){
		
		// The side pane gets 30% of the display width in landscape and 37.5% in portrait; the
		// detail frame gets the rest plus TRANSPARENT_BOLD dp, so together they exceed the display
		// width by that amount. For a 1280 px landscape width this gives 384 px and 896 px plus 11
		// dp in pixels.
		float rate = ( isLandscape )? 0.30f:0.375f;
		
		Fragment sideFragment = getFragmentManager().findFragmentById( R.id.settingListFragment );
		FrameLayout contentFragment = (FrameLayout)findViewById( R.id.settingDetailFragmentGroup );
		
		int division_width = displayWidth();
		
		ViewGroup.MarginLayoutParams sideFragmentLaypout = (ViewGroup.MarginLayoutParams)sideFragment.getView().getLayoutParams();
		sideFragmentLaypout.width = (int)( division_width*rate );
		sideFragmentLaypout.leftMargin = 0;
		sideFragmentLaypout.rightMargin = 0;
		
		ViewGroup.MarginLayoutParams contentLaypout = (ViewGroup.MarginLayoutParams)contentFragment.getLayoutParams();
		contentLaypout.width = (int)( division_width*(1-rate) )+ GroupwareTabApp.getApplyPixcelFromDPI( this, TRANSPARENT_BOLD );
		contentLaypout.leftMargin = 0;
		contentLaypout.rightMargin = 0;
	}
	

	@Override
	public void onConfigurationChanged( Configuration newConfig ) {
		
		//1.현재 Configuration 이 Landscape 인지 Portrat인지 구분
		if( newConfig != null ){
			// A null config or an orientation that is neither landscape nor portrait keeps the
			// previous isLandscape value, which starts as false.
			if( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ){
				isLandscape = true;
			}
			else if( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ){
				isLandscape = false;
			}
		}
		
		//2.configuration 변경시 Fragmenet의 크기를 재설정  
		basicFragmentWidthSetting( isLandscape );
			
		super.onConfigurationChanged( newConfig );
	}
	
}
