/*
 * Defines the abstract mailbox reader and the callbacks it reports through. Subclasses hand
 * messages one at a time to a ReadMailBoxListener, which can stop the walk by returning false, and
 * report attachment download progress to an AttachFileDownloadListener. Each listener must be set
 * before the operation that calls it runs. A protected flag chooses between subscribed folders and
 * all folders.
 */
package com.ixriren.mail;

import com.ixriren.mail.data.AttachFileInfo;

import java.io.File;

import javax.mail.Message;
import javax.mail.MessagingException;

/**
 * 메일함 읽기. 폴더의 메일을 리스너에 하나씩 넘기고, 첨부파일을 받을 때 진행을 리스너에 알린다.
 */
public abstract class ReadMail {

	/** 메일함 읽기: 시작, 메일 하나씩(false 를 돌려주면 멈춘다), 끝, 오류 */
	public interface ReadMailBoxListener {
		void readBoxStart(String folderName);

		/**
		 * currentIndex counts delivered messages from 1; maxLength is the size of the fetched
		 * batch, which can be larger than the number delivered.
		 */
		boolean readBoxMessageListInfo(String uid, Message message, int currentIndex, int maxLength);

		void readBoxEnd(String folderName, int maxLength);

		void readBoxError(Exception e);
	}

	public interface AttachFileDownloadListener {
		void downloadStart(File f);

		void downloadding(File f, int fileSize, int currentSize) throws Exception;

		void downloadEnd(File f);

		void downloadError(Exception e, File f);
	}

	/** 서버 폴더에 그 uid 의 메일이 없다 (옮겨졌거나 지워졌다). */
	public static class MessageNotFoundException extends MessagingException {
		public MessageNotFoundException(String folder, String uid) {
			super(folder + " uid " + uid);
		}
	}

	protected ReadMailBoxListener mReadMailBoxListener;
	protected AttachFileDownloadListener mAttachFileDownloadListener;
	/** true 면 구독한 폴더만, false 면 모든 폴더를 찾는다. */
	protected boolean mSearchSubscribed;

	public void setReadMailBoxListener(ReadMailBoxListener listener) {
		mReadMailBoxListener = listener;
	}

	public void setAttachFileDownloadListener(AttachFileDownloadListener listener) {
		mAttachFileDownloadListener = listener;
	}

	public void setSearchSubscribed(boolean subscribed) {
		mSearchSubscribed = subscribed;
	}

	/** 메일 서버에 연결되어 있는지 */
	public abstract boolean isConnection();

	/** folder 메일함에 있는 첨부파일 info 를 out 에 쓴다. */
	public abstract boolean writeAttachFile(String folder, AttachFileInfo info, File out) throws Exception;
}
