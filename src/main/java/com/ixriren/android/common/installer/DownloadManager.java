/*
 * Downloads one URL to a file on a new background thread and reports start, progress, completion,
 * failure or an exception to a single listener. Every report goes through post, which hops onto
 * the main looper, so listener methods always run on the main thread. clear sets a shared volatile
 * flag that ends the copy loop after the current read and drops queued reports when they are
 * delivered; startDownload resets that flag.
 */
package com.ixriren.android.common.installer;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * URL 의 파일을 받아 저장한다. 작업 스레드에서 받고 알림은 메인 스레드로 보낸다.
 */
public class DownloadManager {
	public static final int STATUS_START = 0;
	public static final int STATUS_COMPLETE = 100;
	public static final int STATUS_FAIL = 101;

	/**
	 * Bound to the main looper, so callbacks run on the main thread whichever thread calls post.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnDownloadListener mListener;
	private volatile boolean mCleared = false;

	public interface OnDownloadListener {
		void OnDownloadStatus(int status);

		void OnDownloadingMessage(int length, int max);

		void OnDownloadException(Exception e);
	}

	public void setOnDownloadListener(OnDownloadListener listener) {
		mListener = listener;
	}

	/** 진행 중인 받기를 멈추고 더 알리지 않는다. */
	public void clear() {
		mCleared = true;
	}

	public void startDownload(String url, String destPath) {
		// The 30-second default applies to both connecting and reading.
		startDownload(url, destPath, 30L);
	}

	public void startDownload(final String url, final String destPath, final long timeoutSec) {
		mCleared = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				post(STATUS_START, 0, 0, null);
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
					con.setConnectTimeout((int) (timeoutSec * 1000));
					con.setReadTimeout((int) (timeoutSec * 1000));
					// Any response code other than 200 is reported as STATUS_FAIL, with no
					// exception.
					if (con.getResponseCode() != 200) {
						con.disconnect();
						post(STATUS_FAIL, 0, 0, null);
						return;
					}
					// This is -1 when the server sends no length; then no progress reports are
					// posted, only start and complete.
					int max = con.getContentLength();
					File dest = new File(destPath);
					dest.getParentFile().mkdirs();
					InputStream in = con.getInputStream();
					OutputStream out = new FileOutputStream(dest);
					byte[] b = new byte[8192];
					int n, read = 0;
					// read returns -1 at end of stream, which ends the loop; the flag is checked
					// after each read, so clear stops the copy within one buffer.
					while ((n = in.read(b)) > 0 && !mCleared) {
						out.write(b, 0, n);
						read += n;
						if (max > 0)
							post(-1, max, read, null);
					}
					out.close();
					in.close();
					con.disconnect();
					post(STATUS_COMPLETE, 0, 0, null);
				} catch (Exception e) {
					// A negative status with a non-null exception is routed to OnDownloadException
					// in post.
					post(-1, 0, 0, e);
				}
			}
		}).start();
	}

	/**
	 * Picks the callback from the arguments: an exception comes first, then a status of 0 or more;
	 * a negative status means a progress report carrying max and read.
	 */
	private void post(final int status, final int max, final int read, final Exception e) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked on the main thread at delivery time, so reports queued before clear() or
				// before a listener is set are discarded.
				if (mCleared || mListener == null)
					return;
				if (e != null)
					mListener.OnDownloadException(e);
				else if (status >= 0)
					mListener.OnDownloadStatus(status);
				else
					mListener.OnDownloadingMessage(max, read);
			}
		});
	}
}
