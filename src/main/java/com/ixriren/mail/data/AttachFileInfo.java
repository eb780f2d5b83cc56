package com.ixriren.mail.data;

/**
 * 메일 첨부파일 하나: 메일 uid, 첨부 id, 이름, 크기, 받은 파일 경로.
 */
public class AttachFileInfo {
	private final String mUid;
	private final String mAttachFileId;
	private final String mAttachFileName;
	private final int mAttachFileSize;
	private final String mAttachDownloadPath;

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
}
