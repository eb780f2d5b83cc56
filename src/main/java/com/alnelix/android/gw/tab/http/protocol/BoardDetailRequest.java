/*
 * Builds the P026 request that fetches one post. The three identifiers passed to the constructor
 * are final and are appended verbatim by getUrlParam after the company code and user ID.
 * getJSONObject always returns an empty object.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * [P026] 게시글 하나 읽기 (읽음 표시).
 */
public class BoardDetailRequest extends CommonRequest {

	private final String boardKind;
	private final String menuId;
	private final String boardId;

	public BoardDetailRequest(Context context, SessionData sData, String boardKind, String menuId, String boardId) {
		super(context, sData);
		this.boardKind = boardKind;
		this.menuId = menuId;
		this.boardId = boardId;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getServiceCode() {
		return "P026";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences preferences = GroupwarePreferences.getInstance(getContext());
		// Unlike the P024 and P025 requests, this query sends no CompanyID or DeptID.
		return "mobileGwid=" + preferences.getCompCode() + "&userid=" + preferences.getId()
				+ "&boardKind=" + boardKind + "&menuId=" + menuId + "&boardId=" + boardId;
	}
}
