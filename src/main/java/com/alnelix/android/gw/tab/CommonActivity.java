/*
 * Base activity that turns the window into a dimmed, titleless popup built from frame_main and
 * keeps its title, content and bottom areas for subclasses to fill. onCreate looks these three
 * areas up, so every helper depends on it having run first. The title helpers throw
 * NullPointerException when no title view was found. Each button helper shows the one child of the
 * left or right title container whose id matches and hides all the others. The content and bottom
 * helpers inflate layouts into the stored containers, adding to what is already there.
 */
package com.alnelix.android.gw.tab;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.alnelix.android.gw.tab.view.GwTitleLayout;

public abstract class CommonActivity extends CommonActivityStructor {
	private ViewGroup	mBottomView = null, mContentView = null;
	private GwTitleLayout mTitleView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView below, because Android rejects a window feature request
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 
		// Dims whatever is behind this activity and draws it on the popup background, so the
		// screen appears as a floating panel.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawableResource(R.drawable.bg_popup);
		setContentView(R.layout.frame_main);

		// These lookups only work after setContentView; until then the fields stay null.
		mTitleView = (GwTitleLayout) findViewById(R.id.gw_title);
		mContentView = (ViewGroup) findViewById(R.id.gw_contents);
		mBottomView = (ViewGroup) findViewById(R.id.gw_bottom);
	}

	/**
	 * Accepts a literal String or an Integer resource id. For an id, its resource type decides the
	 * result: "drawable" sets an image, "string" sets text, and any other type such as "layout" is
	 * ignored. Objects of any other class are ignored silently.
	 */
	protected void setGWTitle(Object obj) {
		if (mTitleView == null) {
			throw new NullPointerException("The Title Layout is Null!!");
		}
		
		if(obj instanceof String){
			mTitleView.setTitleText((String)obj);
		} else if(obj instanceof Integer){
			int resId = (Integer)obj;
			
			// getResourceTypeName throws Resources.NotFoundException for an id that is not in the
			// app's resources.
			String resourceType = getResources().getResourceTypeName(resId).toLowerCase();
			if(resourceType == null) return;
			if(resourceType.equals("drawable")) mTitleView.setTitleImage(resId);
			else if(resourceType.equals("string")) mTitleView.setTitleText(resId);
		}
	}
	
	protected void setGWTitleProgressBar(String titleStr, int max){
		if(mTitleView == null)
			throw new NullPointerException("The Title Layout is Null!!");
		mTitleView.setTilteProgressbarHeorizontal(titleStr, max);
	}
	
	protected void setGWTitleProgressBar(String titleStr, int max, int progress){
		if(mTitleView == null)
			throw new NullPointerException("The Title Layout is Null!!");
		mTitleView.setTilteProgressbarHeorizontal(titleStr, max, progress);
	}
	
	protected View getGWTitle() {
		return mTitleView;
	}
	
	/**
	 * Replaces the stored title view, so later title calls act on the given layout instead of the
	 * one found in onCreate.
	 */
	protected void setGWTitle(GwTitleLayout mTitleView) {
		this.mTitleView = mTitleView;
	}

	protected void setGWTitleButton(int leftResId, int rightResId) {
		setGWTitleLeftButton(leftResId);
		setGWTitleRightButton(rightResId);
	}

	/**
	 * For children A, B, C and leftResId equal to B's id, A and C become GONE and B VISIBLE. An id
	 * that no child has hides all of them.
	 */
	protected void setGWTitleLeftButton(int leftResId) {
		ViewGroup leftLayout = (ViewGroup)findViewById(R.id.layout_title_left);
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
		ViewGroup rightLayout = (ViewGroup)findViewById(R.id.layout_title_right);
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
	 * Works like the one-argument form and also sets the label, but only when the matching child
	 * is a Button.
	 */
	protected void setGWTitleRightButton(int rightResId, String btnText) {
		ViewGroup rightLayout = (ViewGroup)findViewById(R.id.layout_title_right);
		int buttonNum = rightLayout.getChildCount();
		View btn;
		
		for(int i=0; i<buttonNum; i++){
			btn = rightLayout.getChildAt(i);
			
			if(btn.getId() == rightResId){
				btn.setVisibility(View.VISIBLE);
				if(btn instanceof Button) ((Button)btn).setText(btnText);
			}
			else btn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Does nothing if frame_main has no bottom area. A resId of 0 hides the bar; any other value
	 * shows it and appends the layout, so repeated calls stack layouts.
	 */
	protected void setGWBottom(int resId){
		if(mBottomView == null) return;
		if(resId == 0){
			mBottomView.setVisibility(View.GONE);
			return;
		}
		mBottomView.setVisibility(View.VISIBLE);
		View.inflate(this, resId, mBottomView);
	}

	/**
	 * Appends to the content container, so calling it twice leaves both layouts inside it.
	 */
	protected void setGWContent(int resId) {
		View.inflate(this, resId, mContentView);
	}
	
	protected ViewGroup getGWContent() {
		return mContentView;
	}

	
}
