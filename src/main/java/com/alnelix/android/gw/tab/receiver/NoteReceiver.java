/*
 * Broadcast receiver that fetches the note list from the server when it gets NOTIFICATION_ACTION.
 * It rebuilds a SessionData from parcel bytes in the intent and sends a NoteListRequest. From the
 * reply it caches report and mail counts in static fields, which the getters read. If the reply
 * holds new notes, it writes them to the note database and stores the last received and sent ids
 * in preferences. A static running flag rejects overlapping runs, and a static listener gets
 * start, result and error callbacks. Every finished run clears the listener, so callers must set
 * it again before each start.
 */
package com.alnelix.android.gw.tab.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.uc.common.note.NoteDBHelper;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.protocol.NoteListRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteReceiver extends BroadcastReceiver {

	/** notification action */
	public static final String NOTIFICATION_ACTION = "com.alnelix.android.gw.tab.NOTE_NOTIFICATION";
	/** notification action(un register) */
	public static final String NOTIFICATION_UNREGISTER_ACTION = "com.alnelix.android.gw.tab.NOTE_NOTI_UNREGISTER";
	/** notificatio extra key(for SessionData) */
	public static final String EXTRA_SESSION_DATA = "extra_sesssion_data";
	/** notification time */
	public static final long NOTIFICATION_TIME = 30000;
	/**
	 * Static, so it is shared by every receiver instance. It is set just before the request and
	 * cleared by resetNoteBaseData on success, parse failure or server error.
	 */
	private static boolean isUpdateRunning;
	/**
	 * Static listener. resetNoteBaseData sets it to null at the end of each run.
	 */
	private static NoteReceiverListener noteReceiverListener;
	public SessionData mSession;
	/**
	 * These three counts are overwritten on every reply that parses. They read 0 until the first
	 * such reply arrives.
	 */
	private static long reportCount;
	/** 결재 */
	private static long reportRefCount;
	/** mail Count */
	private static long mailCount;


	@Override
	public synchronized void onReceive(final Context context, Intent intent) {
		final String action = intent.getAction();
		if (NOTIFICATION_ACTION.equals(action)) {
			// A busy receiver drops this broadcast. It reports NoteReceiverRunningException to the
			// listener and does not queue a retry.
			if (isUpdateRunning) {
				if (noteReceiverListener != null) {
					noteReceiverListener.onNoteReceiverError(new NoteReceiverRunningException("NoteReceiver is running~!"));
				}
				return;
			}
			if (intent == null) {
				return;
			}
			if (!intent.hasExtra(EXTRA_SESSION_DATA)) {
				return;
			}
			final byte[] bb = intent.getByteArrayExtra(EXTRA_SESSION_DATA);
			if (bb == null || bb.length == 0) {
				return;
			}
			// The bytes are what startNoteReceiver produced with Parcel.marshall. The parcel must
			// be rewound to 0 before CREATOR can read it.
			final Parcel parcel = Parcel.obtain();
			parcel.unmarshall(bb, 0, bb.length);
			parcel.setDataPosition(0);
			this.mSession = SessionData.CREATOR.createFromParcel(parcel);

			if (this.mSession == null) {
				if (noteReceiverListener != null) {
					noteReceiverListener.onNoteReceiverError(new NullPointerException("this.mSession is null~!"));
				}
				return;
			}

			// The flag is raised before the request is sent, so any broadcast that arrives while
			// the reply is pending is rejected.
			NoteReceiver.setUpdateRunning(true);
			if (noteReceiverListener != null) {
				noteReceiverListener.onNoteRequestStart();
			}

			MessagingController.getInstance(context).request(new NoteListRequest(context, mSession), new HttpResponseHandler() {
				@Override
				public void onReceive(String actionName, Object data) {
					final JSONObject jsonObject = (JSONObject) data;
					try {
						// getLong and getJSONArray throw if a key is missing. Control then jumps
						// to the catch block, which reports the error, and none of the later
						// fields are updated.
						final long rcvId = jsonObject.getLong("recivelastmid");
						final long sendId = jsonObject.getLong("sendlastmid");
						NoteReceiver.reportCount = jsonObject.getLong("report_count");
						NoteReceiver.reportRefCount = jsonObject.getLong("report_refcount");
						NoteReceiver.mailCount = jsonObject.getLong("mail_count");
						final JSONArray jsonArray = jsonObject.getJSONArray("LIST");
						boolean isResultList = false;
						// The database and the stored ids change only when LIST has entries. An
						// empty list leaves the previous ids as they are.
						if (jsonArray != null && jsonArray.length() > 0) {
							isResultList = true;
							final GroupwarePreferences sharedPreferences = GroupwarePreferences.getInstance(context);
							// A stored received id of "0" marks an empty note database. The
							// converter is then told this is the first load.
							final boolean isFirst = sharedPreferences.getRevMsgId().equals("0"); // db내 DATA가 없는 경우는 초기화 후 SETTING
							NoteDBHelper.processNoteDbConverter(context, sharedPreferences.getMyEid(), jsonArray, isFirst, 10, 0,
									null);
							// The ids are saved only after the converter returns without throwing.
							// A failed conversion leaves the older ids in place.
							sharedPreferences.setRevMsgId(String.valueOf(rcvId));
							sharedPreferences.setSendMsgId(String.valueOf(sendId));
						}

						if (noteReceiverListener != null) {
							// isList tells whether new notes arrived; the reply was read, so isSuccess is true.
							noteReceiverListener.onNoteReceiver(jsonObject, isResultList, true);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (noteReceiverListener != null) {
							noteReceiverListener.onNoteReceiverError(e);
						}
						clearAbortBroadcast();
					} finally {
						// This runs after both success and failure. The listener therefore gets
						// exactly one of onNoteReceiver or onNoteReceiverError and is then
						// unregistered.
						resetNoteBaseData();
					}
				}

				@Override
				public void onResponsError(TmozErrorInfo errorInfo) {
					// The listener sees a message like "ErrorCode : 500,Description : x,RequestId
					// : y,", with a trailing comma. stopNoteReceiver then clears the listener and
					// cancels the alarm.
					NoteReceiver.setUpdateRunning(false);
					final StringBuffer errorMessage = new StringBuffer();
					errorMessage.append("ErrorCode : ").append(errorInfo.getErrorCode()).append(",");
					errorMessage.append("Description : ").append(errorInfo.getDescription()).append(",");
					errorMessage.append("RequestId : ").append(errorInfo.getRequestId()).append(",");
					if (noteReceiverListener != null) {
						noteReceiverListener.onNoteReceiverError(new NoteReceiveServerException(errorMessage.toString()));
					}
					stopNoteReceiver(context);
				}

			});

		} else if (NOTIFICATION_UNREGISTER_ACTION.equals(action)) {
			// Unregistering stops the alarm and also removes the entry kept under "P059" in the
			// messaging controller.
			stopNoteReceiver(context);
			MessagingController.getInstance(context).remove("P059");
		}
	}

	/**
	 * Callbacks run in this order: onNoteRequestStart, then either onNoteReceiver or
	 * onNoteReceiverError. Errors can be NoteReceiverRunningException, NullPointerException for a
	 * missing session, a parse exception, or NoteReceiveServerException.
	 */
	public static interface NoteReceiverListener {
		/**
		 * Note for server receive start
		 */
		public void onNoteRequestStart();

		/**
		 * 쪽지 실행 데이터 메세지
		 * 
		 * @param resultData
		 */
		public void onNoteReceiver(JSONObject resultData, boolean isList, boolean isSuccess);

		/**
		 * onNoteReceiver Exception 이벤트
		 * 
		 * @param e
		 */
		public void onNoteReceiverError(Exception e);
	}

	/**
	 * @param noteReceiverListener
	 *            Set On NoteReceiverListener
	 */
	public static void setNoteReceiverListener(NoteReceiverListener noteReceiverListener) {
		// This replaces any earlier listener. Pass it before startNoteReceiver, because each
		// finished run resets it to null.
		NoteReceiver.noteReceiverListener = noteReceiverListener;
	}

	public static long getReportCount() {
		return reportCount;
	}

	public static long getRefReportCount() {
		return reportRefCount;
	}

	public static long getMailCount() {
		return mailCount;
	}

	/**
	 * @param isUpdateRunning
	 */
	public static void setUpdateRunning(boolean isUpdateRunning) {
		NoteReceiver.isUpdateRunning = isUpdateRunning;
	}

	/**
	 * @return current isUpdateRunning
	 */
	public static boolean isUpdateRunning() {
		return NoteReceiver.isUpdateRunning;
	}

	/**
	 * Note for server period
	 * 
	 * @param context
	 * @param sessionData
	 * 
	 */
	public static void startNoteReceiver(Context context, SessionData sessionData) {
		// Nothing is sent when context or sessionData is null.
		if (context != null && sessionData != null) {
			final Parcel parcel = Parcel.obtain();
			sessionData.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			final Intent newIntent = new Intent(NoteReceiver.NOTIFICATION_ACTION);
			// setPackage keeps the broadcast inside this app. The permission argument also
			// requires receivers to hold that permission.
			newIntent.setPackage(context.getPackageName());
			newIntent.putExtra(NoteReceiver.EXTRA_SESSION_DATA, parcel.marshall());
			context.sendBroadcast(newIntent, "com.alnelix.android.gw.tab.permission.manifestReceiver");
		}
	}

	/**
	 * Note for server period
	 * 
	 * @param context
	 */
	public void stopNoteReceiver(Context context) {
		// State is reset first, so the running flag is already false by the time the alarm is
		// cancelled.
		resetNoteBaseData();
		clearAbortBroadcast();
		final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		final Intent pushIntent = new Intent(NoteReceiver.NOTIFICATION_ACTION);
		// AlarmManager.cancel removes alarms whose PendingIntent matches this NOTIFICATION_ACTION
		// broadcast.
		final PendingIntent pi = PendingIntent.getBroadcast(context, 0, pushIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		am.cancel(pi);
	}

	/**
	 * NoteBaseData Reset
	 */
	private void resetNoteBaseData() {
		this.mSession = null;
		NoteReceiver.setNoteReceiverListener(null);
		NoteReceiver.setUpdateRunning(false);
	}

}
