package com.ixriren.mail;

/**
 * 메일 계정 하나의 읽기/보내기 도우미.
 */
public class MailHelper {
	private ReadMail mReadMail;

	public ReadMail getReadMail() {
		return mReadMail;
	}
}
