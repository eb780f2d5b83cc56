/*
 * Holds the P088 reply. The annotated setter maps the LIST array to BoardReplyInfo entries, and
 * the field stays null when the key is absent.
 */
package com.alnelix.android.gw.tab.http.protocol;

import com.alnelix.android.gw.tab.notice.data.BoardReplyInfo;

import org.codehaus.jackson.annotate.JsonProperty;

import java.util.List;

/**
 * [P088] 댓글 목록 응답.
 */
public class BoardReplyListResponse {

	private List<BoardReplyInfo> list;

	public List<BoardReplyInfo> getList() {
		return list;
	}

	@JsonProperty("LIST")
	public void setList(List<BoardReplyInfo> list) {
		this.list = list;
	}
}
