/*
 * Builds a P047 request with an empty JSON body. The SendDoc given to the constructor is turned
 * into JSON text by JSONUtils.toJsonString and sent as the SendDoc parameter, after the company
 * code and user id from preferences.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.ixriren.android.common.json.JSONUtils;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.doc.data.SendDoc;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

public class DocSendRequest extends CommonRequest
{
	private SendDoc sendDoc;
	
	public DocSendRequest(Context context, SessionData sData, SendDoc doc)
	{
		super(context, sData);
		
		sendDoc = doc;
	}

	@Override
	public JSONObject getJSONObject()
	{
		return new JSONObject();
	}

	@Override
	public String getServiceCode()
	{
		return "P047";
	}

	@Override
	public int getTransferSystem()
	{
		return 2;
	}

	@Override
	public String getUrlParam()
	{
		GroupwarePreferences preferences = GroupwarePreferences.getInstance(getContext());
		
		String compid = "mobileGwid" + "=" + preferences.getCompCode();
		String userid = "userid" + "=" + preferences.getId();
		// The local variable sendDoc shadows the field, so this.sendDoc is needed to reach the
		// document object.
		String sendDoc = "SendDoc" + "=" + JSONUtils.toJsonString(this.sendDoc);
		
		return compid + "&" + userid + 
				"&" + sendDoc;
	}
}
