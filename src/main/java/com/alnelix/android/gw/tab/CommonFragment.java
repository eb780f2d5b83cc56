/*
 * Fragment version of CommonActivity. onCreateView inflates fragment_frame_main and keeps its
 * root, title container, title layout and content container for the helpers to use. Unlike the
 * activity version, setGWTitle returns quietly when there is no title view. The button, separator
 * and visibility helpers search from rootView, so they must be called only after onCreateView.
 * goHome starts the home intent without extras.
 */
package com.alnelix.android.gw.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixriren.android.common.util.IntentBuilder;
import com.alnelix.android.gw.tab.view.GwTitleLayout;

public abstract class CommonFragment extends CommonFragmentConStructor {
	private ViewGroup mTitleLayout, mContentView;
	private GwTitleLayout mTitleView;
	private View rootView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(R.layout.fragment_frame_main, container, false);
		mTitleLayout = (ViewGroup) rootView.findViewById( R.id.gw_title );
		// The GwTitleLayout is the child titleLayout inside the gw_title container, not the
		// container itself.
		mTitleView = (GwTitleLayout) mTitleLayout.findViewById(R.id.titleLayout);
		mContentView = (ViewGroup) rootView.findViewById(R.id.gw_contents);
		
		return rootView;
	}

	/**
	 * 이전 화면으로 이동
	 * @param view
	 */
	public void goBack(View view) {
		// Hands back handling to the host activity, so the fragment must still be attached when
		// this is called.
		getActivity().onBackPressed();
	}
	
	/**
	 * 그룹웨어 홈 화면으로 이동.
	 * @param view
	 */
	public void goHome(View view) {
		Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.HOME");
		intent.setType("alnelix/groupware");
		startActivity(intent);
	}
	
	/**
	 * Same type rules as the activity version: for an Integer id, "drawable" sets an image,
	 * "string" sets text, and anything else is ignored.
	 */
	protected void setGWTitle(Object obj) {
		if (mTitleView == null) {
			return;
		}
		
		if(obj instanceof String){
			mTitleView.setTitleText((String)obj);
		} else if(obj instanceof Integer){
			int resId = (Integer)obj;
			
			String resourceType = getResources().getResourceTypeName(resId).toLowerCase();
			if(resourceType == null) return;
			if(resourceType.equals("drawable")) mTitleView.setTitleImage(resId);
			else if(resourceType.equals("string")) mTitleView.setTitleText(resId);
		}
	}
	
	protected View getGWTitle() {
		return mTitleView;
	}

	protected void setGWTitleButton(int leftResId, int rightResId) {
		setGWTitleLeftButton(leftResId);
		setGWTitleRightButton(rightResId);
	}

	/**
	 * Shows only the child of the left title container whose id matches; if no child matches, all
	 * are hidden.
	 */
	protected void setGWTitleLeftButton(int leftResId) {
		ViewGroup leftLayout = (ViewGroup)rootView.findViewById(R.id.layout_title_left);
		int buttonNum = leftLayout.getChildCount();
		
		for(int i=0; i<buttonNum; i++){
			if(leftLayout.getChildAt(i).getId() == leftResId)
				leftLayout.getChildAt(i).setVisibility(View.VISIBLE);
			else{
				leftLayout.getChildAt(i).setVisibility(View.GONE);
			}
		}
	}

	protected void setGWTitleRightButton(int rightResId) {
		ViewGroup rightLayout = (ViewGroup)rootView.findViewById(R.id.layout_title_right);
		int buttonNum = rightLayout.getChildCount();
		
		for(int i=0; i<buttonNum; i++){
			if(rightLayout.getChildAt(i).getId() == rightResId)
				rightLayout.getChildAt(i).setVisibility(View.VISIBLE);
			else{
				rightLayout.getChildAt(i).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Also sets the label, but only when the matching child is a Button.
	 */
	protected void setGWTitleRightButton(int rightResId, String btnText) {
		ViewGroup rightLayout = (ViewGroup)rootView.findViewById(R.id.layout_title_right);
		int buttonNum = rightLayout.getChildCount();
		View btn ;
		for(int i=0; i<buttonNum; i++){
			btn = rightLayout.getChildAt(i);
			if(btn.getId() == rightResId)
			{
				btn.setVisibility(View.VISIBLE);
				if( btn instanceof Button ) {
					((Button)btn).setText(btnText);
				}
			}
			else
			{
				btn.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Shows or hides the line under the title.
	 */
	protected void setGWSeperatorLine(boolean isShow) {
		if(isShow)
			rootView.findViewById( R.id.gw_seperator_line ).setVisibility(View.VISIBLE);
		else
			rootView.findViewById( R.id.gw_seperator_line ).setVisibility(View.GONE);
	}
	
	/**
	 * Hides the whole gw_title container, not just the inner title layout.
	 */
	protected void setGWTitleGone(boolean isGone){
		if(isGone)
			rootView.findViewById(R.id.gw_title).setVisibility(View.GONE);
		else
			rootView.findViewById(R.id.gw_title).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Appends the custom layout to the title view after its existing children.
	 */
	protected void setGWCustomTitle(int resId){
		View.inflate(getActivity(), resId, mTitleView);
	}
	
	/**
	 * Appends to the content container and uses the host activity as the context.
	 */
	protected void setGWContent(int resId) {
		View.inflate(getActivity(), resId, mContentView);
	}
	
	protected ViewGroup getGWContent() {
		return mContentView;
	}
}
