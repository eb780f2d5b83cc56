/*
 * Builds the parameter tail for the approval-processing service. The constructor hands context,
 * session, company and department to SignRequest, and appendParams adds the password, document,
 * box, processing kind and comment. The comment fields start as type -1 and an empty text, so they
 * are sent even when setCommentInfo is never called.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;

/**
 * 결재 처리 (P013): 결재 비밀번호, 문서, 결재함, 처리 구분(1 승인, 2 전결, 4 반려, 8 보류 ...)과
 * 의견(구분 1 결재의견, 2 반려의견, -1 없음).
 */
public class SignWriteRequest extends SignRequest {

	private String mPassword;
	private String mDocId;
	private String mBoxType;
	private int mSignType;
	private int mCommentType = -1;
	private String mComment = "";

	public SignWriteRequest(Context context, SessionData session, String password, String companyId, String deptId,
			String docId, String boxType, int signType) {
		super(context, session, companyId, deptId);
		mPassword = password;
		mDocId = docId;
		mBoxType = boxType;
		mSignType = signType;
	}

	/**
	 * This is optional, and it must run before the parameters are built, because appendParams
	 * reads these fields only at that point.
	 */
	public void setCommentInfo(int commentType, String comment) {
		mCommentType = commentType;
		mComment = comment;
	}

	@Override
	protected void appendParams(StringBuilder param) {
		// Each value is appended as it stands, so a null field is sent as the text null. The int
		// kinds go out in decimal; for example, signType 4 gives signType=4.
		param.append("&password=").append(mPassword)
			.append("&docID=").append(mDocId)
			.append("&BoxType=").append(mBoxType)
			.append("&signType=").append(mSignType)
			.append("&commentType=").append(mCommentType)
			.append("&comment=").append(mComment);
	}

	@Override
	public String getServiceCode() {
		return "P013";
	}
}
