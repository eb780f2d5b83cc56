/*
 * Runs an in-process GreenMail server with IMAPS and SMTPS on loopback, makes the whole JVM trust
 * its certificate, and seeds one user's mailbox. start must come first, because folder, deliver
 * and useExternalMail all read the static sMail and sUser it sets. useExternalMail then writes the
 * server's live address, ports and credentials into the app's preferences, so the app's external
 * mail code connects here.
 */
package com.alnelix.android.gw.tab.mail;

import android.content.Context;

import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import jakarta.activation.DataHandler;
import jakarta.mail.Message;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

/**
 * The mail server of the IMAP mail tests and the start command: GreenMail (com.icegreen) serving
 * IMAPS and SMTPS on 127.0.0.1, its self-signed certificate trusted in this JVM only. user01's
 * mailbox holds three mails in INBOX (one with the attachment quote.txt) and an empty folder Work.
 */
public class MailServer {
	public static final String ADDRESS = "user01@acme.test";
	public static final String PASSWORD = "mailpw";
	public static GreenMail sMail;
	public static GreenMailUser sUser;

	/** A fresh server with the seeded mailbox. */
	public static GreenMail start() throws Exception {
		// Stopping the earlier instance first keeps a repeated start from leaving an old server
		// running beside the new one.
		if (sMail != null)
			sMail.stop();
		// The keystore shipped in the GreenMail jar becomes the trust material. Installing it as
		// the default SSLContext makes every later default TLS connection in this JVM, including
		// the app's, accept the server's self-signed certificate.
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(GreenMail.class.getResourceAsStream("/greenmail.p12"), "changeit".toCharArray());
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keys);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, trust.getTrustManagers(), null);
		SSLContext.setDefault(ssl);

		// With dynamic ports the server takes free ones, so nothing may assume the standard ports;
		// useExternalMail reads the real ones back.
		sMail = new GreenMail(new ServerSetup[] { ServerSetup.IMAPS.createCopy("127.0.0.1").dynamicPort(),
				ServerSetup.SMTPS.createCopy("127.0.0.1").dynamicPort() });
		sMail.start();
		// Login and e-mail are both the full address, which is why the app is given ADDRESS as its
		// ID.
		sUser = sMail.setUser(ADDRESS, ADDRESS, PASSWORD);
		sMail.getManagers().getImapHostManager().createMailbox(sUser, "Work");
		sMail.getManagers().getImapHostManager().subscribe(sUser, "INBOX");
		sMail.getManagers().getImapHostManager().subscribe(sUser, "Work");
		// The three mails cover the three shapes deliver builds: plain text, text with an
		// attachment, and HTML only because text is null.
		deliver("이영희 <user02@acme.test>", "주간 회의", "회의는 목요일입니다.", null);
		deliver("박지훈 <user03@acme.test>", "견적서", "견적서를 보냅니다.", "quote.txt");
		deliver("정우성 <user05@acme.test>", "휴가 안내", null, null);
		return sMail;
	}

	private static void deliver(String from, String subject, String text, String file) throws Exception {
		// No session is needed, since the message never goes through a transport but straight into
		// the user's store.
		MimeMessage m = new MimeMessage((jakarta.mail.Session) null);
		m.setFrom(new InternetAddress(from));
		m.setRecipients(Message.RecipientType.TO, ADDRESS);
		m.setSubject(subject, "UTF-8");
		// A file takes precedence over the other branches and makes a multipart: the text part,
		// then an attachment with a fixed short text/plain body named after file.
		if (file != null) {
			MimeMultipart parts = new MimeMultipart();
			MimeBodyPart body = new MimeBodyPart();
			body.setText(text, "UTF-8");
			parts.addBodyPart(body);
			MimeBodyPart attach = new MimeBodyPart();
			attach.setDataHandler(new DataHandler(new ByteArrayDataSource("price 100".getBytes("UTF-8"), "text/plain")));
			attach.setFileName(file);
			parts.addBodyPart(attach);
			m.setContent(parts);
		} else if (text != null) {
			m.setText(text, "UTF-8");
		} else {
			m.setContent("<p>다음 주 휴가</p>", "text/html; charset=UTF-8");
		}
		// saveChanges fills in derived headers, such as the content type, before delivery.
		m.saveChanges();
		sUser.deliver(m);
	}

	/** The messages of a folder of user01's mailbox on the server. */
	public static MailFolder folder(String name) throws Exception {
		return sMail.getManagers().getImapHostManager().getFolder(sUser, name);
	}

	/** Switches the external mail account on in the settings, pointing at this server. */
	public static void useExternalMail(Context context) {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(context);
		pref.setExtEmailUseYn(true);
		pref.setExtEmailID(ADDRESS);
		pref.setExtEmailPassword(PASSWORD);
		pref.setExtIMapAddress("127.0.0.1");
		pref.setExtIMapPort(String.valueOf(sMail.getImaps().getPort()));
		pref.setExtSmtpAddress("127.0.0.1");
		pref.setExtSmtpPort(String.valueOf(sMail.getSmtps().getPort()));
	}
}
