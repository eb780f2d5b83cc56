/*
 * Builds the P090 request that deletes one comment. Board kind, post ID and comment ID are fixed
 * in the constructor and appended by getUrlParam after the company code and user ID. getJSONObject
 * always returns an empty object.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * [P090] 댓글 삭제. P090 은 일정 건수 목록(DiaryListCountRequest)과 같은 코드라 서버는 replyId 로 둘을 가른다.
 */
public class BoardReplyDelRequest extends CommonRequest {

	private final String boardKind;
	private final String boardId;
	private final String replyId;

	public BoardReplyDelRequest(Context context, SessionData sData, String boardKind, String boardId, String replyId) {
		super(context, sData);
		this.boardKind = boardKind;
		this.boardId = boardId;
		this.replyId = replyId;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getServiceCode() {
		return "P090";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences preferences = GroupwarePreferences.getInstance(getContext());
		// Keep replyId in this query, because it is the parameter that the shared P090 code is
		// told apart by. No menuId is sent here.
		return "mobileGwid=" + preferences.getCompCode() + "&userid=" + preferences.getId()
				+ "&boardKind=" + boardKind + "&boardId=" + boardId + "&replyId=" + replyId;
	}
}
