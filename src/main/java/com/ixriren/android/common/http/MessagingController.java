/*
 * A single-worker request queue. request() appends work and starts a daemon thread on first use;
 * the thread takes items in order, records the running one in mCurrent, sends each as a form POST
 * or a block upload, and posts the delivery to the registered Handler. Delivery binds the response
 * into the HttpResponseHandler and dispatches it synchronously on the Handler's thread, with
 * msg.obj set to that handler. Work is dropped when closed, when its request is cancelled, when
 * its response handler was reset after queueing, or when a different Handler has been registered
 * since. mQueue is the lock for both the queue and the worker creation.
 */
package com.ixriren.android.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixriren.android.common.http.data.UploadFileInfo;
import com.ixriren.android.common.http.error.UploadFailException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 요청을 차례로 한 작업 스레드에서 보내고, 응답을 등록된 핸들러(setResMessageControl)의 스레드로 넘긴다.
 * 핸들러는 msg.obj 로 응답이 담긴 HttpResponseHandler 를 받는다.
 */
public class MessagingController {
	private static MessagingController sInstance;

	private final LinkedList<MessageWork> mQueue = new LinkedList<MessageWork>();
	private volatile MessageWork mCurrent;
	private Handler mResHandler;
	private Thread mWorker;

	public static synchronized MessagingController getInstance(Context context) {
		// context is not used; there is one instance per process.
		if (sInstance == null)
			sInstance = new MessagingController();
		return sInstance;
	}

	/** 응답을 받을 핸들러를 등록한다. 앱이 새로 시작한 것이므로 이전 요청은 버린다. */
	public void setResMessageControl(Handler handler) {
		// Besides clearing work, replacing the handler makes deliveries already posted to the old
		// one fail the h != mResHandler check.
		removeAll();
		mResHandler = handler;
	}

	public void request(HttpRequestHandler request, HttpResponseHandler handler) {
		synchronized (mQueue) {
			mQueue.add(new MessageWork(request, handler));
			// Only one worker thread is ever created; later requests wake it through notifyAll.
			if (mWorker == null) {
				mWorker = new Thread(new Runnable() {
					@Override
					public void run() {
						work();
					}
				}, "MessagingController");
				mWorker.setDaemon(true);
				mWorker.start();
			}
			mQueue.notifyAll();
		}
	}

	/** 대기 중인 요청을 모두 지우고 진행 중인 요청도 닫는다. */
	public void removeAll() {
		synchronized (mQueue) {
			for (MessageWork w : mQueue)
				w.close();
			mQueue.clear();
		}
		// The running work is closed outside the lock; its HTTP call continues, but its response
		// and any remaining blocks are dropped.
		MessageWork current = mCurrent;
		if (current != null)
			current.close();
	}

	/** 해당 서비스 코드의 대기 중인 요청을 지운다. */
	public void remove(String serviceCode) {
		synchronized (mQueue) {
			Iterator<MessageWork> it = mQueue.iterator();
			while (it.hasNext()) {
				MessageWork w = it.next();
				// Only queued work is removed, and a running request with this code continues;
				// serviceCode must not be null.
				if (serviceCode.equals(w.mRequest.getServiceCode())) {
					w.close();
					it.remove();
				}
			}
		}
	}

	public MessageWork getCurrentMessageWork() {
		return mCurrent;
	}

	public MessageWork getMessageWork(String serviceCode) {
		// Checks the running work first, then returns the first queued match.
		MessageWork current = mCurrent;
		if (current != null && serviceCode.equals(current.mRequest.getServiceCode()))
			return current;
		synchronized (mQueue) {
			for (MessageWork w : mQueue) {
				if (serviceCode.equals(w.mRequest.getServiceCode()))
					return w;
			}
		}
		return null;
	}

