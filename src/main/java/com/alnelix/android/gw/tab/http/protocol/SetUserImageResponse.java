/*
 * Holds a parsed server response whose setters Jackson matches by JSON key: faxid, fax_dt,
 * send_num, receive_num, note and URL_LIST, the last being a list of objects that each carry one
 * faxurl.
 */
package com.alnelix.android.gw.tab.http.protocol;

import com.ixriren.android.common.util.StringUtils;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SetUserImageResponse {

	@SuppressWarnings("unused")
	private static final String TAG = StringUtils.getTag(SetUserImageResponse.class);

	String faxid = null;
	String fax_dt = null;
	String send_num = null;	// 발송자번호
	String receive_num = null; //수신자번호
	String note = null; // 특기사항
	List<FaxUrls> list = null;

	@JsonProperty("URL_LIST")
	public void setList(List<FaxUrls> list) {
		this.list = list;
	}
	/**
	 * Throws instead of returning null when no URL_LIST was set, so callers must catch Exception.
	 */
	public List<FaxUrls> getUrlList() throws Exception {
		if (list == null) throw new Exception("List<FaxUrls> list read Fail");
		return list;
	}

	@JsonProperty("note")
	public void setFaxNote(String note) {
		this.note = note;
	}
	public String getFaxNote() {
		return note; // 특기사항
	}
	
	@JsonProperty("receive_num")
	public void setReceiveNum(String number) {
		this.receive_num = number;
	}
	public String getReceiveNum() {
		return receive_num; // 수신자번호
	}

	@JsonProperty("send_num")
	public void setSendNum(String number) {
		this.send_num = number;
	}
	public String getSendNum() {
		return send_num; // 발송자번호
	}

	@JsonProperty("fax_dt")
	public void setFaxDate(String date) {
		// Null or empty input is ignored, so fax_dt keeps its earlier value, which is null if it
		// was never set.
		if (date != null && date.length() > 0)
		this.fax_dt = date;
	}
	public String getFaxDate() {
		return fax_dt;
	}

	@JsonProperty("faxid")
	public void setFaxId(String id) {
		this.faxid = id;
	}
	public String getFaxId() {
		return faxid;
	}

	static public class FaxUrls {
		String faxurl;

		@JsonProperty("faxurl")
		public void setFaxUrl(String faxurl) {
			this.faxurl = faxurl;
		}

		/**
		 * Returns the stored URL, so printing a FaxUrls or a list of them shows the URLs.
		 */
		@Override
		public String toString() {
			return faxurl;
		}
		
	}
}
