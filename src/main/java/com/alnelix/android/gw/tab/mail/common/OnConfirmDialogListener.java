package com.alnelix.android.gw.tab.mail.common;

import android.view.View;

/**
 * Receives a dialog's confirm click together with the caller's data.
 */
public interface OnConfirmDialogListener {

	/**
	 * 확인 버튼 클릭
	 * 
	 * @param view
	 * @param data 클릭 전달 데이터
	 */
	public void onConfirmClick(View view, Object data);

}
