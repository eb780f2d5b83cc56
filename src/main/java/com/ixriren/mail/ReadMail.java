package com.ixriren.mail;

import com.ixriren.mail.data.AttachFileInfo;

import java.io.File;

/**
 * 메일함 읽기. 첨부파일을 받을 때 진행을 리스너에 알린다.
 */
public abstract class ReadMail {

	public interface AttachFileDownloadListener {
		void downloadStart(File f);

		void downloadding(File f, int fileSize, int currentSize) throws Exception;

		void downloadEnd(File f);

		void downloadError(Exception e, File f);
	}

	protected AttachFileDownloadListener mAttachFileDownloadListener;

	public void setAttachFileDownloadListener(AttachFileDownloadListener listener) {
		mAttachFileDownloadListener = listener;
	}

	/** 메일 서버에 연결되어 있는지 */
	public abstract boolean isConnection();

	/** folder 메일함에 있는 첨부파일 info 를 out 에 쓴다. */
	public abstract boolean writeAttachFile(String folder, AttachFileInfo info, File out) throws Exception;
}
