/*
 * Holds the mail box list that Jackson reads from the LIST key; list stays null when that key is
 * absent.
 */
package com.alnelix.android.gw.tab.http.protocol.mail;

import com.alnelix.android.gw.tab.mail.data.WebMailBoxInfo;

import org.codehaus.jackson.annotate.JsonProperty;

import java.util.List;

/**
 * 메일함 목록 응답 (P077)
 */
public class MailBoxResponse {
	@JsonProperty("LIST")
	private List<WebMailBoxInfo> list;

	public List<WebMailBoxInfo> getList() {
		return list;
	}
}
