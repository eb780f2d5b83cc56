/*
 * Builds a P037 request with an empty JSON body and transfer system 2.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

public class GetFaxBoxCountRequest extends CommonRequest
{
	public GetFaxBoxCountRequest(Context context, SessionData sData)
	{
		super(context, sData);
	}
	
	@Override
	public JSONObject getJSONObject()
	{
		return new JSONObject();
	}

	@Override
	public String getServiceCode()
	{
		return "P037";
	}

	@Override
	public int getTransferSystem()
	{
		return 2;
	}

	@Override
	public String getUrlParam() 
	{
		// Sends only the company code and user id from the stored preferences, as
		// mobileGwid=C&userid=U; the SessionData passed to the constructor is not read here.
		GroupwarePreferences preferences = GroupwarePreferences.getInstance(getContext());
		
		String compCode = "mobileGwid" + "=" + preferences.getCompCode();
		String id = "userid" + "=" + preferences.getId();
		
		return compCode + "&" + id;
	}
}
