package com.alnelix.android.gw.tab.http.protocol;

/**
 * 임시 저장한 업무일지 목록 응답. 항목(report_count, LIST)은 보낸 업무일지 목록 응답과 같다.
 */
public class ReportSendSaveListResponse extends SendReportListResponse {
}