	private void work() {
		while (true) {
			MessageWork w;
			synchronized (mQueue) {
				// Waits on mQueue until request() notifies it; an interrupt ends the worker.
				while (mQueue.isEmpty()) {
					try {
						mQueue.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				w = mQueue.removeFirst();
				// mCurrent is set under the same lock as the removal, so removeAll always finds an
				// item either in the queue or as the current work.
				mCurrent = w;
			}
			try {
				w.run();
			} finally {
				// Cleared even if run throws.
				mCurrent = null;
			}
		}
	}

	/**
	 * 요청 한 건과 그 응답 핸들러.
	 */
	public class MessageWork {
		private final HttpRequestHandler mRequest;
		private final HttpResponseHandler mHandler;
		private final int mGeneration;
		private volatile boolean mClosed = false;

		MessageWork(HttpRequestHandler request, HttpResponseHandler handler) {
			mRequest = request;
			mHandler = handler;
			// Records the handler's generation when the work is queued; a reset before delivery
			// makes the two numbers differ.
			mGeneration = handler == null ? 0 : handler.mGeneration;
		}

		public HttpResponseHandler getHttpResponseHandler() {
			return mHandler;
		}

		/** 요청을 멈추고 응답을 넘기지 않는다. */
		public void close() {
			mClosed = true;
		}

		private boolean isDropped() {
			// Either close() or the request's own cancel flag drops the work.
			return mClosed || mRequest.isCancel();
		}

		void run() {
			HttpResponse response = null;
			try {
				String url = mRequest.getUrl();
				// A null URL skips sending and delivers a null response.
				if (url != null) {
					switch (mRequest.getTransferSystem()) {
					case HttpRequestHandler.TRANSFER_UPLOAD:
						response = upload(url);
						break;
					default:
						// Every mode other than upload is sent as a form-encoded POST.
						response = HttpClient.execute(url, mRequest.getHeaders(), "application/x-www-form-urlencoded; charset=utf-8",
								encodeForm(mRequest).getBytes("UTF-8"));
						break;
					}
				}
			} catch (UploadFailException e) {
				// An upload failure with a listener goes only to onFileUploadError and skips
				// normal delivery; without a listener, control falls through and a null response
				// is delivered.
				if (mRequest.getDataHandler() != null) {
					if (!isDropped())
						((FileUploadListener) mRequest.getDataHandler()).onFileUploadError(e);
					return;
				}
			} catch (Exception e) {
				// Other failures are printed and delivered as a null response, so the receiver
				// sees a null getResponse().
				e.printStackTrace();
			}
			deliver(response);
		}

		private void deliver(final HttpResponse response) {
			final Handler h = mResHandler;
			// The drop checks run on the worker before posting and again on the Handler's thread,
			// because close, reset or a new handler can happen in between.
			if (h == null || mHandler == null || isDropped())
				return;
			h.post(new Runnable() {
				@Override
				public void run() {
					if (isDropped() || mHandler.mGeneration != mGeneration || h != mResHandler)
						return;
					mHandler.bind(mRequest, response);
					// dispatchMessage runs handleMessage directly on this thread, with what 0 and
					// obj set to the response handler.
					h.dispatchMessage(Message.obtain(h, 0, mHandler));
				}
			});
		}

		/**
		 * 파일마다 blocksize 크기 블록으로 나누어 filenum/partnum(1부터)을 바꿔 가며 보낸다.
		 */
		private HttpResponse upload(String url) throws UploadFailException {
			// A single UploadFileInfo continues from its stored file and part; otherwise the data
			// are File objects, and a fresh info is built with blocksize taken from the
			// parameters.
			Object[] data = mRequest.getDataInfo();
			FileUploadListener listener = (FileUploadListener) mRequest.getDataHandler();
			String param = mRequest.getUrlParam();
			UploadFileInfo info;
			if (data != null && data.length == 1 && data[0] instanceof UploadFileInfo) {
				info = (UploadFileInfo) data[0];
			} else {
				List<File> files = new ArrayList<File>();
				if (data != null)
					for (Object o : data)
						files.add((File) o);
				int blockSize = 0;
				String bs = paramValue(param, "blocksize");
				// blocksize is used only if it is all digits; otherwise it stays 0.
				if (bs != null && bs.matches("\\d+"))
					blockSize = Integer.parseInt(bs);
				info = new UploadFileInfo(files, blockSize);
			}
			// sent starts at the bytes already done: all earlier files plus partIndex full blocks
			// of the current one. For example, files of 100 and 250 bytes with 100-byte blocks,
			// resuming at file 1 part 2, give total 350 and sent 300.
			long total = 0, sent = 0;
			for (int i = 0; i < info.getFiles().size(); i++) {
				long len = info.getFiles().get(i).length();
				total += len;
				if (i < info.getFileIndex())
					sent += len;
			}
			sent += (long) info.getPartIndex() * info.getBlockSize();
			HttpResponse last = null;
			try {
				if (listener != null)
					listener.onUploadBegin(info);
				// setPosition moves to the next file at part 0; because the position lives in
				// info, the info carried by the exception points at the failing block.
				for (; info.getFileIndex() < info.getFiles().size(); info.setPosition(info.getFileIndex() + 1, 0)) {
					File file = info.getCurrentFile();
					if (listener != null)
						listener.onFileUploadStart(info);
					// Ceiling division with a minimum of one part, so an empty file still sends
					// one empty block; 250 bytes in 100-byte blocks is 3 parts.
					long parts = Math.max(1, (file.length() + info.getBlockSize() - 1) / info.getBlockSize());
					for (; info.getPartIndex() < parts; info.setPosition(info.getFileIndex(), info.getPartIndex() + 1)) {
						// Checked before each block, so a close or cancel stops the upload between
						// blocks and returns null.
						if (isDropped())
							return null;
						if (listener != null)
							listener.onFilePartUploadStart(info);
						byte[] block = readBlock(file, (long) info.getPartIndex() * info.getBlockSize(), info.getBlockSize());
						// filenum and partnum are 1-based in the query while the info indexes are
						// 0-based. Only existing filenum= and partnum= digit values are replaced,
						// and filename is appended on every block.
						String query = param.replaceAll("filenum=\\d+", "filenum=" + (info.getFileIndex() + 1))
								.replaceAll("partnum=\\d+", "partnum=" + (info.getPartIndex() + 1))
								+ "&filename=" + URLEncoder.encode(file.getName(), "UTF-8");
						last = HttpClient.execute(url + "?" + query, mRequest.getHeaders(), "application/octet-stream", block);
						// A block counts as sent only with HTTP 200 and a JSON resultCode of "0";
						// anything else becomes an UploadFailException.
						if (last.getStatusLine().getStatusCode() != 200)
							throw new IOException("HTTP " + last.getStatusLine().getStatusCode());
						String body = EntityUtils.toString(last.getEntity(), "utf-8");
						if (!"0".equals(new JSONObject(body).optString("resultCode")))
							throw new IOException(body);
						sent += block.length;
						if (listener != null) {
							// Progress is measured over total bytes, so 300 of 350 gives 85; an
							// upload where every file is empty reports 100.
							listener.onProgress(total == 0 ? 100 : (int) (sent * 100 / total));
							listener.onFilePartUploadEnd(info);
						}
					}
					if (listener != null)
						listener.onFileUploadEnd(info);
				}
				if (listener != null)
					listener.onUploadFinish(info);
			} catch (Exception e) {
				// Wraps every failure, including JSON parsing and listener exceptions, together
				// with the info at its current position.
				throw new UploadFailException(info, e);
			}
			// Returns the last block's response, or null when there were no files.
			return last;
		}
	}

	private static byte[] readBlock(File file, long offset, int size) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			// Reads at most size bytes: fewer for the last block, and none when offset is at or
			// past the end.
			int n = (int) Math.max(0, Math.min(size, raf.length() - offset));
			byte[] b = new byte[n];
			raf.seek(offset);
			raf.readFully(b);
			return b;
		} finally {
			raf.close();
		}
	}

