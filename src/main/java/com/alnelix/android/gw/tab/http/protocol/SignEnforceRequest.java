/*
 * Saves the enforcement state of one document: after the shared SignRequest fields it appends
 * docID, the state number and the comment.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;

/**
 * 시행 상태 저장 (P100): state 1 시행, 0 미시행, 2 반송, -1 선택 없음, 그리고 의견.
 */
public class SignEnforceRequest extends SignRequest {

	private String mDocId;
	private int mState;
	private String mComment;

	public SignEnforceRequest(Context context, SessionData session, String companyId, String deptId, String docId,
			int state, String comment) {
		super(context, session, companyId, deptId);
		mDocId = docId;
		mState = state;
		mComment = comment;
	}

	@Override
	protected void appendParams(StringBuilder param) {
		// The state is written in decimal, so -1 goes out as "-1"; a null comment is appended as
		// the text "null".
		param.append("&docID=").append(mDocId).append("&state=").append(mState).append("&comment=").append(mComment);
	}

	@Override
	public String getServiceCode() {
		return "P100";
	}
}
