package com.alnelix.android.gw.tab.http.protocol;

/**
 * 받은 업무일지 목록 응답. 항목(report_count, LIST)은 보낸 업무일지 목록 응답과 같다.
 */
public class ReceiveReportListResponse extends SendReportListResponse {
}
