/*
 * One shared click listener for dialog buttons. Any button given CLOSE dismisses the dialog it
 * belongs to, whichever button was pressed.
 */
package com.alnelix.android.gw.tab.mail.common;

import android.content.DialogInterface;

/**
 * 대화상자 버튼에 쓰는 공용 클릭 처리.
 */
public enum DialogOnClickEventHandle implements DialogInterface.OnClickListener {
	/** 대화상자를 닫는다 */
	CLOSE;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
