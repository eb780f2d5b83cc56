/*
 * Marks several approval documents as read in one call, joining the id list through
 * SignRequest.join into one docIDs value: ["3", "5", "8"] becomes 3,5,8.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;

import java.util.ArrayList;

/**
 * 선택한 문서 일괄 읽음 (P102): 문서 번호를 ','로 이어 docIDs 로 보낸다.
 */
public class SignReadAllRequest extends SignRequest {

	private ArrayList<String> mDocIds;

	public SignReadAllRequest(Context context, SessionData session, String companyId, String deptId, ArrayList<String> docIds) {
		super(context, session, companyId, deptId);
		mDocIds = docIds;
	}

	@Override
	protected void appendParams(StringBuilder param) {
		param.append("&docIDs=").append(join(mDocIds));
	}

	@Override
	public String getServiceCode() {
		return "P102";
	}
}
