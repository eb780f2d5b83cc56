/*
 * Hosts the fax screen as an activity holding a box list pane, a single-item detail view, and a
 * frame with a stack of FaxDetailFragment instances. It sizes the panes by orientation and toggles
 * a full-screen progress overlay for the list. Back goes first to the detail view and then through
 * the stack. The button handlers at the end look up the detail view fragment on each call and
 * forward the tap to it.
 */
package com.alnelix.android.gw.tab.fax;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnelix.android.gw.tab.CommonFragmentStackActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;

import java.util.Iterator;

/**
 * Stack entries are FaxDetailFragment; FaxListFragment pushes and reuses them and casts its
 * activity to this class.
 */
public class FaxMainFragment extends CommonFragmentStackActivity<FaxDetailFragment> {
	public static final int MOVE_THRESHOLD = 200;
	public static final int TRANSPARENT_BOLD = 11;
	private boolean isLandscape;
	private GroupwareTabApp groupwareTabApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_fax_main);
		this.groupwareTabApp = ((GroupwareTabApp) getApplication());
		// When the validation call returns true, setup stops here, before the detail view is
		// hidden and the pane widths are applied.
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) {
			return;
		}

		FragmentManager fm = getFragmentManager();
		FaxDetailViewFragment faxDetailViewFragment = (FaxDetailViewFragment) fm.findFragmentById(R.id.faxDetailViewFragment);
		FragmentTransaction ft = fm.beginTransaction();

		// The detail view starts hidden; the list shows it again when its count request fails.
		ft.hide(faxDetailViewFragment);
		ft.commit();

		// Applies pane widths for the starting orientation through the same path as a real
		// configuration change.
		onConfigurationChanged(getResources().getConfiguration());
	}
	
	public void showProgressLayoutVisible(boolean isProgress) {
		View loadingLayout = findViewById(R.id.progress_layout);
		View contentLayout = findViewById(R.id.fragment_layout);
		
		TextView progressMsg = (TextView) loadingLayout.findViewById(R.id.progress_message);
		ProgressBar progressBarRotate = (ProgressBar) loadingLayout.findViewById(R.id.progressbar);
		ProgressBar progressBarHorizontal = (ProgressBar)findViewById(R.id.progressbar_horizontal);
		// The horizontal bar is hidden in both states.
		progressBarHorizontal.setVisibility(View.GONE);
		// While loading, the content layout is removed and the overlay shown with its message and
		// background; otherwise the reverse, with the message and background cleared.
		if(isProgress) {
			String msg = getString(R.string.message_loadding);
			contentLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			progressMsg.setText(msg);
			loadingLayout.setBackgroundResource(R.drawable.bg_480_689_40);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			progressMsg.setText(null);
			loadingLayout.setBackgroundDrawable(null);
		}
	}
	
	@Override
	public void onBackPressed() {
		FragmentManager fm = getFragmentManager();
		FaxDetailViewFragment faxDetailViewFragment = (FaxDetailViewFragment)fm.findFragmentById(R.id.faxDetailViewFragment);
		// Back order: a visible detail view is hidden first. Then a stack of more than one
		// fragment drops its top through removeFragment. The default Back runs only with one or no
		// stacked fragment.
		if(!faxDetailViewFragment.isHidden()) {
			faxDetailViewFragment.hideFragment();
			return;
		}
		if(stackSize() == 1 || stackEmpty()) {
			super.onBackPressed();
		} else {
			FaxDetailFragment fragment = stackPeek();
			fragment.removeFragment();
		}
		
	}

	public void basicFragmentWidthSetting(boolean isLandscape) {
		// Portrait gives 0.375 of the width to the list and 0.625 to the detail area; landscape
		// uses 0.3 and 0.7. Example: a 1000 px display gives 375 and 625 in portrait, 300 and 700
		// in landscape. The detail view and the detail frame both get the second width plus
		// TRANSPARENT_BOLD (11) converted by getApplyPixcelFromDPI, and all three have their side
		// margins zeroed.
		float widthRate = 0.375f;
		float widthDifferentialRate = 1 - widthRate;

		// 가로모드의 경우 Ratio 0.3으로 바꾼다.
		if (isLandscape) {
			widthRate = 0.3f;
			widthDifferentialRate = 1 - widthRate;
		}

		FragmentManager fm = getFragmentManager();
		Fragment faxListFragment = fm.findFragmentById(R.id.faxListFragment);
		Fragment faxDetailViewFragment = fm.findFragmentById(R.id.faxDetailViewFragment);
		FrameLayout faxDetailFrame = (FrameLayout) findViewById(R.id.faxDetailFrame);

		// 기기의 Width를 가져옴.
		int displayWidth = displayWidth();

		// Fragment를 감싸고 있는 View에 margin을 적용시킴.
		FrameLayout.MarginLayoutParams params = (FrameLayout.MarginLayoutParams) faxListFragment.getView().getLayoutParams();
		// The cast truncates, so fractional pixels are dropped.
		int itemWidth = (int) (displayWidth * widthRate);

		params.width = itemWidth;
		params.leftMargin = 0;
		params.rightMargin = 0;

		params = (FrameLayout.MarginLayoutParams) faxDetailViewFragment.getView().getLayoutParams();
		itemWidth = (int) (displayWidth * widthDifferentialRate);

		params.width = itemWidth + GroupwareTabApp.getApplyPixcelFromDPI(this, TRANSPARENT_BOLD);
		params.leftMargin = 0;
		params.rightMargin = 0;

		params = (FrameLayout.MarginLayoutParams) faxDetailFrame.getLayoutParams();
		params.width = itemWidth + GroupwareTabApp.getApplyPixcelFromDPI(this, TRANSPARENT_BOLD);
		params.leftMargin = 0;
		params.rightMargin = 0;
	}

	public void updateAllStackedFragment() {
		Iterator<FaxDetailFragment> iterator = getStackIterator();

		while (iterator.hasNext()) {
			FaxDetailFragment fragment = iterator.next();
			fragment.notifyDataSetChanged();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 화면의 orientation 변경을 위한 처리
		if (newConfig != null) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				isLandscape = true;
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				isLandscape = false;
			}
		}

		basicFragmentWidthSetting(isLandscape);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
		
		// On every focus change, gained or lost, the list and each stacked detail fragment redraw;
		// null stack entries are skipped.
		FaxListFragment faxFragment = (FaxListFragment) getFragmentManager().findFragmentById(R.id.faxListFragment);
		
		faxFragment.listNotifyDataSetChanged();
		if(!stackEmpty()) {
			int size = stackSize();
			for(int i = 0; i < size; i++) {
				FaxDetailFragment fragment = stackGet(i);
				if(fragment != null) {
					fragment.listNotifyDataSetChanged();
				}
			} 
		}
	}

	/**
	 * Each handler looks up the detail view fragment on each call and forwards the tapped view to
	 * its method of the same name.
	 */
	public void onNewFaxClick(View view) {
		FragmentManager fm = getFragmentManager();
		FaxDetailViewFragment faxDetailViewFragment = (FaxDetailViewFragment)fm.findFragmentById(R.id.faxDetailViewFragment);
		faxDetailViewFragment.onNewFaxClick(view);
	}
	public void onForwardClick(View view) {
		FragmentManager fm = getFragmentManager();
		FaxDetailViewFragment faxDetailViewFragment = (FaxDetailViewFragment)fm.findFragmentById(R.id.faxDetailViewFragment);
		faxDetailViewFragment.onForwardClick(view);
	}
	public void onSaveClick(View view) {
		FragmentManager fm = getFragmentManager();
		FaxDetailViewFragment faxDetailViewFragment = (FaxDetailViewFragment)fm.findFragmentById(R.id.faxDetailViewFragment);
		faxDetailViewFragment.onSaveClick(view);
	}
	public void onDetailClick(View view) {
		FragmentManager fm = getFragmentManager();
		FaxDetailViewFragment faxDetailViewFragment = (FaxDetailViewFragment)fm.findFragmentById(R.id.faxDetailViewFragment);
		faxDetailViewFragment.onDetailClick(view);
	}
	public void onPageLeft(View view) {
		FragmentManager fm = getFragmentManager();
		FaxDetailViewFragment faxDetailViewFragment = (FaxDetailViewFragment)fm.findFragmentById(R.id.faxDetailViewFragment);
		faxDetailViewFragment.onPageLeft(view);
	}
	public void onPageRight(View view) {
		FragmentManager fm = getFragmentManager();
		FaxDetailViewFragment faxDetailViewFragment = (FaxDetailViewFragment)fm.findFragmentById(R.id.faxDetailViewFragment);
		faxDetailViewFragment.onPageRight(view);
	}
}
