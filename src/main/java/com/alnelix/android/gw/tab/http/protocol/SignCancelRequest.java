/*
 * Sends a cancel request for one approval document as JSON: getJSONObject gathers the stored
 * company code and user id with the document ids and an optional comment, and getUrlParam sends it
 * as request=<json>.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

public class SignCancelRequest extends CommonRequest {
	
	private String mCompanyId;
	private String mDeptId;
	private String mDocId;
	private String mContent;

	public SignCancelRequest(Context context, SessionData session,
			String companyId, String deptId, String docId) {
		super(context, session);
		mCompanyId = companyId;
		mDeptId = deptId;
		mDocId = docId;
	}
	
	/**
	 * Optional; when it is never called, mContent stays null and JSONObject.put with a null value
	 * leaves the content key out.
	 */
	public void setComment(String comment) {
		mContent = comment;
	}

	@Override
	public JSONObject getJSONObject() {
		final GroupwarePreferences pref = new GroupwarePreferences(getContext());
		
		final JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("mobileGwid", pref.getCompCode());
			jsonObj.put("userid", pref.getId());		
			jsonObj.put("CompanyID", mCompanyId);
			jsonObj.put("DeptID", mDeptId);
			jsonObj.put("docId", mDocId);
			jsonObj.put("content", mContent);
			
		} catch (Exception e) {			
			// Any exception is printed and the object is returned with the keys added so far.
			e.printStackTrace();
		}
		return jsonObj;
	}

	@Override
	public String getUrlParam() {
		
		final JSONObject jsonObj = getJSONObject();
		
		final String param = "request" 	+ "=" + jsonObj.toString();
		
		return param;
	}

	@Override
	public String getServiceCode() {
		return "P095";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
