/*
 * Requests one work report by view_type and report_id, after the company code and user id from
 * GroupwarePreferences. The view type is a plain string, and REPORT_KIND names only the saved-box
 * code; its toString returns that code, so it can be passed straight to the constructor.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 업무일지 한 건을 요청한다. viewType 은 어느 보고함에서 보는지("1" 보낸, "2" 받은, "3" 참조, "4" 임시저장).
 */
public class ReportDetailRequest extends CommonRequest {

	/** 보고함 종류 코드 */
	public enum REPORT_KIND {
		/**
		 * SAVED.toString() returns "4", so REPORT_KIND.SAVED.toString() can be used as the
		 * viewType argument.
		 */
		SAVED("4");

		private final String code;

		private REPORT_KIND(String code) {
			this.code = code;
		}

		@Override
		public String toString() {
			return code;
		}
	}

	private final String mViewType;
	private final String mReportId;

	public ReportDetailRequest(Context context, SessionData session, String viewType, String reportId) {
		super(context, session);
		mViewType = viewType;
		mReportId = reportId;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		final GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		return "mobileGwid=" + pref.getCompCode() + "&userid=" + pref.getId() + "&view_type=" + mViewType + "&report_id=" + mReportId;
	}

	@Override
	public String getServiceCode() {
		return "P029";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}
}
