/*
 * Holds one work report: three free-form item strings, a recipient, a referrer list, body texts, a
 * read flag and a document type. Most text getters turn null into an empty string, and
 * getReportDate stamps the current time the first time it is read without a date. The item strings
 * carry pipe-separated person data that getRecipientFromItem and getRefererFromItem parse into
 * NotePerson objects. getReportRefers goes the other way and flattens the referrer list into one
 * string.
 */
package com.alnelix.android.gw.tab.note.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ReportDetail implements Parcelable {

	/**
	 * The toString of this enum yields the numeric code, so getDocType returns "1" for SAVE and
	 * "2" for REPORT, which is the default.
	 */
	public static enum DOC_TYPE {
		SAVE(1), REPORT(2);

		private int value;

		private DOC_TYPE(int value) {
			this.value = value;
		}

		public String toString() {
			return Integer.toString(value);
		}
	}

	/**
	 * Starts as three empty strings, so the item getters and the parsers below have a string to
	 * split before any setter runs.
	 */
	private String[] reporterInfo = new String[] {"", "", ""};//recipient, refer, title
	private int reportKind;
	String subject;
	String reportID, reportText, reportComment;
	long reportDate;
	String mainBusiness, oldBusiness, mainSchedule;
	String specificReport;

	NotePerson report_recipient = null;
	/**
	 * Stays null until one of the add or clear methods creates it, so getReportReferList can
	 * return null.
	 */
	List<NotePerson> report_ref = null;
	DOC_TYPE doc_type = DOC_TYPE.REPORT;
	boolean bRead;

	public void setItem1(String item) {
		reporterInfo[0] = item;
	}

	public String getItem1() {
		return reporterInfo[0];
	}

	public void setItem2(String item) {
		reporterInfo[1] = item;
	}

	public String getItem2() {
		return reporterInfo[1];
	}

	public void setItem3(String item) {
		reporterInfo[2] = item;
	}

	public String getItem3() {
		return reporterInfo[2];
	}

	public void setReportId(String reportID) {
		this.reportID = reportID;
	}

	public String getReportId() {
		return reportID;
	}

	public void setReportRecipient(NotePerson report_recipient) {
		this.report_recipient = report_recipient;
	}

	public NotePerson getReportRecipient() {

		return report_recipient;
	}

	/**
	 * Adds the given element as is, null included, creating the list on first use.
	 */
	public void addReportRef(NotePerson report_ref) {
		if (this.report_ref == null) {
			this.report_ref = new ArrayList<NotePerson>();
		}
		this.report_ref.add(report_ref);
	}

	private void initReportReferList() {
		if (report_ref == null) {
			report_ref = new ArrayList<NotePerson>();
		}
	}

	public void clearReportReferList() {
		initReportReferList();
		report_ref.clear();
	}

	/**
	 * Both list variants append every element of a non-null list; a null argument still leaves an
	 * empty, non-null list behind.
	 */
	public void addReportRef(List<NotePerson> report_ref) {
		initReportReferList();
		if (report_ref != null) {
			this.report_ref.addAll(report_ref);
		}
	}

	public void addReportRefers(List<NotePerson> report_ref) {
		initReportReferList();
		if (report_ref != null) {
			this.report_ref.addAll(report_ref);
		}
	}

	public String getReportRefers() {
		// Joins each referrer as userId|deptId with a slash between entries, so two referrers give
		// u1|d1/u2|d2; an absent or empty list gives an empty string.
		if (report_ref == null || (report_ref != null && report_ref.size() == 0))
			return "";
		StringBuilder sbData = new StringBuilder();
		for (int i = 0; i < report_ref.size(); i++) {
			if (i != 0)
				sbData.append("/");
			NotePerson person = report_ref.get(i);
			sbData.append(person.userId);// 사번 입력.
			sbData.append("|");
			sbData.append(person.deptId); // 부서ID 입력.
		}
		return sbData.toString();
	}

	public List<NotePerson> getReportReferList() {

		// Returns the internal list itself, so changes made through it change this report.
		return report_ref;
	}

	public void setDocType(DOC_TYPE doc_type) {
		this.doc_type = doc_type;
	}

	public String getDocType() {

		return doc_type.toString();
	}

	public void setRead(boolean bRead) {
		this.bRead = bRead;
	}

	public boolean isRead() {
		return bRead;
	}

	public void setReportKind(int reportKind) {
		this.reportKind = reportKind;
	}

	public int getReportKind() {
		return reportKind;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return subject;
	}

	public void setReportDate(long reportDate) {
		this.reportDate = reportDate;
	}

	public long getReportDate() {
		// A zero or negative date is replaced by the current time and kept, so later reads return
		// that same value.
		if (reportDate <= 0) {
			reportDate = System.currentTimeMillis();
		}
		return reportDate;
	}

	public void setMainBusiness(String mainBusiness) {
		this.mainBusiness = mainBusiness;
	}

	public String getMainBusiness() {
		// Null and empty both come back as an empty string; the four text getters below follow the
		// same rule.
		if (mainBusiness == null || (mainBusiness != null && mainBusiness.length() == 0)) {
			return "";
		}
		return mainBusiness;
	}

	public void setOldBusiness(String oldBusiness) {
		this.oldBusiness = oldBusiness;
	}

	public String getOldBusiness() {
		if (oldBusiness == null || (oldBusiness != null && oldBusiness.length() == 0)) {
			return "";
		}
		return oldBusiness;
	}

	public void setMainSchedule(String mainSchedule) {
		this.mainSchedule = mainSchedule;
	}

	public String getMainSchedule() {
		if (mainSchedule == null || (mainSchedule != null && mainSchedule.length() == 0)) {
			return "";
		}
		return mainSchedule;
	}

	public void setReportText(String reportText) {
		this.reportText = reportText;
	}

	public String getReportText() {
		if (reportText == null || (reportText != null && reportText.length() == 0)) {
			return "";
		}
		return reportText;
	}

	public void setSpecificReport(String specificReport) {
		this.specificReport = specificReport;
	}

	public String getSpecificReport() {
		if (specificReport == null || (specificReport != null && specificReport.length() == 0)) {
			return "";
		}
		return specificReport;
	}

	public void setReportComment(String reportComment) {
		this.reportComment = reportComment;
	}

	public String getReportComment() {
		return reportComment;
	}

	public boolean hasReportComment(){
		return reportComment != null && reportComment.length() > 0;
	}
	
	public NotePerson getRecipientFromItem() {

		// Expects userId|name in item 1, so u1|nm gives a person with userId u1 and name nm. Fewer
		// than two pieces, as with the default empty item, gives null.
		String[] items = getItem1().split("\\|");
		if (items.length >= 2) {
			return new NotePerson(items[1], null, null, items[0]);
		}
		return null;
	}

	
	public List<NotePerson> getRefererFromItem() {
		List<NotePerson> lstRefer = new ArrayList<NotePerson>();
		String[] items = getItem2().split("\\|");
		// Item 2 holds userId|compId|name triples. Nine pieces give three referrers, and pieces
		// after the last full triple are ignored, so seven pieces give two.
		if (items.length >= 3) {
			int referCount = items.length / 3;
			int nUnit = 0;
			for(int i=0; i<referCount; i++){
				nUnit = i*3;
				lstRefer.add(new NotePerson(items[nUnit+2], items[nUnit+1], null, items[nUnit+0]));
			}
			return lstRefer;
		}
		// Fewer than three pieces return null, not an empty list.
		return null;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
