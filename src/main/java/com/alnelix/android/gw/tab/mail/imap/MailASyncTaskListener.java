/*
 * Forwards the outcome of async task jobs to one UI Handler. A lazily created singleton keeps the
 * ASyncTask manager and the Handler that was set last. A finished LOGIN job posts message 1. Any
 * failed job posts message 10 with the exception, and a LOGIN failure first clears all registered
 * jobs.
 */
package com.alnelix.android.gw.tab.mail.imap;

import android.os.Handler;
import android.os.Message;

import com.alnelix.android.gw.tab.mail.aSync.ASyncTask;
import com.alnelix.android.gw.tab.mail.aSync.ASyncTaskStatusListener;
import com.alnelix.android.gw.tab.mail.aSync.job.ASyncTaskJob;

public class MailASyncTaskListener implements ASyncTaskStatusListener {
	private ASyncTask aSyncTaskMng = null;
	private static MailASyncTaskListener aSyncTaskCommonListener = null;
	
	/**
	 * Replaced on every setActivityHandler call; while it is null, job events are dropped.
	 */
	private Handler activityHandler = null;
	
	private MailASyncTaskListener() {
		aSyncTaskMng = ASyncTask.getInstance();
	}

	public static MailASyncTaskListener getInstance() {
		
		if(aSyncTaskCommonListener == null) {
			aSyncTaskCommonListener = new MailASyncTaskListener();
    	}
    	
    	return aSyncTaskCommonListener;
	}
	
	public void unitTaskStartJob(String taskName, ASyncTaskJob job) {
		
	}
	
	public void unitTaskEndJob(String taskName, ASyncTaskJob job) {
		
		if(taskName.equals("LOGIN")) {
			
			if(activityHandler!=null) {
				activityHandler.sendMessage(Message.obtain(activityHandler, 1));
			}
			
		}
		
	}
	
	public void unitTaskErrorJob(String taskName, ASyncTaskJob job, Exception e) {
		
		if(taskName.equals("LOGIN")) {
			
			// A failed login removes every registered job, so no other job stays queued after it.
			aSyncTaskMng.removeAllRegTaskJob();
		}
		
		if(activityHandler!=null) {
			activityHandler.sendMessage(Message.obtain(activityHandler, 10, e));
		}
		
	}
	
	public void aSynTaskThreadEnd() {
		
	}
	
	public void setActivityHandler(Handler activityHandler) {
		this.activityHandler = activityHandler;
	}
	
	/**
	 * Matches exception class names inside the toString text; any other exception returns that
	 * text unchanged.
	 */
	public static final String getErrorMessage(Exception e) {
		String message = e.fillInStackTrace().toString();
		if(message.indexOf("java.net.SocketException") >= 0) {
			message = "Connect fail Exception";
		} else if(message.indexOf("java.net.SocketTimeoutException") >= 0) {
			message = "Time Out Exception";
		} else if(message.indexOf("javax.mail.StoreClosedException") >= 0
				|| message.indexOf("javax.mail.FolderClosedException") >= 0) {
			message = "Connect closed";
		}
		
		return message;
	}
}
