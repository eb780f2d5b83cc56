/*
 * Runs the sign-in screen and then the start-up sync that follows a successful login. onStart
 * checks permissions, and initOnStart restores the saved company code, id and password; it may
 * also post a delayed auto-login. onLogin validates the fields, swaps to the intro view and starts
 * a chain of requests. onHttpReceive dispatches each answer by request name: version gate, then
 * login (P065), optional push-id update (P084), organization archive (P036), my-group (P015),
 * notes (P059), and finally HANDLER_END, which downloads HTML content and opens home. Worker
 * threads report progress only by posting to mOrganizeProgressHandler, which updates the views on
 * the thread that created it.
 */
package com.alnelix.android.gw.tab.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixriren.android.common.http.HttpRequestHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.installer.DownloadManager;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.util.SystemUtils;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.database.UcDataBaseUpgradeListener;
import com.ixriren.android.uc.common.database.UcDbInsertConverter;
import com.ixriren.android.uc.common.mygroup.MygroupInsertConverter;
import com.ixriren.android.uc.common.note.NoteDBHelper;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.alnelix.android.gw.tab.CommonActivityStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.HtmlContentUpdateProcess;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.c2dm.C2DMReceiver;
import com.alnelix.android.gw.tab.c2dm.PushMessageData;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.MessagingHandler;
import com.alnelix.android.gw.tab.http.protocol.CheckProtocolRequest;
import com.alnelix.android.gw.tab.http.protocol.CheckProtocolResponse;
import com.alnelix.android.gw.tab.http.protocol.CheckVersionResponse;
import com.alnelix.android.gw.tab.http.protocol.LoginRequest;
import com.alnelix.android.gw.tab.http.protocol.LoginResponse;
import com.alnelix.android.gw.tab.http.protocol.NoteListRequest;
import com.alnelix.android.gw.tab.http.protocol.OrganizationMyGroupRequest;
import com.alnelix.android.gw.tab.http.protocol.OrganizationMyGroupResponse;
import com.alnelix.android.gw.tab.http.protocol.OrganizationZipFileRequest;
import com.alnelix.android.gw.tab.http.protocol.SetPushIdUpdateRequest;
import com.alnelix.android.gw.tab.http.protocol.SetPushIdUpdateResponse;
import com.alnelix.android.gw.tab.permission.CheckPermission;
import com.alnelix.android.gw.tab.permission.CheckPermissionActivity;
import com.alnelix.android.gw.tab.permission.PermissionListener;
import com.alnelix.android.gw.tab.preference.C2DMPreferences;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.alnelix.android.gw.tab.utils.CompressUtils;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on inherited members that are not declared here: groupwareApp, sessionData, goHome,
 * getResponseHandler, and the onHttpReceive/onHttpError hooks that requestHttp's responses arrive
 * through.
 */
public class LoginActivity extends CommonActivityStructor {
	private static final String TAG = StringUtils.getTag(LoginActivity.class);
	private static final boolean DEVELOPER_MODE = false;

	/**
	 * Intent extra keys. The push and action-move values are only remembered and later forwarded
	 * to home by getHomeIntentExtras. A true EXTRA_BOOLEAN_LOGINOUT marks bLogined, which blocks
	 * the delayed auto-login in initOnStart.
	 */
	public static final String EXTRA_PUSH_SEPERATOR = "EXTRA_PUSH_SEPERATOR";
	public static final String EXTRA_BOOLEAN_LOGINOUT = "EXTRA_BOOLEAN_LOGINOUT";
	public static final String EXTRA_ACTION_MOVE_SEPERATOR = "EXTRA_ACTION_MOVE_SEPERATOR";

	/**
	 * Message codes dispatched by msg.what in mOrganizeProgressHandler's switch, so every value
	 * must stay distinct. Worker threads and listeners post these instead of touching views
	 * directly.
	 */
	public static final int HANDLER_AUTO_LOGIN = -10;
	public static final int HANDLER_ORGANIZE_READY = 0;
	public static final int HANDLER_ORGANIZE_RESET = 1;
	public static final int HANDLER_PROGRESS = 2;
	public static final int HANDLER_ORGANIZE_MYGROUP = 3;
	public static final int HANDLER_NOTE = 4;
	public static final int HANDLER_NOTE_READY = 5;
	public static final int HANDLER_NOTE_RESET = 6;
	public static final int HANDLER_HTML_CONTENT_DOWNLOAD_RESET = 7;
	public static final int HANDLER_HTML_CONTENT_DOWNLOAD_READY = 8;
	public static final int HANDLER_HTML_CONTENT_DOWNLOAD_COMPLETE = 9;
	public static final int HANDLER_HTML_CONTENT_UNCOMPRESS_RESET = 10;
	public static final int HANDLER_HTML_CONTENT_UNCOMPRESS_READY = 11;
	public static final int HANDLER_HTML_CONTENT_UNCOMPRESS_COMPLETE = 12;
	public static final int HANDLER_RESET_PUSH_ID = 13;
	public static final int HANDLER_END = 100;

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; the three error ids share one
	 * dialog builder there.
	 */
	private static final int DIALOG_ERROR_COM = -1;
	private static final int DIALOG_ERROR_ID = -2;
	private static final int DIALOG_ERROR_PW = -3;
	private static final int DIALOG_UPDATE = -4;
	private static final String SAVEKEY_LOGINED = "key_logined";

	/**
	 * Request code handed to the Play services error dialog; onActivityResult matches it to
	 * schedule a provider-install retry in onResume.
	 */
	private static final int ERROR_DIALOG_REQUEST_CODE = 1;

	private View mLoginView; // 로그인 화면
	private View mIntroView; // 인트로 화면
	private View mLoginCheckBox; // 자동 로그인 체크박스
	private View mSaveLoginIdCheckBox; // 아이디 저장 체크박스

	private TextView mTxtCom;
	private TextView mTxtId;
	private TextView mTxtPw;

	private View mBtnClearCom;
	private View mBtnClearId;
	private View mBtnClearPw;

	/**
	 * Set by loginRequestProcess when the entered company code or id differ from the stored ones.
	 * The P065 branch reads it to wipe preferences and stored notes before saving the new account.
	 */
	private boolean mIsResetLogin; // 로그인 데이터 초기화 필요 여부

	/**
	 * Last request sent through requestHttp, kept so onBackPressed can cancel it.
	 */
	private HttpRequestHandler mHttpRequest;

