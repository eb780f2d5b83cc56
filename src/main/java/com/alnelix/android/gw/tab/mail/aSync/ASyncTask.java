/*
 * Holds the one shared queue of mail jobs. Producers add jobs at either end under the queue lock,
 * and ASyncThreadTask takes them with takeJob and runs them with runJob. Adding a job also calls
 * ASyncThreadTask.getInstance, which starts a worker thread when none exists.
 */
package com.alnelix.android.gw.tab.mail.aSync;

import com.alnelix.android.gw.tab.mail.aSync.job.ASyncTaskJob;

import java.util.LinkedList;

/**
 * 메일 서버 작업 큐. 넣은 작업은 작업 스레드({@link ASyncThreadTask})가 하나씩 차례로 한다.
 */
public class ASyncTask {
	private static ASyncTask sInstance;

	private final LinkedList<ASyncTaskJob> mJobs = new LinkedList<ASyncTaskJob>();
	private ASyncTaskStatusListener mListener;

	public static synchronized ASyncTask getInstance() {
		if (sInstance == null)
			sInstance = new ASyncTask();
		return sInstance;
	}

	public void setUnSyncTaskStatusListener(ASyncTaskStatusListener listener) {
		mListener = listener;
	}

	ASyncTaskStatusListener getListener() {
		return mListener;
	}

	/** 맨 뒤에 넣는다. */
	public void addRegTaskJob(ASyncTaskJob job) {
		synchronized (mJobs) {
			mJobs.addLast(job);
			// Wakes a worker waiting in takeJob so it does not sit out the rest of its timeout.
			mJobs.notifyAll();
		}
		ASyncThreadTask.getInstance();
	}

	/** 맨 앞에 넣는다 (다음에 할 작업). */
	public void addRegTaskJobAtFirst(ASyncTaskJob job) {
		synchronized (mJobs) {
			mJobs.addFirst(job);
			mJobs.notifyAll();
		}
		ASyncThreadTask.getInstance();
	}

	public void removeAllRegTaskJob() {
		synchronized (mJobs) {
			mJobs.clear();
		}
	}

	/** 남은 작업을 버리고 리스너를 뗀다. 큐는 하나뿐이라 다음 화면도 같은 큐를 쓴다. */
	public void close() {
		removeAllRegTaskJob();
		mListener = null;
	}

	/** 다음 작업, 없으면 timeout 동안 기다려 본 뒤 null */
	ASyncTaskJob takeJob(long timeout) throws InterruptedException {
		synchronized (mJobs) {
			// Waits at most once. A notifyAll, a timeout or a spurious wakeup all fall through to
			// pollFirst, which returns null when the queue is empty.
			if (mJobs.isEmpty())
				mJobs.wait(timeout);
			return mJobs.pollFirst();
		}
	}

	void runJob(ASyncTaskJob job) {
		// Read once, so that close setting the listener to null partway through cannot split the
		// start and end reports between listeners.
		ASyncTaskStatusListener listener = mListener;
		if (listener != null)
			listener.unitTaskStartJob(job.getTaskName(), job);
		try {
			job.run();
			if (listener != null)
				listener.unitTaskEndJob(job.getTaskName(), job);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null)
				listener.unitTaskErrorJob(job.getTaskName(), job, e);
		}
	}
}
