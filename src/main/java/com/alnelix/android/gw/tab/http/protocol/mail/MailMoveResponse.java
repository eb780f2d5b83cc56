/*
 * Holds only whether the move succeeded; success starts false until setSuccess sets it.
 */
package com.alnelix.android.gw.tab.http.protocol.mail;

/**
 * 메일 이동 응답 (P082)
 */
public class MailMoveResponse {
	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
