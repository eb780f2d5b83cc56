/*
 * Builds the P025 request for one board's post list. Menu ID and board kind are fixed at
 * construction. Paging and an optional search are set afterwards through setPage and
 * setSearchKeyword, and both are read only when getUrlParam builds the query.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * [P025] 한 게시판의 글 목록. 검색어가 있으면 그 검색 항목으로 거른다.
 */
public class BoardListRequest extends CommonRequest {

	/** 검색 항목 (searchType 값) */
	public enum KEYWORD_TYPE {
		SUBJECT("subject");

		private final String value;

		KEYWORD_TYPE(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	private final String menuId;
	private final String boardKind;
	/**
	 * Stays null until setSearchKeyword is called. Passing null for either argument sends an empty
	 * value for that key.
	 */
	private KEYWORD_TYPE searchType;
	private String searchKeyword;
	/**
	 * rowCount and pageNo default to 0 when setPage is never called, so the query then carries
	 * page_no=0&page_size=0.
	 */
	private int rowCount;
	private int pageNo;

	public BoardListRequest(Context context, SessionData sData, String menuId, String boardKind) {
		super(context, sData);
		this.menuId = menuId;
		this.boardKind = boardKind;
	}

	public void setSearchKeyword(KEYWORD_TYPE type, String keyword) {
		this.searchType = type;
		this.searchKeyword = keyword;
	}

	/**
	 * @param rowCount 받을 행 수 (page_size)
	 * @param pageNo 쪽 번호, 1부터 (page_no)
	 */
	public void setPage(int rowCount, int pageNo) {
		this.rowCount = rowCount;
		this.pageNo = pageNo;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getServiceCode() {
		return "P025";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences preferences = GroupwarePreferences.getInstance(getContext());
		// The output order differs from the argument order: setPage(20, 3) produces
		// &page_no=3&page_size=20.
		return "mobileGwid=" + preferences.getCompCode() + "&userid=" + preferences.getId()
				+ "&CompanyID=" + mSession.getCompanyID() + "&DeptID=" + mSession.getDeptID()
				+ "&menuId=" + menuId + "&boardKind=" + boardKind
				+ "&page_no=" + pageNo + "&page_size=" + rowCount
				+ "&searchType=" + (searchType == null ? "" : searchType.getValue())
				+ "&searchKeyword=" + (searchKeyword == null ? "" : searchKeyword);
	}
}
