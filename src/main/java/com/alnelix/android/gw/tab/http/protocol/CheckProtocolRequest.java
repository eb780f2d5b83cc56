/*
 * Requests the protocol check and latest version data before any session exists. It passes a null
 * SessionData to CommonRequest, returns no headers, and targets the Intro path through
 * UrlConfig.getGWUrl instead of the common GW URL. It describes the caller with company id, user
 * id, app version code, phone model and two fixed codes.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.ixriren.android.common.util.SystemUtils;
import com.alnelix.android.gw.tab.config.UrlConfig;
import com.alnelix.android.gw.tab.http.CommonRequest;

import org.apache.http.HttpMessage;
import org.json.JSONObject;

/**
 * 그룹웨어 프로토콜 점검 정보와 최신 버전 정보를 요청하는 Request 클래스
 */
public class CheckProtocolRequest extends CommonRequest
{
	/**
	 * These are the login ids handed to the constructor, kept here because the base class gets no
	 * SessionData to read them from.
	 */
	private String mLoginCompId;
	private String mLoginUserId;
	
	
	public CheckProtocolRequest(Context context, String compId, String userId)
	{
		super(context, null);
		
		mLoginCompId = compId;
		mLoginUserId = userId;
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

	/**
	 * 공통 GW URL 대신 Intro 경로의 URL 을 요청함.
	 */
	@Override
	public String getUrl()
	{
		return UrlConfig.getGWUrl("Intro", getServiceCode());
	}
	
	@Override
	public String getUrlParam()
	{
		// Produces skt_id=C&user_id=U&vernum=V&modelname=M&program_cd=12&menufact=02, using the
		// same two fixed codes that CheckVersionRequest sends.
		StringBuilder paramBuil = new StringBuilder();
		paramBuil.append("skt_id");
		paramBuil.append("=");
		paramBuil.append(mLoginCompId);
		paramBuil.append("&");
		paramBuil.append("user_id");
		paramBuil.append("=");
		paramBuil.append(mLoginUserId);

		paramBuil.append("&");
		paramBuil.append("vernum");
		paramBuil.append("=");
		paramBuil.append(SystemUtils.getPackageVersionCode(getContext()));
		paramBuil.append("&");
		
		paramBuil.append("modelname");
		paramBuil.append("=");
		paramBuil.append(SystemUtils.getPhoneModel());
		paramBuil.append("&");
		paramBuil.append("program_cd");
		paramBuil.append("=");
		paramBuil.append("12");
		paramBuil.append("&");
		paramBuil.append("menufact");
		paramBuil.append("=");
		paramBuil.append("02");
		
		return paramBuil.toString();
	}

	@Override
	public int getTransferSystem() 
	{
		return 2;
	}

	@Override
	public String getServiceCode() 
	{
		return "GetProtocolCheck";
	}

}
