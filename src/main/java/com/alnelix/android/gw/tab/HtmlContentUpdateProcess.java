/*
 * Runs one background thread that walks the content list in order. For each changed bundle it
 * downloads <contentType>.zip into DOWNLOAD_CACHE_DIR and extracts it under WEB_HTML_DIR/<path>.
 * The "html_content" preferences map each content type to the last installed version, and a
 * version is saved only after both the download and the extraction succeed, so a failed bundle is
 * tried again on the next run. The first failure ends the whole run and no completion is posted.
 * Progress callbacks run on the worker thread, while error and completion callbacks are posted to
 * the main looper, so the listener must be set before requestHtmlContentDownload.
 */
package com.alnelix.android.gw.tab;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alnelix.android.gw.tab.http.protocol.LoginResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 로그인 응답의 웹 화면 묶음(contentVersion)을 받아 WEB_HTML_DIR 아래에 푼다.
 * 이미 같은 버전을 풀어 둔 묶음은 건너뛴다. 오류와 완료 알림은 메인 스레드로 보낸다.
 */
public class HtmlContentUpdateProcess {
	private final Context mContext;
	private final List<LoginResponse.ContentVersion> mList;
	/**
	 * Bound to the main looper so that the error and completion callbacks run on the UI thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private OnHtmlContentUpdateProcessListener mListener;

	public interface OnHtmlContentUpdateProcessListener {
		void downloadingStart(File file, int length, int maxlength);

		void downloading(File file, int length, int maxlength);

		void downloadingEnd(File file);

		void downloadError(File file, Exception e);

		void processZipStart(File file);

		void processZipIng(File file, int length, int maxlength);

		void processZipEnd(File file);

		void processZipError(Exception e, File file);

		void downloadAllComplete();
	}

	public HtmlContentUpdateProcess(Context context, List<LoginResponse.ContentVersion> list) {
		// The application context is kept because the worker thread can outlive the screen that
		// started it.
		mContext = context.getApplicationContext();
		mList = list;
	}

	public void setContentUpdateProcessListener(OnHtmlContentUpdateProcessListener listener) {
		mListener = listener;
	}

	public void requestHtmlContentDownload() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences installed = mContext.getSharedPreferences("html_content", Context.MODE_PRIVATE);
				for (final LoginResponse.ContentVersion content : mList) {
					String key = content.getContentType();
					// A null version is never skipped, so such a bundle is downloaded on every
					// run. Example: installed "1.2" and offered "1.2" skips the bundle; offered
					// "1.3" downloads it.
					if (content.getVersion() != null && content.getVersion().equals(installed.getString(key, null)))
						continue;
					// The name comes only from the content type, so each run overwrites the
					// previous zip of the same type.
					final File zip = new File(GroupwareTabApp.DOWNLOAD_CACHE_DIR, key + ".zip");
					try {
						download(content.getContentUrl(), zip);
					} catch (final Exception e) {
						mMainHandler.post(new Runnable() {
							public void run() {
								mListener.downloadError(zip, e);
							}
						});
						// Returning here abandons the rest of the list, so downloadAllComplete is
						// never posted for this run.
						return;
					}
					try {
						// A null path extracts straight into WEB_HTML_DIR.
						unzip(zip, new File(GroupwareTabApp.WEB_HTML_DIR, content.getPath() == null ? "" : content.getPath()));
					} catch (final Exception e) {
						mMainHandler.post(new Runnable() {
							public void run() {
								mListener.processZipError(e, zip);
							}
						});
						return;
					}
					// commit writes synchronously, which is acceptable here because this runs off
					// the main thread.
					installed.edit().putString(key, content.getVersion()).commit();
				}
				mMainHandler.post(new Runnable() {
					public void run() {
						mListener.downloadAllComplete();
					}
				});
			}
		}).start();
	}

	private void download(String url, File file) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		// Any status other than 200 becomes an exception, which the caller reports through
		// downloadError.
		if (con.getResponseCode() != 200)
			throw new Exception("HTTP " + con.getResponseCode() + " " + url);
		// Can be -1 when the server sends no length; it is passed on unchanged as maxlength.
		int max = con.getContentLength();
		// Creates DOWNLOAD_CACHE_DIR on first use so that the FileOutputStream can be opened.
		file.getParentFile().mkdirs();
		mListener.downloadingStart(file, 0, max);
		InputStream in = con.getInputStream();
		OutputStream out = new FileOutputStream(file);
		byte[] b = new byte[8192];
		int n, read = 0;
		// read returns -1 at end of stream, which ends the loop. The running byte total is
		// reported after every chunk.
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
			read += n;
			mListener.downloading(file, read, max);
		}
		out.close();
		in.close();
		con.disconnect();
		mListener.downloadingEnd(file);
	}

	private void unzip(File zip, File dir) throws Exception {
		mListener.processZipStart(zip);
		ZipFile zipFile = new ZipFile(zip);
		try {
			// max counts every entry, directories included. count goes up once per entry, so the
			// last processZipIng call has count equal to max.
			int max = zipFile.size(), count = 0;
			for (ZipEntry entry : java.util.Collections.list(zipFile.entries())) {
				// Entry names resolve relative to dir, and files that already exist are
				// overwritten.
				File target = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					target.getParentFile().mkdirs();
					InputStream in = zipFile.getInputStream(entry);
					OutputStream out = new FileOutputStream(target);
					byte[] b = new byte[8192];
					int n;
					while ((n = in.read(b)) > 0)
						out.write(b, 0, n);
					out.close();
					in.close();
				}
				mListener.processZipIng(zip, ++count, max);
			}
		} finally {
			zipFile.close();
		}
		mListener.processZipEnd(zip);
	}
}
