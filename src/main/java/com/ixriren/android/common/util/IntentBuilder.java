package com.ixriren.android.common.util;

import android.content.Intent;

/**
 * 화면 이동 Intent 생성
 */
public class IntentBuilder {

	/**
	 * @param newInstance true 면 떠 있는 화면이 있어도 따로 연다, false 면 떠 있는 화면으로 돌아간다.
	 */
	public static Intent gotoAction(boolean newInstance, String action) {
		Intent intent = new Intent(action);
		if (!newInstance)
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}
}
