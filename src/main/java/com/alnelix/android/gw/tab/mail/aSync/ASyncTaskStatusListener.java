/*
 * Receives callbacks from ASyncTask.runJob and ASyncThreadTask.run. These run on the worker
 * thread, not the UI thread.
 */
package com.alnelix.android.gw.tab.mail.aSync;

import com.alnelix.android.gw.tab.mail.aSync.job.ASyncTaskJob;

/**
 * 메일 작업 큐의 진행 알림: 작업마다 시작, 끝, 오류, 그리고 작업 스레드가 끝날 때.
 */
public interface ASyncTaskStatusListener {
	void unitTaskStartJob(String taskName, ASyncTaskJob job);

	void unitTaskEndJob(String taskName, ASyncTaskJob job);

	void unitTaskErrorJob(String taskName, ASyncTaskJob job, Exception e);

	void aSynTaskThreadEnd();
}
