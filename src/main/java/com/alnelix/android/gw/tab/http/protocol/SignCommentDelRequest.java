/*
 * Sends a request to delete one comment on an approval document. getJSONObject puts the stored
 * company code and user id with the company, department, document and comment ids given at
 * construction, and getUrlParam sends that JSON as the one parameter request.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

public class SignCommentDelRequest extends CommonRequest {
	
	private String mCompanyId;
	private String mDeptId;
	private String mDocId;
	private String mCmtId;

	public SignCommentDelRequest(Context context, SessionData session,String companyId, String deptId, String docId, String cmtId) {
		super(context, session);
		mCompanyId = companyId;
		mDeptId = deptId;
		mDocId = docId;
		mCmtId = cmtId;
	}

	@Override
	public JSONObject getJSONObject() {
		final GroupwarePreferences pref = new GroupwarePreferences(getContext());

		final JSONObject jsonObject = new JSONObject();
		// Any failure inside put is printed and swallowed, so the returned object may lack the
		// later keys.
		try {
			jsonObject.put("mobileGwid", pref.getCompCode());
			jsonObject.put("userid", pref.getId());		
			jsonObject.put("CompanyID", mCompanyId);
			jsonObject.put("DeptID", mDeptId);
			jsonObject.put("docID", mDocId);
			jsonObject.put("cmtId", mCmtId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	

	@Override
	public String getUrlParam() {
		// A new JSON object is built on each call, so changes to the preferences show up in each
		// call's string.
		final JSONObject jsonData = getJSONObject();
		
		final StringBuilder param = new StringBuilder();

		param.append("request").append('=').append(jsonData.toString());
		
		return param.toString();
	}

	@Override
	public String getServiceCode() {
		return "P098";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
