/*
 * Builds a P046 request with an empty JSON body that adds box type, document id and seq to the
 * company code and user id read from preferences.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

public class DocDetailRequest extends CommonRequest
{
	private String docId, docType, seq;
	
	/**
	 * The constructor takes docType before docId.
	 */
	public DocDetailRequest(Context context, SessionData sData, String docType, String docId, String seq)
	{
		super(context, sData);
		
		this.docId = docId;
		this.docType = docType;
		this.seq = seq;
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
		GroupwarePreferences preferences = GroupwarePreferences.getInstance(getContext());
		
		String mobileGwid = "mobileGwid" + "=" + preferences.getCompCode();
		String userid = "userid" + "=" + preferences.getId();
		
		String docid = "docid" + "=" + docId;
		String boxtype = "boxtype" + "=" + docType;
		String fileseq = "seq" + "=" + seq;
		
		// Yields mobileGwid=C&userid=U&boxtype=T&docid=D&seq=S, with boxtype placed ahead of
		// docid.
		return mobileGwid + "&" + userid + 
				"&" + boxtype + "&" + docid + "&" + fileseq;
	}
}
