/*
 * Keeps response strings by key in a single shared cache, stamping each entry with the time it was
 * stored. A background thread wakes every 20 seconds and removes entries older than keepTime.
 * getInstance(long) sets keepTime and starts that thread, and putValue restarts it if it has
 * stopped. close stops the thread, empties the table and drops the shared instance.
 */
package com.alnelix.android.gw.tab.http;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * 동일한 서비스 콜 시 내부 캐쉬를 사용하기 위한 클래스<br>
 * 일정한 시간 이후에 캐쉬를 다시 로딩하도록 함
 */

public class HttpMessageCache {

	/**
	 * Created by the first getInstance call; close sets it back to null so the next call builds a
	 * new cache.
	 */
	private static HttpMessageCache httpMessageCache = null;

	private Hashtable<String, CacheValue> hmCache = new Hashtable<String, CacheValue>();
	/**
	 * -1 means entries never expire. The field is volatile so the sweeping thread sees new values.
	 */
	private volatile long keepTime = -1L;
	private CheckTimerThread checkTimerThread = null;
	/**
	 * Used only for the sweeper's timed wait and for waking it early in checkStop.
	 */
	private Object lockObj = new Object();

	private HttpMessageCache() {
	}

	public static HttpMessageCache getInstance() {
		if (httpMessageCache == null)
			httpMessageCache = new HttpMessageCache();

		return httpMessageCache;
	}

	/**
	 * The keep time applies to every caller, since all callers share one instance. With 60000, an
	 * entry lives between 60 and about 80 seconds, depending on when the next sweep runs.
	 */
	public static HttpMessageCache getInstance(long keepTime) {
		if (httpMessageCache == null)
			httpMessageCache = new HttpMessageCache();
		httpMessageCache.setKeepTime(keepTime);
		httpMessageCache.checkTimerStart();

		return httpMessageCache;
	}

	public void close() {
		if (checkTimerThread != null)
			checkTimerThread.checkStop();
		if (hmCache != null)
			hmCache.clear();

		// A new instance made later starts with keepTime -1 until getInstance(long) is called
		// again.
		httpMessageCache = null;
	}

	private void checkTimerStart() {

		// Prevents a second sweeper while one is running; a thread whose loop has ended is
		// replaced.
		if (checkTimerThread != null && checkTimerThread.isRun())
			return;

		checkTimerThread = new CheckTimerThread();
		checkTimerThread.start();

	}

	/**
	 * 데이터 유지시간 설정
	 * 
	 * @param time
	 *            유지시간 (밀리초)
	 */
	private void setKeepTime(long time) {
		keepTime = time;

	}

	/**
	 * 데이터 읽기
	 */
	public String getValue(String key) {

		// Hashtable rejects null keys, so getValue(null) throws NullPointerException here.
		if (!hmCache.containsKey(key))
			return null;

		CacheValue cv = hmCache.get(key);
		if (cv == null)
			return null;

		return cv.getValue();
	}

	public boolean isValue(String key) {
		if (!hmCache.containsKey(key))
			return false;

		return true;
	}

	public void putValue(String key, String val) {

		if (hmCache.containsKey(key)) {
			hmCache.remove(key);
		}

		// A fresh timestamp restarts the expiry clock for that key.
		hmCache.put(key, new CacheValue(val, System.currentTimeMillis()));

		checkTimerStart();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		close();
	}

	class CacheValue {

		private String value;
		private long inputTime;

		public CacheValue(String value, long inputTime) {
			this.value = value;
			this.inputTime = inputTime;
		}

		public String getValue() {
			return value;
		}

		public long getInputTime() {
			return inputTime;
		}

	}

	/**
	 * 캐쉬의 생존 유무 확인
	 */

	class CheckTimerThread extends Thread {
		private boolean bRun = true;
		/**
		 * The sweep interval, 20 seconds in milliseconds.
		 */
		private final long checkTime = 20 * 1000;

		CheckTimerThread() {
		}

		@Override
		public void run() {

			try {

				while (bRun) {

					// Sweeping is skipped when the cache is empty or expiry is off (keepTime -1).
					if (!hmCache.isEmpty() && keepTime > -1L) {
						Set<String> keys = hmCache.keySet();
						Iterator<String> itToken = keys.iterator();
						String key = null;
						CacheValue cv = null;
						long diffTime = 0L;
						while (itToken.hasNext()) {
							key = itToken.next();
							cv = hmCache.get(key);
							if (cv == null) {
								continue;
							}
							// For example, with keepTime 30000, an entry stored at t=0 is kept by
							// the sweep at 20000 ms and removed by the sweep at 40000 ms.
							diffTime = System.currentTimeMillis() - cv.getInputTime();
							if (diffTime < keepTime) {
								continue;
							}
							// 순회 중 삭제는 반복자를 통해서 수행
							itToken.remove();
						}
						keys = null;
					}

					synchronized (lockObj) {
						// This wait ends after checkTime, or earlier when checkStop calls notify.
						lockObj.wait(checkTime);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Marks the thread stopped on any exit, so checkTimerStart will create a new one.
				bRun = false;
			}

		}

		public boolean isRun() {
			return bRun;
		}

		public void checkStop() {

			synchronized (lockObj) {
				// The flag is set under the lock before notify, so the woken thread sees false and
				// leaves its loop.
				bRun = false;
				lockObj.notify();
			}
		}

		@Override
		public void destroy() {
			checkStop();
			super.destroy();
		}

	}

}
