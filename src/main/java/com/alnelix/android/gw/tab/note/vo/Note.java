/*
 * Holds one note, read by column name from a NOTE_DATA cursor or built as a placeholder for a note
 * still being sent. It also carries the P004 detail once that has been fetched. The Parcel
 * constructor and writeToParcel must keep the same field order, with detail last.
 */
package com.alnelix.android.gw.tab.note.vo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 쪽지 한 통 (NOTE_DATA 한 행)
 */
public class Note implements Parcelable {
	private long id;
	private long mid;
	private String type;
	private String groupId;
	private String status;
	private String mText;
	private String senderId;
	private String senderName;
	private String receiverName;
	private String sDate;
	private String sTime;
	private String fileYn;
	private String secuYn;
	private String num;
	/** P004 로 받은 상세 (받기 전 null) */
	private NoteDetail detail;

	/**
	 * Columns are looked up by name, so their order in the query does not matter. A missing column
	 * gives index -1, which the cursor getter rejects.
	 */
	public Note(Cursor c) {
		id = c.getLong(c.getColumnIndex("uId"));
		mid = c.getLong(c.getColumnIndex("mId"));
		type = c.getString(c.getColumnIndex("type"));
		groupId = c.getString(c.getColumnIndex("groupId"));
		status = c.getString(c.getColumnIndex("status"));
		mText = c.getString(c.getColumnIndex("mText"));
		senderId = c.getString(c.getColumnIndex("senderId"));
		senderName = c.getString(c.getColumnIndex("senderName"));
		receiverName = c.getString(c.getColumnIndex("receiverName"));
		sDate = c.getString(c.getColumnIndex("sDate"));
		sTime = c.getString(c.getColumnIndex("sTime"));
		fileYn = c.getString(c.getColumnIndex("fileYn"));
		secuYn = c.getString(c.getColumnIndex("secuYn"));
		num = c.getString(c.getColumnIndex("num"));
	}

	/** 보내는 중인 쪽지를 목록에 보여 주기 위한 임시 행 (id, mid 0) */
	public Note(SendNote s) {
		// The placeholder has id and mid 0, and groupId, senderId, names and detail null. It is
		// marked as a sent note ("1") and already read ("1").
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		String now = f.format(new Date());
		type = "1";
		status = "1";
		mText = s.getText();
		// A null or empty file list both give "N".
		fileYn = s.getNoteFiles() != null && !s.getNoteFiles().isEmpty() ? "Y" : "N";
		secuYn = "N";
		// The 14-digit stamp splits at 8: the first 8 digits (yyyyMMdd) go to sDate and the last 6
		// (HHmmss) to sTime, matching the columns that getCustomDate joins again.
		sDate = now.substring(0, 8);
		sTime = now.substring(8);
		// num holds the recipient count as text.
		num = String.valueOf(s.loadPersonsCount());
	}

	/** 로컬 행 ID (NOTE_DATA.uId) */
	public long getId() {
		return id;
	}

	/** 서버 쪽지 ID */
	public long getMid() {
		return mid;
	}

	/** "0" 받은 쪽지, "1" 보낸 쪽지 */
	public String getType() {
		return type;
	}

	public String getGroupId() {
		return groupId;
	}

	/** "0" 읽지 않음, "1" 읽음 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMtext() {
		// This never returns null; a missing text reads back as empty.
		return mText == null ? "" : mText;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getSdate() {
		return sDate;
	}

	public String getStime() {
		return sTime;
	}

	public String getFileYn() {
		// Null reads as "N", so callers can compare with "Y" without a null check.
		return fileYn == null ? "N" : fileYn;
	}

	public String getSecuYn() {
		return secuYn == null ? "N" : secuYn;
	}

	public String getNum() {
		return num;
	}

	/** 보낸 때 "yyyy.MM.dd HH:mm" */
	public String getCustomDate() {
		// sDate and sTime are joined into one 14-digit stamp, reformatted to minutes, and the
		// seconds are dropped.
		String text = (sDate == null ? "" : sDate) + (sTime == null ? "" : sTime);
		try {
			Date d = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(text);
			return new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.US).format(d);
		} catch (ParseException e) {
			// If the joined text cannot be parsed, it is shown as is; when both parts are null
			// this returns the empty string.
			return text;
		}
	}

	public boolean isDetailData() {
		// False until setNoteDetailData is called with the P004 result.
		return detail != null;
	}

	public NoteDetail getNoteDetailData() {
		return detail;
	}

	public void setNoteDetailData(NoteDetail detail) {
		this.detail = detail;
	}

	/**
	 * This reads fields in the same order as writeToParcel writes them.
	 */
	protected Note(Parcel in) {
		id = in.readLong();
		mid = in.readLong();
		type = in.readString();
		groupId = in.readString();
		status = in.readString();
		mText = in.readString();
		senderId = in.readString();
		senderName = in.readString();
		receiverName = in.readString();
		sDate = in.readString();
		sTime = in.readString();
		fileYn = in.readString();
		secuYn = in.readString();
		num = in.readString();
		// The NoteDetail class loader lets the nested Parcelable be rebuilt; a null detail written
		// by writeParcelable reads back as null.
		detail = in.readParcelable(NoteDetail.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(mid);
		dest.writeString(type);
		dest.writeString(groupId);
		dest.writeString(status);
		dest.writeString(mText);
		dest.writeString(senderId);
		dest.writeString(senderName);
		dest.writeString(receiverName);
		dest.writeString(sDate);
		dest.writeString(sTime);
		dest.writeString(fileYn);
		dest.writeString(secuYn);
		dest.writeString(num);
		// detail goes last, so the Parcel constructor must read it last as well.
		dest.writeParcelable(detail, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Note> CREATOR = new Parcelable.Creator<Note>() {
		public Note createFromParcel(Parcel in) {
			return new Note(in);
		}

		public Note[] newArray(int size) {
			return new Note[size];
		}
	};
}