	private TextView mProgressMsg;
	private ProgressBar mProgressBar;
	private ProgressBar mHorizontalProgressBar;
	/**
	 * Note-import worker started by the P059 branch; while non-null, further P059 responses are
	 * ignored. closeThread interrupts it and clears the reference.
	 */
	private Thread mThread;
	/**
	 * True once a login has started or when the launching intent carried the logout flag.
	 * initOnStart posts HANDLER_AUTO_LOGIN only while it is false. parsingGetIntent resets it on
	 * every intent.
	 */
	private boolean bLogined = false;
	/**
	 * These two values are forwarded to home after login. They are cleared in onStop, when
	 * auto-login is off, and when a different account logs in.
	 */
	private String pushSperator = null;
	private int actionMoveSeperator = 0;

	private CheckPermission checkPermission;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before changeBackground and the findViewById calls below, which
		// all look up views in it.
		setContentView(R.layout.activity_login);
		changeBackground(getResources().getConfiguration());
		GroupwareTabApp.settingStickMode();

		mLoginCheckBox = findViewById(R.id.login_auto);
		mSaveLoginIdCheckBox = findViewById(R.id.save_login_id);
		mIntroView = findViewById(R.id.view_intro);
		mLoginView = findViewById(R.id.view_login);
		mProgressBar = (ProgressBar) mIntroView.findViewById(R.id.progressbar);
		mProgressMsg = (TextView) mIntroView.findViewById(R.id.progress_message);
		mTxtCom = (TextView) findViewById(R.id.login_comcode_edit);
		mTxtId = (TextView) findViewById(R.id.login_id_edit);
		mTxtPw = (TextView) findViewById(R.id.login_password_edit);

		// The shared watcher reads the clear-button fields assigned just below. That is fine
		// because no text changes until initOnStart fills the fields.
		mTxtCom.addTextChangedListener(mWatcher);
		mTxtId.addTextChangedListener(mWatcher);
		mTxtPw.addTextChangedListener(mWatcher);

		mBtnClearCom = findViewById(R.id.btn_comcode_clear);
		mBtnClearId = findViewById(R.id.btn_id_clear);
		mBtnClearPw = findViewById(R.id.btn_password_clear);

		mBtnClearCom.setOnClickListener(clearBtnListener);
		mBtnClearId.setOnClickListener(clearBtnListener);
		mBtnClearPw.setOnClickListener(clearBtnListener);

		// Launch extras are read here so that onStart's auto-login decision and the later home
		// hand-off see them.
		parsingGetIntent(getIntent());

		// Registers for a push token only when none is stored yet.
		if (!StringUtils.isNotNullString(C2DMPreferences.getInstance(this).getGCM()))
			register();

