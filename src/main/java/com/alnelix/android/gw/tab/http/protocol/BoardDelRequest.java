/*
 * Builds the P087 request that deletes one post. The constructor fixes board kind, menu ID, post
 * ID and a delete scope, and getUrlParam appends them after the company code and user ID.
 * BoardKind supplies the two kind strings, and BoardDelOption maps each scope to the value sent as
 * delOption.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * [P087] 게시글 삭제.
 */
public class BoardDelRequest extends CommonRequest {

	/** 게시판 종류: 게시판 정보의 boardKind 와 같은 문자열이라 그대로 견준다. */
	public static final class BoardKind {
		public static final String NOTICE = "N";
		public static final String PLACARD = "F";
	}

	/** 지우는 범위 (delOption 값) */
	public enum BoardDelOption {
		/** 글과 그 답글, 댓글 모두 */
		DELETE_ALL("ALL");

		private final String value;

		BoardDelOption(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	private final String boardKind;
	private final String menuId;
	private final String boardId;
	private final BoardDelOption option;

	public BoardDelRequest(Context context, SessionData sData, String boardKind, String menuId, String boardId, BoardDelOption option) {
		super(context, sData);
		this.boardKind = boardKind;
		this.menuId = menuId;
		this.boardId = boardId;
		this.option = option;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getServiceCode() {
		return "P087";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences preferences = GroupwarePreferences.getInstance(getContext());
		// The delete scope is read through option.getValue(), so a null option throws
		// NullPointerException here rather than in the constructor. For example, DELETE_ALL adds
		// &delOption=ALL.
		return "mobileGwid=" + preferences.getCompCode() + "&userid=" + preferences.getId()
				+ "&boardKind=" + boardKind + "&menuId=" + menuId + "&boardId=" + boardId
				+ "&delOption=" + option.getValue();
	}
}
