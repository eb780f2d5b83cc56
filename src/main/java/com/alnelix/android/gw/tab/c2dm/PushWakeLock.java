/*
 * Keeps at most one process-wide wake lock that turns the screen on and keeps it bright while a
 * push is handled. Both methods are static and synchronized, so concurrent receivers share one
 * reference. The timed acquire lets the lock lapse after ten seconds even if release is never
 * called.
 */
package com.alnelix.android.gw.tab.c2dm;

import android.content.Context;
import android.os.PowerManager;

/**
 * 푸시를 받는 동안 화면을 켜 두는 wake lock. 놓기는 여러 번 불려도 된다.
 */
final class PushWakeLock {
	private static final long TIMEOUT = 10000;
	private static PowerManager.WakeLock sWakeLock;

	static synchronized void acquireCpuWakeLock(Context context) {
		// While the reference is non-null, later acquires do nothing, even after the timeout has
		// let the lock go, until releaseCpuLock clears it.
		if (sWakeLock != null)
			return;
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "gw:push");
		sWakeLock.acquire(TIMEOUT);
	}

	static synchronized void releaseCpuLock() {
		// The isHeld check is needed because the timed acquire may already have expired, and
		// releasing a lock that is no longer held throws.
		if (sWakeLock != null && sWakeLock.isHeld())
			sWakeLock.release();
		sWakeLock = null;
	}
}
