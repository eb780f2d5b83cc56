/*
 * Builds the P059 sync request. It keeps no state of its own; every value comes from preferences
 * when getUrlParam runs.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 쪽지 동기화 요청 (P059). 마지막으로 받은 쪽지 ID 이후의 쪽지를 받는다.
 */
public class NoteListRequest extends CommonRequest {

	public NoteListRequest(Context context, SessionData sessionData) {
		super(context, sessionData);
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		// Msgid is read from getRevMsgId on every call, so the query uses whatever ID was last
		// stored in preferences.
		return "mobileGwid=" + pref.getCompCode() + "&userid=" + pref.getId() + "&Msgid=" + pref.getRevMsgId();
	}

	@Override
	public String getServiceCode() {
		return "P059";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}
}