		//Security Provider Update
		ProviderInstaller.installIfNeededAsync(this, providerInstallListener);
	}

	private ProviderInstaller.ProviderInstallListener providerInstallListener = new ProviderInstaller.ProviderInstallListener() {

		@Override
		public void onProviderInstalled() {
			//에러처리할 로직 없음
		}

		@Override
		public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
			// Recoverable failures show the Play services dialog, whose result arrives in
			// onActivityResult. Other failures, and cancelling the dialog, fall through to the
			// empty not-available hook.
			if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
				GooglePlayServicesUtil.showErrorDialogFragment(errorCode, LoginActivity.this,
						ERROR_DIALOG_REQUEST_CODE, new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								onProviderInstallerNotAvailable();
							}
						});
			} else {
				onProviderInstallerNotAvailable();
			}
		}
		private void onProviderInstallerNotAvailable() {
		}
	};

	private boolean mRetryProviderInstall;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a flag is set here; onResume performs the retry once and then clears it.
		if (requestCode == ERROR_DIALOG_REQUEST_CODE) {
			// Retry the provider install in onResume.
			mRetryProviderInstall = true;
		}
	}

	/**
	 * The new token is delivered through C2DMReceiver's listener; the P065 branch installs one
	 * when the server has no push id.
	 */
	private void register() {
		C2DMReceiver.registerFCM(this);
	}

	private void unregister() {
		Intent intent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
		Intent nullPIntent = new Intent();
		intent.putExtra("app", PendingIntent.getBroadcast(this, 0, nullPIntent, 0));
		startService(intent);
	}

	/**
	 * 자동로그인 체크박스 클릭 이벤트 핸들러.
	 *
	 * @param v {@link View} (이미지)
	 */
	public void onAutoLoginClick(View v) {
		// The selected state is the checkbox value. Turning auto-login on also selects save-id:
		// for example, off→on gives isChecked false, auto-login becomes selected and save-id is
		// forced on. Turning it off leaves save-id alone.
		boolean isChecked = v.isSelected();
		v.setSelected(!isChecked);

		if (!isChecked) {
			mSaveLoginIdCheckBox.setSelected(true);
		}
	}

	/**
	 * 아이디 저장 체크박스 클릭 이벤트 핸들러.
	 *
	 * @param v {@link View} (이미지)
	 */
	public void onSaveLoginIdClick(View v) {
		// Turning save-id off also clears auto-login. Together with onAutoLoginClick this keeps
		// the rule that auto-login selected implies save-id selected, which initOnStart depends on
		// when it restores the password next to the id.
		boolean isChecked = v.isSelected();
		v.setSelected(!isChecked);

		if (isChecked) {
			mLoginCheckBox.setSelected(false);
		}
	}

	/**
	 * Interrupts and drops the note-import thread so a later P059 response can start a new one,
	 * and hides the horizontal bar. Runs from onStop and when the organization step finishes.
	 */
	private void closeThread() {
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}

		if (mHorizontalProgressBar != null)
			mHorizontalProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeBackground(newConfig);
	}

	/**
	 * Chooses the background per orientation. A null config, or an orientation that is neither
	 * portrait nor landscape, leaves the current background untouched.
	 */
	private void changeBackground(Configuration config) {
		if (config == null)
			return;
		View backgroudView = findViewById(R.id.login_layout);
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			backgroudView.setBackgroundResource(R.drawable.bg_login_port);
		} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			backgroudView.setBackgroundResource(R.drawable.bg_login_land);
		}
	}

	/**
	 * Called from onCreate and onNewIntent. A missing extra leaves the earlier push and action
	 * values in place, while bLogined is always recomputed. A null intent returns early and keeps
	 * all state.
	 */
	private void parsingGetIntent(Intent intent) {
		if (intent == null) {
			return;
		}

		bLogined = false;

		if (intent.hasExtra(EXTRA_PUSH_SEPERATOR)) {
			pushSperator = intent.getStringExtra(EXTRA_PUSH_SEPERATOR);
		}

		if (intent.hasExtra(EXTRA_BOOLEAN_LOGINOUT) && intent.getBooleanExtra(EXTRA_BOOLEAN_LOGINOUT, false)) {
			bLogined = true;
		}

		if (intent.hasExtra(EXTRA_ACTION_MOVE_SEPERATOR)) {
			actionMoveSeperator = intent.getIntExtra(EXTRA_ACTION_MOVE_SEPERATOR, 0);
		}
	}

	/**
	 * Returns null rather than an empty bundle when nothing is set. For example, pushSperator ""
	 * and action 0 give null, and action 3 with no push value gives a bundle holding only the int.
	 */
	private Bundle getHomeIntentExtras() {
		Bundle bundle = new Bundle();
		if (pushSperator != null && pushSperator.length() > 0) {
			bundle.putString(EXTRA_PUSH_SEPERATOR, pushSperator);
		}
		if (actionMoveSeperator != 0) {
			bundle.putInt(EXTRA_ACTION_MOVE_SEPERATOR, actionMoveSeperator);
		}
		return bundle.isEmpty() ? null : bundle;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A re-delivered launch can change the forwarded extras and re-enable auto-login, because
		// the flag is reset here before the onStart that follows.
		parsingGetIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// While a permission popup is already showing, this start is skipped so no second check or
		// re-initialisation runs.
		if (CheckPermissionActivity.isPopupEnable())
			return;

		checkPermission = new CheckPermission(this);
		checkPermission.setPopupTitle(getString(R.string.permission_check_title));
		checkPermission.setNormalPermissionNotiMessageGravity(Gravity.LEFT);
		checkPermission.setDenyMessageGravity(Gravity.CENTER);

		// Granted leads to initOnStart(false), which may auto-login. Denied closes the screen only
		// on API 23 and up. Both outcomes drop checkPermission.
		checkPermission.setPermissionListener(new PermissionListener() {

			@Override
			public void onPermissionGranted(List<String> grantedPermissions) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
					GroupwarePreferences.getInstance(LoginActivity.this).setPermissionNoti_23below(true);
				initOnStart(false);
				checkPermission = null;
			}

			@Override
			public void onPermissionDenied(List<String> deniedPermissions) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					finish();
				checkPermission = null;
			}
		});

		// Below API 23 only a one-time notice is shown, tracked by a preference that
		// onPermissionGranted sets. While the notice is pending, initOnStart(true) fills the form
		// but suppresses auto-login; the granted callback then calls initOnStart(false).
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			boolean permissionNoti_23below = GroupwarePreferences.getInstance(this).getPermissionNoti_23below();
			if (!permissionNoti_23below) {
				checkPermission.setPermissions((String[]) null);
				checkPermission.setNormalPermissionNotiMessage(getString(R.string.permission_first_check_23below));
				checkPermission.check();
				initOnStart(true);
			} else
				initOnStart(false);
		} else {
			// On API 23 and up the form is initialised only from the granted callback, so nothing
			// is restored until the essential permissions are given.
			checkPermission.setPermissions(CheckPermission.getEssentialPermission());

			checkPermission.setNormalPermissionNotiMessage(getString(R.string.permission_first_check));
			checkPermission.setNormalPermissionNotiConfirmButton(getString(R.string.ok));
			checkPermission.setNormalPermissionNotiCancelButton(getString(R.string.cancel));

			checkPermission.setDenyMessage(getString(R.string.permission_essential));
			checkPermission.setDenyConfirmButton(getString(R.string.btn_setting));
			checkPermission.setDenyCancelButton(getString(R.string.cancel));

			checkPermission.check();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Syncs each clear button with the current text, since the watcher only reacts to the
		// focused field and initOnStart sets text programmatically.
		if (mTxtCom.getText().toString().length() == 0)
			mBtnClearCom.setVisibility(View.GONE);
		else
			mBtnClearCom.setVisibility(View.VISIBLE);

		if (mTxtId.getText().toString().length() == 0)
			mBtnClearId.setVisibility(View.GONE);
		else
			mBtnClearId.setVisibility(View.VISIBLE);

		if (mTxtPw.getText().toString().length() == 0)
			mBtnClearPw.setVisibility(View.GONE);
		else
			mBtnClearPw.setVisibility(View.VISIBLE);

		//Security Provider Update
		if (mRetryProviderInstall)
			ProviderInstaller.installIfNeededAsync(this, providerInstallListener);
		// Cleared whether or not a retry ran, so one failure dialog yields at most one retry.
		mRetryProviderInstall = false;
	}

	/**
	 * The argument tells whether a first-time permission notice is still pending; when true,
	 * auto-login is not posted.
	 */
	private void initOnStart(boolean isFirstPermissionChecked) {

		// 업데이트를 위해 DB를 초기화한다.
		UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(this);

		// The listener resets the stored message id after an upgrade from database version 4 or
		// lower, so notes are fetched again on the next login (HANDLER_NOTE requires the id "0").
		dbHelper.setUcDataBaseUpgradeListener(new UcDataBaseUpgradeListener() {

			@Override
			public void upgradeStart(int oldVersion, int newVersion) {
			}

			@Override
			public void upgradeEnd(int oldVersion, int newVersion) {
				if (oldVersion <= 4)
					GroupwarePreferences.getInstance(LoginActivity.this).resetMsgId();
			}
		});
		// The database is opened only for that upgrade side effect and is closed at once.
		dbHelper.open();
		dbHelper.close();

		// Clears any previous session and shows the login form before the saved values are
		// restored.
		init(); // 화면을 초기화한다.

		GroupwarePreferences preference = GroupwarePreferences.getInstance(this);
		// 아이디 저장 유무
		boolean isSaveLoginId = preference.isSaveLoginId();
		mSaveLoginIdCheckBox.setSelected(isSaveLoginId);

		// The company code and id are restored only when save-id is on; otherwise the fields are
		// blanked.
		if (isSaveLoginId == true) {
			mTxtCom.setText(preference.getCompCode());
			mTxtId.setText(preference.getId());
		} else {
			mTxtCom.setText("");
			mTxtId.setText("");
		}

		// 자동 로그인
		boolean isAutoLogin = preference.isAutoLogin();
		mLoginCheckBox.setSelected(isAutoLogin);

		// With auto-login on, the password is restored and HANDLER_AUTO_LOGIN is posted after 1000
		// ms, which calls onLogin(null). bLogined is set first, so a repeated initOnStart cannot
		// queue a second login. With it off, the forwarded push values are discarded.
		if (isAutoLogin == true) {
			mTxtPw.setText(preference.getPassword());
			if (!isFirstPermissionChecked)
				if (bLogined == false) {
					bLogined = true;
					mOrganizeProgressHandler.sendEmptyMessageDelayed(HANDLER_AUTO_LOGIN, 1000);
				}
		} else {
			mTxtPw.setText("");
			pushSperator = null;
			actionMoveSeperator = 0;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Push routing values apply only to the visit they arrived with, so they are dropped when
		// the screen stops.
		pushSperator = null;
		actionMoveSeperator = 0;
		closeThread();
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, cancels the in-flight request and removes queued ones
		// so no response resumes the chain.
		super.onBackPressed();
		if (mHttpRequest != null) {
			mHttpRequest.setCancel(true);
			MessagingController.getInstance(this).removeAll();
		}
	}

	/**
	 * 화면을 초기화한다.
	 */
	private void init() {
		// Resets to a logged-out state: clears the login response and session, asks receivers to
		// drop note notifications, and empties the request queue. initOnStart, onHttpError and the
		// HTML download/unzip error paths all use it to return to the form.
		GroupwareTabApp.setLoginResponse(null);
		groupwareApp.setSessionData(null);
		sendBroadcast(new Intent("com.alnelix.android.gw.tab.NOTE_NOTI_UNREGISTER"));
		MessagingController.getInstance(this).removeAll();

		if (mIntroView.getVisibility() != View.GONE) {
			mIntroView.setVisibility(View.GONE);
		}

		if (mLoginView.getVisibility() != View.VISIBLE) {
			mLoginView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		C2DMReceiver.setListener(null);
	}

	/**
	 * 로그인 정보의 유효성을 체크한다.
	 */
	private boolean checkValidation() {
		// Checks the fields in order: company, id, password. The first empty one shows its message
		// and returns false. All three use DIALOG_ERROR_COM; the message travels in the bundle.
		String com = mTxtCom.getText().toString();
		String id = mTxtId.getText().toString();
		String pw = mTxtPw.getText().toString();
		Bundle bundle = new Bundle();

		if (!StringUtils.isNotNullString(com)) {
			bundle.putString("msg", getString(R.string.error_login_comcode));
			showDialog(DIALOG_ERROR_COM, bundle);
			return false;
		}
		if (!StringUtils.isNotNullString(id)) {
			bundle.putString("msg", getString(R.string.error_login_id));
			showDialog(DIALOG_ERROR_COM, bundle);
			return false;
		}
		if (!StringUtils.isNotNullString(pw)) {
			bundle.putString("msg", getString(R.string.error_login_pw));
			showDialog(DIALOG_ERROR_COM, bundle);
			return false;
		}
		return true;
	}

	/**
	 * Created on the activity's thread, so every case below runs there even when posted from
	 * workers.
	 */
	private final Handler mOrganizeProgressHandler = new Handler() {

		// Counts organization table phases for the "(n/4)" label. It is reset by the READY cases
		// and advanced on each ORGANIZE_RESET.
		private int mOrganizationIndex;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_ORGANIZE_READY:// 1.1 조직도 업데이트 시작 메세지를 받았을 경우
					mProgressMsg.setText(R.string.message_organize_update_ready);
					mProgressBar.setProgress(0);

					// The horizontal bar is looked up lazily. PROGRESS and the READY/RESET cases
					// that follow assume one of these lookups has already run.
					if (mHorizontalProgressBar == null) {
						mHorizontalProgressBar = (ProgressBar) findViewById(R.id.progressbar_horizontal);
					}

					if (mHorizontalProgressBar.getVisibility() != View.VISIBLE) {
						mHorizontalProgressBar.setVisibility(View.VISIBLE);
					}

					mHorizontalProgressBar.setProgress(0);
					mOrganizationIndex = 0;
					break;

				case HANDLER_ORGANIZE_RESET:// 1.2 조직도 업데이트 시작 메세지를 받았을 경우
					// clistener posts this once per table (company, part, employee, profile),
					// giving "(1/4)" through "(4/4)". arg2 is the row count used as max, and arg1
					// is 0.
					mProgressMsg.setText(getString(R.string.message_organize_updating) + "(" + (++mOrganizationIndex) + "/4)");
					mHorizontalProgressBar.setMax(msg.arg2);
					mHorizontalProgressBar.setProgress(msg.arg1);
					break;

				case HANDLER_PROGRESS:
					// arg1 is the current row or byte count within the max set by the last RESET
					// or READY message.
					mHorizontalProgressBar.setProgress(msg.arg1);
					break;

				case HANDLER_ORGANIZE_MYGROUP:
					// This text is replaced immediately below. Organization import is done; the
					// my-group answer arrives as P015 in onHttpReceive.
					mProgressMsg.setText(R.string.message_organize_update_complete);
					closeThread();
					mProgressMsg.setText(R.string.message_mygroup_checking);
					requestHttp(new OrganizationMyGroupRequest(LoginActivity.this, sessionData));
					break;

				case HANDLER_NOTE:
					mProgressMsg.setText(R.string.message_note_checking);
					// The answer arrives as P059 and starts the note-import thread.
					requestHttp(new NoteListRequest(LoginActivity.this, sessionData));
					break;

				case HANDLER_NOTE_READY:
					mProgressMsg.setText(R.string.message_note_update_ready);
					mProgressBar.setProgress(0);

					if (mHorizontalProgressBar == null) {
						mHorizontalProgressBar = (ProgressBar) findViewById(R.id.progressbar_horizontal);
					}

					if (mHorizontalProgressBar.getVisibility() != View.VISIBLE) {
						mHorizontalProgressBar.setVisibility(View.VISIBLE);
					}

					mHorizontalProgressBar.setProgress(0);
					mOrganizationIndex = 0;
					break;

				case HANDLER_NOTE_RESET:
					mProgressMsg.setText(R.string.message_note_updating);
					// arg2 is the total note rows announced by dbInsertStart.
					mHorizontalProgressBar.setMax(msg.arg2);
					mHorizontalProgressBar.setProgress(msg.arg1);
					break;

				case HANDLER_HTML_CONTENT_UNCOMPRESS_RESET:
					// arg1/arg2 are the file counters remembered from downloadingStart and shown
					// as "a/b". The bar is reset to 0..100 until the first processZipIng sets the
					// real max.
					mProgressMsg.setText(getString(R.string.message_htmlcontent_uncompressing, msg.arg1 + "/" + msg.arg2));
					mHorizontalProgressBar.setMax(100);
					mHorizontalProgressBar.setProgress(0);
					break;
				case HANDLER_HTML_CONTENT_UNCOMPRESS_READY:
					mHorizontalProgressBar.setMax(msg.arg2);
					mHorizontalProgressBar.setProgress(msg.arg1);
					break;
				case HANDLER_HTML_CONTENT_UNCOMPRESS_COMPLETE:
					mProgressMsg.setText(getString(R.string.message_htmlcontent_uncompress_complete, msg.arg1 + "/" + msg.arg2));
					mHorizontalProgressBar.setMax(100);
					mHorizontalProgressBar.setProgress(100);
					break;

				// This is the first HTML message after HANDLER_END, so the bar may not have been
				// looked up yet when organization and note steps were skipped.
				case HANDLER_HTML_CONTENT_DOWNLOAD_RESET:
					if (mHorizontalProgressBar == null) {
						mHorizontalProgressBar = (ProgressBar) findViewById(R.id.progressbar_horizontal);
					}
					mProgressMsg.setText(getString(R.string.message_htmlcontent_downloading, msg.arg1 + "/" + msg.arg2));
					mHorizontalProgressBar.setMax(100);
					mHorizontalProgressBar.setProgress(0);
					break;
				case HANDLER_HTML_CONTENT_DOWNLOAD_READY:
					mHorizontalProgressBar.setMax(msg.arg2);
					mHorizontalProgressBar.setProgress(msg.arg1);
					break;
				case HANDLER_HTML_CONTENT_DOWNLOAD_COMPLETE:
					mProgressMsg.setText(getString(R.string.message_htmlcontent_download_complete, msg.arg1 + "/" + msg.arg2));
					mHorizontalProgressBar.setMax(100);
					mHorizontalProgressBar.setProgress(100);
					break;

				case HANDLER_RESET_PUSH_ID:
					// obj is the new push token posted by C2dmBroadCastReceiverAdapter. The P084
					// answer resumes the chain through loginResponseProcess.
					String gcm = (String) msg.obj;
					mProgressMsg.setText(R.string.message_update_push_regid);
					requestHttp(new SetPushIdUpdateRequest(LoginActivity.this, sessionData, gcm));
					break;

				case HANDLER_AUTO_LOGIN:
					// onLogin never reads its view argument, so null is accepted.
					onLogin(null);
					break;
				// Final step of every path, including the organization error paths. It requires a
				// stored login response. With no content versions it goes straight home; otherwise
				// HtmlContentUpdateProcess downloads and unzips content and reports back through
				// this same handler.
				case HANDLER_END:
					List<LoginResponse.ContentVersion> contentVersionList = GroupwareTabApp.getLoginResponse()
							.getContentVersionList();
					if (contentVersionList == null || contentVersionList.isEmpty()) {
						goHome(null, getHomeIntentExtras());
						finish();
						break;
					}
					HtmlContentUpdateProcess htmlUpdate = new HtmlContentUpdateProcess(LoginActivity.this, contentVersionList);

					htmlUpdate.setContentUpdateProcessListener(new HtmlContentUpdateProcess.OnHtmlContentUpdateProcessListener() {
						// mLength/mMaxLength hold the counters from downloadingStart for reuse in
						// the later messages. The two flags make the first progress callback after
						// a start send a READY message, which sets the max; later callbacks send
						// HANDLER_PROGRESS. For example, downloadingStart(f, 2, 5) shows "2/5";
						// downloading(f, 300, 1000) then sets max 1000 at 300, and the next (f,
						// 600, 1000) only moves to 600.
						int mLength = 0;
						int mMaxLength = 0;
						boolean isFileDownLoad = false;
						boolean isZipFileProcess = false;

						@Override
						public void downloadingStart(File paramFile, int length, int maxlength) {
							mLength = length;
							mMaxLength = maxlength;
							isFileDownLoad = true;
							mOrganizeProgressHandler.sendMessage(Message.obtain(mOrganizeProgressHandler,
									HANDLER_HTML_CONTENT_DOWNLOAD_RESET, mLength, mMaxLength));
						}

						@Override
						public void downloading(File paramFile, int length, int maxlength) {
							if (isFileDownLoad) {
								mOrganizeProgressHandler.sendMessage(Message.obtain(mOrganizeProgressHandler,
										HANDLER_HTML_CONTENT_DOWNLOAD_READY, length, maxlength));
								isFileDownLoad = false;
							} else {
								mOrganizeProgressHandler.sendMessage(Message.obtain(mOrganizeProgressHandler,
										HANDLER_PROGRESS, length, maxlength));
							}
						}

						@Override
						public void downloadingEnd(File defaultFile) {
							mOrganizeProgressHandler.sendMessage(Message.obtain(mOrganizeProgressHandler,
									HANDLER_HTML_CONTENT_DOWNLOAD_COMPLETE, mLength, mMaxLength));
						}

						@Override
						public void downloadError(File paramFile, Exception paramException) {
							// Opens the error screen and resets the form; home is not opened on
							// this path.
							paramException.printStackTrace();
							new MessagingHandler(LoginActivity.this).goErrorActivity(new TmozErrorInfo(null,
									-1000, paramException.getMessage()), null, null);
							init();
						}

						// ---------------------- 압축해제 상황 -----------------------------------//

						@Override
						public void processZipStart(File paramFile) {
							mOrganizeProgressHandler.sendMessage(Message.obtain(mOrganizeProgressHandler,
									HANDLER_HTML_CONTENT_UNCOMPRESS_RESET, mLength, mMaxLength));
							isZipFileProcess = true;
						}

						@Override
						public void processZipIng(File paramFile, int length, int maxlength) {
							if (isZipFileProcess) {
								mOrganizeProgressHandler.sendMessage(Message.obtain(mOrganizeProgressHandler,
										HANDLER_HTML_CONTENT_UNCOMPRESS_READY, length, maxlength));
								isZipFileProcess = false;
							} else {
								mOrganizeProgressHandler.sendMessage(Message.obtain(mOrganizeProgressHandler,
										HANDLER_PROGRESS, length, maxlength));
							}
						}

						@Override
						public void processZipEnd(File paramFile) {
							mOrganizeProgressHandler.sendMessage(Message.obtain(mOrganizeProgressHandler,
									HANDLER_HTML_CONTENT_UNCOMPRESS_COMPLETE, mLength, mMaxLength));
						}

						@Override
						public void processZipError(Exception paramException, File paramFile) {
							paramException.printStackTrace();
							new MessagingHandler(LoginActivity.this).goErrorActivity(new TmozErrorInfo(null,
									-1000, paramException.getMessage()), null, null);
							init();
						}

						@Override
						public void downloadAllComplete() {
							// Home is opened only after all content is downloaded and unpacked,
							// carrying the forwarded push values.
							goHome(null, getHomeIntentExtras());
							finish();
						}

					});
					htmlUpdate.requestHtmlContentDownload();
					break;

				default:
					break;
			}
		}
	};

	private void requestHttp(HttpRequestHandler httpRequest) {
		// The request is remembered before sending so back-press can cancel it. Replies come back
		// through the base-class handler into onHttpReceive or onHttpError with the request's
		// name.
		mHttpRequest = httpRequest;
		MessagingController.getInstance(this).request(mHttpRequest, getResponseHandler());
	}

	@Override
	protected void onHttpError(TmozErrorInfo errorInfo) {
		// Any request failure drops the session and returns to the login form, ending the chain.
		init();
	}

	@Override
	protected void onHttpReceive(String requestName, Object requestObject) {
		// The installed version code is compared with the server's required version in the two
		// version branches.
		int versionCode = SystemUtils.getPackageVersionCode(this);
		GroupwarePreferences preference = GroupwarePreferences.getInstance(this);

		if ("GetProtocolCheck".equals(requestName)) {
			CheckProtocolResponse response = (CheckProtocolResponse) JSONUtils.toBeanObject(requestObject.toString(), CheckProtocolResponse.class);
			CheckProtocolResponse.AppInfo app = response.getApp();

			// An older install stops the chain with a non-cancelable update dialog pointing at the
			// server URL. For example, installed 41 against server 42 shows the dialog. Otherwise
			// the raw protocol data is saved and the login request is sent.
			if (versionCode < app.getVer()) {
				// 업그레이드 필요
				Bundle dialogBundle = new Bundle();
				dialogBundle.putString("msg", getString(R.string.error_update));
				dialogBundle.putString("url", app.getUrl());
				showDialog(DIALOG_UPDATE, dialogBundle);
			} else {
				preference.setProtocolCheckData(requestObject.toString());
				loginRequestProcess();
			}
		} else if ("P000".equals(requestName)) {
			CheckVersionResponse response = (CheckVersionResponse) JSONUtils.toBeanObject(requestObject.toString(), CheckVersionResponse.class);
			CheckVersionResponse.AppInfo app = response.getApp();

			if (versionCode < app.getVer()) {
				// 업그레이드 필요
				Bundle dialogBundle = new Bundle();
				dialogBundle.putString("msg", getString(R.string.error_update));
				dialogBundle.putString("url", app.getUrl());
				showDialog(DIALOG_UPDATE, dialogBundle);
			} else {
				loginRequestProcess();
			}
		} else if ("P065".equals(requestName)) {
			boolean isFixLogin = mLoginCheckBox.isSelected();
			boolean isSaveLoginId = mSaveLoginIdCheckBox.isSelected();
			// 다른사람 계정으로 로그인하는 경우 기존 정보를 초기화
			if (mIsResetLogin) {
				preference.clear();
				NoteDBHelper.deleteAllNotes(UcDataBaseHelper.getInstance(this).getDatabase());
			}

			// The checkbox states are saved with the account so the next initOnStart restores the
			// same form and auto-login choice.
			preference.saveAccount(mTxtCom.getText().toString(), mTxtId.getText().toString(), mTxtPw.getText()
					.toString(), isFixLogin, isSaveLoginId);
			// 로그인 결과 copy
			GroupwareTabApp.setLoginResponse((LoginResponse) JSONUtils.toBeanObject(requestObject.toString(), LoginResponse.class));
			// 로그인 response 저장
			preference.setLoginData(requestObject.toString());
			SessionData session = new SessionData(this, mTxtCom.getText().toString(), mTxtId.getText().toString());
			// 세션정보 setting
			session.parsingLoginResponseData(GroupwareTabApp.getLoginResponse());
			preference.setMyEid(GroupwareTabApp.getLoginResponse().getUserId());
			preference.setNotiInfo(GroupwareTabApp.getLoginResponse().getPushYnData());
			GroupwareTabApp.setSessionData(session);

			// The inherited session is what the organization, my-group, note and push requests
			// below are built with.
			this.sessionData = session;

			String PushId = GroupwareTabApp.getLoginResponse().getRegPushId();
			// If the server already holds a push id, the chain continues. Otherwise the stored
			// token is cleared and re-registered; the adapter built with true posts
			// HANDLER_RESET_PUSH_ID once a token arrives, and the chain resumes after P084.
			if (PushId != null && PushId.length() != 0)
				loginResponseProcess(preference);
			else {
				C2DMPreferences.getInstance(this).setGCM("");
				if (!StringUtils.isNotNullString(C2DMPreferences.getInstance(this).getGCM())) {
					register();
					C2DMReceiver.setListener(new C2dmBroadCastReceiverAdapter(true));
				}
			}
		} else if ("P084".equals(requestName)) {
			SetPushIdUpdateResponse response = (SetPushIdUpdateResponse) JSONUtils.toBeanObject(requestObject.toString(), SetPushIdUpdateResponse.class);
			// The parsed response is not inspected; receiving P084 simply continues the chain.
			loginResponseProcess(preference);

		} else if ("P036".equals(requestName)) {
			// The reply holds the archive location under "File_Path", which parsingOrganization
			// downloads and imports.
			JSONObject organizationObject = (JSONObject) requestObject;
			try {
				String url = organizationObject.getString("File_Path");
				parsingOrganization(url);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if ("P015".equals(requestName)) {
			OrganizationMyGroupResponse response = (OrganizationMyGroupResponse) JSONUtils.toBeanObject(
					String.valueOf(requestObject), OrganizationMyGroupResponse.class);

			// The my-group and member lists are written to the database before the note decision,
			// which uses the same rule as loginResponseProcess.
			MygroupInsertConverter.processMyGroupDbConverter(getApplicationContext(), response.getMygroupList(), null);
			MygroupInsertConverter.processMyMemberDbConverter(getApplicationContext(), response.getMemberList(), null);

			preference.setSqNum(response.getSqnum());
			if (preference.getRevMsgId().equals("0") && GroupwareTabApp.getLoginResponse().isUpdateNote())
				mOrganizeProgressHandler.sendEmptyMessage(HANDLER_NOTE);
			else
				mOrganizeProgressHandler.sendEmptyMessage(HANDLER_END);

		} else if ("P059".equals(requestName)) {
			final JSONObject jsonObj = (JSONObject) requestObject;
			// Computed on the main thread before the worker starts: true only when no note id has
			// been stored yet.
			final boolean isRead = "0".equals(GroupwarePreferences.getInstance(this).getRevMsgId());
			// Ignores a repeated P059 while an import thread is still referenced.
			if (mThread != null)
				return;

			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The worker only posts messages; all view changes happen in the handler.
					mOrganizeProgressHandler.sendEmptyMessage(HANDLER_NOTE_READY);
					try {
						long recmid = jsonObj.getLong("recivelastmid");
						long sendmid = jsonObj.getLong("sendlastmid");
						GroupwarePreferences pref = GroupwarePreferences.getInstance(LoginActivity.this);
						NoteDBHelper.processNoteDbConverter(LoginActivity.this.getApplicationContext(), pref.getMyEid(), jsonObj.getJSONArray("LIST"),
								isRead, 10, 0, new UcDbInsertConverter.UcDbInsertConverterListener() {

									@Override
									public void rowInsertting(boolean isInsert, JSONObject insertJson, int current, int max) {
										mOrganizeProgressHandler.sendMessage(Message.obtain(mOrganizeProgressHandler, HANDLER_PROGRESS, current, max));
									}

									@Override
									public void rowInsertError(Exception e, JSONObject insertJson) {
									}

									@Override
									public void dbInsertStart(int maxRow) {
										mOrganizeProgressHandler.sendMessage(Message
												.obtain(mOrganizeProgressHandler, HANDLER_NOTE_RESET, 0, maxRow));
									}

									@Override
									public void dbInsertEnd() {
									}

								});
						// Storing the last received and sent ids makes the stored id differ from
						// "0", so the next login skips this import unless a database upgrade
						// resets it.
						pref.setRevMsgId("" + recmid);
						pref.setSendMsgId("" + sendmid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Sent even after a JSON failure, so the flow still reaches home.
					mOrganizeProgressHandler.sendEmptyMessage(HANDLER_END);
				}
			});
			mThread.start();
		}
	}

	/**
	 * Forwards a received token as HANDLER_RESET_PUSH_ID only when built with true.
	 */
	class C2dmBroadCastReceiverAdapter implements C2DMReceiver.OnC2dmBroadCastReceiverListener {
		private boolean bSetPushIdUpdate = false;

		C2dmBroadCastReceiverAdapter(boolean isSetPushIdUpdate) {
			bSetPushIdUpdate = isSetPushIdUpdate;
		}

		@Override
		public void OnC2dmBroadCastReceiverRegId(String deviceToken) {
			if (bSetPushIdUpdate)
				mOrganizeProgressHandler.sendMessage(Message.obtain(mOrganizeProgressHandler,
						HANDLER_RESET_PUSH_ID, deviceToken));
		}

		@Override
		public int OnC2dmBroadCastReceiverEvent(PushMessageData pushData) {
			return 2;
		}
	}

	/**
	 * Compares the entered company code and id with the stored ones to decide whether this is a
	 * different account. In that case the forwarded push values are dropped, and the reset flag is
	 * passed to LoginRequest and kept for the P065 branch.
	 */
	private void loginRequestProcess() {
		GroupwarePreferences preference = GroupwarePreferences.getInstance(this);

		String newEnterprise = mTxtCom.getText().toString(); // 가져온 값
		String oldEnterprise = preference.getCompCode();
		String newId = mTxtId.getText().toString();
		String oldId = preference.getId();

		String com = mTxtCom.getText().toString();
		String id = mTxtId.getText().toString();
		String pw = mTxtPw.getText().toString();

		if (newEnterprise.equals(oldEnterprise) && newId.equals(oldId)) {
			mIsResetLogin = false; // 이전 사용했던 정보로 로그인
		} else {
			mIsResetLogin = true; // 다른 사람 계정으로 로그인
		}

		if (mIsResetLogin) {
			pushSperator = null;
			actionMoveSeperator = 0;
		}

		mProgressMsg.setText(R.string.message_login_info_checking);
		requestHttp(new LoginRequest(this, com, id, pw, mIsResetLogin));

	}

	/**
	 * A null preference is replaced with the shared instance. The organization archive is
	 * requested only when the stored timestamp still equals "19700101000000" and the login
	 * response asks for an update. Otherwise notes are fetched only when the stored id is "0" and
	 * the response asks for them, and if not the chain ends.
	 */
	private void loginResponseProcess(GroupwarePreferences preference) {
		if (preference == null)
			preference = GroupwarePreferences.getInstance(this);
		if (preference.getLastorderdt().equals("19700101000000") && GroupwareTabApp.getLoginResponse().isUpdateOrganiz()) {
			mProgressMsg.setText(getString(R.string.message_organize_checking));
			requestHttp(new OrganizationZipFileRequest(this, sessionData));
		} else {
			if (preference.getRevMsgId().equals("0") && GroupwareTabApp.getLoginResponse().isUpdateNote())
				mOrganizeProgressHandler.sendEmptyMessage(HANDLER_NOTE);
			else
				mOrganizeProgressHandler.sendEmptyMessage(HANDLER_END);

		}
	}

	/**
	 * Downloads the organization archive to FILE_DIR_PATH/organization.gz. On success a new thread
	 * un-gzips it and fills the company, part, employee and profile tables in that order through
	 * clistener, then posts HANDLER_ORGANIZE_MYGROUP. Every failure shows the error screen and
	 * posts HANDLER_END, skipping my-group and notes but still reaching home.
	 */
	private void parsingOrganization(String url) {

		DownloadManager dm = new DownloadManager();
		dm.setOnDownloadListener(new DownloadManager.OnDownloadListener() {

			@Override
			public void OnDownloadStatus(int status) {
				final MessagingHandler messageHandler = new MessagingHandler(LoginActivity.this);
				switch (status) {
					case 100: // 다운로드 완료

						new Thread(new Runnable() {

							@Override
							public void run() {

								byte[] bytes = CompressUtils.unGZip(new File(GroupwareTabApp.FILE_DIR_PATH + File.separator
										+ "organization.gz"));

								// A null result means the archive could not be unpacked.
								if (bytes == null) {
									messageHandler.goErrorActivity(new TmozErrorInfo(null,
											-1000, getString(R.string.error_update_file_download)),
											null, null);
									mOrganizeProgressHandler.sendEmptyMessage(HANDLER_END);
									return;
								}

								String str;
								JSONObject mainObj = null;

								try {
									// The unpacked bytes are decoded as UTF-8 before being parsed
									// as JSON.
									str = new String(bytes, "UTF-8");
									mainObj = messageHandler.parsingDataObject(str);
									mOrganizeProgressHandler.sendEmptyMessage(HANDLER_ORGANIZE_READY);

									JSONArray jsonArray = null;
									// company table update start
									jsonArray = mainObj.getJSONArray("comp");

									UcDbInsertConverter.processCompanyDbConverter(getApplicationContext(), jsonArray, clistener);
									// company table update end

									// part table update start
									jsonArray = mainObj.getJSONArray("part");
									UcDbInsertConverter.processPartDbConverter(getApplicationContext(), jsonArray, clistener);
									// part table update end

									// employee table update start
									jsonArray = mainObj.getJSONArray("employee");
									UcDbInsertConverter.processEmployeeDbConverter(getApplicationContext(), jsonArray, clistener);
									// employee table update end

									// profile table update start
									jsonArray = mainObj.getJSONArray("profile");
									UcDbInsertConverter.processProfileDbConverter(getApplicationContext(), jsonArray, clistener);
									// profile table update end
									// 마지막 동기화 시간을 체크하고 있음
									GroupwarePreferences.getInstance(LoginActivity.this).setLastorderdt(mainObj.getString("LAST_DT"));
									GroupwareTabApp.getLoginResponse().setUpdateOrganiz(false);

								} catch (Exception e) {
									e.printStackTrace();
									messageHandler.goErrorActivity(new TmozErrorInfo(null,
											-1000, e.getMessage()), null, null);
									mOrganizeProgressHandler.sendEmptyMessage(HANDLER_END);
									return;
								} // end try
								mOrganizeProgressHandler.sendEmptyMessage(HANDLER_ORGANIZE_MYGROUP);
							}
						}).start();
						break;
					case 101: // 다운로드 실패
						// The error screen is shown from the download callback, and HANDLER_END
						// still finishes the login.
						messageHandler.goErrorActivity(new TmozErrorInfo(null, -1000, getString(R.string.error_update_organize)), null, null);
						mOrganizeProgressHandler.sendEmptyMessage(HANDLER_END);
						break;
				}
			}

			@Override
			public void OnDownloadingMessage(int length, int maxlength) {
			}

			@Override
			public void OnDownloadException(Exception e) {
				MessagingHandler messageHandler = new MessagingHandler(LoginActivity.this);
				messageHandler.goErrorActivity(new TmozErrorInfo(null, -1000, getString(R.string.error_update_organize)), null, null);
				mOrganizeProgressHandler.sendEmptyMessage(HANDLER_END);
			}

		});
		dm.startDownload(url, GroupwareTabApp.FILE_DIR_PATH + File.separator + "organization.gz", 20L);
	}

	/**
	 * Shared by the four organization table converters, which run on the import thread, so each
	 * callback only posts messages. dbInsertStart advances the "(n/4)" label, and each row insert
	 * moves the bar.
	 */
	private UcDbInsertConverter.UcDbInsertConverterListener clistener = new UcDbInsertConverter.UcDbInsertConverterListener() {

		@Override
		public void rowInsertting(boolean isInsert, JSONObject insertJson, int current, int max) {
			mOrganizeProgressHandler.sendMessage(Message.obtain(mOrganizeProgressHandler, HANDLER_PROGRESS, current, max));
		}

		@Override
		public void rowInsertError(Exception e, JSONObject insertJson) {
		}

		@Override
		public void dbInsertStart(int maxRow) {
			mOrganizeProgressHandler.sendMessage(Message.obtain(mOrganizeProgressHandler, HANDLER_ORGANIZE_RESET, 0, maxRow));
		}

		@Override
		public void dbInsertEnd() {
		}
	};

	/**
	 * 회사코드, 아이디, 패스워드 입력 여부에 따라 지우기 버튼을 표시한다.
	 */
	private TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// One watcher serves all three fields, so focus identifies which field changed.
		// Programmatic text changes on unfocused fields are handled by onResume instead.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mTxtCom.isFocused()) {
				if (mTxtCom.getText().toString().length() > 0)
					mBtnClearCom.setVisibility(View.VISIBLE);
				else
					mBtnClearCom.setVisibility(View.INVISIBLE);
			}
			if (mTxtId.isFocused()) {
				if (mTxtId.getText().toString().length() > 0)
					mBtnClearId.setVisibility(View.VISIBLE);
				else
					mBtnClearId.setVisibility(View.INVISIBLE);
			}

			if (mTxtPw.isFocused()) {
				if (mTxtPw.getText().toString().length() > 0)
					mBtnClearPw.setVisibility(View.VISIBLE);
				else
					mBtnClearPw.setVisibility(View.INVISIBLE);
			}
		}
	};

	private View.OnClickListener clearBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Empties the matching field and hides the pressed button. If that field has focus,
			// the watcher hides the button as well.
			switch (v.getId()) {
				case R.id.btn_comcode_clear:
					mTxtCom.setText("");
					break;

				case R.id.btn_id_clear:
					mTxtId.setText("");
					break;

				case R.id.btn_password_clear:
					mTxtPw.setText("");
					break;
			}
			v.setVisibility(View.INVISIBLE);
		}

	};

	/**
	 * 로그인 버튼 클릭 이벤트 핸들러.
	 *
	 * @param v {@link View} (로그인 버튼)
	 */
	public void onLogin(View v) {

		// Stops at the first empty field, leaving the form visible.
		if (!checkValidation()) {// 로그인 정보 유효성 체크
			return;
		} // end if

		// 소프트 키보드 내린다.
		KeyboardUtils.softKeyboardLuncher(getWindow(), false);

		mLoginView.setVisibility(View.GONE);
		mIntroView.setVisibility(View.VISIBLE);

		mProgressMsg.setText(getString(R.string.message_version_checking));

		// The reply arrives as "GetProtocolCheck", the first link of the chain described in
		// onHttpReceive.
		requestHttp(new CheckProtocolRequest(LoginActivity.this, mTxtCom.getText().toString(), mTxtId.getText()
				.toString()));
		// Marks the login as started so a still-pending or later auto-login post is not queued
		// again.
		bLogined = true;
	}

	@Override
	protected Dialog onCreateDialog(final int id, final Bundle args) {
		Dialog dialog = null;
		switch (id) {
			// The dialog cannot be cancelled. Pressing OK opens the update URL and finishes the
			// screen whether or not a viewer exists, so no login proceeds on the outdated version.
			case DIALOG_UPDATE:
				dialog = new AlertDialog.Builder(this).setMessage(args.getString("msg")).setCancelable(false)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								removeDialog(id);
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(args.getString("url")));
								try {
									startActivity(intent);
									finish();
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}

								finish();
							}
						}).create();
				break;

			case DIALOG_ERROR_COM:
			case DIALOG_ERROR_ID:
			case DIALOG_ERROR_PW:
				dialog = new AlertDialog.Builder(this).setMessage(args.getString("msg")).setCancelable(false)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Removing the managed dialog makes the next showDialog rebuild it
								// with the new bundle; otherwise the first message would be shown
								// again.
								removeDialog(id);
							}
						}).create();
				break;

			default:
				dialog = super.onCreateDialog(id, args);
				break;
		}
		return dialog;
	}
}
