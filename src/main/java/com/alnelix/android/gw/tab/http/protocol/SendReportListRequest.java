/*
 * Builds the query string for a request that lists sent work reports, filtered by recipient name
 * and title and split into pages. Callers construct it with a context and session, may call the
 * keyword setters and setPage, and then call getUrlParam. That method reads the current company
 * code and user id from GroupwarePreferences and joins them with the stored filters and paging
 * values into key=value pairs separated by '&'.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * <pre>
 * 1. 개요 : 보낸 업무일지 목록을 요청하는 Request Class
 * 2. 처리내용 : 보낸 업무일지 목록을 요청 하기 위한 Header, Param 설정을 담당하고 설정에 맞게 전송하는 Class.
 * </pre>
 */
public class SendReportListRequest extends CommonRequest {


	/** 검색내용-제목 */
	private String searchKeywordTitle = "";

	/** 검색내용-이름 */
	private String searchKeywordName = "";

	/** 요청-페이지번호 */
	private int currentPage = 1;

	/** 요청-페이지 당 리스트수 */
	private int pageRowCount = 30;

	/** 업무일지 type (보내기, 받기 분류) */
	private final int reportType = 0;

	/** 읽음 여부 type */
	private final int reportReadState = 0;

	/** 보낸 업무일지 목록 요청사항을 관리하는 생성자 */
	public SendReportListRequest(Context context, SessionData session) {
		super(context, session);
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	/**
	 * Null becomes an empty string, so getUrlParam writes reportTo= rather than the text null.
	 */
	public void setSearchKeywordName(String searchKeywordName) {
		this.searchKeywordName = searchKeywordName;
		if (this.searchKeywordName == null) {
			this.searchKeywordName = "";
		}
	}

	public void setSearchKeywordTitle(String searchKeywordTitle) {
		this.searchKeywordTitle = searchKeywordTitle;
		if (this.searchKeywordTitle == null) {
			this.searchKeywordTitle = "";
		}
	}

	/**
	 * Both values must be at least 1, otherwise the call changes nothing: setPage(20, 0) keeps the
	 * earlier page 1 and size 30.
	 */
	public void setPage(int pageRowCount, int currentPage) {
		if (pageRowCount < 1 || currentPage < 1)
			return;
		this.pageRowCount = pageRowCount;
		this.currentPage = currentPage;
	}
	@Override
	public String getUrlParam() {
		final GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());

		final String mobileGwid = "mobileGwid" + "=" + pref.getCompCode();
		final String userid = "userid" + "=" + pref.getId();

		// The name keyword is sent under reportTo, and type and readyn are always 0 because both
		// fields are final.
		final String userName = "reportTo" + "=" + searchKeywordName;
		final String title = "title" + "=" + searchKeywordTitle;
		final String type = "type" + "=" + String.valueOf(reportType);
		final String readState = "readyn" + "=" + String.valueOf(reportReadState);

		final String start = "page_no" + "=" + currentPage;
		final String rowNumber = "page_size" + "=" + pageRowCount;

		// With default values the result ends in
		// reportTo=&title=&type=0&readyn=0&page_no=1&page_size=30.
		final StringBuilder param = new StringBuilder();
		param.append(mobileGwid)
		.append('&')
		.append(userid)
		.append('&')
		.append(userName)
		.append('&')
		.append(title)
		.append('&')
		.append(type)
		.append('&')
		.append(readState)
		.append('&')
		.append(start)
		.append('&')
		.append(rowNumber);
		return param.toString();
	}

	@Override
	public String getServiceCode() {
		return "P028";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}
}
