/*
 * Runs the diary screen, which shows a list fragment beside a detail frame holding a stack of
 * fragments, with both sized as fractions of the display width. onCreate sets the layout, shows
 * the progress overlay and calls onConfigurationChanged, which records the orientation and applies
 * the list and detail widths. Back presses and the goto and remove methods pop stacked fragments,
 * and fragmentLayout then sets each remaining fragment's margins so deeper ones sit further right.
 * Window focus changes go to the list and then to each stacked fragment.
 */
package com.alnelix.android.gw.tab.diary;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixriren.android.common.util.IntentBuilder;
import com.alnelix.android.gw.tab.CommonFragmentStackActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;

import java.util.Iterator;

public class DiaryMainActivity extends CommonFragmentStackActivity<DiaryCommonStackedFragment> {
	/**
	 * Passed to getApplyPixcelFromDPI, whose result widens the detail frame and shifts each
	 * stacked fragment deeper than depth 0 further right.
	 */
	public static final int TRANSPARENT_BOLD = 11;
	public static final int MOVE_THRESHOLD = 200;	
	private GroupwareTabApp groupwareTabApp;
	/**
	 * Keeps its previous value when the orientation is neither landscape nor portrait.
	 */
	private boolean isLandscape;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		groupwareTabApp = (GroupwareTabApp)this.getApplication();
		
