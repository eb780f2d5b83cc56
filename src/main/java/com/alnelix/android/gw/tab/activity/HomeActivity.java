/*
 * Home screen. onCreate shows or hides each tile according to MenuConfig, may start an
 * organization refresh, then handles the navigation extras of the intent. onResume sends the P002
 * and P033 requests every time the screen comes to the front, and onHttpReceive turns the replies
 * into badges and a rolling list of notice titles. All navigation goes through startModule as
 * implicit intents typed APP_MIME_TYPE. Extras are checked in the order redirect, push, move. Each
 * extra is removed when it is used, so handling the same intent again does not repeat the
 * navigation.
 */
package com.alnelix.android.gw.tab.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.alnelix.android.gw.tab.CommonActivityStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.config.KeyphoneConfig;
import com.alnelix.android.gw.tab.config.MenuConfig;
import com.alnelix.android.gw.tab.http.protocol.BoardRollingRequest;
import com.alnelix.android.gw.tab.http.protocol.BoardRollingResponse;
import com.alnelix.android.gw.tab.http.protocol.MainRequest;
import com.alnelix.android.gw.tab.http.protocol.MainResponse;
import com.alnelix.android.gw.tab.mail.imap.MailHandler;
import com.alnelix.android.gw.tab.notice.data.BoardRollingInfo;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.alnelix.android.gw.tab.receiver.NoteReceiver;
import com.alnelix.android.gw.tab.receiver.OrganizeReceiver;

/**
 * 홈 화면. 메뉴 타일, 새 글 수(P002), 공지 제목(P033)을 보이고,
 * 로그인/푸시/다른 화면이 넘긴 이동 요청(redirect, push, move)을 처리한다.
 */
public class HomeActivity extends CommonActivityStructor implements View.OnClickListener {
	/**
	 * Value carried in EXTRA_ACTION_MOVE_SEPERATOR. handleExtras compares incoming intents to it,
	 * and openFileManager sends it on to settings.
	 */
	private static final int ACTION_MOVE_FILE_MANAGER = 10;
	/**
	 * Starting at 0 makes the first back press always show the toast instead of exiting.
	 */
	private long mBackPressedTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the check returns true, nothing below runs, so no layout is set and the extras of
		// this intent are not handled here.
		if (GroupwareTabApp.isValidationBasicData(this, ActionConfig.ACTION_LOGIN))
			return;
		setContentView(R.layout.activity_home);

