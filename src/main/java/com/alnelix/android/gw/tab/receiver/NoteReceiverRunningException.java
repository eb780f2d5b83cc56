/*
 * Checked exception that NoteReceiver hands to its listener when a note broadcast arrives while an
 * earlier request is still running.
 */
package com.alnelix.android.gw.tab.receiver;

public class NoteReceiverRunningException extends Exception {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -9552783139784348L;

	public NoteReceiverRunningException() {
		this("");
	}

	public NoteReceiverRunningException(String e) {
		super(e);
	}

	public NoteReceiverRunningException(Throwable throwable) {
		super(throwable);
	}

	public NoteReceiverRunningException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
