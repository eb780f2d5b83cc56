/*
 * Builds the P024 request for the board menu list. getUrlParam puts every parameter into one query
 * string, and getJSONObject always returns an empty object, so no values travel in it.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * [P024] 게시판 메뉴 목록 (게시판별 새 글 수 포함).
 */
public class BoardBoxListRequest extends CommonRequest {

	public BoardBoxListRequest(Context context, SessionData sData) {
		super(context, sData);
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getServiceCode() {
		return "P024";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences preferences = GroupwarePreferences.getInstance(getContext());
		// Company code and user ID are read from preferences each time this runs. CompanyID and
		// DeptID come from mSession.
		return "mobileGwid=" + preferences.getCompCode() + "&userid=" + preferences.getId()
				+ "&CompanyID=" + mSession.getCompanyID() + "&DeptID=" + mSession.getDeptID();
	}
}
