/*
 * Adds a server file id and a local flag to NoteFileInfo, so comment attachments from the server
 * and files picked on the device travel as one type. Only the File constructor sets localData, so
 * items that Jackson builds from JSON keep it false.
 */
package com.alnelix.android.gw.tab.notice.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnelix.android.gw.tab.note.vo.NoteFileInfo;

import org.codehaus.jackson.annotate.JsonProperty;

import java.io.File;

/**
 * 댓글 첨부파일 하나. 서버의 파일(fid 가 있음, 댓글 FILELIST 항목)이거나 올리려고 고른 기기 안의 파일이다.
 * 첨부 목록 화면과 NOTE_FILE_LOAD 가 NoteFileInfo 로 읽으므로 그것을 잇는다.
 */
public class NoticeFileInfo extends NoteFileInfo {

	private String fid;
	private boolean localData;

	public NoticeFileInfo() {
	}

	/** 기기 안의 파일: fpath 는 절대 경로, finfo 는 바이트 수 */
	public NoticeFileInfo(File file) {
		super(String.valueOf(file.length()), file.getName(), file.getAbsolutePath(), null);
		localData = true;
	}

	public boolean isLocalData() {
		return localData;
	}

	/** 서버 파일 id */
	public String getFid() {
		return fid;
	}

	@JsonProperty("fid")
	public void setFid(String fid) {
		this.fid = fid;
	}

	/**
	 * The parent's fields are read first, then fid and the local flag, mirroring writeToParcel;
	 * changing the order on either side breaks unparcelling.
	 */
	protected NoticeFileInfo(Parcel in) {
		super(in);
		fid = in.readString();
		localData = in.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(fid);
		dest.writeInt(localData ? 1 : 0);
	}

	public static final Parcelable.Creator<NoticeFileInfo> CREATOR = new Parcelable.Creator<NoticeFileInfo>() {
		public NoticeFileInfo createFromParcel(Parcel in) {
			return new NoticeFileInfo(in);
		}

		public NoticeFileInfo[] newArray(int size) {
			return new NoticeFileInfo[size];
		}
	};
}
