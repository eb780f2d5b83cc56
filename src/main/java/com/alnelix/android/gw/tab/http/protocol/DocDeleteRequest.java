/*
 * Builds a P046 request with an empty JSON body that names one document by docid and mode, next to
 * the company code and user id from preferences, e.g. mobileGwid=C&userid=U&docid=D&mode=M.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

public class DocDeleteRequest extends CommonRequest
{
	private String docid, mode;

	public DocDeleteRequest(Context context, SessionData sData, String docid, String mode)
	{
		super(context, sData);
		
		this.docid = docid;
		this.mode = mode;
	}

	@Override
	public JSONObject getJSONObject()
	{
		return new JSONObject();
	}

	@Override
	public String getServiceCode()
	{
		return "P046";
	}

	@Override
	public int getTransferSystem()
	{
		return 2;
	}

	@Override
	public String getUrlParam()
	{
		GroupwarePreferences preferences = new GroupwarePreferences(getContext());
		
		String mobileGwid = "mobileGwid" + "=" + preferences.getCompCode();
		String userid = "userid" + "=" + preferences.getId();
		
		// docid and mode are appended exactly as given, so a null value appears in the string as
		// the text null.
		String docId = "docid" + "=" + docid;
		String modetoken = "mode" + "=" + mode;
		
		return mobileGwid + "&" + userid + 
				"&" + docId + "&" + modetoken;
	}
}
