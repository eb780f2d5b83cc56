/*
 * Holds one diary report for display and editing and moves it between three forms. setDatas fills
 * fields from a server JSON object, getJSONdata builds one back under the same keys, and
 * writeToParcel with the Parcel constructor carries it between Android components. The Parcel
 * constructor must read values in exactly the order writeToParcel writes them. The reporterInfo
 * slots are a separate pipe-delimited path, turned into NotePerson objects by getRecipientFromItem
 * and getRefererFromItem; they are not written to JSON or to the parcel.
 */
package com.alnelix.android.gw.tab.diary.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnelix.android.gw.tab.note.vo.NotePerson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportDetail implements Parcelable{

	/**
	 * The wire form of each value is its number as text, so REPORT becomes "2" in JSON and in the
	 * parcel.
	 */
	public enum DOC_TYPE {
		SAVE(1), REPORT(2) ;

		private int value = 0 ; 
		private DOC_TYPE(int value) {
			this.value = value ;
		}
		@Override
		public String toString() {
			return Integer.toString(value) ;
		}
	}
	
	/**
	 * Three pipe-delimited strings for item1, item2 and item3; each starts as "", so the split
	 * helpers see one empty part until a setter runs.
	 */
	private String [] reporterInfo = {"","",""} ;
	//수신자
	NotePerson report_recipient = null ; 
	//참조자
	List<NotePerson> report_ref = null ; //reference
	//보고서종류
	private int reportKind ;
	//doctype
	DOC_TYPE doc_type = DOC_TYPE.REPORT ;
	//작성일자
	long reportDate ;
	//문서 Id
	String reportID ;
	//문서제목
	String subject ;
	//특기사항
	String specificReport ;
	//결재 코멘트.
	String reportComment = null ;
		
	//read 여부
	boolean bRead = false ;
	
	//주요일정
	String mainSchedule ;
	//주요업무
	String mainBusiness ;
	//전일까지 업무내용
	String oldBusiness ;
	//보고내용
	String reportText ;
	
	public static final Parcelable.Creator<ReportDetail> CREATOR = new Creator<ReportDetail>() {
		
		@Override
		public ReportDetail[] newArray(int size) {
			return new ReportDetail[size];
		}
		
		@Override
		public ReportDetail createFromParcel(Parcel source) {
			return new ReportDetail(source);
		}
	};
	
	@Override
	public int describeContents() {
		return 0; 
	}
	
	public ReportDetail() {}
	
	public ReportDetail(Parcel source) {
		reportID 		= source.readString();
		report_recipient = source.readParcelable(NotePerson.class.getClassLoader());

		// readParcelableArray returns a Parcelable[], so copy it into a NotePerson[]
		Parcelable [] parcelables = source.readParcelableArray(NotePerson.class.getClassLoader()) ;
		// The typed copy is needed because a Parcelable[] cannot be cast to NotePerson[];
		// writeToParcel always writes an array, never null, so length is safe for parcels made by
		// this class.
		NotePerson [] refers = Arrays.copyOf(parcelables, parcelables.length, NotePerson[].class) ;
		// The array is copied into a growable list.
		report_ref = new ArrayList<NotePerson>(Arrays.asList(refers));
		
		String dt = source.readString() ;
		// Only "2" maps to REPORT; any other text, such as "1" or "3", falls back to SAVE.
		doc_type 		= (dt.equals(DOC_TYPE.REPORT.toString()) ? DOC_TYPE.REPORT : DOC_TYPE.SAVE) ;
		reportDate  	= source.readLong() ;
		subject 		= source.readString() ;
		specificReport  = source.readString() ;
		reportComment   = source.readString() ;
		mainSchedule    = source.readString() ;
		mainBusiness    = source.readString() ;
		oldBusiness     = source.readString() ;
		reportText      = source.readString() ;
	 
	}
	
	/**
	 * Only keys present in obj overwrite fields, so a partial object updates just those values. If
	 * a getter throws, the fields set before it keep their new values and later ones are left as
	 * they were.
	 */
	public void setDatas(JSONObject obj) {
		
		try {
			if(obj.has("report_id")) reportID = obj.getString("report_id");
			if(obj.has("reciver")) report_recipient = new NotePerson(obj.getJSONObject("reciver")) ;
			if(report_ref == null) report_ref = new ArrayList<NotePerson>() ;
			if(obj.has("referer")) {
				// Referers are added only while the list is empty, so calling setDatas twice with
				// the same object does not duplicate them.
				if(report_ref.isEmpty()){
					JSONArray objs = obj.getJSONArray("referer") ;
					int count = objs.length() ;
					for(int i=0; i<count; i++) {
						report_ref.add(new NotePerson(objs.getJSONObject(i)));
					}
				}
			}
			if(obj.has("report_kind")) 		reportKind = obj.getInt("report_kind") ;
			if(obj.has("doctype")) {
				String dt = obj.getString("doctype") ;
				doc_type 		= (dt.equals(DOC_TYPE.REPORT.toString()) ? DOC_TYPE.REPORT : DOC_TYPE.SAVE) ;
			}
			if(obj.has("date")) 			reportDate  	= obj.getLong("date") ;
			if(obj.has("subject")) 			subject 		= obj.getString("subject") ;
			if(obj.has("specific_report")) 	specificReport  = obj.getString("specific_report") ;
			if(obj.has("comment")) 			reportComment   = obj.getString("comment") ;
			if(obj.has("schedule")) 		mainSchedule    = obj.getString("schedule") ;
			if(obj.has("main_business")) 	mainBusiness    = obj.getString("main_business") ;
			if(obj.has("old_business")) 	oldBusiness     = obj.getString("old_business") ;
			if(obj.has("report_text")) 		reportText      = obj.getString("report_text") ;
		} catch (JSONException e) {
			e.printStackTrace() ;
		}		
	}
	
	//수신자/결재자(id|name)
	public void setItem1(String item1) {
		reporterInfo[0] = item1 ;
	}
	//수신자/결재자(id|name)
	public String getItem1() {
		return reporterInfo[0] ;
	}
	
	//참조자(id|name|position)
	public void setItem2(String item2) {
		reporterInfo[1] = item2 ;
	}
	//참조자(id|name|position)
	public String getItem2() {
		return reporterInfo[1] ;
	}
	
	//합의/관련자(id|name|position)
	public void setItem3(String item3) {
		reporterInfo[2] = item3 ;
	}
	//합의/관련자(id|name|position)
	public String getItem3() {
		return reporterInfo[2] ;
	}
	
	public void setReportId(String reportId) {
		reportID = reportId ;
	}
	
	public String getReportId() {
		return reportID ;
	}
	
	public void setReportRecipient(NotePerson reporter) {
		report_recipient = reporter ; 
	}
	
	public NotePerson getReportRecipient() {
		return report_recipient ;
	}
	
	public void addReportRef(NotePerson refer) {
		if(report_ref == null) { 
			report_ref = new ArrayList<NotePerson>() ;
		}
		report_ref.add(refer) ;
	}
	
	private void initReportReferList() {
		if(report_ref == null) { 
			report_ref = new ArrayList<NotePerson>() ;
		}
	}
	
	public void clearReportReferList() {
		initReportReferList() ;
		report_ref.clear() ;
	}
	
	public void addReportRef(List<NotePerson> refers) {
		initReportReferList() ;		
		if(refers != null) {
			report_ref.addAll(refers) ;
		}
	}
	
	/**
	 * Same behaviour as addReportRef(List): a null list only makes sure report_ref exists.
	 */
	public void addReportRefers(List<NotePerson> locals){
		initReportReferList() ;
		if(locals != null) {
			report_ref.addAll(locals) ;
		}
	}
	
	/**
	 * Joins each referer as "userId|deptId" with "/" between entries, e.g. two referers give
	 * "u1|d1/u2|d2"; a null or empty list gives "".
	 */
	public String getReportRefers () {
		if(report_ref == null || (report_ref != null && report_ref.size() == 0)) {
			return "" ;
		}
 
		StringBuilder sb = new StringBuilder() ;
		
		for(int i=0 ; i < report_ref.size(); i++) {
			if(i != 0) 
				sb.append("/") ;
			NotePerson per = report_ref.get(i) ;
			sb.append(per.userId) ;
			sb.append("|") ;
			sb.append(per.deptId) ;
		}
		
		return sb.toString();
	}
		
	public List<NotePerson> getReportReferList() {
		return report_ref ;
	}
	
	public void setDocType(DOC_TYPE type) {
		doc_type = type ;
	}
	
	public String getDocType() {
		return doc_type.toString() ;
	}

	public void setRead(boolean bread) {
		bRead = bread ;
	}
	
	public boolean isRead() {
		return bRead ;
	}
	
	public void setReportKind(int reportKind) {
		this.reportKind = reportKind;
	}
	
	public int getReportKind() {
		return reportKind ;
	}

	public void setSubject(String title) {
		subject = title ;
	}
	
	public String getSubject() {
		return subject ;
	}
	
	public void setReportDate(long reportDate) {
		this.reportDate = reportDate;
	}
	/**
	 * A date of zero or less is replaced by the current time and stored, so later calls return
	 * that same value.
	 */
	public long getReportDate() {
		if(reportDate <= 0) {
			reportDate = System.currentTimeMillis();
		}
		return reportDate ;
	}
	
	public void setMainBusiness(String content) {
		mainBusiness = content ;
	}
	
	/**
	 * Returns "" instead of null, so callers can use the result directly; the same holds for the
	 * other text getters below except getReportComment.
	 */
	public String getMainBusiness() {
		if(mainBusiness == null || mainBusiness.length() == 0) {
			return "" ;
		}
		return mainBusiness ;
	}
	
	public void setOldBusiness(String content) {
		oldBusiness = content ;
	}

	public String getOldBusiness() {
		if(oldBusiness == null || oldBusiness.length() == 0){
			return "" ;
		}
		return oldBusiness ;
	}
		
	public void setMainSchedule(String content) {
		mainSchedule = content ;
	}
	
	public String getMainSchedule() {
		if(mainSchedule== null || mainSchedule.length() == 0) {
			return "" ;
		}
		return mainSchedule ;
	}
	
	public void setReportText (String text) {
		reportText = text ;
	}
	
	public String getReportText() {
		if(reportText == null || reportText.length() == 0) {
			return "" ;
		}
		return reportText ;
	}	
	
	public void setSpecificReport(String specificReport) {
		this.specificReport = specificReport;
	}
	
	public String getSpecificReport() {
		if(specificReport == null || specificReport.length() == 0) {			
			return "" ;
		}
		return specificReport ;
	}
	
	public void setReportComment(String reportComment) {
		this.reportComment = reportComment;
	}
	
	public String getReportComment() {
		return reportComment ;
	}
	
	public boolean hasReportComment () {
		return reportComment != null && reportComment.length() > 0  ;
	}
	
	/**
	 * Expects item1 as "id|name", e.g. "u1|nameA" passes "nameA" first and "u1" last. With fewer
	 * than two parts, including the default "", it returns null.
	 */
	public NotePerson getRecipientFromItem() {
		String [] items = getItem1().split("\\|") ;
		if(items.length < 2) return null ;
		NotePerson per = new NotePerson(items[1], null, null, items[0]) ;
		return per ;
	}
	
	/**
	 * Reads item2 as repeated "id|name|position" triples; "a|b|c|d|e|f|g" has 7 parts, so count is
	 * 2 and the trailing "g" is skipped. Fewer than three parts returns null, not an empty list.
	 */
	public List<NotePerson> getRefererFromItem() {
		List<NotePerson> list = new ArrayList<NotePerson>() ;
		String [] items = getItem2().split("\\|") ;
		if(items.length < 3) return null ;
		int count = items.length / 3 ;
		for(int i=0; i<count; i++) {
			NotePerson per = new NotePerson(items[i*3+2], items[i*3+1], null, items[i*3+0]) ;
			list.add(per) ;
		}
		
		return list ;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	
		dest.writeString(reportID) ;
		dest.writeParcelable(report_recipient, flags);
		// A null report_ref is written as an empty array.
		dest.writeParcelableArray(report_ref == null ? new NotePerson[0] : report_ref.toArray(new NotePerson[0]), flags);
		dest.writeString(doc_type.toString());
		dest.writeLong(reportDate) ;
		dest.writeString(subject) ;
		dest.writeString(specificReport) ;
		dest.writeString(reportComment) ;
		dest.writeString(mainSchedule) ;
		dest.writeString(mainBusiness) ;
		dest.writeString(oldBusiness) ;
		dest.writeString(reportText) ;
	}


	/**
	 * Uses the same keys setDatas reads, so the result can be fed back into it. The recipient is
	 * omitted when null, null entries in the referer list are skipped, and org.json drops a key
	 * whose value is put as null.
	 */
	public JSONObject getJSONdata() {
		JSONObject obj = new JSONObject() ;
		try {
			obj.put("report_id", reportID) ;
			if(report_recipient != null)
				obj.put("reciver", report_recipient.toJSONObject());
			if(report_ref != null) {
				JSONArray refs = new JSONArray() ;
				for(NotePerson per : report_ref) {
					if(per != null)
						refs.put(per.toJSONObject()) ;
				}
				obj.put("referer", refs) ;
			}
			obj.put("report_kind", reportKind) ;
			obj.put("doctype", doc_type.toString()) ;
			obj.put("date", reportDate) ;
			obj.put("subject", subject) ;
			obj.put("specific_report", specificReport) ;
			obj.put("comment", reportComment) ;
			obj.put("schedule", mainSchedule) ;
			obj.put("main_business", mainBusiness) ;
			obj.put("old_business", oldBusiness) ;
			obj.put("report_text", reportText) ;
						 
		} catch (JSONException e) {
			e.printStackTrace() ;
		}
		
		return obj ;
	}
}
