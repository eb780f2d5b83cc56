/*
 * Builds and sends one MIME message over SMTP from state set beforehand: properties, sender
 * credentials and address, recipients, optional attachment paths and a content type. send reads
 * all of it, then in finally clears the recipients and attachments whether or not sending worked,
 * so each call needs them set again while the properties, sender and content type stay.
 */
package com.ixriren.mail;

import com.ixriren.mail.data.AddressInfo;

import java.io.File;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * SMTP 로 메일 보내기. 받는 사람은 setAllReceipts 를 부를 때마다 더해지고(종류 1 받는 사람, 2 참조),
 * 보내고 나면 비워진다.
 */
public class SendMail {
	private Properties mProps = new Properties();
	private String mUser;
	private String mPassword;
	private String mFromAddr;
	private String mFromName;
	private final Vector<AddressInfo> mReceipts = new Vector<AddressInfo>();
	private Vector<String> mAttachFiles;
	private String mContentType = "text/plain";

	public void setProperties(Properties props) {
		mProps = props;
	}

	public void setSender(String user, String password, String fromAddr, String fromName) {
		mUser = user;
		mPassword = password;
		mFromAddr = fromAddr;
		mFromName = fromName;
	}

	public void setAllReceipts(Vector<AddressInfo> receipts) {
		// Adds to the pending list instead of replacing it; two calls before send send to both
		// sets, duplicates included.
		if (receipts != null)
			mReceipts.addAll(receipts);
	}

	public void setAttachFile(Vector<String> paths) {
		mAttachFiles = paths;
	}

	public void setContentType(String contentType) {
		mContentType = contentType;
	}

	public boolean send(String subject, String body) {
		try {
			MimeMessage msg = new MimeMessage(Session.getInstance(mProps));
			msg.setFrom(new InternetAddress(mFromAddr, mFromName, "UTF-8"));
			// Kind 2 becomes CC and every other kind, including 0, becomes TO; addresses and names
			// are trimmed and names are encoded as UTF-8.
			for (AddressInfo info : mReceipts)
				msg.addRecipient(info.getKind() == 2 ? Message.RecipientType.CC : Message.RecipientType.TO,
						new InternetAddress(info.getMailAddress().trim(), info.getName() == null ? null : info.getName().trim(), "UTF-8"));
			msg.setSubject(subject, "UTF-8");
			msg.setSentDate(new Date());

			ContentType type = new ContentType(mContentType);
			// A charset already given in the content type is kept; otherwise UTF-8 is added, so
			// text/plain becomes text/plain; charset=UTF-8.
			if (type.getParameter("charset") == null)
				type.setParameter("charset", "UTF-8");
			if (mAttachFiles == null || mAttachFiles.isEmpty()) {
				msg.setContent(body, type.toString());
			} else {
				MimeMultipart multipart = new MimeMultipart();
				MimeBodyPart text = new MimeBodyPart();
				text.setContent(body, type.toString());
				multipart.addBodyPart(text);
				for (String path : mAttachFiles) {
					MimeBodyPart file = new MimeBodyPart();
					file.attachFile(path);
					// Only the file name, not its directory, is sent, encoded so that non-ASCII
					// names survive in the header.
					file.setFileName(MimeUtility.encodeText(new File(path).getName(), "UTF-8", null));
					multipart.addBodyPart(file);
				}
				msg.setContent(multipart);
			}
			Transport.send(msg, mUser, mPassword);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			mReceipts.clear();
			mAttachFiles = null;
		}
	}
}
