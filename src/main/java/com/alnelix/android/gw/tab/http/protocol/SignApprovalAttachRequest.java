/*
 * Builds the query string for an approval-document request that names a company, department and
 * document plus one attachment given by three ids. The document ids are fixed at construction. The
 * attachment ids are set by setAttachFile or reset by clearAttachFile, and getUrlParam reads
 * whatever those last left in the fields.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

public class SignApprovalAttachRequest extends CommonRequest {
	
	private String mCompanyId;
	private String mDeptId;
	private String mDocId;
	private String mAttachMId;
	private String mAttachDId;
	private String mAttachUId;

	public SignApprovalAttachRequest(Context context, SessionData session, String companyId, String deptId, String docId) {
		super(context, session);
		mCompanyId = companyId;
		mDeptId = deptId;
		mDocId = docId;
	}

	/**
	 * Resets to 0, 0 and an empty string, which getUrlParam sends as
	 * attachMID=0&attachDID=0&attachUID=.
	 */
	public void clearAttachFile() {
		mAttachMId = "0";
		mAttachDId = "0";
		mAttachUId = "";
	}
	
	public void setAttachFile(String mId, String dId, String uId) {
		mAttachMId = mId;
		mAttachDId = dId;
		mAttachUId = uId;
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
		// Until either attachment setter runs, these fields are null and the concatenation writes
		// the text null.
		final String attachMid		= "attachMID" + "=" + mAttachMId; 
		final String attachDid		= "attachDID" + "=" + mAttachDId; 
		final String attachUid		= "attachUID" + "=" + mAttachUId; 
		
		final StringBuilder param = new StringBuilder();
		// Order of pairs: mobileGwid, userid, CompanyID, DeptID, docID, then the three attach ids.
		param.append(mobileGwid)
			.append('&')
			.append(userid)
			.append('&')
			.append(companyId)
			.append('&')
			.append(deptId)
			.append('&')
			.append(docId)
			.append('&')
			.append(attachMid)
			.append('&')
			.append(attachDid)
			.append('&')
			.append(attachUid);
		return param.toString();
	}

	@Override
	public String getServiceCode() {
		return "P092";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
