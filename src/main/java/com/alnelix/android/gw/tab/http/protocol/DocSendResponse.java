/*
 * Holds the sendid value that Jackson reads from the response; getSendId returns null when the
 * response has none.
 */
package com.alnelix.android.gw.tab.http.protocol;

import com.ixriren.android.common.util.StringUtils;

import org.codehaus.jackson.annotate.JsonProperty;

public class DocSendResponse
{
	private static final String TAG = StringUtils.getTag(DocSendResponse.class);
	
	String sendid = null;
	
	@JsonProperty("sendid")
	public void setSendId(String sendid)
	{
		this.sendid = sendid;
	}
	
	public String getSendId()
	{
		return sendid;
	}
}
