/*
 * Adds or edits an approval comment. After the shared SignRequest fields it appends docID, cmtId
 * and content. Call one of the setData overloads before sending; otherwise both values go out as
 * empty strings.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;

/**
 * 결재 의견 등록/수정 (P097): cmtId 가 비면 새 의견, 있으면 그 의견을 content 로 고친다.
 */
public class SignCommentUpdateRequest extends SignRequest {

	private String mDocId;
	private String mCmtId = "";
	private String mContent = "";

	public SignCommentUpdateRequest(Context context, SessionData session, String companyId, String deptId, String docId) {
		super(context, session, companyId, deptId);
		mDocId = docId;
	}

	/** 의견 수정 */
	public void setData(String cmtId, String content) {
		mCmtId = cmtId;
		mContent = content;
	}

	/** 새 의견 */
	public void setData(String content) {
		// Passes an empty cmtId, so a request reused after an edit call goes back to adding a new
		// comment.
		setData("", content);
	}

	@Override
	protected void appendParams(StringBuilder param) {
		param.append("&docID=").append(mDocId).append("&cmtId=").append(mCmtId).append("&content=").append(mContent);
	}

	@Override
	public String getServiceCode() {
		return "P097";
	}
}
