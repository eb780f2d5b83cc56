/*
 * Marks mails read or unread. Callers build the list with getSeqList and pass it in with the
 * wanted state, and getUrlParam sends both with the company code and user ID over an empty JSON
 * body. Unlike delete and move, the list holds sequences only, with no box code or index.
 */
package com.alnelix.android.gw.tab.http.protocol.mail;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.ServiceCode;
import com.alnelix.android.gw.tab.mail.data.MailMessageInfo;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

import java.util.Collection;

/**
 * 메일 읽음 / 안읽음 (P083) (MailSetReadStatusResponse).
 */
public class MailSetReadStatusRequest extends CommonRequest {
	private final String seqList;
	private final boolean read;

	public MailSetReadStatusRequest(Context context, SessionData sessionData, String seqList, boolean read) {
		super(context, sessionData);
		this.seqList = seqList;
		this.read = read;
	}

	/** 시퀀스를 쉼표로 이은 목록 */
	public static String getSeqList(Collection<MailMessageInfo> list) {
		StringBuilder sb = new StringBuilder();
		// A comma goes before each entry except the first. Sequences 7 and 9 give 7,9, and an
		// empty collection gives an empty string.
		for (MailMessageInfo info : list) {
			if (sb.length() > 0)
				sb.append(',');
			sb.append(info.getSequence());
		}
		return sb.toString();
	}

	/** 읽음으로 바꾸는 요청이면 true */
	public boolean isMailReadStatus() {
		return read;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		return "mobileGwid=" + pref.getCompCode() + "&userid=" + pref.getId() + "&seqlist=" + seqList + "&readyn=" + (read ? "Y" : "N");
	}

	@Override
	public String getServiceCode() {
		return ServiceCode.SERVICE_MAIL_READ;
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}
}