	private static String paramValue(String param, String key) {
		for (String kv : splitParams(param)) {
			if (kv.startsWith(key + "="))
				return kv.substring(key.length() + 1);
		}
		return null;
	}

	/** "k=v&k=v" 를 나눈다. 값에 든 '&' 는 뒤에 "이름=" 이 올 때만 구분자로 본다. */
	private static String[] splitParams(String param) {
		// Splits only on an '&' that is followed by a name and '=', so "q=a&b&x=1" gives "q=a&b"
		// and "x=1".
		return param == null || param.length() == 0 ? new String[0] : param.split("&(?=[A-Za-z_][A-Za-z0-9_]*=)");
	}

	/**
	 * 요청이 Content-Type 을 정하면 getUrlParam() 을 그대로, 아니면 값마다 URL 인코딩한 폼으로 보낸다.
	 */
	static String encodeForm(HttpRequestHandler request) throws IOException {
		String param = request.getUrlParam();
		if (param == null)
			return "";
		// A Content-Type set by the caller means the parameter string is already in its final
		// form.
		if (request.getHeaders() != null && request.getHeaders().containsHeader("Content-Type"))
			return param;
		StringBuilder sb = new StringBuilder();
		for (String kv : splitParams(param)) {
			int eq = kv.indexOf('=');
			if (sb.length() > 0)
				sb.append('&');
			if (eq < 0) {
				// A part without '=' is encoded as a whole.
				sb.append(URLEncoder.encode(kv, "UTF-8"));
			} else {
				// Only values are encoded and names are sent as given, so "q=a b" becomes "q=a+b".
				sb.append(kv.substring(0, eq)).append('=').append(URLEncoder.encode(kv.substring(eq + 1), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
