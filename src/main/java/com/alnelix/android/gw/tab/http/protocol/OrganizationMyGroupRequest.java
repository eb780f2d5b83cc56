/*
 * Requests my-group data with the company code, user id and a sqnum. Which stored sqnum is sent
 * depends on the temporary flag fixed at construction; the two-argument constructor passes false,
 * so it sends pref.getSqNum().
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 마이그룹 요청 (P015). 응답은 OrganizationMyGroupResponse.
 */
public class OrganizationMyGroupRequest extends CommonRequest {
	/** 백그라운드 갱신(임시 테이블에 받음)이면 true */
	private boolean mIsTemporary;

	public OrganizationMyGroupRequest(Context context, SessionData sessionData) {
		this(context, sessionData, false);
	}

	/**
	 * With true, getUrlParam sends getTemporarySqNum() instead of getSqNum(); the flag cannot
	 * change after construction.
	 */
	public OrganizationMyGroupRequest(Context context, SessionData sessionData, boolean isTemporary) {
		super(context, sessionData);
		mIsTemporary = isTemporary;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		return "mobileGwid=" + pref.getCompCode() + "&userid=" + pref.getId() + "&sqnum="
				+ (mIsTemporary ? pref.getTemporarySqNum() : pref.getSqNum());
	}

	@Override
	public String getServiceCode() {
		return "P015";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}
}
