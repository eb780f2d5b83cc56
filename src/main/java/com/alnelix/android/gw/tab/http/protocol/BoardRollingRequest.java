/*
 * Builds a request under service code P033 with transfer system 2 and an empty JSON body, so all
 * of its input travels in the URL parameter string, e.g.
 * mobileGwid=C&userid=U&CompanyID=X&DeptID=Y.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

public class BoardRollingRequest extends CommonRequest
{
	/**
	 * 게시판 공지 롤링 정보를 가져오기 위한 통신을 요청한다.
	 */
	public BoardRollingRequest(Context context, SessionData sData)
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
		return "P033";
	}

	@Override
	public int getTransferSystem()
	{
		return 2;
	}

	@Override
	public String getUrlParam()
	{
		// The company code and user id come from the stored preferences, but the company and
		// department ids come from mSession in CommonRequest, so a session is needed here.
		GroupwarePreferences preferences = GroupwarePreferences.getInstance(getContext());
		
		String mobileGwid = "mobileGwid" + "=" + preferences.getCompCode();
		String userid = "userid" + "=" + preferences.getId();
		String CompanyID = "CompanyID" + "=" + mSession.getCompanyID();
		String DeptID = "DeptID" + "=" + mSession.getDeptID();
		return mobileGwid + "&" + userid + 
			"&" + CompanyID + "&" + DeptID;
	}

}
