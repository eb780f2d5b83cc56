/*
 * Logs in to the receiving mail server using the account's host, port, SSL choice, address and
 * password, all read from GlobalVariables at run time.
 */
package com.alnelix.android.gw.tab.mail.aSync.job;

import android.content.Context;
import android.os.Handler;

import com.ixriren.mail.MailHelper;
import com.alnelix.android.gw.tab.mail.data.GlobalVariables;

/**
 * 메일 계정(GlobalVariables)으로 IMAP 서버에 로그인한다. 화면에 0(연결 중)을, 실패하면 50 을 보낸다.
 */
public class ASyncLoginTaskJob extends ASyncTaskJob {
	private final Context mContext;
	private final Handler mHandler;

	public ASyncLoginTaskJob(Context context, Handler handler) {
		super("LOGIN");
		mContext = context;
		mHandler = handler;
	}

	@Override
	public void run() throws Exception {
		mHandler.sendEmptyMessage(0);
		GlobalVariables g = new GlobalVariables(mContext);
		try {
			MailHelper.getInstance(g.getRevMailBoxProtocalKind(), g.getUserEmailAddress()).getReadMail()
					.login(g.getRevHost(), g.getRevPort(), g.isRevSSL(), g.getUserEmailAddress(), g.getPassword());
		} catch (Exception e) {
			mHandler.sendEmptyMessage(50);
			// Rethrown after the failure message, so runJob still reports the error to the status
			// listener.
			throw e;
		}
	}
}
