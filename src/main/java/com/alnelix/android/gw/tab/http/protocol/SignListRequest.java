/*
 * Requests one page of an approval box: after the shared fields it appends BoxType, page_no,
 * page_size, search_field and search_word. Call setPageInfo before sending, because both page
 * values start at 0. Without setSearchKeyword, the search uses field "all" with an empty word.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;

/**
 * 결재함 하나의 문서 목록 (P011): 쪽 번호(1부터), 쪽 크기, 검색 구분("all"/"subcon")과 검색어.
 */
public class SignListRequest extends SignRequest {

	private String mBoxType;
	private int mPage;
	private int mRowCount;
	/**
	 * Defaults to "all" with an empty keyword, so an unfiltered list needs no setSearchKeyword
	 * call.
	 */
	private String mSearchField = "all";
	private String mKeyword = "";

	public SignListRequest(Context context, SessionData session, String companyId, String deptId, String boxType) {
		super(context, session, companyId, deptId);
		mBoxType = boxType;
	}

	public void setPageInfo(int page, int rowCount) {
		mPage = page;
		mRowCount = rowCount;
	}

	public void setSearchKeyword(String field, String keyword) {
		mSearchField = field;
		mKeyword = keyword;
	}

	@Override
	protected void appendParams(StringBuilder param) {
		param.append("&BoxType=").append(mBoxType)
			.append("&page_no=").append(mPage)
			.append("&page_size=").append(mRowCount)
			.append("&search_field=").append(mSearchField)
			.append("&search_word=").append(mKeyword);
	}

	@Override
	public String getServiceCode() {
		return "P011";
	}
}
