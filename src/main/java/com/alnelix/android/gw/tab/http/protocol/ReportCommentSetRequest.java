/*
 * Sends one comment for one work report: the company code and user id from GroupwarePreferences,
 * then report_id and comment from the constructor. The JSON body is empty, and a null report id or
 * comment is joined in as the text "null".
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 받은 업무일지에 의견을 단다(한 건에 하나, 다시 보내면 바뀐다).
 */
public class ReportCommentSetRequest extends CommonRequest {

	private final String mReportId;
	private final String mComment;

	public ReportCommentSetRequest(Context context, SessionData session, String reportId, String comment) {
		super(context, session);
		mReportId = reportId;
		mComment = comment;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		final GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		return "mobileGwid=" + pref.getCompCode() + "&userid=" + pref.getId() + "&report_id=" + mReportId + "&comment=" + mComment;
	}

	@Override
	public String getServiceCode() {
		return "P031";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}
}
