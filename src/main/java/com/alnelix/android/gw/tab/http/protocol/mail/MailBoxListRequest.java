/*
 * Asks for the mail box list with no JSON body. Every parameter goes in the URL query, which holds
 * only the company code and user ID. Both are read from GroupwarePreferences at the moment
 * getUrlParam runs.
 */
package com.alnelix.android.gw.tab.http.protocol.mail;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.ServiceCode;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 메일함 목록 조회 (P077). 메일함마다 코드, 이름, 안읽은 메일 수, 깊이를 받는다 (MailBoxResponse).
 */
public class MailBoxListRequest extends CommonRequest {

	public MailBoxListRequest(Context context, SessionData sessionData) {
		super(context, sessionData);
	}

	@Override
	public JSONObject getJSONObject() {
		// Returns an empty object, because this service takes all its input from the URL.
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		return "mobileGwid=" + pref.getCompCode() + "&userid=" + pref.getId();
	}

	@Override
	public String getServiceCode() {
		return ServiceCode.SERVICE_MAIL_BOX_LIST;
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}
}
