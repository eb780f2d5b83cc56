package com.alnelix.android.gw.tab.note.vo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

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
