/*
 * Builds the work-report save call as one JSON object sent under the request key. The state picks
 * the action, setReportData supplies the report fields and referers, and setRecipterId the
 * recipient. Both setters must run before getUrlParam, which rebuilds the JSON from the current
 * fields on every call.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.diary.data.ReportDetail;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 업무일지를 보내거나(ADD, 임시저장에서 연 것은 UPDATE) 임시저장(doctype "1")하거나 지운다(DELETE).
 * request={mobileGwid, userid, state, recipient, referers, 업무일지 항목(ReportDetail.getJSONdata)}
 */
public class ReportContentSetRequest extends CommonRequest {

	public enum REQUST_STATE {
		ADD, UPDATE, DELETE
	}

	private final REQUST_STATE mState;
	private ReportDetail mReportData;
	/**
	 * Starts empty, so without setRecipterId the recipient goes out as an empty string.
	 */
	private String mRecipterId = "";

	public ReportContentSetRequest(Context context, SessionData session, REQUST_STATE state) {
		super(context, session);
		mState = state;
	}

	public void setReportData(ReportDetail reportData) {
		mReportData = reportData;
	}

	public void setRecipterId(String userId) {
		mRecipterId = userId;
	}

	@Override
	public JSONObject getJSONObject() {
		final GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		// Without report data the JSON starts empty and referers is sent as ""; with it, the
		// common keys are added on top of the report's own JSON.
		JSONObject json = mReportData == null ? new JSONObject() : mReportData.getJSONdata();
		// Any exception in the put chain is only printed, and the JSON is returned with whatever
		// keys were put before it.
		try {
			json.put("mobileGwid", pref.getCompCode()).put("userid", pref.getId()).put("state", mState.toString())
					.put("recipient", mRecipterId).put("referers", mReportData == null ? "" : mReportData.getReportRefers());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public String getUrlParam() {
		return "request=" + getJSONObject().toString();
	}

	@Override
	public String getServiceCode() {
		return "P030";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}
}
