/*
 * Reuses every parameter of SendReportListRequest and overrides only the service code, so the same
 * search name and page settings apply to the temporarily saved list.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;

/**
 * 임시 저장한 업무일지 목록을 요청한다. 보내는 항목(검색 이름, 페이지)은 보낸 업무일지 목록과 같다.
 */
public class ReportSendSaveListRequest extends SendReportListRequest {

	public ReportSendSaveListRequest(Context context, SessionData session) {
		super(context, session);
	}

	@Override
	public String getServiceCode() {
		return "P034";
	}
}
