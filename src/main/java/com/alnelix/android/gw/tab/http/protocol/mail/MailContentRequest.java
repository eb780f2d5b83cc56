/*
 * Requests one mail's body by box code, index and sequence. These three come from the constructor
 * and go into the URL query together with the company code and user ID read from
 * GroupwarePreferences. The JSON body stays empty.
 */
package com.alnelix.android.gw.tab.http.protocol.mail;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.ServiceCode;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 메일 본문 조회 (P079). 메일함 코드, 인덱스, 시퀀스로 한 통을 받는다 (MailContentResponse); 받은 메일은 읽음이 된다.
 */
public class MailContentRequest extends CommonRequest {
	/**
	 * The three identifiers are final and appended as given, so a null one is sent as the text
	 * null.
	 */
	private final String code;
	private final String index;
	private final String sequence;

	public MailContentRequest(Context context, SessionData sessionData, String code, String index, String sequence) {
		super(context, sessionData);
		this.code = code;
		this.index = index;
		this.sequence = sequence;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		// Preferences are read on every call, so a change of account between building and sending
		// the request shows up in the query.
		return "mobileGwid=" + pref.getCompCode() + "&userid=" + pref.getId() + "&boxcode=" + code + "&index=" + index + "&sequence=" + sequence;
	}

	@Override
	public String getServiceCode() {
		return ServiceCode.SERVICE_MAIL_CONTENT;
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}
}
