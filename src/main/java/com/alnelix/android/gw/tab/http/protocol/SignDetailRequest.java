/*
 * Requests one approval document's body and approval line by BoxType and docID, appended after the
 * shared SignRequest fields; the reply matches SignDetailResponse.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;

/**
 * 결재 문서 본문과 결재선 (P012).
 */
public class SignDetailRequest extends SignRequest {

	private String mBoxType;
	private String mDocId;

	public SignDetailRequest(Context context, SessionData session, String companyId, String deptId, String boxType, String docId) {
		super(context, session, companyId, deptId);
		mBoxType = boxType;
		mDocId = docId;
	}

	@Override
	protected void appendParams(StringBuilder param) {
		param.append("&BoxType=").append(mBoxType).append("&docID=").append(mDocId);
	}

	@Override
	public String getServiceCode() {
		return "P012";
	}
}
