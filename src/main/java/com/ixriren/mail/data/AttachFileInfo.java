/*
 * Describes one attachment and passes between Android components as a Parcelable. ReadMailImap
 * fills the uid, the part path and the size when it reads a message; the download path is the only
 * field that can change afterwards.
 */
package com.ixriren.mail.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 메일 첨부파일 하나: 메일 uid, 첨부 id(메일 안의 파트 위치), 이름, 크기, 받은 파일 경로.
 */
public class AttachFileInfo implements Parcelable {
	private final String mUid;
	/**
	 * Dot-separated 1-based part path such as 2.1, which writeAttachFile follows; an empty id
	 * means the whole message.
	 */
	private final String mAttachFileId;
	private final String mAttachFileName;
	private final int mAttachFileSize;
	private String mAttachDownloadPath;

	public AttachFileInfo(String uid, String attachFileId, String name, int size, String downloadPath) {
		mUid = uid;
		mAttachFileId = attachFileId;
		mAttachFileName = name;
		mAttachFileSize = size;
		mAttachDownloadPath = downloadPath;
	}

	public String getUid() {
		return mUid;
	}

	public String getAttachFileId() {
		return mAttachFileId;
	}

	public String getAttachFileName() {
		return mAttachFileName;
	}

	public int getAttachFileSize() {
		return mAttachFileSize;
	}

	public String getAttachDownloadPath() {
		return mAttachDownloadPath;
	}

	public void setAttachDownloadPath(String path) {
		mAttachDownloadPath = path;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mUid);
		dest.writeString(mAttachFileId);
		dest.writeString(mAttachFileName);
		dest.writeInt(mAttachFileSize);
		dest.writeString(mAttachDownloadPath);
	}

	public static final Creator<AttachFileInfo> CREATOR = new Creator<AttachFileInfo>() {
		@Override
		public AttachFileInfo createFromParcel(Parcel in) {
			// Fields are read back in exactly the order writeToParcel writes them; changing one
			// order without the other mixes up the values.
			return new AttachFileInfo(in.readString(), in.readString(), in.readString(), in.readInt(), in.readString());
		}

		@Override
		public AttachFileInfo[] newArray(int size) {
			return new AttachFileInfo[size];
		}
	};
}
