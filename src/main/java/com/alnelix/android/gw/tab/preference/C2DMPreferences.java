/*
 * Keeps the push token in its own "c2dm" preferences file. GroupwarePreferences.clear only empties
 * the "groupware" file, so the token survives it. getInstance builds a new wrapper each time,
 * always over the application context.
 */
package com.alnelix.android.gw.tab.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 푸시 토큰 저장소. 계정을 바꿔도 지워지지 않도록 따로 둔다.
 */
public class C2DMPreferences {
	private final SharedPreferences mPref;

	public static C2DMPreferences getInstance(Context context) {
		return new C2DMPreferences(context);
	}

	private C2DMPreferences(Context context) {
		mPref = context.getApplicationContext().getSharedPreferences("c2dm", Context.MODE_PRIVATE);
	}

	public String getGCM() {
		// Returns "" until a token has been stored.
		return mPref.getString("gcm", "");
	}

	public void setGCM(String token) {
		// commit writes synchronously on the calling thread.
		mPref.edit().putString("gcm", token).commit();
	}
}
