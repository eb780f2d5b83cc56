/*
 * Broadcast receiver that refreshes the organization data into temporary database tables. Update
 * kind 0 asks for a zip file path ("P036") and downloads organization.gz. It then unzips and
 * parses the file on a low-priority thread, fills the temporary company, part, employee and
 * profile tables, saves LAST_DT, and chains a my-group request. Kind 1 sends only the my-group
 * request. The "P015" reply fills the temporary group and member tables, saves sqnum and notifies
 * the listener. A static flag blocks overlapping runs until reset, and stopOrganizeReceiver ends
 * any failed step. The two state methods compare the stored preference values with their temporary
 * ones.
 */
package com.alnelix.android.gw.tab.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.widget.Toast;

import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.installer.DownloadManager;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.uc.common.database.UcDbInsertConverter;
import com.ixriren.android.uc.common.mygroup.MygroupInsertConverter;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.MessagingHandler;
import com.alnelix.android.gw.tab.http.protocol.OrganizationMyGroupRequest;
import com.alnelix.android.gw.tab.http.protocol.OrganizationMyGroupResponse;
import com.alnelix.android.gw.tab.http.protocol.OrganizationZipFileRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.alnelix.android.gw.tab.utils.CompressUtils;

import java.io.File;

import org.json.JSONObject;

public class OrganizeReceiver extends BroadcastReceiver {

	/** notification action */
	public static final String NOTIFICATION_ACTION = "com.alnelix.android.gw.tab.ORGANIZE_DB_FILE_DOWNLOAD";
	/** notification action(un register) */
	public static final String NOTIFICATION_UNREGISTER_ACTION = "com.alnelix.android.gw.tab.ORGANIZE_DB_FILE_DOWNLOAD_UNREGISTER";
	/** notificatio extra key(for SessionData) */
	public static final String EXTRA_SESSION_DATA = "extra_sesssion_data";
	/** notification time */
	public static final long NOTIFICATION_TIME = 30000;
	/** notification extra key(For organize update kind) */
	public static final String EXTRA_UPDATE_KIND = "extra_update_kind";
	/** 조직 업데이트 */
	public static final int UPDATE_ORGANIZE_ALL = 0;
	/** 조직 업데이트(내 그룹에 해당하는 것만) */
	public static final int UPDATE_ORGANIZE_ONLY_MYGROUP = 1;
	/** is Record Refresh runing */
	private static boolean isUpdateRunning;
	/**
	 * The chained my-group request in the download thread reads this field. It must stay set until
	 * that request is built.
	 */
	private SessionData mSession;
	/**
	 * Seeded from the temporary preference when a run starts. It is replaced by LAST_DT only after
	 * a full download parses, and it is handed to the listener.
	 */
	private String organizeDownloadLastDate;
	/**
	 * Seeded from the temporary sqnum. It is replaced by the sqnum in the "P015" reply.
	 */
	private String organizeMyGroupSeqNumber;
	/**
	 * Static listener. It is set to null by every reset, whether the run succeeded or failed.
	 */
	private static OrganizeReceiverListener organizReceiverListener;

	private void setUpdateRunning(boolean isUpdateRunning) {
		OrganizeReceiver.isUpdateRunning = isUpdateRunning;
	}

	public static boolean isUpdateRunning() {
		return OrganizeReceiver.isUpdateRunning;
	}

	public static interface OrganizeReceiverListener {

		/**
		 * Called once per successful run. On a my-group-only run the date is still the temporary
		 * value read when the run started.
		 */
		public void onOrganizeUpdateSuccess(String organizeDownloadLastDate,
				String organizeMyGroupSeqNumber);
	}

	/**
	 * @param organizReceiverListener
	 *            Set On OrganizeReceiverListener
	 */
	public static void setOrganizeReceiverListener(OrganizeReceiverListener organizReceiverListener) {
		OrganizeReceiver.organizReceiverListener = organizReceiverListener;
	}

	/**
	 * Compares the stored last order date with the temporary one written after a download. For
	 * example, "A" against "B" gives true, and equal strings give false.
	 */
	public static boolean isOrganizeUpdateState(Context context) {
		GroupwarePreferences sharedPreferences = GroupwarePreferences.getInstance(context);
		String lastOrderInfo = sharedPreferences.getLastorderdt();
		String tempLastOrderInfo = sharedPreferences.getTemporaryLastorderdt();
		if (!lastOrderInfo.equals(tempLastOrderInfo)) {
			return true;
		}
		return false;
	}

