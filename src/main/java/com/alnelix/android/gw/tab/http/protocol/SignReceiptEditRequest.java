/*
 * Replaces the receivers of one approval document. Each NotePerson becomes a JSON object, the
 * objects go into one JSON array, and its text is appended as receivers after docID.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.note.vo.NotePerson;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 결재 문서의 수신처 변경 (P104): receivers 는 수신자마다 {name, compID, deptID, userID} 인 JSON 배열.
 */
public class SignReceiptEditRequest extends SignRequest {

	private String mDocId;
	private ArrayList<NotePerson> mReceivers;

	public SignReceiptEditRequest(Context context, SessionData session, String companyId, String deptId, String docId,
			ArrayList<NotePerson> receivers) {
		super(context, session, companyId, deptId);
		mDocId = docId;
		mReceivers = receivers;
	}

	@Override
	protected void appendParams(StringBuilder param) {
		JSONArray receivers = new JSONArray();
		// An exception from toJSONObject, or a null receiver list, stops the loop. The error is
		// printed, and the array keeps only the entries added before it, which is "[]" for a null
		// list.
		try {
			for (NotePerson p : mReceivers)
				receivers.put(p.toJSONObject());
		} catch (Exception e) {
			e.printStackTrace();
		}
		param.append("&docID=").append(mDocId).append("&receivers=").append(receivers.toString());
	}

	@Override
	public String getServiceCode() {
		return "P104";
	}
}
