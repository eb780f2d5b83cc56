/*
 * Builds a query string asking for the approval boxes of one company and department, adding the
 * company code and user id kept in GroupwarePreferences. The two ids are fixed at construction and
 * exposed through getters.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * <pre>
 * 1. 개요 : 서버에서 전자결재 리스트를 요청하는 Class
 * 2. 처리내용 : 기본 컨피그의 사원정보에 따른 전자결재 리스트를 요청하는 Class
 * </pre>
 */
public class SignBoxRequest extends CommonRequest {

	private String mCompanyId;
	private String mDeptId;
	
	public SignBoxRequest(Context context, SessionData session, String companyId, String deptId) {
		super(context, session);
		mCompanyId = companyId;
		mDeptId = deptId;
	}
	
	public String getCompanyId() {
		return mCompanyId;
	}
	public String getDeptId() {
		return mDeptId;
	}

	@Override
	public JSONObject getJSONObject() {
		// Returns a new empty object; the ids travel in getUrlParam.
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		// A new GroupwarePreferences is created on each call, so the values are read when the
		// query string is built, not when the request is constructed.
		final GroupwarePreferences pref = new GroupwarePreferences(getContext());

		final String mobileGwid 	= "mobileGwid" 	+ "=" + pref.getCompCode();
		final String userid 			= "userid" 			+ "=" + pref.getId();
		final String companyId			= "CompanyID" + "=" + mCompanyId;
		final String deptId				= "DeptID" + "=" + mDeptId;
		
		final StringBuilder param = new StringBuilder();
		param.append(mobileGwid)
			.append('&')
			.append(userid)
			.append('&')
			.append(companyId)
			.append('&')
			.append(deptId);
		return param.toString();
	}

	@Override
	public String getServiceCode() {
		return "P010";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
