/*
 * Holds the P024 reply. The annotated setter binds the LIST array to NoticeInfo items, and getList
 * returns null when LIST was never set.
 */
package com.alnelix.android.gw.tab.http.protocol;

import com.alnelix.android.gw.tab.notice.data.NoticeInfo;

import org.codehaus.jackson.annotate.JsonProperty;

import java.util.List;

/**
 * [P024] 게시판 메뉴 목록 응답.
 */
public class BoardBoxListResponse {

	private List<NoticeInfo> list;

	public List<NoticeInfo> getList() {
		return list;
	}

	@JsonProperty("LIST")
	public void setList(List<NoticeInfo> list) {
		this.list = list;
	}
}
