/*
 * Holds one note attachment. It is filled by Jackson from the JSON keys, from a NOTE_FILE cursor
 * row, or from the four-argument constructor, and it is passed to the download screen as a
 * Parcelable. The local copy's name and place come from fname alone, under
 * GroupwareTabApp.FILE_DIR_PATH.
 */
package com.alnelix.android.gw.tab.note.vo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.alnelix.android.gw.tab.GroupwareTabApp;

import org.codehaus.jackson.annotate.JsonIgnore;

import java.io.File;

/**
 * 첨부 파일 하나 (서버 FILELIST 의 한 항목, NOTE_FILE 한 행). JSON 키: fname, finfo(바이트 수), fpath(받을 URL 또는 파일 경로), fseq.
 */
public class NoteFileInfo implements Parcelable {
	private String fname;
	private String finfo;
	private String fpath;
	private String fseq;
	/**
	 * mimeType is set only by the four-argument constructor; JSON and cursor rows leave it null.
	 */
	private String mimeType;

	public NoteFileInfo() {
	}

	/**
	 * The arguments come in the order finfo, fname, fpath, mimeType, which is not the field order,
	 * so callers must take care.
	 */
	public NoteFileInfo(String finfo, String fname, String fpath, String mimeType) {
		this.finfo = finfo;
		this.fname = fname;
		this.fpath = fpath;
		this.mimeType = mimeType;
	}

	/**
	 * Columns are read by name. fseq is set here but not in the four-argument constructor.
	 */
	public NoteFileInfo(Cursor c) {
		fname = c.getString(c.getColumnIndex("fname"));
		finfo = c.getString(c.getColumnIndex("finfo"));
		fpath = c.getString(c.getColumnIndex("fpath"));
		fseq = c.getString(c.getColumnIndex("fseq"));
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getFinfo() {
		return finfo;
	}

	public void setFinfo(String finfo) {
		this.finfo = finfo;
	}

	public String getFpath() {
		return fpath;
	}

	public void setFpath(String fpath) {
		this.fpath = fpath;
	}

	public String getFseq() {
		return fseq;
	}

	public void setFseq(String fseq) {
		this.fseq = fseq;
	}

	@JsonIgnore
	public String getMimeType() {
		return mimeType;
	}

	/** 받아 둘 때 쓰는 파일 이름 (fname 의 마지막 부분) */
	@JsonIgnore
	public String getUniqueFname() {
		// Only the last path element is kept: "a/b/c.txt" gives "c.txt". A null fname becomes the
		// name "null" through String.valueOf.
		return new File(String.valueOf(fname)).getName();
	}

	/** 받아 둔 파일 (다운로드 폴더) */
	@JsonIgnore
	public File getFileData() {
		// Two attachments with the same last name map to the same local file.
		return new File(GroupwareTabApp.FILE_DIR_PATH, getUniqueFname());
	}

	/**
	 * This reads the five strings in the same order writeToParcel writes them.
	 */
	protected NoteFileInfo(Parcel in) {
		fname = in.readString();
		finfo = in.readString();
		fpath = in.readString();
		fseq = in.readString();
		mimeType = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fname);
		dest.writeString(finfo);
		dest.writeString(fpath);
		dest.writeString(fseq);
		dest.writeString(mimeType);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<NoteFileInfo> CREATOR = new Parcelable.Creator<NoteFileInfo>() {
		public NoteFileInfo createFromParcel(Parcel in) {
			return new NoteFileInfo(in);
		}

		public NoteFileInfo[] newArray(int size) {
			return new NoteFileInfo[size];
		}
	};
}
