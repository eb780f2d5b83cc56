/*
 * Tablet activity for the sign app that shows a list fragment beside a stack of detail fragments,
 * sizing the two panes by orientation. The selected company is kept in a static field and saved in
 * GroupwarePreferences. The saved company is checked against the login response's company list and
 * reset to the user's own company when it does not match. A reload can come from an intent extra
 * or from picking a company in the popup. Each reload refreshes the list and then tells every
 * stacked fragment to update.
 */
package com.alnelix.android.gw.tab.sign;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnelix.android.gw.tab.CommonFragmentStackActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.SelectMenuItem;
import com.alnelix.android.gw.tab.dialog.SelectMenuPopup;
import com.alnelix.android.gw.tab.http.protocol.LoginResponse;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import java.util.Iterator;
import java.util.List;

/**
 * 전자결제 앱의 메인 엑티비티입니다.<br>
 *
 */
public class SignMainFragment extends CommonFragmentStackActivity<OnCommonSignViewFragment> {

	// 목록 재조회 flag 값.
	public static final String EXTRA_RELOADING = "extra_reloading";

	public static final int MOVE_THRESHOLD = 200;

	/**
	 * Extra width, in the unit GroupwareTabApp.getApplyPixcelFromDPI takes, added to the detail
	 * pane so it spans a little more than the space left by the list.
	 */
	public static final int TRANSPARENT_BOLD = 11;

	/** 회사 정보 */
	private static LoginResponse.SignCompanyInfo mSignComInfo;

