/*
 * Application object that sets up process-wide services at startup and holds the login and session
 * state shared across screens. onCreate registers the protocol error handler and the notification
 * channel, while attachBaseContext loads MultiDex first. The static login response and session
 * data are set after sign-in, and isValidationBasicData reads them to decide whether the user must
 * log in again. The organization helpers swap temporary organization and my-group tables into
 * place and roll back preferences when the swap fails.
 */
package com.alnelix.android.gw.tab;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.util.FileUtils;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.database.UcDbInsertConverter;
import com.alnelix.android.gw.tab.c2dm.C2DMReceiver;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.config.UrlConfig;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.MessagingHandler;
import com.alnelix.android.gw.tab.http.protocol.LoginResponse;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.alnelix.android.gw.tab.receiver.OrganizeReceiver;

import java.io.File;

/**
 * 어플리케이션 class
 * 
 */
public class GroupwareTabApp extends Application {

	/** 로그표시여부 */
	public static final boolean DEBUG = false;

	/** 베타테스트 여부 */
	public static final boolean IS_TEST = false;

	/** 개발자 여부 */
	private static final boolean DEVELOPER_MODE = false;

	/** 매니페스트 내부 브로드케스트 퍼미션 값 */
	public final static String BROARDCAST_INNER_PERMISSION = "com.alnelix.android.gw.tab.permission.manifestReceiver";

	/** 앱 폴더 경로 */
	public final static String FILE_DIR_PATH = FileUtils.getSdcardDirectory() + "/ixriren/bizbox/tab";
	/** 다운로드 캐시 폴더 */
	public final static String DOWNLOAD_CACHE_DIR = FILE_DIR_PATH + File.separator + "DownloadCache";
	/** 메모 폴더 */
	public final static String MEMO_DIR = FILE_DIR_PATH + File.separator + "Memo";
	/** 캡쳐 폴더 */
	public final static String CAPTURE_DIR = FILE_DIR_PATH + File.separator + "Capture";
	/** Signature 폴더 */
	public final static String SIGNATURE_DIR = FILE_DIR_PATH + File.separator + "Signature";
	/** Web 폴더 */
	public final static String WEB_HTML_DIR = FILE_DIR_PATH + File.separator + ".web";

	/** 조직도 압축 파일명 */
	public static final String ORGANIZATION_ZIP_FILENAME = "organization.gz";

	/** 비즈박스 제품 prgCd */ 
	public static final String	GROUPWARE_BIZBOX_PROGRAM_CD = "12";

	/** MimeType */
	public static final String APP_MIME_TYPE = "alnelix/groupware";

//	공지사항 파싱 카운터 (ex: 1000 -> 1000개만, 0 -> 전체)
	public static final int NOTE_GROUP_PARSING_MAX_COUNT	= DEBUG ? 0 : 0;
//	최근보낸, 받은 쪽지 파싱카운터
	public static final int RECENT_PARSING_MAX_COUNT		= 10;

	/**
	 * Set through setLoginResponse; it stays null until then, and getLoginResponse hides that null
	 * from callers.
	 */
	private static LoginResponse mLoginResponse = null;
	/**
	 * Session holding the token, device ID and company ID; isValidationBasicData treats a null
	 * value or an empty token as a signal to log in again.
	 */
	private static SessionData sessionData = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Routes protocol error messages from the shared messaging controller to MessagingHandler,
		// so this must run before any request is sent.
		MessagingController
				.getInstance(this).setResMessageControl(new MessagingHandler(this));// 프로토콜 에러 메시지 표시 관련 핸들러 등록

