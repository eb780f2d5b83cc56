/*
 * Builds the P088 request for all comments on a post. Only board kind and post ID identify it, and
 * both are set once in the constructor. getUrlParam appends them after the company code and user
 * ID.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * [P088] 게시글의 댓글 목록 (모두).
 */
public class BoardReplyListRequest extends CommonRequest {

	private final String boardKind;
	private final String boardId;

	public BoardReplyListRequest(Context context, SessionData sData, String boardKind, String boardId) {
		super(context, sData);
		this.boardKind = boardKind;
		this.boardId = boardId;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getServiceCode() {
		return "P088";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences preferences = GroupwarePreferences.getInstance(getContext());
		// Preferences are fetched on every call, so the query always uses the currently stored
		// company code and user ID.
		return "mobileGwid=" + preferences.getCompCode() + "&userid=" + preferences.getId()
				+ "&boardKind=" + boardKind + "&boardId=" + boardId;
	}
}
