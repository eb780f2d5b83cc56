/*
 * Base type for one job in the mail task queue. A subclass fixes its name when it is constructed
 * and does its work in run.
 */
package com.alnelix.android.gw.tab.mail.aSync.job;

/**
 * 메일 작업 큐의 작업 하나. 이름은 진행 알림에 함께 간다 (로그인 작업은 "LOGIN").
 */
public abstract class ASyncTaskJob {
	/**
	 * Set once by the subclass constructor and never changed afterwards.
	 */
	private final String mTaskName;

	protected ASyncTaskJob(String taskName) {
		mTaskName = taskName;
	}

	public String getTaskName() {
		return mTaskName;
	}

	/** 작업 스레드에서 한다. 던진 예외는 오류로 알린다. */
	public abstract void run() throws Exception;
}
