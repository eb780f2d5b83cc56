/*
 * Sends a note. The sender's company code and user id come from GroupwarePreferences, and the
 * whole SendNote is turned into one JSON string and passed as the SendNote form value. The JSON
 * body is always empty.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.ixriren.android.common.json.JSONUtils;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.note.vo.SendNote;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 쪽지 보내기 (P006). SendNote 를 JSON 으로 보내고 새 쪽지의 mid 를 받는다.
 */
public class NoteSendRequest extends CommonRequest {
	/**
	 * Serialized again on every getUrlParam call, so changes made to the note before sending are
	 * included.
	 */
	private final SendNote sendNote;

	public NoteSendRequest(Context context, SessionData sessionData, SendNote sendNote) {
		super(context, sessionData);
		this.sendNote = sendNote;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		return "mobileGwid=" + pref.getCompCode() + "&userid=" + pref.getId() + "&SendNote=" + JSONUtils.toJsonString(sendNote);
	}

	@Override
	public String getServiceCode() {
		return "P006";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}
}
