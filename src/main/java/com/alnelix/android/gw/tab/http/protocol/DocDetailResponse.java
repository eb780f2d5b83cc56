/*
 * Holds one document's detail as Jackson fills it: string fields for ids, names, date, subject and
 * content, two Y/N flags exposed as booleans, and the FILELIST entries. Every field starts as
 * null, so anything the response omits stays null; getFileList throws rather than return a null
 * list.
 */
package com.alnelix.android.gw.tab.http.protocol;

import com.ixriren.android.common.util.StringUtils;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class DocDetailResponse
{
	private static final String TAG = StringUtils.getTag(DocDetailResponse.class);

	String docid        =null;
	String seq          =null;
	String send_nm      =null;
	String receive_nm   =null;
	String display_dt   =null;
	String subject      =null;
	String content      =null;
	String read_yn      =null;
	String attach_yn    =null;
	List<DocAttachInfo> list = null;

	@JsonProperty("FILELIST")
	public void setList(List<DocAttachInfo> list)
	{
		this.list = list;
	}
	
	/**
	 * Throws when FILELIST was missing or null, so callers must catch the exception; an empty
	 * array still comes back as an empty list.
	 */
	public List<DocAttachInfo> getFileList()
	throws Exception
	{	
		if (list == null)
		{
			throw new Exception("List<DocAttachInfo> list read Fail");
		}
		
		return list;
	}

	@JsonProperty("docid")
	public void setDocId(String docid)
	{
		this.docid = docid;
	}

	public String getDocId()
	{
		return docid;
	}

	@JsonProperty("seq")
	public void setSeq(String seq)
	{
		this.seq = seq;
	}

	public String getSeq()
	{
		return seq;
	}

	@JsonProperty("send_nm")
	public void setSendName(String send_nm)
	{
		this.send_nm = send_nm;
	}

	public String getSendName()
	{
		return send_nm;
	}

	@JsonProperty("receive_nm")
	public void setReceiveName(String receive_nm)
	{
		this.receive_nm = receive_nm;
	}

	public String getReceiveName()
	{
		return receive_nm;
	}

	@JsonProperty("display_dt")
	public void setDisplayDate(String display_dt)
	{
		// A null or empty date is ignored, which leaves the field null unless an earlier call
		// already set it.
		if (display_dt != null && display_dt.length() > 0)
		{
			this.display_dt = display_dt;
		}
	}

	public String getDisplayDate()
	{
		return display_dt;
	}

	@JsonProperty("subject")
	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public String getSubject()
	{
		return subject;
	}

	@JsonProperty("content")
	public void setContent(String content)
	{
		this.content = content;
	}

	public String getContent()
	{
		return content;
	}

	@JsonProperty("read_yn")
	public void setReadYn(String read_yn)
	{
		this.read_yn = read_yn;
	}

	/**
	 * Counts as read unless the value is null or exactly N, so Y, an empty string and a lowercase
	 * n all return true.
	 */
	public boolean isRead()
	{
		return read_yn != null && !read_yn.equals("N");
	}

	/**
	 * Bound to attach_yn; it fills the flag that isAttachFile reads.
	 */
	@JsonProperty("attach_yn")
	public void setReceiveNum(String attach_yn)
	{
		this.attach_yn = attach_yn;
	}

	/**
	 * Uses the same rule as isRead: only null or exactly N means no attachment.
	 */
	public boolean isAttachFile()
	{
		return attach_yn != null && !attach_yn.equals("N");
	}
	
	/**
	 * Represents one FILELIST entry, with name, info, path and seq stored as strings that stay
	 * null when the response omits them.
	 */
	public static class DocAttachInfo
	{
		String fname    =null;
		String finfo    =null;
		String fpath    =null;
		String fseq     =null;
		
		@JsonProperty("fname")
		public void setFileName(String fname)
		{
			this.fname = fname;
		}
		
		public String getFileName()
		{
			return fname;
		}
		
		@JsonProperty("finfo")
		public void setFileInfo(String finfo)
		{
			this.finfo = finfo;
		}
		
		public String getFileInfo()
		{
			return finfo;
		}
		
		@JsonProperty("fpath")
		public void setFilePath(String fpath)
		{
			this.fpath = fpath;
		}
		
		public String getFilePath()
		{
			return fpath;
		}
		
		@JsonProperty("fseq")
		public void setFileSeq(String fseq)
		{
			this.fseq = fseq;
		}
		
		public String getFileSeq()
		{
			return fseq;
		}
	}
	
}
