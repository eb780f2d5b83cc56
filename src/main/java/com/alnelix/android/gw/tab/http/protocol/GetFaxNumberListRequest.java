/*
 * Builds the P043 request for fax numbers. A single type string chosen by the caller is kept and
 * appended as type after the company code and user ID. The JSON object stays empty.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 팩스 번호 목록 (P043): type "1" 서버 팩스 번호, "2" 명함 팩스 번호.
 */
public class GetFaxNumberListRequest extends CommonRequest {
	private String type;

	public GetFaxNumberListRequest(Context context, SessionData sData, String type) {
		super(context, sData);
		// type is not checked; whatever string is passed is sent as is.
		this.type = type;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getServiceCode() {
		return "P043";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		return "mobileGwid=" + pref.getCompCode() + "&userid=" + pref.getId() + "&type=" + type;
	}
}
