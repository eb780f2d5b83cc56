/*
 * Checked exception that carries only an optional detail message, nothing more.
 */
package com.alnelix.android.gw.tab.notice.exception;

public class UnknownParentIDException extends Exception {

	public UnknownParentIDException() {
		super();
	}

	public UnknownParentIDException(String detailMessage) {
		super(detailMessage);
	}

}
