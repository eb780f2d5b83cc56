/*
 * Builds the P038 request for one fax box's list. The box type is fixed at construction, while
 * paging and a keyword are set afterwards. setPage and setSearchKeyword must therefore be called
 * before getUrlParam builds the query.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 팩스함의 팩스 목록 (P038): boxtype, page_no, page_size, keyword.
 */
public class GetFaxListRequest extends CommonRequest {
	private String faxType;
	private int rowCount;
	private int pageNo;
	/**
	 * Starts empty, so an unset search sends keyword with no value. Passing null to
	 * setSearchKeyword sends the text "null" instead, because of string concatenation.
	 */
	private String keyword = "";

	public GetFaxListRequest(Context context, SessionData sData, String faxType) {
		super(context, sData);
		this.faxType = faxType;
	}

	public void setPage(int rowCount, int pageNo) {
		this.rowCount = rowCount;
		this.pageNo = pageNo;
	}

	/**
	 * Returns the page number, not the row count.
	 */
	public int getPage() {
		return pageNo;
	}

	public void setSearchKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getServiceCode() {
		return "P038";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		return "mobileGwid=" + pref.getCompCode() + "&userid=" + pref.getId() + "&boxtype=" + faxType
				+ "&page_no=" + pageNo + "&page_size=" + rowCount + "&keyword=" + keyword;
	}
}
