/*
 * Requests the attachment list of one approval document by BoxType and docID, the same pair
 * SignDetailRequest sends; the reply matches SignFileResponse.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;

/**
 * 결재 문서의 첨부파일 목록 (P020).
 */
public class SignFileRequest extends SignRequest {

	private String mBoxType;
	private String mDocId;

	public SignFileRequest(Context context, SessionData session, String companyId, String deptId, String boxType, String docId) {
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
		return "P020";
	}
}
