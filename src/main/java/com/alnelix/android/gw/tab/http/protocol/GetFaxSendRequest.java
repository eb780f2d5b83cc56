/*
 * Builds the P040 send-fax request. When getUrlParam runs, the SendFax object given to the
 * constructor is serialized to a string by JSONUtils. That string is appended after the company
 * code and user ID.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.ixriren.android.common.json.JSONUtils;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.fax.data.SendFax;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 팩스 보내기 (P040). SendFax 를 JSON 으로 SendFax 파라미터에 담는다.
 */
public class GetFaxSendRequest extends CommonRequest {
	private SendFax sendFax;

	public GetFaxSendRequest(Context context, SessionData sData, SendFax sendFax) {
		super(context, sData);
		this.sendFax = sendFax;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getServiceCode() {
		return "P040";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		// Serialization happens on every call, so changes made to sendFax after construction are
		// included.
		return "mobileGwid=" + pref.getCompCode() + "&userid=" + pref.getId() + "&SendFax=" + JSONUtils.toJsonString(sendFax);
	}
}
