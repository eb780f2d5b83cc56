/*
 * Sends one approval for several documents at once. The constructor passes context, session,
 * company and department to SignRequest. appendParams adds the password, the box, the document IDs
 * joined by the inherited join helper, and the approval kind.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;

import java.util.ArrayList;

/**
 * 선택한 문서 일괄 결재 (P099): 결재 비밀번호, 결재함, 문서 번호들(','), 구분(ALL 승인 / POST 후결).
 */
public class SignlLineAllRequest extends SignRequest {

	/**
	 * Lists the only two kinds sent as approvalType; appendParams maps them to their text.
	 */
	public enum ApprovalType {
		APPROVAL_ALL, APPROVAL_POST
	}

	private String mPassword;
	private String mBoxType;
	private ArrayList<String> mDocIds;
	private ApprovalType mType;

	public SignlLineAllRequest(Context context, SessionData session, String companyId, String deptId, String password,
			String boxType, ArrayList<String> docIds, ApprovalType type) {
		super(context, session, companyId, deptId);
		mPassword = password;
		mBoxType = boxType;
		mDocIds = docIds;
		mType = type;
	}

	@Override
	protected void appendParams(StringBuilder param) {
		// Any type other than APPROVAL_POST, including null, is sent as ALL.
		param.append("&password=").append(mPassword)
			.append("&BoxType=").append(mBoxType)
			.append("&docIDs=").append(join(mDocIds))
			.append("&approvalType=").append(mType == ApprovalType.APPROVAL_POST ? "POST" : "ALL");
	}

	@Override
	public String getServiceCode() {
		return "P099";
	}
}
