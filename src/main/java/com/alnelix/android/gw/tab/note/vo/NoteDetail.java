/*
 * Holds the P004 detail of a note. Jackson binds it through the setters, with the attachment list
 * taken from the key FILELIST, and it travels inside Note as a Parcelable. fileList is never null:
 * the field starts as an empty list, the setter replaces null with a new empty list, and the
 * Parcel constructor fills the list that already exists.
 */
package com.alnelix.android.gw.tab.note.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 쪽지 상세 (P004 응답)
 */
public class NoteDetail implements Parcelable {
	private String sendercoid;
	private String senderdeptid;
	private String receivercoid;
	private String receiverdeptid;
	private String fmid;
	private String fdid;
	/** 본문 (보안 쪽지 보기에서 쓴다) */
	private String mtext;
	/**
	 * The field initializer runs before the Parcel constructor body, so readTypedList below has a
	 * list to fill.
	 */
	private List<NoteFileInfo> fileList = new ArrayList<NoteFileInfo>();

	/**
	 * Jackson needs the no-argument constructor to create the object before calling the setters.
	 */
	public NoteDetail() {
	}

	public String getSendercoid() {
		return sendercoid;
	}

	public void setSendercoid(String sendercoid) {
		this.sendercoid = sendercoid;
	}

	public String getSenderdeptid() {
		return senderdeptid;
	}

	public void setSenderdeptid(String senderdeptid) {
		this.senderdeptid = senderdeptid;
	}

	public String getReceivercoid() {
		return receivercoid;
	}

	public void setReceivercoid(String receivercoid) {
		this.receivercoid = receivercoid;
	}

	public String getReceiverdeptid() {
		return receiverdeptid;
	}

	public void setReceiverdeptid(String receiverdeptid) {
		this.receiverdeptid = receiverdeptid;
	}

	public String getFmid() {
		return fmid;
	}

	public void setFmid(String fmid) {
		this.fmid = fmid;
	}

	public String getFdid() {
		return fdid;
	}

	public void setFdid(String fdid) {
		this.fdid = fdid;
	}

	public String getMtext() {
		return mtext;
	}

	public void setMtext(String mtext) {
		this.mtext = mtext;
	}

	/** 첨부 파일 (없으면 빈 목록) */
	@JsonProperty("FILELIST")
	public List<NoteFileInfo> getFileList() {
		return fileList;
	}

	@JsonProperty("FILELIST")
	public void setFileList(List<NoteFileInfo> fileList) {
		// A null list, for example from a JSON null, becomes a new empty list, so callers can
		// iterate without checking.
		this.fileList = fileList == null ? new ArrayList<NoteFileInfo>() : fileList;
	}

	protected NoteDetail(Parcel in) {
		sendercoid = in.readString();
		senderdeptid = in.readString();
		receivercoid = in.readString();
		receiverdeptid = in.readString();
		fmid = in.readString();
		fdid = in.readString();
		mtext = in.readString();
		// This reads the list written by writeTypedList using the NoteFileInfo creator. The order
		// of all eight fields must match writeToParcel.
		in.readTypedList(fileList, NoteFileInfo.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sendercoid);
		dest.writeString(senderdeptid);
		dest.writeString(receivercoid);
		dest.writeString(receiverdeptid);
		dest.writeString(fmid);
		dest.writeString(fdid);
		dest.writeString(mtext);
		dest.writeTypedList(fileList);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<NoteDetail> CREATOR = new Parcelable.Creator<NoteDetail>() {
		public NoteDetail createFromParcel(Parcel in) {
			return new NoteDetail(in);
		}

		public NoteDetail[] newArray(int size) {
			return new NoteDetail[size];
		}
	};
}
