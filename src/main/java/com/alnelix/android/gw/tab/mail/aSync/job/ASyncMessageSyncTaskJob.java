/*
 * Reads new mail for one folder through the given MailHelper. The per-folder limit is read from
 * the database helper when the job runs, not when it is queued.
 */
package com.alnelix.android.gw.tab.mail.aSync.job;

import com.ixriren.mail.MailHelper;
import com.ixriren.mail.database.MailBoxDataBaseHelper;

/**
 * 폴더의 새 메일(lastUid 다음부터, 처음이면 폴더마다 담는 수만큼)을 읽는다. 메일마다 메일함 읽기 리스너
 * (ReadMail.setReadMailBoxListener)가 받아 저장한다.
 */
public class ASyncMessageSyncTaskJob extends ASyncTaskJob {
	private final String mFolderName;
	private final MailHelper mMail;
	private final MailBoxDataBaseHelper mDataBase;
	private final String mLastUid;

	public ASyncMessageSyncTaskJob(String folderName, MailHelper mail, MailBoxDataBaseHelper dataBase, String lastUid) {
		super("SYNC");
		mFolderName = folderName;
		mMail = mail;
		mDataBase = dataBase;
		mLastUid = lastUid;
	}

	@Override
	public void run() throws Exception {
		// Nothing is returned. Saving is left to the listener set on the reader, and this job
		// reads only the limit from the database.
		mMail.getReadMail().readMailBox(mFolderName, mLastUid, mDataBase.getEachMailBoxLimitCount());
	}
}