	/** 단말 가로 모드 여부 */
	private boolean isLandscape;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_sign_main);

		// When this check returns true, onCreate stops here, so the initial pane sizing below is
		// skipped.
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) {
			return;
		}

		settingSignData();

		// The system calls onConfigurationChanged only when the configuration changes, so it is
		// called here once with the current configuration to set the starting split.
		onConfigurationChanged(getResources().getConfiguration());
	}

	/** {@inheritDoc} */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent == null) {
			return;
		}

		if (intent.getBooleanExtra(EXTRA_RELOADING, false)) {
			updateData(true);
		}
	}

	/**
	 * 초기 선택된 회사 정보를 제공 및 최초 호출 시 로그인한 사용자의 소속회사 정보 제공.
	 *
	 * @param context
	 * @return
	 */
	public static LoginResponse.SignCompanyInfo getSignCompanyInfo(Context context) {
		// The return value is also stored in the static mSignComInfo, which onSelectCompanyClick
		// reads. This method must run before the popup is used.
		LoginResponse res = GroupwareTabApp.getLoginResponse();

		GroupwarePreferences pref = GroupwarePreferences.getInstance(context);
		mSignComInfo = pref.getSignInfo();

		if (mSignComInfo == null) {
			mSignComInfo = new LoginResponse.SignCompanyInfo();
			mSignComInfo.setCompanyId(res.getCompanyID());
			mSignComInfo.setCompanyName(res.getCompanyName());
			mSignComInfo.setDeptId(res.getDeptID());

			pref.setSignInfo(mSignComInfo);
		}
		else if (!isValidationSignComInfo(mSignComInfo)) {
			mSignComInfo.setCompanyId(res.getCompanyID());
			mSignComInfo.setCompanyName(res.getCompanyName());
			mSignComInfo.setDeptId(res.getDeptID());

			pref.setSignInfo(mSignComInfo);
		}

		return mSignComInfo;
	}

	/**
	 * 유효한 회사 정보인지 체크.
	 *
	 * @param signComInfo
	 * @return
	 */
	private static boolean isValidationSignComInfo(LoginResponse.SignCompanyInfo signComInfo) {
		if (signComInfo == null) {
			return false;
		}

		LoginResponse res = GroupwareTabApp.getLoginResponse();
		List<LoginResponse.SignCompanyInfo> list = res.getCompList();
		// A missing or empty company list makes any stored value invalid, so the caller falls back
		// to the login defaults.
		if (list == null || list.isEmpty()) {
			return false;
		}

		String companyId = signComInfo.getCompanyId();
		String deptId = signComInfo.getDeptId();

		if (companyId == null || companyId.length() == 0) {
			return false;
		}

		if (deptId == null || deptId.length() == 0) {
			return false;
		}

		boolean result = false;
		String id = null;
		String dept = null;
		for (LoginResponse.SignCompanyInfo info : list) {
			if (info == null) {
				continue;
			}

			id = info.getCompanyId();
			dept = info.getDeptId();

			// A match needs both company id and department id, so a company stored with a
			// different department counts as invalid.
			if (companyId.equals(id) && deptId.equals(dept)) {
				result = true;

				break;
			}
		}

		return result;
	}

	/**
	 *  progress UI 설정
	 * @param visible
	 */
	public void showProgressLayoutVisible(boolean visible) {
		View progressLayout = findViewById(R.id.progress_layout);
		View fragmentLayout = findViewById(R.id.fragment_layout);
		TextView title = (TextView) progressLayout.findViewById(R.id.progress_message);
		ProgressBar progress = (ProgressBar) progressLayout.findViewById(R.id.progressbar);

		final ProgressBar progressBarHorizontal = (ProgressBar) findViewById(R.id.progressbar_horizontal);
		// The horizontal bar is hidden in both branches.
		progressBarHorizontal.setVisibility(View.GONE);

		if (visible) {
			String descText = getString(R.string.message_loadding);

			fragmentLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);

			title.setText(descText);
			progressLayout.setBackgroundResource(R.drawable.bg_480_689_40);
		} else {
			fragmentLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);

			title.setText(null);
			progressLayout.setBackgroundDrawable(null);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onBackPressed() {
		// With zero or one stacked fragment, the default back handling runs. Otherwise only the
		// top fragment removes itself.
		if (stackSize() == 1 || stackEmpty()) {
			super.onBackPressed();
		}
		else {
			stackPeek().removeFragment();
		}
	}

	/**
	 * 회사 선택 팝업 표시.
	 * @param anchor
	 */
	public void onSelectCompanyClick(View anchor) {
		final List<LoginResponse.SignCompanyInfo> list = GroupwareTabApp.getLoginResponse().getCompList();

		SelectMenuPopup popup = new SelectMenuPopup(anchor);
		popup.setCheckBoxEnable(true);
		popup.setHeightWrapContent(true);

		popup.setListener(new SelectMenuPopup.OnSelectMenuPopupListener() {

			@Override
			public void onSelectMenuChecked(SelectMenuItem item) {
				if (item == null) {
					return;
				}

				for (LoginResponse.SignCompanyInfo info : list) {
					// The popup item id is a company id, so the first list entry with that company
					// id is taken.
					if (item.getId().equals(info.getCompanyId())) {
						// Choosing the company and department already selected returns early, with
						// no save and no reload.
						if (mSignComInfo.getCompanyId().equals(info.getCompanyId())
								&& mSignComInfo.getDeptId().equals(info.getDeptId())){
							return;
						}

						mSignComInfo.setCompanyId(info.getCompanyId());
						mSignComInfo.setCompanyName(info.getCompanyName());
						mSignComInfo.setDeptId(info.getDeptId());

						GroupwarePreferences.getInstance(SignMainFragment.this).setSignInfo(mSignComInfo);
						// false keeps the open detail fragments and only refreshes the list and
						// the stacked views.
						updateData(false);

						return;
					}
				}

			}

		});

		popup.clearActionItem();
		for (LoginResponse.SignCompanyInfo info : list) {

			// The entry whose company id equals the current selection is created checked.
			popup.addActionItem(new SelectMenuItem(info.getCompanyId(), info.getCompanyName(), mSignComInfo.getCompanyId().equals(info.getCompanyId())));
		}

		popup.show();
	}

	/**
	 * 결제 목록 Reloading to server.
	 *
	 * @param isReplace
	 */
	public void updateData(boolean isReplace) {
		final SignListFragment signListFragment = (SignListFragment)getFragmentManager().findFragmentById(R.id.signListFragment);
		signListFragment.refreshData();

		if (isReplace) {
			// When isReplace is true, as from onNewIntent with EXTRA_RELOADING, the top detail
			// fragment is removed before the remaining ones are notified.
			OnCommonSignViewFragment fragment = stackPeek();
			if (fragment != null) {
				fragment.removeFragment(fragment);
			}
		}

		updateAllStackedFragment();
	}

	/**
	 * List 의 Width 변경 및 불필요 부분 Width 확대.
	 * @param isLandscape
	 */
	public void basicFragmentWidthSetting(boolean isLandscape) {
		float defaultLayout = 0.375f;
		float listLayout = 0.3f;
		float layoutPercent = defaultLayout;
		if (isLandscape) {
			layoutPercent = listLayout;
		}

		Fragment fragment = getFragmentManager().findFragmentById(R.id.signListFragment);
		FrameLayout detailFrameLayout = (FrameLayout) findViewById(R.id.signDetailFrame);

		int displayWidth = displayWidth();

		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) fragment.getView().getLayoutParams();

		// Example: a 1280-wide landscape display gives a list width of 1280 × 0.3 = 384. The
		// detail width is 896 plus the pixel value for TRANSPARENT_BOLD. In portrait at 800 wide,
		// the list is 300 and the detail is 500 plus the same extra.
		lp.width = (int) ((float) displayWidth * layoutPercent);
		lp.leftMargin = 0;
		lp.rightMargin = 0;

		FrameLayout.MarginLayoutParams layoutParams = (FrameLayout.MarginLayoutParams) detailFrameLayout.getLayoutParams();

		layoutParams.width = (int) ((float) displayWidth * (1.0f - layoutPercent)) + GroupwareTabApp.getApplyPixcelFromDPI(this, TRANSPARENT_BOLD);
		layoutParams.leftMargin = 0;
		layoutParams.rightMargin = 0;
	}
	/**
	 * 각 Fragment 새로고침.
	 */
	public void updateAllStackedFragment() {
		Iterator<OnCommonSignViewFragment> it = getStackIterator();

		while (it.hasNext()) {
			it.next().notifyDataSetChanged();
		}
	}

	private void settingSignData() {

	}

	/** {@inheritDoc} */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig != null) {
			// Orientations other than landscape or portrait, and a null configuration, keep the
			// previous isLandscape value.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				isLandscape = true;
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				isLandscape = false;
			}
		}

		// The widths are applied before the superclass call, and they are applied whether or not
		// the orientation changed.
		basicFragmentWidthSetting(isLandscape);

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 갱신.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// This runs on both gaining and losing focus. It redraws the list first, then each stacked
		// fragment from index 0 upward, skipping null entries.
		final SignListFragment signListFragment = (SignListFragment)getFragmentManager().findFragmentById(R.id.signListFragment);
		signListFragment.listNotifyDataSetChanged();

		if (!stackEmpty()) {
			int size = stackSize();
			OnCommonSignViewFragment fragment = null;

			for (int i = 0; i < size; i++) {
				fragment = stackGet(i);
				if (fragment != null) {
					fragment.listNotifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
