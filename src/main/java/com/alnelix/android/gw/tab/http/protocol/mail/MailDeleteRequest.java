/*
 * Deletes mails from one box by sending the mode, box code and a mail list in the URL query, with
 * an empty JSON body. Callers build the list with getSeqIndexList, which MailMoveRequest also
 * reuses, and pass it in as the seqList string.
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
 * 메일 삭제 (P080). 일반 삭제는 휴지통으로 옮기고, 완전 삭제는 지운다 (MailDeleteResponse).
 */
public class MailDeleteRequest extends CommonRequest {

	/**
	 * Sent as delmode: CompleteDelete becomes C, and any other value, null included, becomes N.
	 */
	public enum DelMode {
		NormalDelete, CompleteDelete
	}

	private final DelMode mode;
	private final String boxCode;
	private final String seqList;

	public MailDeleteRequest(Context context, SessionData sessionData, DelMode mode, String boxCode, String seqList) {
		super(context, sessionData);
		this.mode = mode;
		this.boxCode = boxCode;
		this.seqList = seqList;
	}

	/** "시퀀스:인덱스" 를 쉼표로 이은 목록 */
	public static String getSeqIndexList(Collection<MailMessageInfo> list) {
		StringBuilder sb = new StringBuilder();
		// A comma goes before every entry except the first. For example, sequences 12 and 15 with
		// indexes 3 and 4 give 12:3,15:4, and an empty collection gives an empty string.
		for (MailMessageInfo info : list) {
			if (sb.length() > 0)
				sb.append(',');
			sb.append(info.getSequence()).append(':').append(info.getIndex());
		}
		return sb.toString();
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		return "mobileGwid=" + pref.getCompCode() + "&userid=" + pref.getId() + "&delmode=" + (mode == DelMode.CompleteDelete ? "C" : "N")
				+ "&boxcode=" + boxCode + "&seqlist=" + seqList;
	}

	@Override
	public String getServiceCode() {
		return ServiceCode.SERVICE_MAIL_DELETE;
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}
}
