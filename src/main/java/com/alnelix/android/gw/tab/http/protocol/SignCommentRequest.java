/*
 * Lists the comments on one approval document. SignRequest writes the shared fields, and this
 * class adds only docID; the reply matches SignCommentResponse.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;

/**
 * 결재 의견 목록 (P021).
 */
public class SignCommentRequest extends SignRequest {

	private String mDocId;

	public SignCommentRequest(Context context, SessionData session, String companyId, String deptId, String docId) {
		super(context, session, companyId, deptId);
		mDocId = docId;
	}

	@Override
	protected void appendParams(StringBuilder param) {
		param.append("&docID=").append(mDocId);
	}

	@Override
	public String getServiceCode() {
		return "P021";
	}
}
