/*
 * Requests the attachments behind an in-body attach link by adding attachID, as given, after the
 * shared SignRequest fields; the reply has the same form as SignFileResponse.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;

/**
 * 본문 링크(app:attach;<id>)가 가리키는 첨부파일 목록 (P061). 답은 SignFileResponse 형식.
 */
public class SignExpensionFileRequest extends SignRequest {

	private String mAttachId;

	public SignExpensionFileRequest(Context context, SessionData session, String companyId, String deptId, String attachId) {
		super(context, session, companyId, deptId);
		mAttachId = attachId;
	}

	@Override
	protected void appendParams(StringBuilder param) {
		param.append("&attachID=").append(mAttachId);
	}

	@Override
	public String getServiceCode() {
		return "P061";
	}
}
