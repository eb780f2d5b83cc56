/*
 * Builds a query string naming one approval document by company, department and document id,
 * together with the stored company code and user id from GroupwarePreferences.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

public class SignApprovalPDFRequest extends CommonRequest {
	
	private String mCompanyId;
	private String mDeptId;
	private String mDocId;

	/**
	 * The ids are stored as given and written unchanged, so a null id appears as the text null.
	 */
	public SignApprovalPDFRequest(Context context, SessionData session,
			String companyId, String deptId, String docId) {
		super(context, session);
		mCompanyId = companyId;
		mDeptId = deptId;
		mDocId = docId;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		final GroupwarePreferences pref = new GroupwarePreferences(getContext());

		final String mobileGwid 	= "mobileGwid" 	+ "=" + pref.getCompCode();
		final String userid 			= "userid" 			+ "=" + pref.getId();
		final String companyId			= "CompanyID" + "=" + mCompanyId;
		final String deptId				= "DeptID" + "=" + mDeptId;
		final String docId				= "docID" + "=" + mDocId;
		
		final StringBuilder param = new StringBuilder();
		// Example: companyId C1, deptId D2 and docId 9 give &CompanyID=C1&DeptID=D2&docID=9 after
		// the mobileGwid and userid pairs.
		param.append(mobileGwid)
			.append('&')
			.append(userid)
			.append('&')
			.append(companyId)
			.append('&')
			.append(deptId)
			.append('&')
			.append(docId);
		return param.toString();
	}

	@Override
	public String getServiceCode() {
		return "P091";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
