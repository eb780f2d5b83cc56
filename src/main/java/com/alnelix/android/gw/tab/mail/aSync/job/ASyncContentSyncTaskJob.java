/*
 * Fetches one mail's body and attachment list over IMAP into mInfo, writes it to the mail box
 * database, then posts mInfo to the handler. The order means the screen only receives content that
 * is already stored. If the fetch throws, nothing is saved or posted, and runJob reports the
 * error.
 */
package com.alnelix.android.gw.tab.mail.aSync.job;

import android.content.Context;
import android.os.Handler;

import com.ixriren.mail.MailHelper;
import com.ixriren.mail.data.MailContentInfo;
import com.ixriren.mail.database.MailBoxDataBaseHelper;

/**
 * 메일 본문과 첨부파일 목록을 서버에서 받아 info 에 채우고 저장한 뒤 화면에 9 로 보낸다.
 * 서버에 없는 메일이면 ReadMail.MessageNotFoundException 을 던진다.
 */
public class ASyncContentSyncTaskJob extends ASyncTaskJob {
	private final Context mContext;
	private final MailContentInfo mInfo;
	private final Handler mHandler;

	public ASyncContentSyncTaskJob(Context context, MailContentInfo info, Handler handler) {
		super("CONTENT");
		mContext = context;
		mInfo = info;
		mHandler = handler;
	}

	@Override
	public void run() throws Exception {
		// mInfo is filled in place, so the object saved and posted next is the same one the caller
		// passed in.
		MailHelper.getInstance("imap", mInfo.getUserMail()).getReadMail().readMessageContent(mInfo);
		MailBoxDataBaseHelper.getInstance(mContext).updateMailBoxData(mInfo);
		mHandler.sendMessage(mHandler.obtainMessage(9, mInfo));
	}
}
