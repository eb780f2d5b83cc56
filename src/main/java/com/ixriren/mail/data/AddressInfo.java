/*
 * Immutable mail address with its kind and display name; ReadMailImap builds these from message
 * headers, and SendMail sends kind 2 as CC and any other kind as TO.
 */
package com.ixriren.mail.data;

/**
 * 메일 주소 하나. kind: 0 보낸 사람, 1 받는 사람, 2 참조.
 */
public class AddressInfo {
	private final int mKind;
	private final String mAddress;
	private final String mName;

	public AddressInfo(int kind, String address, String name) {
		mKind = kind;
		mAddress = address;
		mName = name;
	}

	public int getKind() {
		return mKind;
	}

	public String getMailAddress() {
		return mAddress;
	}

	public String getName() {
		return mName;
	}
}
