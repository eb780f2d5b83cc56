/*
 * Hosts the notice screen: the NoticeListFragment pane beside a detail container whose fragments
 * are kept on the stack inherited from CommonFragmentStackActivity. It splits the screen width
 * between the two panes according to orientation and toggles a full-screen progress layout while
 * the list loads. It pops stacked detail fragments on back, and redraws the list and every stacked
 * fragment when window focus changes.
 */
package com.alnelix.android.gw.tab.notice;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixriren.android.common.util.StringUtils;
import com.alnelix.android.gw.tab.CommonFragmentStackActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;

/**
 * [공지사항] 알림 메인 Fragment
 */
public class NoticeMainFragment extends CommonFragmentStackActivity<OnCommonNoticeViewFragment> {
	
	// debug
	private static final String TAG = StringUtils.getTag(NoticeMainFragment.class);

	// constant
	public static final int MOVE_THRESHOLD = 200;
	/**
	 * Converted with getApplyPixcelFromDPI and added to the detail container's width in
	 * basicFragmentWidthSetting.
	 */
	public static final int TRANSPARENT_BOLD = 11;
	
	// member
	private GroupwareTabApp groupwareTabApp;
	private boolean isLandscape;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_notice_main);
		

		groupwareTabApp = (GroupwareTabApp) getApplication();
		
		// 기초 데이터가 유효한지 검사.
		if(groupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME") == true)
		{
			// When the validation call returns true, onCreate stops here and the panes are not
			// sized.
			return;
		}
		
		// 현재 스크린 방향을 체크해 View 위치 세팅.
		onConfigurationChanged(getResources().getConfiguration());
		
	}
	
	/**
	 * 프로그레스바 보이기, 게시판 레이아웃 숨기기
	 * @param visibility
	 */
	public void showProgressLayoutVisible(boolean visibility)
	{
		View progressLayout = (View) findViewById(R.id.progress_layout);
		View contentLayout = findViewById(R.id.fragment_layout);
		
        TextView tvProgressMessage = (TextView) progressLayout.findViewById(R.id.progress_message);
        ProgressBar progressBar = (ProgressBar) progressLayout.findViewById(R.id.progressbar);
        // horizontal progress를 감추고 normal progress 사용.
        ProgressBar progressBarHorizontal = (ProgressBar) findViewById(R.id.progressbar_horizontal);
        progressBarHorizontal.setVisibility(View.GONE);
        
        // true hides the content and shows the progress layout with the loading message and its
        // background. false reverses both views and clears the message and the background.
        if( visibility == true )
        {
            String progressMessage = getString(R.string.message_loadding);
        	contentLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);				        
			tvProgressMessage.setText(progressMessage);
			progressLayout.setBackgroundResource(R.drawable.bg_480_689_40);
        }
        else
        {
			contentLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            tvProgressMessage.setText(null);
            progressLayout.setBackgroundDrawable(null);
        }
	}
	
	
	@Override
	public void onBackPressed() {
		// Back removes the top detail fragment only when the stack holds two or more entries. With
		// one entry or none, the activity's normal back handling runs.
		if (stackSize() != 1 && !stackEmpty()) {
			stackPeek().removeFragment();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * fragment 스케일 조정
	 */
	public void basicFragmentWidthSetting(boolean isLandScape) {

		// Example: a portrait width of 800 px gives the list (int)(800 × 0.375) = 300 px and the
		// detail container 800 × 0.625 = 500 px, plus TRANSPARENT_BOLD converted to pixels.
		// Landscape uses 0.3 for the list and the remainder for the detail.
		float scale = isLandScape ? 0.3f : 0.375f;

		Fragment noticeListFragment = getFragmentManager().findFragmentById(
				R.id.noticeListFragment);

		FrameLayout fragmentGroup = (FrameLayout) findViewById(R.id.noticeDetailFragmentGroup);

		int width = displayWidth();

		ViewGroup.MarginLayoutParams fragmentParams = (ViewGroup.MarginLayoutParams) noticeListFragment.getView()
				.getLayoutParams();

		fragmentParams.width = (int) (width * scale);
		fragmentParams.leftMargin = 0;
		fragmentParams.rightMargin = 0;

		float fragmentGroupScale = 1.0f - scale;
		ViewGroup.MarginLayoutParams groupParams = (ViewGroup.MarginLayoutParams) fragmentGroup
				.getLayoutParams();
		groupParams.width = (int) (width * fragmentGroupScale)
				+ GroupwareTabApp.getApplyPixcelFromDPI(this, TRANSPARENT_BOLD);
		groupParams.leftMargin = 0;
		groupParams.rightMargin = 0;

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
		// The panes are resized on every configuration change. onCreate also calls this method
		// directly with the current configuration, to size the panes at start.
		basicFragmentWidthSetting(isLandscape);
		super.onConfigurationChanged(newConfig);

	}
	
	/**
	 * 방향을 전환시킬때나  업데이트를 강제로 시킬때는 Notify 보여야 한다.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// 리스트 아이템 print Notify
		NoticeListFragment listFragment = (NoticeListFragment)getFragmentManager().findFragmentById(R.id.noticeListFragment);
		// The list fragment is looked up by its layout ID on every call. Null stack entries are
		// skipped, and each remaining entry is asked to rebind its own list.
		listFragment.listNotifyDataSetChanged();
		
		if (!stackEmpty()) {
			int size = stackSize();

			for (int i = 0; i < size; i++) {
				OnCommonNoticeViewFragment fragment = stackGet(i);
				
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
