package com.ixriren.mail;

/**
 * 메일 계정 하나의 IMAP/SMTP 연결 묶음. 지금 빌드되는 코드(MailHandler)는 받은 편지 쪽(getReadMail)만 쓴다.
 * 계정별 인스턴스를 만드는 부분은 IMAP 메일 화면과 함께 쓴다.
 */
public class MailHelper {

	private ReadMail readMail;

	public ReadMail getReadMail() {
		return readMail;
	}
}
