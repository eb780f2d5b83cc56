package com.ixriren.mail.data;

/**
 * 메일 첨부파일 하나: 메일 uid, 첨부 id, 이름, 크기(바이트), 받아 둔 경로.
 */
public class AttachFileInfo {

	private final String uid;
	private final String attachFileId;
	private final String attachFileName;
	private final long attachFileSize;
	private final String attachDownloadPath;

	public AttachFileInfo(String uid, String attachFileId, String attachFileName, long attachFileSize, String attachDownloadPath) {
		this.uid = uid;
		this.attachFileId = attachFileId;
		this.attachFileName = attachFileName;
		this.attachFileSize = attachFileSize;
		this.attachDownloadPath = attachDownloadPath;
	}

	public String getUid() {
		return uid;
	}

	public String getAttachFileId() {
		return attachFileId;
	}

	public String getAttachFileName() {
		return attachFileName;
	}

	public long getAttachFileSize() {
		return attachFileSize;
	}
}
