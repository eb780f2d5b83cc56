/*
 * A list entry for reports, filled by Jackson through the annotated setters, which turn the
 * server's text fields into an int type and two flags. Empty or unreadable values fall back to 0
 * or false, and the boolean overloads set the flags from code.
 */
package com.alnelix.android.gw.tab.diary.data;

import org.codehaus.jackson.annotate.JsonProperty;

public class ReportListInfo {

	/**
	 * The leading zero makes these octal literals; their values are 1 and 4.
	 */
	public static final int REPORT_TYPE_DAILY = 001 ;//일일보고
	public static final int REPORT_TYPE_SPOT = 004 ;//수시보고
	
	private int reportType ;//보고서 타입
	public int getReportType() {
		return reportType;
	}

	/**
	 * Parses the text as a decimal int, so "004" becomes 4. Null, empty or non-numeric input gives
	 * 0.
	 */
	@JsonProperty("report_tp")
	public void setReportType(String reportType) {
		if(reportType == null || reportType.length() == 0 ){
			this.reportType = 0 ;
			return ;
		}
		try {
			this.reportType = Integer.parseInt(reportType);
		} catch(Exception e) {
			e.printStackTrace() ;
			this.reportType = 0 ;
		}
	}

	private String reportID ;//report ID
	
	private String title1 ;//데이터1
	
	private String title2 ;//데이터2
	
	private String title3 ;//데이터3
	
	private boolean bComment = false ; //코멘트 여부
	
	private boolean bRead = false ;//읽었는지 여부
	
	public String getReportID() {
		return reportID;
	}
	@JsonProperty("report_id")
	public void setReportID(String reportID) {
		this.reportID = reportID;
	}
	
	public String getTitle1() {
		return title1;
	}
	@JsonProperty("item1")
	public void setTitle1(String title1) {
		this.title1 = title1;
	}
	public String getTitle2() {
		return title2;
	}
	@JsonProperty("item2")
	public void setTitle2(String title2) {
		this.title2 = title2;
	}
	public String getTitle3() {
		return title3;
	}
	@JsonProperty("item3")
	public void setTitle3(String title3) {
		this.title3 = title3;
	}
	
	public boolean isComment() {
		return bComment ;
	}
	
	public void setComment(boolean comment) {
		this.bComment = comment ;
	}

	/**
	 * Only the exact text "Y" sets the flag; "y", "N" or an empty value clear it.
	 */
	@JsonProperty("commnet_yn")
	public void setComment(String comment) {
		if(comment == null || comment.length() == 0) {
			this.bComment = false ;
			return ;
		}
		if(comment.equals("Y")) this.bComment = true ;
		else this.bComment = false ;
	}
	
	public boolean isRead() {
		return bRead ;
	}
	
	/**
	 * Follows the same "Y"-only rule as the comment flag.
	 */
	@JsonProperty("review_yn")
	public void setRead(String read) {
		if(read == null || read.length() == 0) {
			this.bRead = false ;
			return ;
		}
		if(read.equals("Y")) this.bRead = true ;
		else this.bRead = false ;
	}
	
	public void setRead(boolean read) {
		this.bRead = read ;
	}
}
