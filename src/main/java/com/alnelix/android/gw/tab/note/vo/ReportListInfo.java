/*
 * Binds one row of a report list from JSON through Jackson. The annotated setters map the server's
 * keys onto typed fields and turn string codes into an int type and two booleans.
 */
package com.alnelix.android.gw.tab.note.vo;

import org.codehaus.jackson.annotate.JsonProperty;

public class ReportListInfo {
	public static final int REPORT_TYPE_DAILY = 1;
	public static final int REPORT_TYPE_SPOT = 4;
	
	private int reportType;//report type: 일일업무:1 수시업무:4 
	private String reportID, title1, title2, title3;
	private boolean bComment;
	private boolean bRead;

	
	public int getReportType(){
		return reportType;
	}
	
	@JsonProperty("report_tp")
	public void setReportType(String reportType) {
		// A null, empty or non-numeric code becomes 0, which matches neither type constant; "4"
		// becomes REPORT_TYPE_SPOT.
		if(reportType == null || reportType.length() == 0) {
			this.reportType = 0;
		}else {
			try{
				this.reportType = Integer.parseInt(reportType);			
			}catch(Exception e){
				e.printStackTrace();
				this.reportType = 0;
			}
		}
	}
	
	public String getReportID() {
		return reportID;
	}
	
	@JsonProperty ("report_id")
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
		return bComment;
	}

	public void setComment(boolean bComment) {
		this.bComment = bComment;
	}
	
	@JsonProperty("commnet_yn")
	public void setComment(String bComment) {
		// Only the exact string "Y" gives true; "y", "N", empty or null all give false. setRead
		// below uses the same rule.
		if(bComment == null || bComment.length() == 0) {
			this.bComment = false;
		}else {
			if(bComment.equals("Y")) {
				this.bComment = true;
			} else {
				this.bComment = false;
			}
		}
	}

	public boolean isRead() {
		return bRead;
	}
	
	@JsonProperty("review_yn")
	public void setRead(String bRead) {
		if(bRead == null || bRead.length() == 0) {
			this.bRead = false;
		}else {
			if(bRead.equals("Y")) {
				this.bRead = true;
			}else {
				this.bRead = false;
			}
		}
	}
	
	/**
	 * Plain boolean overload for code that already has the value, without the Y/N conversion.
	 */
	public void setRead(boolean bRead) {
		this.bRead = bRead;
	}

}
