/*
 * Holds only whether sending succeeded; success stays false until setSuccess sets it.
 */
package com.alnelix.android.gw.tab.http.protocol.mail;

/**
 * 메일 발송 응답 (P085)
 */
public class MailSendResponse {
	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