		// When this check returns true, onCreate returns before any layout is set.
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) return;
		
		setContentView(R.layout.fragment_diary_main);
		showProgressLayoutVisible(true);
		// Applies the starting orientation and widths, which otherwise stay as the layout file
		// sets them until a configuration change.
		onConfigurationChanged(getResources().getConfiguration());
	}
	
	public void showProgressLayoutVisible(boolean isVisible) {
		showProgressLayoutVisible(isVisible, null);
	}

	/**
	 * A "msg" entry in the bundle replaces the default loading text, and hiding clears both the
	 * text and the dim background.
	 */
	public void showProgressLayoutVisible(boolean isVisible, Bundle progressTextBundle){
		View progressLayout = findViewById(R.id.progress_layout);
		findViewById(R.id.fragment_layout);
		TextView progressMsg = (TextView)progressLayout.findViewById(R.id.progress_message);
		ProgressBar progressbar = (ProgressBar)progressLayout.findViewById(R.id.progressbar);
		ProgressBar progressbar_horizontal = (ProgressBar)findViewById(R.id.progressbar_horizontal);
		// The horizontal bar is hidden whether the overlay is shown or not.
		progressbar_horizontal.setVisibility(View.GONE);
		if(isVisible){
			String progressText = getString(R.string.message_loadding);
			if(progressTextBundle != null && progressTextBundle.containsKey("msg")){
				progressText = progressTextBundle.getString("msg");
			}
			progressLayout.setVisibility(View.VISIBLE);
			progressMsg.setText(progressText);
			progressLayout.setBackgroundResource(R.color.dim_color);
		}else{
			progressLayout.setVisibility(View.GONE);
			progressMsg.setText(null);
			progressLayout.setBackgroundDrawable(null);
		}
	}

	@Override
	public void onBackPressed() {
		// With one or no stacked fragments the default back behaviour runs, and otherwise the top
		// fragment removes itself.
		if (stackSize() == 1 || stackEmpty()) {
			super.onBackPressed();
		} else {
			stackPeek().removeFragment();
		}
	}

	public void basicFragmentWidthSetting() {
		basicFragmentWidthSetting(isLandscape);
	}

	public void basicFragmentWidthSetting(boolean isLandScape) {
		// In landscape on a 1280 px display the list gets 384 px and the detail frame 896 px plus
		// the extra pixels, and in portrait on 800 px the split is 300 and 500.
		float listRate = (isLandScape)?0.3f:0.375f;
		Fragment listFragment = getFragmentManager().findFragmentById(R.id.diaryListFragment);
		FrameLayout detailFrame = (FrameLayout)findViewById(R.id.diaryDetailFrame);
		int displayWidth = displayWidth();

		ViewGroup.MarginLayoutParams listParams = (ViewGroup.MarginLayoutParams)listFragment.getView().getLayoutParams();
		listParams.width = (int)(displayWidth * listRate);
		listParams.leftMargin = 0;
		listParams.rightMargin = 0;

		ViewGroup.MarginLayoutParams detailParams = (ViewGroup.MarginLayoutParams)detailFrame.getLayoutParams();
		detailParams.width = (int)(displayWidth * (1.0f - listRate)) + GroupwareTabApp.getApplyPixcelFromDPI(this, TRANSPARENT_BOLD);
		detailParams.leftMargin = 0;
		detailParams.rightMargin = 0;
		
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig != null) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				isLandscape = true;
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				isLandscape = false;
			}
		}
		// Runs even when the orientation was not updated, reapplying the widths with the stored
		// value.
		basicFragmentWidthSetting(isLandscape);
		
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		DiaryListFragment listFragment = (DiaryListFragment)getFragmentManager().findFragmentById(R.id.diaryListFragment);
		listFragment.listNotifyDataSetChanged();
		
		if (!stackEmpty()) {
			for (int i = 0, end = stackSize(); i < end; i++) {
				DiaryCommonStackedFragment astackFragment = stackGet(i);
				if (astackFragment != null && astackFragment instanceof DiaryCommonStackedFragment) {
					((DiaryCommonStackedFragment)astackFragment).onWindowFocusChanged(hasFocus);					
				}
			}
		}
	}

	
	/**
	 * Keeps only index 0 and removes the rest in one transaction, which is committed even when the
	 * stack is empty.
	 */
	public void gotoFirstStackedFragment() {
		FragmentTransaction tran = getFragmentManager().beginTransaction();
		if (!stackEmpty()) {
			if (!stackEmpty() && stackSize() > 1) {
				stackRemove(tran, 1, stackSize() - 1);
			}
			fragmentLayout();
		}
		tran.commit();
	}

	public void gotoStackedFragment(int removePosition, boolean isLayout) {
		FragmentTransaction tran = getFragmentManager().beginTransaction();
		if (!stackEmpty()) {
			// With 4 entries and removePosition 1 this passes 2 and 3, so entries 0 and 1 remain.
			stackRemove(tran, removePosition + 1, stackSize() - 1);
			if(isLayout){
				fragmentLayout();
			}
		}
		tran.commit();
	}
	
	public void removeStackedFragment(DiaryCommonStackedFragment removeFragment) {
		stackRemove(removeFragment);
		// Re-runs the layout so the remaining margins match the new stack size.
		fragmentLayout();
	}
	
	public void fragmentLayout() {
		// Returning early here keeps the division by stackSize below from running with zero.
		if(stackSize() == 0){
			return ;
		}
		Fragment fragment = getFragmentManager().findFragmentById(R.id.diaryListFragment);
		FrameLayout detailParams = (FrameLayout)findViewById(R.id.diaryDetailFrame);
		int displayWidth = displayWidth();
		int listWidth = fragment.getView().getLayoutParams().width;
		// With a 384 px list and 3 fragments, uit is 128, depth 0 gets margins 0/256, depth 1 gets
		// 128+extra/128, and depth 2 gets 256+extra/0, because right is worked out before the
		// extra is added.
		int uit = listWidth / stackSize();
		int fixedWidth = displayWidth - uit;
		detailParams.getLayoutParams().width = fixedWidth + GroupwareTabApp.getApplyPixcelFromDPI(this, TRANSPARENT_BOLD);
		Iterator<DiaryCommonStackedFragment> it = getStackIterator();
		while (it.hasNext()) {
			DiaryCommonStackedFragment stackedFragment = it.next();
			if (stackedFragment == null) {
				continue;
			}
			
			View v = stackedFragment.getView();
			if (v == null) {
				continue;
			}
			int depth = stackedFragment.getDepth();
			ViewGroup.MarginLayoutParams layPara = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
			if(stackSize() > 1){
				// each stacked fragment is shifted right by one list-width slice per depth level
				int left = uit * depth;
				int right = (listWidth - uit) - left;
				if(depth > 0){
					left += GroupwareTabApp.getApplyPixcelFromDPI(this, TRANSPARENT_BOLD);
				}
				layPara.leftMargin = left;
				layPara.rightMargin = right;
			}else{
				layPara.leftMargin = 0;
				layPara.rightMargin = 0;
			}

		}

	}
	
	public void goWrite(View view) {
		// Starts the diary write action with the groupware type set on the intent.
		Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.DIARY_WRITE");
		intent.setType("alnelix/groupware");
		startActivity(intent);
	}


}
