package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * <pre>
 * 1. 개요 : 단말의 PushID를 변경하기 위해 서버에 통신을 요청하는 Class
 * 2. 처리내용 : 단말의 PushID를 변경하기 위해 서버에 통신하는 Class
 * </pre>
 */
public class SetPushIdUpdateRequest extends CommonRequest {

	/**
	 * 업데이트할 push ID
	 */
	private String updatePushId;

	/**
	 * id may be null here. It can still be replaced through setUpdatePushId before getUrlParam is
	 * called.
	 */
	public SetPushIdUpdateRequest(Context context, SessionData session, String id) {
		super(context, session);
		this.updatePushId = id;
	}

	/**
	 * <pre>
	 * 1. 개요 : 업데이트할 push ID를 지정한다.
	 * 2. 처리내용 : 업데이트할 push ID를 지정한다.
	 * &#64;param id
	 * </pre>		
	 * &#64;return void
	 */
	public void setUpdatePushId(String id) {
		this.updatePushId = id;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		final GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());

		final String mobileGwid = "mobileGwid" + "="
				+ pref.getCompCode();
		final String userid = "userid" + "=" + pref.getId();
		// A null or empty id is sent as "Phone_RegID=" with no value, so the key is always
		// present.
		final String pushId = "Phone_RegID" + "=" + (updatePushId != null && updatePushId.length() != 0 ? updatePushId : "");

		final StringBuilder param = new StringBuilder();
		// Sent as mobileGwid, userid, Phone_RegID in this order, joined by '&'.
		param.append(mobileGwid)
			.append('&')
			.append(userid)
			.append('&')
			.append(pushId);

		return param.toString();
	}

	@Override
	public String getServiceCode() {
		return "P084";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
