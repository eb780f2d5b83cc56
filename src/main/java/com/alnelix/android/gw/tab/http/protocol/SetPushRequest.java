/*
 * Sends one on/off push setting for this device as a query string built from the stored company
 * code and user id, a fixed ostype of 02 and the pushyn flag given at construction.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * <pre>
 * 1. 개요 : 단말의 PUSH 설정을 변경하기 위해 서버에 통신을 요청하는 Class
 * 2. 처리내용 : 단말의 PUSH 설정을 변경하기 위해 서버에 통신하는 Class
 * </pre>
 */
public class SetPushRequest extends CommonRequest {

	private boolean mIsPush;
	
	public SetPushRequest(Context context, SessionData session, boolean isPush) {
		super(context, session);
		mIsPush = isPush;
	}

	@Override
	public JSONObject getJSONObject() {
		// Returns a new empty object; all values of this request travel in getUrlParam.
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		final GroupwarePreferences pref = new GroupwarePreferences(getContext());

		final String mobileGwid	= "mobileGwid"	+ "=" + pref.getCompCode();
		final String userid 		= "userid" 		+ "=" + pref.getId();
		final String osType 		= "ostype" 		+ "=" + "02";
		// true is sent as pushyn=1 and false as pushyn=0, so the string ends in ostype=02&pushyn=1
		// or ostype=02&pushyn=0.
		final String setPushYn	= "pushyn" 			+ "=" + (mIsPush ? "1" : "0");
		
		final StringBuilder param = new StringBuilder();
		param.append(mobileGwid)
		.append('&') 
		.append(userid)
		.append('&')
		.append(osType)
		.append('&')
		.append(setPushYn);
		
		return param.toString();
	}

	@Override
	public String getServiceCode() {
		return "P018";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
