/*
 * Runs the single worker thread for the mail job queue. A synchronized getInstance creates and
 * starts it on demand, run polls the queue every 500 ms while mRun holds, and close clears the
 * static instance so a later job starts a fresh thread. As a daemon thread, it does not keep the
 * process alive.
 */
package com.alnelix.android.gw.tab.mail.aSync;

import com.alnelix.android.gw.tab.mail.aSync.job.ASyncTaskJob;

/**
 * 메일 작업 스레드: {@link ASyncTask} 의 작업을 차례로 한다. close 하면 멈추고(isRun false),
 * 다음 getInstance 가 새 스레드를 시작한다.
 */
public class ASyncThreadTask extends Thread {
	private static ASyncThreadTask sInstance;

	private volatile boolean mRun = true;

	private ASyncThreadTask() {
		super("ASyncThreadTask");
		setDaemon(true);
	}

	public static synchronized ASyncThreadTask getInstance() {
		if (sInstance == null) {
			sInstance = new ASyncThreadTask();
			sInstance.start();
		}
		return sInstance;
	}

	public boolean isRun() {
		return mRun;
	}

	public void close() {
		// The flag and the interrupt together stop the loop, whether it is waiting in takeJob or
		// running a job.
		mRun = false;
		interrupt();
		synchronized (ASyncThreadTask.class) {
			// Cleared only if this thread is still the current one, so closing an old thread never
			// drops a newer one.
			if (sInstance == this)
				sInstance = null;
		}
	}

	@Override
	public void run() {
		while (mRun) {
			ASyncTask task = ASyncTask.getInstance();
			try {
				ASyncTaskJob job = task.takeJob(500);
				// mRun is checked again after the wait, because close may have run in the
				// meantime.
				if (job != null && mRun)
					task.runJob(job);
				else if (job != null)
					task.addRegTaskJobAtFirst(job); // 닫힌 스레드가 꺼낸 작업은 다음 스레드에 남긴다
			} catch (InterruptedException e) {
				break;
			}
		}
		ASyncTaskStatusListener listener = ASyncTask.getInstance().getListener();
		if (listener != null)
			listener.aSynTaskThreadEnd();
	}
}
