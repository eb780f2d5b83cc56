/*
 * Holds only whether the delete succeeded; success is false until setSuccess sets it.
 */
package com.alnelix.android.gw.tab.http.protocol.mail;

/**
 * 메일 삭제 응답 (P080)
 */
public class MailDeleteResponse {
	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
