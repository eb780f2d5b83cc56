/*
 * Builds the query for one employee photo: the company code and user id from GroupwarePreferences,
 * plus the eid given to the constructor. No JSON body is sent, and the transfer system is 2, as in
 * the other requests here.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 직원 사진 (P016). 화면은 getUrl() + "?" + getUrlParam() 의 이미지를 받아 보여 준다.
 */
public class OrganizationImageRequest extends CommonRequest {
	/**
	 * Appended as given for the eid value; a null id becomes the text "null".
	 */
	private final String eid;

	public OrganizationImageRequest(Context context, SessionData sessionData, String eid) {
		super(context, sessionData);
		this.eid = eid;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		return "mobileGwid=" + pref.getCompCode() + "&userid=" + pref.getId() + "&eid=" + eid;
	}

	@Override
	public String getServiceCode() {
		return "P016";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}
}
