/*
 * Collects every top-level key of the reply through a Jackson any-setter and turns the whole set
 * into a ReportDetail when asked.
 */
package com.alnelix.android.gw.tab.http.protocol;

import com.alnelix.android.gw.tab.diary.data.ReportDetail;

import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.json.JSONObject;

/**
 * 업무일지 한 건의 응답. 받은 항목을 모두 담아 두었다가 ReportDetail 로 만들어 준다
 * (ReportDetail.setDatas 가 읽는 항목과 item1~item3).
 */
public class ReportDetailResponse {

	/**
	 * Keeps keys in the order the parser delivered them; if a key arrives twice, the last value
	 * wins.
	 */
	private final Map<String, Object> mResult = new LinkedHashMap<String, Object>();

	@JsonAnySetter
	public void setResult(String key, Object value) {
		mResult.put(key, value);
	}

	public ReportDetail getReportDetailData() {
		JSONObject result = new JSONObject(mResult);
		ReportDetail detail = new ReportDetail();
		detail.setDatas(result);
		// optString returns an empty string for a missing key, so item1 to item3 are never null.
		detail.setItem1(result.optString("item1"));
		detail.setItem2(result.optString("item2"));
		detail.setItem3(result.optString("item3"));
		return detail;
	}
}
