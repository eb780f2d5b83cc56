/*
 * Sends a push on/off setting for one function area, chosen from FunctionType, as a JSON object.
 * getJSONObject fills the object from GroupwarePreferences and the constructor arguments, and
 * getUrlParam wraps its text as the single parameter request=<json>.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPushYnDataRequest extends CommonRequest {
	
	private FunctionType mFunctionType;
	private boolean mIsPush;
	
	/**
	 * Each constant carries the string sent as funcCd, such as mail for PUSH_FT_MAIL or all for
	 * PUCH_FT_ALL.
	 */
	public enum FunctionType {
		PUCH_FT_ALL("all"),
		PUSH_FT_MAIL("mail"),
		PUSH_FT_NOTE("note"),
		PUSH_FT_APPROVAL("approval"),
		PUSH_FT_REPORT("report"),
		PUSH_FT_NOTICE("notice"),
		PUSH_FT_FREE("free"),
		;
		private String val;
		FunctionType(String func) { val = func; }
		public String getValue() { return val; }
	}

	public SetPushYnDataRequest(Context context, SessionData session, 
			FunctionType functionType, boolean isPush) {
		
		super(context, session);
		mFunctionType = functionType;
		mIsPush = isPush;
	}

	@Override
	public JSONObject getJSONObject() {
		final GroupwarePreferences pref = new GroupwarePreferences(getContext());

		final JSONObject jsonData = new JSONObject();

		// If a put throws, the exception is printed and the object is returned with only the keys
		// added before it.
		try {
			jsonData.put("mobileGwid", pref.getCompCode());
			jsonData.put("userid", pref.getId());
			jsonData.put("ostype", "02");
			jsonData.put("program_cd", "12");
			jsonData.put("funcCd", mFunctionType.getValue());
			jsonData.put("pushyn", (mIsPush ? "1" : "0"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonData;
	}
	

	@Override
	public String getUrlParam() {
		// A fresh JSON object is built on each call, so the string reflects the preferences at
		// that moment.
		final JSONObject jsonData = getJSONObject();
		
		final String request 		= "request"			+ "=" + jsonData.toString(); 
		
		final StringBuilder param = new StringBuilder();
		param.append(request);
		
		return param.toString();
	}

	@Override
	public String getServiceCode() {
		return "P096";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

}
