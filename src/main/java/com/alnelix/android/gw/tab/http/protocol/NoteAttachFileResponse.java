/*
 * Holds the filenum and partnum strings from the upload reply; Jackson sets them from keys of the
 * same names, and plain getters return them.
 */
package com.alnelix.android.gw.tab.http.protocol;

import com.ixriren.android.common.util.StringUtils;

import org.codehaus.jackson.annotate.JsonProperty;

public class NoteAttachFileResponse {

	private static final String TAG = StringUtils.getTag( NoteAttachFileResponse.class );
	
	String filenum;
	String partnum;
	
	@JsonProperty("filenum")
	public void setFilenum(String filenum)
	{
		this.filenum = filenum;
	}
	
	@JsonProperty("partnum")
	public void setPartnum(String partnum)
	{
		this.partnum = partnum;
	}
	
	public String getFilenum()
	{
		return this.filenum;
	}
	
	public String getPartnum()
	{
		return this.partnum;
	}
}