	/**
	 * Same test for the my-group sequence number, stored against temporary.
	 */
	public static boolean isMyGroupUpdateState(Context context) {
		GroupwarePreferences sharedPreferences = GroupwarePreferences.getInstance(context);
		String sqNumInfo = sharedPreferences.getSqNum();
		String tempSqNumInfo = sharedPreferences.getTemporarySqNum();
		if (!sqNumInfo.equals(tempSqNumInfo)) {
			return true;
		}
		return false;
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		final String action = intent.getAction();
		if (NOTIFICATION_ACTION.equals(action)) {
			// A broadcast that arrives while a run is active is dropped silently, with no listener
			// call.
			if (isUpdateRunning) {
				return;
			}
			if (intent == null) {
				return;
			}
			// 파라메터 가져오기
			if (!intent.hasExtra(EXTRA_SESSION_DATA)) {
				return;
			}
			final byte[] bb = intent.getByteArrayExtra(EXTRA_SESSION_DATA);
			if (bb == null || bb.length == 0) {
				return;
			}
			final Parcel parcel = Parcel.obtain();
			parcel.unmarshall(bb, 0, bb.length);
			parcel.setDataPosition(0);
			// 세션정보
			this.mSession = SessionData.CREATOR.createFromParcel(parcel);
			if (this.mSession == null) {
				return;
			}

			// When the extra is missing, the kind defaults to a full organization update.
			final int updateKind = intent.getIntExtra(EXTRA_UPDATE_KIND, UPDATE_ORGANIZE_ALL);
			organizeDownloadLastDate = GroupwarePreferences.getInstance(context)
					.getTemporaryLastorderdt();
			organizeMyGroupSeqNumber = GroupwarePreferences.getInstance(context).getTemporarySqNum();

			// The flag stays true through the download, the parse and the chained my-group
			// request. Only a reset clears it.
			setUpdateRunning(true);
			switch (updateKind) {
			case UPDATE_ORGANIZE_ALL:
				final OrganizationZipFileRequest organizationRequest = new OrganizationZipFileRequest(
						context, mSession);
				MessagingController.getInstance(context).request(organizationRequest, new OrganizaHttpResponseHandler(context));
				break;
			case UPDATE_ORGANIZE_ONLY_MYGROUP:
				final OrganizationMyGroupRequest myGroupRequest = new OrganizationMyGroupRequest(
						context, mSession, true);
				MessagingController.getInstance(context).request(myGroupRequest, new OrganizaHttpResponseHandler(context));
				break;
			default:
				break;
			}

		} else if (NOTIFICATION_UNREGISTER_ACTION.equals(action)) {
			stopOrganizeReceiver(context);
		}
	}

	/**
	 * Note for server period
	 * 
	 * @param context
	 * @param sessionData
	 * @param updateKind
	 * 
	 */
	public static void startOrganizeReceiver(Context context, SessionData sessionData,
			final int updateKind) {
		// Nothing is sent when context or sessionData is null. The update kind travels as an int
		// extra next to the session bytes.
		if (context != null && sessionData != null) {
			final Parcel parcel = Parcel.obtain();
			sessionData.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			final Intent newIntent = new Intent(OrganizeReceiver.NOTIFICATION_ACTION);
			newIntent.putExtra(EXTRA_UPDATE_KIND, updateKind);
			newIntent.putExtra(OrganizeReceiver.EXTRA_SESSION_DATA, parcel.marshall());
			context.sendBroadcast(newIntent, "com.alnelix.android.gw.tab.permission.manifestReceiver");
		}
	}

	/**
	 * BaseData Reset
	 */
	private void resetOrganizeBaseData() {
		this.mSession = null;
		OrganizeReceiver.setOrganizeReceiverListener(null);
		setUpdateRunning(false);
	}

