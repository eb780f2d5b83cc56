/*
 * Holds only whether the read-state change succeeded; success starts false until setSuccess sets
 * it.
 */
package com.alnelix.android.gw.tab.http.protocol.mail;

/**
 * 메일 읽음 상태 변경 응답 (P083)
 */
public class MailSetReadStatusResponse {
	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
