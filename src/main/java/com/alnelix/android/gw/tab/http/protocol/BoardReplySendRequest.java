/*
 * Builds the P089 request that adds or edits a comment. The SendReplyInfo kept from the
 * constructor is turned into JSON by its own toJSONObject when getUrlParam runs. Company code and
 * user ID are then added into that same object.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.notice.data.SendReplyInfo;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [P089] 댓글 달기 또는 고치기. 댓글 전체가 JSON 하나로 replyData 파라미터에 간다 (BoardSendRequest 와 같은 방식).
 */
public class BoardReplySendRequest extends CommonRequest {

	private final SendReplyInfo replyInfo;

	public BoardReplySendRequest(Context context, SessionData sData, SendReplyInfo replyInfo) {
		super(context, sData);
		this.replyInfo = replyInfo;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getServiceCode() {
		return "P089";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences preferences = GroupwarePreferences.getInstance(getContext());
		JSONObject param = null;
		try {
			param = replyInfo.toJSONObject();
			param.put("mobileGwid", preferences.getCompCode());
			param.put("userid", preferences.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On a JSONException the trace is printed and building continues. If toJSONObject failed,
		// param is still null and the query is replyData=null. If a put failed, the object is sent
		// without the remaining keys.
		return "replyData=" + param;
	}
}
