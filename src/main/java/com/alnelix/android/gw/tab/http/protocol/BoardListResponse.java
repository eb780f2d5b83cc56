/*
 * Holds the P025 reply. The annotated setter binds the LIST array to BoardInfo items, and the list
 * stays null if the key is missing.
 */
package com.alnelix.android.gw.tab.http.protocol;

import com.alnelix.android.gw.tab.notice.data.BoardInfo;

import org.codehaus.jackson.annotate.JsonProperty;

import java.util.List;

/**
 * [P025] 게시글 목록 응답.
 */
public class BoardListResponse {

	private List<BoardInfo> list;

	public List<BoardInfo> getList() {
		return list;
	}

	@JsonProperty("LIST")
	public void setList(List<BoardInfo> list) {
		this.list = list;
	}
}
