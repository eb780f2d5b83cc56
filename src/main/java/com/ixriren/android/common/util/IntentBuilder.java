/*
 * Builds Intents that go to an action's screen or place a phone call.
 */
package com.ixriren.android.common.util;

import android.content.Intent;
import android.net.Uri;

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

	/** 전화 걸기 (CALL_PHONE 권한은 부르는 쪽이 확인한다) */
	public static Intent getCallIntent(String phone) {
		// Starting this without CALL_PHONE granted throws SecurityException.
		return new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
	}
}
