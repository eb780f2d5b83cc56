package com.alnelix.android.gw.tab.mail.common;

import android.view.View;

/**
 * Receives a dialog's cancel click together with the caller's data.
 */
public interface OnCancelDialogListener {

	/**
	 * 취소 버튼 클릭
	 * 
	 * @param view
	 * @param data 클릭 전달 데이터
	 */
	public void onCancelClick(View view, Object data);

}
