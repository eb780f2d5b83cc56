/*
 * Changes the password. The old and new passwords given at construction are appended as password
 * and newpassword, after the company code and user id. Unlike most requests here, it creates a new
 * GroupwarePreferences instead of calling getInstance; the JSON body is empty.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 환경설정-비밀번호 변경 (P019): 지금 비밀번호와 새 비밀번호를 보낸다.
 */
public class PasswordRequest extends CommonRequest {
	private final String mOldPassword;
	private final String mNewPassword;

	/**
	 * Mind the argument order: the two passwords come before the session, unlike the other
	 * constructors in this package.
	 */
	public PasswordRequest(Context context, String oldPassword, String newPassword, SessionData session) {
		super(context, session);
		mOldPassword = oldPassword;
		mNewPassword = newPassword;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		final GroupwarePreferences pref = new GroupwarePreferences(getContext());
		return "mobileGwid=" + pref.getCompCode() + "&userid=" + pref.getId() + "&password=" + mOldPassword + "&newpassword=" + mNewPassword;
	}

	@Override
	public String getServiceCode() {
		return "P019";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}
}
