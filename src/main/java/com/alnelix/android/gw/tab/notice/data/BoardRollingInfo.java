/*
 * Holds one rolling notice title, which Jackson fills from the uppercase "TITLE" JSON key.
 */
package com.alnelix.android.gw.tab.notice.data;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 홈 화면에 돌려 보이는 공지 한 건 (P033 LIST)
 */
public class BoardRollingInfo {
	private String title;

	public String getTitle() {
		return title;
	}

	@JsonProperty("TITLE")
	public void setTitle(String title) {
		this.title = title;
	}
}