		String companyId = GroupwarePreferences.getInstance(this).getCompCode();
		String userId = GroupwarePreferences.getInstance(this).getId();
		setTile(R.id.home_mail_layout, MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MAIL));
		setTile(R.id.home_note_layout, MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_NOTE));
		setTile(R.id.home_sign_layout, MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_SIGN));
		// The diary tile is shown when either diary or report is enabled, which is the same test
		// openPushModule uses for codes "03" and "102".
		setTile(R.id.home_diary_layout, MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_DIARY)
				|| MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_REPORT));
		setTile(R.id.home_notice_layout, MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_NOTICE));
		setTile(R.id.home_organization_layout, MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_ORGANIZE));
		setTile(R.id.home_fax_layout, MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_FAX));
		setTile(R.id.home_memo_layout, MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MEMO));
		// Always shown, like the setting and logout tiles.
		setTile(R.id.home_mybriefcase_layout, true);
		// Needs both the keyphone menu and permission info for this company and user id.
		setTile(R.id.home_keyphone_layout, MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_KEYPHONE)
				&& KeyphoneConfig.getKeyphonePermissionInfo(companyId, userId) != null);
		setTile(R.id.home_setting_layout, true);
		setTile(R.id.home_logout_layout, true);

		// 로그인 응답이 조직도가 바뀌었다고 하면 새 조직도를 백그라운드로 받아 둔다 (조직도/쪽지 화면이 열릴 때 바꿔 넣는다).
		if (GroupwareTabApp.getLoginResponse().isUpdateOrganiz())
			OrganizeReceiver.startOrganizeReceiver(this, sessionData, OrganizeReceiver.UPDATE_ORGANIZE_ALL);

		// Runs last so that any navigation starts after the tiles are set up.
		handleExtras(getIntent());
	}

	/**
	 * A hidden tile still gets the listener, but a GONE view receives no clicks.
	 */
	private void setTile(int id, boolean enable) {
		View tile = findViewById(id);
		tile.setVisibility(enable ? View.VISIBLE : View.GONE);
		tile.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls return this one and its removed
		// extras stay removed.
		setIntent(intent);
		handleExtras(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both replies arrive later through onHttpReceive, keyed by action, so the badges and
		// notices refresh after the user returns from any module.
		MessagingController.getInstance(this).request(new MainRequest(this, sessionData), getResponseHandler());
		MessagingController.getInstance(this).request(new BoardRollingRequest(this, sessionData), getResponseHandler());
	}

	/**
	 * 다른 화면이 넘긴 이동 요청을 처리한다.
	 */
	private void handleExtras(Intent intent) {
		if (intent == null)
			return;
		// The redirect has top priority: the return below skips push and move handling even when
		// those extras are also present.
		String redirect = intent.getStringExtra("redirect_action_config");
		if (redirect != null) {
			// Removed before acting, so the same intent cannot trigger the redirect twice.
			intent.removeExtra("redirect_action_config");
			// A file-browser redirect goes through openFileManager, so settings opens with the
			// move extra instead of a separate screen.
			if (ActionConfig.ACTION_SETTING_FILE_BROWSER.equals(redirect))
				openFileManager();
			else
				startModule(redirect, intent.getBundleExtra("redirect_action_data"));
			return;
		}
		String push = intent.getStringExtra(LoginActivity.EXTRA_PUSH_SEPERATOR);
		if (push != null) {
			intent.removeExtra(LoginActivity.EXTRA_PUSH_SEPERATOR);
			openPushModule(push);
			return;
		}
		// The default of 0 means an intent without this extra does nothing.
		if (intent.getIntExtra(LoginActivity.EXTRA_ACTION_MOVE_SEPERATOR, 0) == ACTION_MOVE_FILE_MANAGER) {
			intent.removeExtra(LoginActivity.EXTRA_ACTION_MOVE_SEPERATOR);
			openFileManager();
		}
	}

	/** 푸시 서비스 구분값에 맞는 화면을 연다. */
	private void openPushModule(String seperator) {
		// Example: "01" with the note menu enabled opens note main with data_reload set to true. A
		// code whose menu is disabled, or an unknown code, does nothing. "103" has no menu check.
		if (seperator.equals("01") && MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_NOTE)) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("data_reload", true);
			startModule(ActionConfig.ACTION_NOTE_MAIN, bundle);
		} else if ((seperator.equals("03") || seperator.equals("102")) && (MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_DIARY)
				|| MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_REPORT))) {
			startModule(ActionConfig.ACTION_DIARY_MAIN, null);
		} else if (seperator.equals("04") && MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_SIGN)) {
			startModule(ActionConfig.ACTION_SIGN_MAIN, null);
		} else if (seperator.equals("05") && MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_NOTICE)) {
			startModule(ActionConfig.ACTION_NOTICE_GROUP, null);
		} else if (seperator.equals("06") && MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MAIL)) {
			openMail();
		} else if (seperator.equals("101") && MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_FAX)) {
			startModule(ActionConfig.ACTION_FAX_MAIN, null);
		} else if (seperator.equals("103")) {
			startModule(ActionConfig.ACTION_SETTING_MAIN, null);
		}
	}

	/** 설정의 다운로드 파일 관리 화면 */
	private void openFileManager() {
		Bundle bundle = new Bundle();
		// Settings receives the same key and value that lead here from handleExtras.
		bundle.putInt(LoginActivity.EXTRA_ACTION_MOVE_SEPERATOR, ACTION_MOVE_FILE_MANAGER);
		startModule(ActionConfig.ACTION_SETTING_MAIN, bundle);
	}

	/** 메일 계정 정보(MailHandler.getMailActivityIntent)와 함께 메일을 연다. 쓸 수 없는 계정이면 오류 화면. */
	private void openMail() {
		Bundle bundle = MailHandler.getMailActivityIntent(this);
		// If MailHandler put EXTRA_AFTER_ACTION_TYPE in the bundle, the account is not usable, and
		// the whole bundle goes to the error screen instead.
		if (bundle.containsKey(ErrorActivity.EXTRA_AFTER_ACTION_TYPE)) {
			startActivity(IntentBuilder.gotoAction(false, ActionConfig.ACTION_ERROR).putExtras(bundle));
			return;
		}
		// Chooses the native mail module or the web mail module; both get the account bundle.
		if (GroupwarePreferences.getInstance(this).getExtEmailUseYn())
			startModule(ActionConfig.ACTION_MAIL_MAIN, bundle);
		else
			startModule(ActionConfig.ACTION_WEB_MAIL_MAIN, bundle);
	}

	private void startModule(String action, Bundle data) {
		Intent intent = new Intent(action);
		// Only activities that filter on this MIME type can resolve the intent. When none does,
		// the catch below shows a toast instead of crashing.
		intent.setType(GroupwareTabApp.APP_MIME_TYPE);
		if (data != null)
			intent.putExtras(data);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.error_cannot_use_menu, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_mail_layout:
			openMail();
			break;
		case R.id.home_note_layout:
			startModule(ActionConfig.ACTION_NOTE_MAIN, null);
			break;
		case R.id.home_sign_layout:
			startModule(ActionConfig.ACTION_SIGN_MAIN, null);
			break;
		case R.id.home_diary_layout:
			// The diary tile opens through ActionConfig.goDiary instead of startModule, because
			// the tile also covers the report menu.
			ActionConfig.goDiary(this);
			break;
		case R.id.home_notice_layout:
			startModule(ActionConfig.ACTION_NOTICE_GROUP, null);
			break;
		case R.id.home_organization_layout:
			startModule(ActionConfig.ACTION_ORGANIZATION_MAIN, null);
			break;
		case R.id.home_fax_layout:
			startModule(ActionConfig.ACTION_FAX_MAIN, null);
			break;
		case R.id.home_memo_layout:
			startModule(ActionConfig.ACTION_MEMO_MAIN, null);
			break;
		case R.id.home_mybriefcase_layout:
			startModule(ActionConfig.ACTION_MY_BREAFCASE_MAIN, null);
			break;
		case R.id.home_keyphone_layout:
			startModule(ActionConfig.ACTION_KEYPHONE_MAIN, null);
			break;
		case R.id.home_setting_layout:
			startModule(ActionConfig.ACTION_SETTING_MAIN, null);
			break;
		case R.id.home_logout_layout:
			// Logout goes to login and then finishes, so this home screen does not stay in the
			// back stack.
			ActionConfig.goLogin(this, true);
			finish();
			break;
		}
	}

	@Override
	protected void onHttpReceive(String action, Object obj) {
		// P002 reply: if it does not parse, the method returns and the old badges stay.
		if ("P002".equals(action)) {
			MainResponse response = JSONUtils.toBeanObject(obj.toString(), MainResponse.class);
			if (response == null)
				return;
			setBadge(R.id.home_sign_number, response.getApprovalCnt());
			setBadge(R.id.home_note_number, response.getNoteCnt());
			setBadge(R.id.home_mail_number, response.getMailCnt());
			// The diary badge is not taken from the response; it is the sum of the two
			// NoteReceiver report counts, cast to int.
			setBadge(R.id.home_diary_number, (int) (NoteReceiver.getReportCount() + NoteReceiver.getRefReportCount()));
		} else if ("P033".equals(action)) {
			BoardRollingResponse response = JSONUtils.toBeanObject(obj.toString(), BoardRollingResponse.class);
			ViewFlipper flipper = (ViewFlipper) findViewById(R.id.menu_flipper);
			// The old titles are cleared before the null check, so a failed P033 reply leaves the
			// flipper empty.
			flipper.removeAllViews();
			if (response == null || response.getList() == null)
				return;
			for (BoardRollingInfo info : response.getList()) {
				TextView title = new TextView(this);
				title.setText(info.getTitle());
				flipper.addView(title);
			}
			// Flipping starts only with two or more titles; a single title stays still.
			if (flipper.getChildCount() > 1)
				flipper.startFlipping();
		}
	}

	private void setBadge(int id, int count) {
		TextView badge = (TextView) findViewById(id);
		badge.setText(String.valueOf(count));
		// A zero or negative count hides the badge, though its text is still set.
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/** 뒤로 버튼을 두 번 누르면 앱을 끝낸다. */
	@Override
	public void onBackPressed() {
		long now = System.currentTimeMillis();
		// Example: a press at 0 ms shows the toast; a press at 1500 ms exits. A second press at
		// 2500 ms would instead show the toast again and restart the two-second window.
		if (now - mBackPressedTime < 2000) {
			super.onBackPressed();
		} else {
			mBackPressedTime = now;
			Toast.makeText(this, R.string.message_back_button_app_finish, Toast.LENGTH_SHORT).show();
		}
	}
}
