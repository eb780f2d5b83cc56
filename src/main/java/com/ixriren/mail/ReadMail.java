package com.ixriren.mail;

import com.ixriren.mail.data.AttachFileInfo;

import java.io.File;

/**
 * 메일함 읽기의 바탕. 프로토콜마다(IMAP) 연결과 첨부 받기를 구현한다.
 */
public abstract class ReadMail {

	/** 첨부파일을 받는 동안의 알림 */
	public interface AttachFileDownloadListener {
		void downloadStart(File f);

		void downloadding(File f, int fileSize, int currentSize) throws Exception;

		void downloadEnd(File f);

		void downloadError(Exception e, File f);
	}

	protected AttachFileDownloadListener attachFileDownloadListener;

	public void setAttachFileDownloadListener(AttachFileDownloadListener listener) {
		this.attachFileDownloadListener = listener;
	}

	/** 서버에 연결되어 있는지 */
	public abstract boolean isConnection();

	/** 폴더의 메일에서 첨부 하나를 파일로 받는다. 받는 동안 attachFileDownloadListener 에 알린다. */
	public abstract boolean writeAttachFile(String folderName, AttachFileInfo fileInfo, File out) throws Exception;
}
