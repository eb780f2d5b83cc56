/*
 * Checked exception that NoteReceiver passes to its listener when the note list request fails at
 * the server. Its message carries the error code, the description and the request id.
 */
package com.alnelix.android.gw.tab.receiver;

public class NoteReceiveServerException extends Exception {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 2418431758087679496L;

	public NoteReceiveServerException() {
		this("");
	}

	public NoteReceiveServerException(String e) {
		super(e);
	}

	public NoteReceiveServerException(Throwable throwable) {
		super(throwable);
	}

	public NoteReceiveServerException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
