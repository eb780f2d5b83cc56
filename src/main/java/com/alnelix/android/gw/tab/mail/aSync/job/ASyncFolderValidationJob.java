/*
 * Replaces the saved folder list for the current account twice, first from a plain listing and
 * then from one asked for with true. Handler messages bracket each pass, so the screen can reload
 * once the names are stored and again after the second pass. The protocol, address and database
 * come from GlobalVariables and MailBoxDataBaseHelper on each run.
 */
package com.alnelix.android.gw.tab.mail.aSync.job;

import android.content.Context;
import android.os.Handler;

import com.ixriren.mail.MailHelper;
import com.ixriren.mail.ReadMailImap;
import com.ixriren.mail.database.MailBoxDataBaseHelper;
import com.alnelix.android.gw.tab.mail.data.GlobalVariables;

/**
 * 서버의 폴더 목록을 저장소에 맞춘다: 2(동기화 중), 폴더 이름을 저장하고 3(폴더와 메일 목록을 다시 읽음),
 * 4(읽지 않은 메일 확인 중), 폴더마다 읽지 않은 수를 저장하고 5(폴더 목록만 다시 읽음).
 */
public class ASyncFolderValidationJob extends ASyncTaskJob {
	private final Context mContext;
	private final Handler mHandler;

	public ASyncFolderValidationJob(Context context, Handler handler) {
		super("FOLDER");
		mContext = context;
		mHandler = handler;
	}

	@Override
	public void run() throws Exception {
		GlobalVariables g = new GlobalVariables(mContext);
		ReadMailImap readMail = MailHelper.getInstance(g.getRevMailBoxProtocalKind(), g.getUserEmailAddress()).getReadMail();
		MailBoxDataBaseHelper db = MailBoxDataBaseHelper.getInstance(mContext);

		mHandler.sendEmptyMessage(2);
		// A failure here throws before 3 is sent, so the screen sees 2 with no closing message,
		// and the second pass does not run.
		db.replaceMailFolders(g.getUserEmailAddress(), readMail.getFolderList(false));
		mHandler.sendEmptyMessage(3);

		mHandler.sendEmptyMessage(4);
		db.replaceMailFolders(g.getUserEmailAddress(), readMail.getFolderList(true));
		mHandler.sendEmptyMessage(5);
	}
}
