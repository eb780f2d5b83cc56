/*
 * Sends a mail with every field in the URL query and an empty JSON body. The constructor fixes the
 * recipients, subject and content. The optional setters then choose the mail kind and add an
 * original mail, forwarded attachments, note attachments or uploaded files. They must run before
 * getUrlParam, which reads the fields when called.
 */
package com.alnelix.android.gw.tab.http.protocol.mail;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.ServiceCode;
import com.alnelix.android.gw.tab.mail.data.MailMessageInfo;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 메일 발송 (P085). 받는 사람(주소 / 조직 ID), 참조, 제목, 본문에 메일 종류(일반, 답장, 전달), 원본 메일,
 * 전달할 받은 첨부, 쪽지 첨부, 올린 첨부(P032/P023 의 mid, did, uid)를 붙여 보낸다 (MailSendResponse).
 */
public class MailSendRequest2 extends CommonRequest {
	private final String to, cc, toIds, ccIds, subject, content;
	/** N 일반, R 답장, F 전달 */
	private String mailType = "N";
	/**
	 * These start as empty strings rather than null, so unset options go out as orgseq= and the
	 * like, with no value.
	 */
	private String orgSequence = "";
	private String forwardKey = "";
	private String noteFmid = "", noteFdid = "";
	private String mid = "", did = "", uid = "";

	public MailSendRequest2(Context context, SessionData sessionData, String to, String cc, String toIds, String ccIds, String subject,
			String content) {
		super(context, sessionData);
		this.to = to;
		this.cc = cc;
		this.toIds = toIds;
		this.ccIds = ccIds;
		this.subject = subject;
		this.content = content;
	}

	public void setNormalMail() {
		mailType = "N";
	}

	/**
	 * Changes only mailType; forwardKey and orgSequence keep any value set earlier.
	 */
	public void setReplyMail() {
		mailType = "R";
	}

	/** 전달: 받은 메일(mainKey)의 첨부를 다시 붙인다. */
	public void setForwardMail(String mainKey) {
		mailType = "F";
		forwardKey = mainKey;
	}

	/** 원본 메일을 본문 뒤에 붙인다. */
	public void addMailContent(MailMessageInfo info) {
		// Only the sequence of info is kept; its index is not sent.
		orgSequence = info.getSequence();
	}

	/** 전달받은 쪽지의 첨부 */
	public void setNoteAttachFile(String fmid, String fdid) {
		noteFmid = fmid;
		noteFdid = fdid;
	}

	/** 올린 첨부 (P032 의 mid, did, uid) */
	public void setAttachFile(String mid, String did, String uid) {
		this.mid = mid;
		this.did = did;
		this.uid = uid;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		// Subject and content come last and are appended as given, so a null one is sent as the
		// text null.
		return "mobileGwid=" + pref.getCompCode() + "&userid=" + pref.getId() + "&to=" + to + "&cc=" + cc + "&toids=" + toIds
				+ "&ccids=" + ccIds + "&mailtype=" + mailType + "&orgseq=" + orgSequence + "&fwdkey=" + forwardKey + "&notefmid="
				+ noteFmid + "&notefdid=" + noteFdid + "&mid=" + mid + "&did=" + did + "&uid=" + uid + "&subject=" + subject
				+ "&content=" + content;
	}

	@Override
	public String getServiceCode() {
		return ServiceCode.SERVICE_MAIL_SEND2;
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}
}
