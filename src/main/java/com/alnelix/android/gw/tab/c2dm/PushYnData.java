/*
 * Holds six per-category push on/off flags that Jackson fills from the JSON fields mail, note,
 * approval, report, notice and free, converting each string to a boolean. It is Parcelable, so it
 * can travel in intents or bundles. writeToParcel and the Parcel constructor share one six-element
 * boolean array in a fixed order, and that order must stay in step when fields change.
 */
package com.alnelix.android.gw.tab.c2dm;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public class PushYnData implements Parcelable {

	public static final String ENABLE_PUSH = "1";
	
	private boolean mail;
	private boolean note;
	private boolean approval;
	private boolean report;
	private boolean notice;
	private boolean free;

	public PushYnData() {}

	public PushYnData(Parcel in) {
		// The size must equal the number of booleans written in writeToParcel, because
		// readBooleanArray fails on a length mismatch.
		boolean[] bufferAry = new boolean[6];
		in.readBooleanArray(bufferAry);
		this.mail = bufferAry[0];
		this.note = bufferAry[1];
		this.approval = bufferAry[2];
		this.report = bufferAry[3];
		this.notice = bufferAry[4];
		this.free = bufferAry[5];
	}
	
	/**
	 * Only the exact string "1" gives true; null, "0", "Y" and "true" all give false.
	 */
	private boolean parseBooleanData(String data) {
		if(data == null)
			return false;
		else 
			return (ENABLE_PUSH.equals(data));
	}

	@JsonProperty("mail")
	public void setMailPushYn(String data) {
		mail = parseBooleanData(data);
	}
	public boolean getMailPushYn() {
		return mail;
	}

	@JsonProperty("note")
	public void setNotePushYn(String data) {
		note = parseBooleanData(data);
	}
	public boolean getNotePushYn() {
		return note;
	}
	
	@JsonProperty("approval")
	public void setApprovalPushYn(String data) {
		approval = parseBooleanData(data);
	}
	public boolean getApprovalPushYn() {
		return approval;
	}
	
	@JsonProperty("report")
	public void setReportPushYn(String data) {
		report = parseBooleanData(data);
	}
	public boolean getReportPushYn() {
		return report;
	}
	
	@JsonProperty("notice")
	public void setNoticePushYn(String data) {
		notice = parseBooleanData(data);
	}
	public boolean getNoticePushYn() {
		return notice;
	}
	
	/**
	 * The JSON key free is mapped to the Board setter and getter pair.
	 */
	@JsonProperty("free")
	public void setBoardPushYn(String data) {
		free = parseBooleanData(data);
	}
	public boolean getBoardPushYn() {
		return free;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeBooleanArray(new boolean[]{mail, note, approval, report, notice, free});
	}
	
	/**
	 * Parcelable requires this CREATOR to rebuild instances through the Parcel constructor.
	 */
	public final static Creator<PushYnData> CREATOR = new Creator<PushYnData>() {
		@Override
		public PushYnData[] newArray(int size) {
			return new PushYnData[size];
		}
		@Override
		public PushYnData createFromParcel(Parcel in) {
			return new PushYnData(in);
		}
	};
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// Sections are appended with no line breaks, so the whole dump is a single line.
		buffer.append("=====================================")
		.append("- mail push : ").append(mail)
		.append("- note push : ").append(note)
		.append("- approval push : ").append(approval)
		.append("- report push : ").append(report)
		.append("- notice push : ").append(notice)
		.append("- free board push : ").append(free)
		.append("=====================================");
		
		return buffer.toString();
	}
}