		// Creates the channel at process start so that notifications posted later by C2DMReceiver
		// under FCM_COMMON_CHANNEL_ID have a channel on Android O and above.
		initNotifiCation_Channel(getApplicationContext());
	}

	private void initNotifiCation_Channel(Context mContext){
		// Notification channels exist only from API 26, so older devices skip this step entirely.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			CharSequence name = mContext.getString(R.string.app_name);
			String description = mContext.getString(R.string.setting_noti);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(C2DMReceiver.FCM_COMMON_CHANNEL_ID, name, importance);
			channel.setDescription(description);
			channel.enableLights(true);
			channel.setLightColor(Color.RED);
			channel.enableVibration(true);
			// Register the channel with the system. You can't change the importance
			// or other notification behaviors after this.
			NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(channel);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs the secondary dex files before any code loads classes from them; onCreate runs
		// after this and relies on it.
		MultiDex.install(this);
	}

	public static void setLoginResponse( LoginResponse res ){
		mLoginResponse = res;
	}

	public static LoginResponse getLoginResponse(){
		// Never returns null: when nothing has been set, a new empty LoginResponse is returned but
		// not stored, so each call gets a fresh instance.
		if(mLoginResponse == null){
			return new LoginResponse();
		}
		return mLoginResponse;
	}

	public static SessionData getSessionData() {
		return sessionData;
	}

	public static void setSessionData(SessionData sessionData) {
		GroupwareTabApp.sessionData = sessionData;
	}

	/**
	 * 조직도 데이터 업데이터 필요시 호출
	 * @param context
	 */
	public static void resetOrganizationDataUpdate(Context context) {
		// Tries to promote the temporary tables; only on failure are the organization preferences
		// reset, the update flag raised and the temporary table dropped.
		boolean isSuc = applyOrganizationDbTable(context);
		if (!isSuc) {
			GroupwarePreferences.getInstance(context).resetOrgData();
			getLoginResponse().setUpdateOrganiz(true);
			UcDataBaseHelper.getInstance(context).dropTemporaryTable();
		}
	}

	/**
	 * 임시 조직 테이블 데이터를 정식 교체
	 * @param context
	 * @return 교체 성공 여부
	 */
	public static boolean applyOrganizationDbTable(Context context) {
		// Starts as true, so when neither update state is pending the method reports success
		// without swapping anything.
		boolean isSuc = true;

		UcDataBaseHelper helper = UcDataBaseHelper.getInstance(context);
		GroupwarePreferences pref = GroupwarePreferences.getInstance(context);

		// Each swap runs only when OrganizeReceiver reports that kind of update as pending; the
		// two checks are independent.
		if (OrganizeReceiver.isOrganizeUpdateState(context)) {
			isSuc = helper.changeOrgFromTempTableToOriginalTable();
			if (isSuc) {
				// The temporary last-order value becomes the committed one only after the table
				// swap succeeds, so on failure the preferences still match the old table.
				pref.setLastorderdt(pref.getTemporaryLastorderdt());
			}
		}

		if (OrganizeReceiver.isMyGroupUpdateState(context)) {
			// When both swaps run, this result overwrites the organization result, so the returned
			// flag reflects the my-group swap.
			isSuc = helper.changeMyGroupFromTempTableToOriginalTable();
			if (isSuc) {// isSuc 가 true 일 때만 아래 데이터를 적용
				pref.setSqNum(pref.getTemporarySqNum());
			}
		}
		// GOC 카테고리 추가
		UcDbInsertConverter.fillGroupCompTable(context);
		return isSuc;
	}

	/**
	* DPI 값를 픽셀로 변환
	* @fn		: getApplyPixcelFromDPI
	* @param	: 
	* @return	: 변환된 픽셀값 
	* int
	*/
	public static int getApplyPixcelFromDPI(Activity activity, int dpi) {
		// Scales a density-independent value by the screen density, using whole-number arithmetic.
		// For example, densityDpi 320 and dpi 10 give 3200 / 160 = 20 pixels, and any remainder is
		// dropped.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return (int) (metrics.densityDpi * dpi / 160);
	}

	/**
	 * 스트릭모드를 위한 부분 설정
	 */
	public static void settingStickMode() {
		// Allows every thread operation, including disk and network on the main thread. The VM
		// policy logs each violation, records it to the drop box, and ends the process.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().penaltyDropBox().penaltyLog().penaltyDeath().build());
	}

	/**
	 * LoginResponse 객체와 SessionData 유무를 체크한다.
	 * @param context
	 * @return 재로그인이 필요하면 true
	 */
	public static boolean isValidationBasicData(Context context) {
		// Checks only and navigates nowhere, because a null action matches neither branch below;
		// the calling Activity is still finished when the data is missing.
		return isValidationBasicData(context, null);
	}

	public static boolean isValidationBasicData(Context context, String action) {
		boolean isReLogin = true;

		try {
			// Re-login is needed when the session is missing, the token is null or empty, or the
			// protocol URL table is absent.
			if (sessionData == null
					|| sessionData.getToken() == null
					|| sessionData.getToken().length() == 0
					|| getLoginResponse() == null
					|| UrlConfig.getProtocolUrls() == null) {
				// The log lines name only the first missing item; a session with an empty token
				// prints nothing.
				if (sessionData == null) {
					System.out.println("SessionData is null~!!");
				} else if(getLoginResponse() == null){
					System.out.println("LoginResponse is null~!!");
				} else if(UrlConfig.getProtocolUrls() == null){
					System.out.println("UrlConfigData is null~!!");
				}

				isReLogin = true;
			} else {
				isReLogin = false;
			}

			if (isReLogin == false) {
				// When the data is valid, the method returns here and skips the navigation and
				// finish steps below.
				return isReLogin;
			}
		}catch (Exception e){
			// An exception during the check leaves isReLogin true, so the method falls through to
			// the re-login handling.
			e.printStackTrace();
		}

		// The action string chooses where to go: the login screen, the main screen, or nowhere
		// when it matches neither.
		if("com.alnelix.android.gw.tab.action.LOGIN".equals(action)) {
			ActionConfig.goLogin(context, true);
		} else if ("com.alnelix.android.gw.tab.action.HOME".equals(action)) {
			ActionConfig.goMain(context);
		}

		// Finishes the caller so the user cannot return to a screen whose session data is gone.
		if (context != null && context instanceof Activity) {
			((Activity) context).finish();
		}

		return isReLogin;
	}

}
