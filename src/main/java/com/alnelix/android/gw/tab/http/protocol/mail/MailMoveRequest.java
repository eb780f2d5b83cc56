/*
 * Moves mails between two boxes by putting the source box, target box and a mail list into the URL
 * query, with an empty JSON body. The list uses the same sequence:index form as deletion, so
 * getSeqIndexList forwards to MailDeleteRequest instead of building the string itself.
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
 * 메일 이동 (P082). 원래 메일함에서 대상 메일함으로 옮긴다 (MailMoveResponse).
 */
public class MailMoveRequest extends CommonRequest {
	private final String srcBox;
	private final String dstBox;
	private final String seqList;

	public MailMoveRequest(Context context, SessionData sessionData, String srcBox, String dstBox, String seqList) {
		super(context, sessionData);
		this.srcBox = srcBox;
		this.dstBox = dstBox;
		this.seqList = seqList;
	}

	/** "시퀀스:인덱스" 를 쉼표로 이은 목록 */
	public static String getSeqIndexList(Collection<MailMessageInfo> list) {
		// Delegating keeps move and delete lists in one format, so changing the format in
		// MailDeleteRequest changes both.
		return MailDeleteRequest.getSeqIndexList(list);
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		return "mobileGwid=" + pref.getCompCode() + "&userid=" + pref.getId() + "&srcbox=" + srcBox + "&dstbox=" + dstBox + "&seqlist=" + seqList;
	}

	@Override
	public String getServiceCode() {
		return ServiceCode.SERVICE_MAIL_MOVE;
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}
}
