/*
 * Holds one page of mails that Jackson reads from the LIST key. getList returns null when the key
 * is missing, and otherwise returns the held list itself.
 */
package com.alnelix.android.gw.tab.http.protocol.mail;

import com.alnelix.android.gw.tab.mail.data.MailMessageInfo;

import org.codehaus.jackson.annotate.JsonProperty;

import java.util.List;

/**
 * 메일 목록 응답 (P078): 한 페이지(최대 20통)의 메일
 */
public class MailListResponse {
	@JsonProperty("LIST")
	private List<MailMessageInfo> list;

	public List<MailMessageInfo> getList() {
		return list;
	}
}
