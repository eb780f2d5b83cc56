package com.ixriren.android.common.view.activity;

/**
 * 탭 화면이 자기를 담은 탭 그룹에 처리를 요청할 때 쓰는 리스너.
 */
public interface OnTabCallActivityGroupListener {
	/**
	 * @param requestCode 요청 코드 (300 = 선택 완료)
	 * @param result 전달 데이터
	 */
	void callProcessLogic(int requestCode, Object result);
}
