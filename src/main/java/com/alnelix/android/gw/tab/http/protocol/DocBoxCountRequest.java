/*
 * Builds a P045 request with an empty JSON body that sends only the company code and user id, as
 * mobileGwid=C&userid=U.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

public class DocBoxCountRequest extends CommonRequest
{
	public DocBoxCountRequest(Context context, SessionData sData)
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
		return "P045";
	}

	@Override
	public int getTransferSystem()
	{
		return 2;
	}

	@Override
	public String getUrlParam() 
	{
		// Both values come from the stored preferences rather than from the SessionData given to
		// the constructor.
		GroupwarePreferences preferences = GroupwarePreferences.getInstance(getContext());
		
		String compCode = "mobileGwid" + "=" + preferences.getCompCode();
		String id = "userid" + "=" + preferences.getId();
		
		return compCode + "&" + id;
	}


}
