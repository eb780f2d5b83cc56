/*
 * Keeps one helper per mail address, each pairing an IMAP reader bound to that address with an
 * SMTP sender. getInstance looks up or creates the helper in a static map under a class-wide lock,
 * so every caller for the same address shares one reader, one sender and their state.
 */
package com.ixriren.mail;

import java.util.HashMap;
import java.util.Properties;

/**
 * 메일 계정 하나의 읽기(IMAP)/보내기(SMTP) 도우미. 계정(메일 주소)마다 하나를 둔다.
 */
public class MailHelper {
	private static final HashMap<String, MailHelper> sHelpers = new HashMap<String, MailHelper>();

	private final ReadMailImap mReadMail;
	private final SendMail mSendMail = new SendMail();

	private MailHelper(String email) {
		mReadMail = new ReadMailImap(email);
	}

	/** protocolKind 는 받는 방식("imap")이다. 같은 주소에는 같은 도우미를 돌려준다. */
	public static synchronized MailHelper getInstance(String protocolKind, String email) {
		MailHelper helper = sHelpers.get(email);
		if (helper == null) {
			helper = new MailHelper(email);
			sHelpers.put(email, helper);
		}
		return helper;
	}

	public ReadMailImap getReadMail() {
		return mReadMail;
	}

	public SendMail getSendMail() {
		return mSendMail;
	}

	public void readMailDisConnect() {
		mReadMail.disconnect();
	}

	/** SMTP 접속 설정: 서버, 포트, 인증 여부, SSL 여부 */
	public static Properties createSmtpProperty(String host, String port, boolean auth, boolean ssl) {
		// Timeouts are in milliseconds: 20 s to open the connection and 60 s per socket read; auth
		// and ssl are stored as the strings true or false.
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", port);
		props.put("mail.smtp.auth", String.valueOf(auth));
		props.put("mail.smtp.ssl.enable", String.valueOf(ssl));
		props.put("mail.smtp.connectiontimeout", "20000");
		props.put("mail.smtp.timeout", "60000");
		return props;
	}
}
