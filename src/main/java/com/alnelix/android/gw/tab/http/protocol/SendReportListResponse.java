package com.alnelix.android.gw.tab.http.protocol;

import com.alnelix.android.gw.tab.diary.data.ReportListInfo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * <pre>
 * 1. 개요 : 보낸 업무일지 목록을 응답 하는 Response Class
 * 2. 처리내용 : 요청에 대한 응답을 담당하고 거기에 맞는 데이터를 리턴하는 Class.
 * </pre>
 */
public class SendReportListResponse {

	private int unReadReportCount = 0;

	private List<ReportListInfo> list = null;

	/**
	 * A null, empty or non-numeric count becomes 0, so this setter never throws. A parse error is
	 * only printed.
	 */
	@JsonProperty("report_count")
	public void setUnReadReportCount(String count) {
		if (count == null || count.length() == 0) {
			unReadReportCount = 0;
		} else {
			try {
				unReadReportCount = Integer.parseInt(count);
			} catch (Exception e) {
				e.printStackTrace();
				unReadReportCount = 0;
			}
		}
	}

	public int getUnReadReportCount() {
		return unReadReportCount;
	}

	@JsonProperty("LIST")
	public void setList(final List<ReportListInfo> list) {
		this.list = list;
	}

	public List<ReportListInfo> getList() {
		return list;
	}

	/**
	 * Returns 0 while no list has been set or when null was set.
	 */
	public int getSize() {
		if (list == null)
			return 0;
		return list.size();
	}

}
