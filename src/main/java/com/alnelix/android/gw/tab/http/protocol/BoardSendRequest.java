/*
 * Builds a P086 request whose whole payload is one boardData parameter. getUrlParam turns the
 * SendNotice given to the constructor into a JSON object, adds the company code and user id from
 * preferences and the company and department ids from mSession, and then writes it as text. The
 * JSON body stays empty.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.notice.data.SendNotice;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class BoardSendRequest extends CommonRequest 
{
	/**
	 * Set once by the constructor and read each time getUrlParam runs.
	 */
	SendNotice noticeData = null;
	
	public BoardSendRequest(Context context, SessionData sData, SendNotice noticeData) 
	{
		super(context, sData);
		this.noticeData = noticeData;
	}

	@Override
	public JSONObject getJSONObject() 
	{
		return new JSONObject();
	}

	@Override
	public String getServiceCode() 
	{
		return "P086";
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
		StringBuilder paramBuil = new StringBuilder();

		JSONObject param = null;
		
		try
		{
			param = noticeData.toJSONObject();
			// These puts run after toJSONObject, so if the notice's JSON already has any of these
			// keys, JSONObject.put replaces those values with the identity values.
			param.put("mobileGwid", preferences.getCompCode());
			param.put("userid", preferences.getId());
			param.put("CompanyID", mSession.getCompanyID());
			param.put("DeptID", mSession.getDeptID());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		// The object goes out as a single value, e.g. boardData={"mobileGwid":"C",...}, not as
		// separate key=value pairs.
		paramBuil.append("boardData" + "=");
		paramBuil.append(param.toString());

		System.out.println("paramBuil.toString() : " + paramBuil.toString());

		return paramBuil.toString();
	}
}
