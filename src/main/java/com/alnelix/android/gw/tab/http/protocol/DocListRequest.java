/*
 * Builds a P045 request for one page, with an empty JSON body. It sends the company code and user
 * id from preferences, the box type given to the constructor and the paging values set by setPage.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

public class DocListRequest extends CommonRequest
{
	private String boxtype;
	/**
	 * Both stay 0 until setPage is called, so without that call the request sends
	 * page_no=0&page_size=0.
	 */
	private int page_num;
	private int page_size;
	
	public DocListRequest(Context context, SessionData sData, String boxtype)
	{
		super(context, sData);
		
		this.boxtype = boxtype;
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

	public void setPage(int page_num, int page_size)
	{
		this.page_num = page_num;
		this.page_size = page_size;
	}
	
	@Override
	public String getUrlParam()
	{
		GroupwarePreferences preferences = GroupwarePreferences.getInstance(getContext());
		
		String compid = "mobileGwid" + "=" + preferences.getCompCode();
		String userid = "userid" + "=" + preferences.getId();
		String boxtype = "boxtype" + "=" + this.boxtype;
		String pageno = "page_no" + "=" + page_num;
		String pageSize = "page_size" + "=" + page_size;
		
		// For example, box B after setPage(2, 20) ends in &boxtype=B&page_no=2&page_size=20.
		return compid + "&" + userid + 
				"&" + boxtype + "&" + pageno + "&" + pageSize;
	}
}
