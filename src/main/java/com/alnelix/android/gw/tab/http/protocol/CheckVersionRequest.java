/*
 * Builds the P000 request with no headers and an empty JSON body. It puts the program code, maker
 * code, app version code, phone model, user id and GW id into the URL parameters, taking the ids
 * from the SessionData captured at construction.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.ixriren.android.common.util.SystemUtils;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;

import org.apache.http.HttpMessage;
import org.json.JSONObject;

public class CheckVersionRequest extends CommonRequest
{
	/**
	 * These default to empty strings, so a null SessionData yields userid=&mobileGwid= instead of
	 * appending the text null.
	 */
	private String mobileGwid = "";
	private String userid = "";

	public CheckVersionRequest(Context context,
			SessionData sData)
	{
		super(context, sData);

		if(sData != null)
		{
			mobileGwid = sData.getGwID();
			userid = sData.getUserID();
		}
	}

	@Override
	public JSONObject getJSONObject()
	{
		return new JSONObject();
	}

	@Override
	public HttpMessage getHeaders()
	{
		return null;
	}

	@Override
	public String getServiceCode()
	{
		return "P000";
	}

	@Override
	public int getTransferSystem()
	{
		return 2;
	}

	@Override
	public String getUrlParam()
	{
		// The parameters go out in this order: program_cd=12, menufact=02, vernum, modelname,
		// userid, mobileGwid.
		StringBuilder paramBuil = new StringBuilder();

		paramBuil.append("program_cd");
		paramBuil.append("=");
		paramBuil.append("12");
		paramBuil.append("&");
		paramBuil.append("menufact");
		paramBuil.append("=");
		paramBuil.append("02");
		paramBuil.append("&");
		paramBuil.append("vernum"); 
		paramBuil.append("=");
		paramBuil.append(SystemUtils.getPackageVersionCode(getContext()));
		paramBuil.append("&");
		paramBuil.append("modelname");
		paramBuil.append("=");
		paramBuil.append(SystemUtils.getPhoneModel());
		paramBuil.append("&");
		paramBuil.append("userid");
		paramBuil.append("=");
		paramBuil.append(userid);
		paramBuil.append("&");
		paramBuil.append("mobileGwid");
		paramBuil.append("=");
		paramBuil.append(mobileGwid);

		return paramBuil.toString();
	}

}
