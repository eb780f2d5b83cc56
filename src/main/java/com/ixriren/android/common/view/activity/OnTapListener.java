/*
 * Callbacks the tab group uses to talk to a child screen: it hands over a listener for replies,
 * announces selection and deselection, and asks the child first about the back button.
 */
package com.ixriren.android.common.view.activity;

import android.os.Bundle;

/**
 * 탭 그룹(ActivityGroupController)에 들어가는 자식 화면이 구현하는 탭 콜백.
 */
public interface OnTapListener {
	/** 탭이 선택되어 화면에 보일 때 */
	void callTabSelect();

	/** 탭 그룹이 결과를 받을 리스너를 넘긴다 */
	void setOnTabCallActivityGroupListener(OnTabCallActivityGroupListener listener);

	Object getTabData();

	void setTabData(Object obj);

	/** 다른 탭으로 바뀔 때 */
	void removeTabSelect();

	/** 탭 그룹이 화면을 다시 그리라고 알릴 때 */
	void onTapRefreshListener(Bundle bundle);

	/** 뒤로 버튼. true 면 탭 화면이 처리했다 */
	boolean onTapBackPressed();
}