	/**
	 * Alarm stop
	 * 
	 * @param context
	 */
	public void stopOrganizeReceiver(Context context) {
		// Clears the session, the listener and the running flag, then cancels any alarm that
		// matches NOTIFICATION_ACTION.
		resetOrganizeBaseData();
		clearAbortBroadcast();
		final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		final Intent pushIntent = new Intent(OrganizeReceiver.NOTIFICATION_ACTION);
		final PendingIntent pi = PendingIntent.getBroadcast(context, 0, pushIntent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		am.cancel(pi);
	}

	/**
	 * Inner class, so it can reach the receiver's session and the two progress fields, and call
	 * stopOrganizeReceiver. One instance is created for each request.
	 */
	class OrganizaHttpResponseHandler extends HttpResponseHandler {

		private Context context;

		OrganizaHttpResponseHandler(Context context) {
			this.context = context;
		}

		@Override
		public void onReceive(String actionType, Object data) {
			// The action type shows which request answered. "P036" carries the download path, and
			// "P015" carries the my-group data.
			if ("P036".equals(actionType)) {
				final JSONObject jsonObject = (JSONObject) data;
				try {
					// getString throws when File_Path is absent, which leads to the stop in the
					// catch block. An empty path stops the run without a download.
					final String downLoadFilePath = jsonObject.getString("File_Path");
					if (downLoadFilePath == null || downLoadFilePath.length() == 0) {
						stopOrganizeReceiver(context);
						return;
					}
					parsingOrganization(downLoadFilePath);

				} catch (Exception e) {
					e.printStackTrace();
					stopOrganizeReceiver(context);
				}
			} else if ("P015".equals(actionType)) {
				final OrganizationMyGroupResponse myGroupResponse = JSONUtils.toBeanObject(String
						.valueOf(data), OrganizationMyGroupResponse.class);
				MygroupInsertConverter.processMyGroupTempDbConverter(context.getApplicationContext(),
						myGroupResponse.getMygroupList(), null);
				MygroupInsertConverter.processMyMemberTempDbConverter(context.getApplicationContext(),
						myGroupResponse.getMemberList(), null);
				// Saved only as the temporary sqnum. isMyGroupUpdateState then returns true while
				// it differs from the stored value.
				organizeMyGroupSeqNumber = myGroupResponse.getSqnum();
				GroupwarePreferences.getInstance(context).setTemporarySqNum(organizeMyGroupSeqNumber);
				if (OrganizeReceiver.organizReceiverListener != null) {
					OrganizeReceiver.organizReceiverListener.onOrganizeUpdateSuccess(
							organizeDownloadLastDate, organizeMyGroupSeqNumber);
				}
				// Success uses a reset rather than stopOrganizeReceiver. The alarm is left
				// scheduled, and only the state is cleared.
				resetOrganizeBaseData();
			}
		}

		@Override
		public void onResponsError(TmozErrorInfo errorInfo) {
			stopOrganizeReceiver(context);
		}

		/**
		 * Organization Data parsing
		 * 
		 * @param downloadFilePath
		 */
		private void parsingOrganization(String downloadFilePath) {
			// The file is downloaded to FILE_DIR_PATH/organization.gz. Status callbacks then drive
			// the parse or the stop.
			final DownloadManager downloadManager = new DownloadManager();
			downloadManager.setOnDownloadListener(new DownloadManager.OnDownloadListener() {
				@Override
				public void OnDownloadStatus(int status) {
					// Created on every status callback. Only the finished branch uses it, to parse
					// the decompressed text.
					final MessagingHandler responseHandler = new MessagingHandler(context);
					switch (status) {
					case 100: // download finished
						// Decompression, parsing and the four table inserts run on a separate
						// minimum-priority thread, not in the download callback.
						final Thread thread = new Thread() {
							@Override
							public void run() {
								final File unGzipFile = new File(GroupwareTabApp.FILE_DIR_PATH + File.separator + "organization.gz");
								final byte[] bb = CompressUtils.unGZip(unGzipFile);
								// unGZip returning null ends the run, and no tables are touched.
								if (bb == null) {
									stopOrganizeReceiver(context);
									return;
								}
								try {
									// The bytes are decoded as UTF-8. A missing "comp", "part",
									// "employee", "profile" or "LAST_DT" throws and stops the run,
									// but tables filled before the failure keep their new rows.
									final JSONObject jsonuObject = responseHandler
											.parsingDataObject(new String(bb, "UTF-8"));
									UcDbInsertConverter
											.processCompanyTempDbConverter(context.getApplicationContext(),
													jsonuObject.getJSONArray("comp"), null);
									UcDbInsertConverter
											.processPartTempDbConverter(context.getApplicationContext(),
													jsonuObject.getJSONArray("part"), null);
									UcDbInsertConverter.processEmployeeTempDbConverter(
											context.getApplicationContext(),
											jsonuObject.getJSONArray("employee"), null);
									UcDbInsertConverter
											.processProfileTempDbConverter(context.getApplicationContext(),
													jsonuObject.getJSONArray("profile"), null);
									// The date is recorded only after all four tables have been
									// written.
									organizeDownloadLastDate = jsonuObject.getString("LAST_DT");
									GroupwarePreferences.getInstance(context).setTemporaryLastorderdt(organizeDownloadLastDate);
									// 조직정보 업데이트 후 내 그룹 정보는 리프래쉬
									final OrganizationMyGroupRequest myGroupRequest = new OrganizationMyGroupRequest(
											context, mSession, true);
									MessagingController.getInstance(context).request(myGroupRequest, new OrganizaHttpResponseHandler(context));
								} catch (Exception e) {
									e.printStackTrace();
									stopOrganizeReceiver(context);
								}
							}
						};
						thread.setPriority(Thread.MIN_PRIORITY);
						thread.start();
						break;
					case 101: // download failed
						stopOrganizeReceiver(context);

						break;
					default:
						break;
					}
				}

				@Override
				public void OnDownloadingMessage(int ratio, int per) {
				}

				@Override
				public void OnDownloadException(Exception e) {
					stopOrganizeReceiver(context);
					// The toast shows the exception message, or the error_update_organize string
					// when the exception is null.
					String errorMsg = null;
					if (e == null) {
						errorMsg = context.getString(R.string.error_update_organize);
					} else {
						errorMsg = e.getMessage();
					}
					Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
				}
			});
			// This target path must match the file read in the finished branch. Both are
			// FILE_DIR_PATH plus "organization.gz".
			downloadManager.startDownload(downloadFilePath, (GroupwareTabApp.FILE_DIR_PATH + File.separator
					+ "organization.gz"), 20L);
		}

	}
}
