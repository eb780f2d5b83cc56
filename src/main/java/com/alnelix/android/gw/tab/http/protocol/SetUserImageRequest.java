/*
 * Builds a query string from the stored company code and user id and the three identifiers given
 * at construction, sent as Mid, Did and Uid in that order.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

public class SetUserImageRequest extends CommonRequest {

	private String Mid;
	private String Did;
	private String Uid;
	
	/**
	 * The three strings are kept as given; a null one is written as the text null by the string
	 * concatenation in getUrlParam.
	 */
	public SetUserImageRequest(Context context, SessionData session, String mid, String did, String uid) {
		super(context, session);
		Mid = mid;
		Did = did;
		Uid = uid;
	}

	@Override
	public JSONObject getJSONObject() {
		// Returns a new empty object; the values go only into the query string.
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		final GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());

		final String mobileGwid 	= "mobileGwid" 	+ "=" + pref.getCompCode();
		final String userid 		= "userid" 		+ "=" + pref.getId();
		final String msgIdx 		= "Mid" 		+ "=" + Mid;
		final String divIdx 		= "Did" 		+ "=" + Did;
		final String usrIdx 		= "Uid" 		+ "=" + Uid;

		final StringBuilder param = new StringBuilder();
		param.append(mobileGwid)
		.append('&')
		.append(userid)
		.append('&')
		.append(msgIdx)
		.append('&')
		.append(divIdx)
		.append('&')
		.append(usrIdx);
		return param.toString();
	}

	@Override
	public String getServiceCode() {
		return "P041";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}
	
}
