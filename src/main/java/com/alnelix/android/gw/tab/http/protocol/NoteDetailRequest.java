/*
 * Builds the P004 request for one note. The note ID is fixed at construction, and an optional
 * password can be set later. setPassword must be called before getUrlParam for the password to be
 * sent.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 쪽지 상세 (P004). 응답은 NoteDetail.
 */
public class NoteDetailRequest extends CommonRequest {
	private final String mid;
	private String password;

	public NoteDetailRequest(Context context, SessionData sessionData, String mid) {
		super(context, sessionData);
		this.mid = mid;
	}

	/** 보안 쪽지 암호 */
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		// The password key is added only when password is non-null. An empty string still adds
		// password with no value.
		return "mobileGwid=" + pref.getCompCode() + "&userid=" + pref.getId() + "&mid=" + mid
				+ (password == null ? "" : "&password=" + password);
	}

	@Override
	public String getServiceCode() {
		return "P004";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}
}
