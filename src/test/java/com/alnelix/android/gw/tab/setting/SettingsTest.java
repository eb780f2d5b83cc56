/*
 * Robolectric tests that drive the settings screen opened from the home tile. After a login,
 * openSettings yields the SettingMainFragment, and the pane, paneView, row and rowInfo helpers
 * reach into its list fragment or into whichever detail fragment currently fills
 * settingDetailFragmentGroup. Each test then taps views and checks three things: the views, the
 * GroupwarePreferences singleton, and the employee record in the test server's store. The pane
 * helpers only work after openSettings has returned, because that is when a detail pane is known
 * to exist.
 */
package com.alnelix.android.gw.tab.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.activity.LoginActivity;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.note.vo.SendNote;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Settings from the home tile: the list, notifications, account and password, downloaded files, about. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends GwTest {

	/** Opens settings from the home tile and waits for the pane of the list's first row. */
	public static SettingMainFragment openSettings(HomeActivity home) throws Exception {
		// awaitStarted hands back the intent the tile fired, and that intent must carry
		// ACTION_SETTING_MAIN before open turns it into the settings fragment.
		home.findViewById(R.id.home_setting_layout).performClick();
		Intent intent = awaitStarted();
		assertEquals(ActionConfig.ACTION_SETTING_MAIN, intent.getAction());
		SettingMainFragment settings = open(intent);
		// The notifications pane fills the detail group without any tap, so later calls to pane
		// and paneView can count on a fragment and its view being there.
		await(() -> pane(settings) instanceof SettingNotificationFragment);
		return settings;
	}

	/**
	 * Replaced on every row tap, so callers fetch it again each time instead of keeping the first
	 * result.
	 */
	public static Fragment pane(SettingMainFragment settings) {
		return settings.getFragmentManager().findFragmentById(R.id.settingDetailFragmentGroup);
	}

	/**
	 * A null pane, or a pane whose view is not yet created, ends in a NullPointerException here,
	 * which is why row waits for the pane class first.
	 */
	public static View paneView(SettingMainFragment settings, int id) {
		return pane(settings).getView().findViewById(id);
	}

	/** Taps row i of the settings list (0 notifications … 4 about) and waits for its pane. */
	public static void row(SettingMainFragment settings, int i, Class<?> paneClass) throws Exception {
		// Builds a fresh row view from the adapter, with no convertView, and clicks its touch
		// layout; the row's own click handling works without the view being attached to the list.
		ListView list = (ListView) settings.getFragmentManager().findFragmentById(R.id.settingListFragment).getView().findViewById(R.id.list);
		list.getAdapter().getView(i, null, list).findViewById(R.id.view_touch_layout).performClick();
		// Returns only once the detail group holds paneClass, so callers can read that pane's
		// views straight away.
		await(() -> paneClass.isInstance(pane(settings)));
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static String rowInfo(SettingMainFragment settings, int i) {
		ListView list = (ListView) settings.getFragmentManager().findFragmentById(R.id.settingListFragment).getView().findViewById(R.id.list);
		// Reads the sub-info line of row i from a newly built row view; for row 4 this is the
		// version text checked below.
		return text(list.getAdapter().getView(i, null, list).findViewById(R.id.setting_sub_info));
	}

	@Test
	public void homeTileOpensListWithNotificationsAboutAndFileManagerRedirect() throws Exception {
		HomeActivity home = login("user01", "pass01");
		SettingMainFragment settings = openSettings(home);
		// The list holds exactly five rows: notifications, account and the others through about at
		// index 4.
		assertEquals(5, ((ListView) settings.getFragmentManager().findFragmentById(R.id.settingListFragment).getView().findViewById(R.id.list))
				.getAdapter().getCount());
		assertEquals("V1.0", rowInfo(settings, 4));
		row(settings, 4, SettingAboutFragment.class);

		// a shared file's "open the file manager" goes home, then to the downloaded files pane
		ActionConfig.goHomeRedirect(home, ActionConfig.ACTION_SETTING_FILE_BROWSER, null);
		// The redirect first starts home, which open consumes; only the second started intent
		// opens settings, and it carries 10 in the move-separator extra.
		open(awaitStarted());
		Intent intent = awaitStarted();
		assertEquals(10, intent.getIntExtra(LoginActivity.EXTRA_ACTION_MOVE_SEPERATOR, 0));
		SettingMainFragment files = open(intent);
		await(() -> pane(files) instanceof SettingDownloadFragment);
	}

	@Test
	public void notificationSwitchesReachTheServer() throws Exception {
		HomeActivity home = login("user01", "pass01");
		SettingMainFragment settings = openSettings(home);
		View mail = paneView(settings, R.id.setting_mail_push_btn);
		assertTrue(mail.isSelected());
		mail.performClick();
		await(() -> !mail.isSelected());
		// The switch-off reaches the server as "0" under pushYn.mail, and the local NotiInfo
		// follows it.
		assertEquals("0", server().store.employee("user01").getJSONObject("pushYn").getString("mail"));
		assertFalse(GroupwarePreferences.getInstance(home).getNotiInfo().isMail);
		assertTrue(paneView(settings, R.id.setting_noti_btn).isSelected());
		// a tap while a change is on its way sends nothing; the reply turns only its own menu off
		paneView(settings, R.id.setting_note_push_btn).performClick();
		paneView(settings, R.id.setting_board_push_btn).performClick();
		await(() -> !paneView(settings, R.id.setting_note_push_btn).isSelected());
		assertFalse(mail.isSelected());
		assertTrue(paneView(settings, R.id.setting_board_push_btn).isSelected());
		assertEquals("1", server().store.employee("user01").getJSONObject("pushYn").getString("free"));
		// after a failed change the next tap is sent
		gwserver.GwServer.Endpoint push = server().endpoint("P096");
		server().register("P096", r -> {
			throw new gwserver.GwServer.Fail("UC0961", "설정 실패");
		});
		mail.performClick();
		awaitStarted(); // the error screen
		// With the endpoint restored, the next tap goes through, which shows that the failure left
		// the pane able to send again.
		server().register("P096", push);
		mail.performClick();
		await(() -> mail.isSelected());

		// Backlight and sign-password switches change only preferences, and they do so at once, so
		// no await is needed.
		paneView(settings, R.id.setting_backlight_btn).performClick();
		assertFalse(GroupwarePreferences.getInstance(home).getNotiInfo().isLight);
		paneView(settings, R.id.setting_sign_btn).performClick();
		assertTrue(GroupwarePreferences.getInstance(home).isSignAutoPw());

		// the master switch turns every menu off, here and on the server
		paneView(settings, R.id.setting_noti_btn).performClick();
		await(() -> !paneView(settings, R.id.setting_note_push_btn).isSelected());
		assertEquals(View.GONE, paneView(settings, R.id.push_layout).getVisibility());
		// optBoolean defaults to true, so this passes only once the server has actually stored
		// push as false.
		await(() -> !server().store.employee("user01").optBoolean("push", true));
		assertEquals("0", server().store.employee("user01").getJSONObject("pushYn").getString("approval"));
		assertFalse(GroupwarePreferences.getInstance(home).getNotiInfo().isNotice);
	}

	/** The warning the account pane shows; closes it. */
	static String warning() {
		// Reads the newest AlertDialog's message, presses its positive button and idles the main
		// looper, so the dialog is dismissed before the next passwords call opens another one.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(d).getMessage().toString();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	/**
	 * Fills the old, new and confirm fields of the account pane, then presses confirm; every check
	 * is made by the pane itself.
	 */
	static void passwords(SettingMainFragment settings, String old, String pw, String confirm) {
		((TextView) paneView(settings, R.id.setting_password_old)).setText(old);
		((TextView) paneView(settings, R.id.setting_password_new)).setText(pw);
		((TextView) paneView(settings, R.id.setting_password_confirm)).setText(confirm);
		paneView(settings, R.id.setting_confirm_btn).performClick();
	}

	@Test
	public void accountChangesPasswordAutoLoginAndShowsProfile() throws Exception {
		HomeActivity home = login("user01", "pass01");
		SettingMainFragment settings = openSettings(home);
		row(settings, 1, SettingAccountFragment.class);
		assertEquals("user01", text(paneView(settings, R.id.setting_account_text)));

		// Three rejected attempts come in turn: a wrong old password, a too-short new one, and a
		// confirm that differs. Each warning is closed before the next attempt.
		passwords(settings, "wrong", "newpass1", "newpass1");
		assertEquals(home.getString(R.string.error_setting_pw_nomatch), warning());
		passwords(settings, "pass01", "short", "short");
		assertEquals(home.getString(R.string.error_setting_new_pw_limit), warning());
		passwords(settings, "pass01", "newpass1", "newpass2");
		assertEquals(home.getString(R.string.error_setting_new_pw_confirm_nomatch), warning());
		passwords(settings, "pass01", "newpass1", "newpass1");
		// The accepted change is stored first on the server and then in local preferences; both
		// are awaited because the request is asynchronous.
		await(() -> "newpass1".equals(server().store.employee("user01").getString("password")));
		await(() -> "newpass1".equals(GroupwarePreferences.getInstance(home).getPassword()));

		boolean auto = GroupwarePreferences.getInstance(home).isAutoLogin();
		paneView(settings, R.id.setting_auto_login_btn).performClick();
		assertEquals(!auto, GroupwarePreferences.getInstance(home).isAutoLogin());

		paneView(settings, R.id.btn_myprofile).performClick();
		Intent intent = awaitStarted();
		assertEquals(ActionConfig.ACTION_SETTING_PROFILE, intent.getAction());
		SettingProfileActivity profile = open(intent);
		assertEquals("김민수 과장", text(profile.findViewById(R.id.organize_info_name)));
		assertEquals("(user01)", text(profile.findViewById(R.id.organize_info_id)));
		// auto-login switched on here logs in at the next start, though the form never saved the id
		launch();
		assertEquals(ActionConfig.ACTION_HOME, awaitStarted().getAction());
	}

	/**
	 * Writes the file's own name as its content under FILE_DIR_PATH, creating parent folders
	 * first, then sets its modified time so the date sort order is fixed by the test.
	 */
	static File file(String name, long modified) throws Exception {
		File f = new File(GroupwareTabApp.FILE_DIR_PATH, name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(name.getBytes("UTF-8"));
		}
		f.setLastModified(modified);
		return f;
	}

	@Test
	public void downloadedFilesSortOpenSendAndDelete() throws Exception {
		// b gets the later modified time, so b comes first when sorted newest first, while a comes
		// first by name.
		File b = file("zz-b.txt", 3000000000000L);
		File a = file("zz-a.txt", 2000000000000L);
		HomeActivity home = login("user01", "pass01");
		SettingMainFragment settings = openSettings(home);
		row(settings, 3, SettingDownloadFragment.class);
		// the shelf first, newest first
		assertEquals(View.VISIBLE, paneView(settings, R.id.gridview).getVisibility());
		ListView list = (ListView) paneView(settings, R.id.list);
		// The pane opens on the grid; the list button swaps to the list, which is ordered newest
		// first.
		paneView(settings, R.id.btn_show_list).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(b, list.getAdapter().getItem(0));
		paneView(settings, R.id.btn_align_name).performClick();
		// Other files may sit in the directory, so the positions of a and b are searched for, and
		// only their relative order is asserted.
		int ia = -1, ib = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (a.equals(list.getAdapter().getItem(i)))
				ia = i;
			if (b.equals(list.getAdapter().getItem(i)))
				ib = i;
		}
		assertTrue(ia >= 0 && ia < ib);

		// A row view built for a's position, so its open, note and delete buttons all act on a.
		View row = list.getAdapter().getView(ia, null, list);
		row.findViewById(R.id.layout_file).performClick();
		Intent view = awaitStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		row.findViewById(R.id.file_list_note).performClick();
		Intent note = awaitStarted();
		assertEquals(ActionConfig.ACTION_NOTE_WRITE, note.getAction());
		// The note-write intent carries a SendNote whose first attachment is a.
		SendNote send = note.getParcelableExtra("add_attachfile");
		assertEquals("zz-a.txt", send.getNoteFiles().get(0).getFname());
		// The file is deleted from disk at once, but the list shrinks later, so the count is
		// awaited against the size taken just before.
		row.findViewById(R.id.file_list_del).performClick();
		assertFalse(a.exists());
		int before = list.getAdapter().getCount();
		await(() -> ((ListView) paneView(settings, R.id.list)).getAdapter().getCount() == before - 1);
	}

	@Test
	public void notiInfoScreenKeepsPushFlags() throws Exception {
		HomeActivity home = login("user01", "pass01");
		GroupwarePreferences pref = GroupwarePreferences.getInstance(home);
		GroupwarePreferences.NotiInfo info = pref.getNotiInfo();
		// isMail is set to false beforehand, to show that confirming this screen leaves push flags
		// it does not edit as they were.
		info.isMail = false;
		pref.setNotiInfo(info);
		SettingNotiInfoActivity noti = open(new Intent(ActionConfig.ACTION_SETTING_NOTI_INFO).setType(GroupwareTabApp.APP_MIME_TYPE));
		CheckBox sound = (CheckBox) noti.findViewById(R.id.noti_sound_check);
		assertTrue(sound.isChecked());
		sound.performClick();
		assertFalse(noti.findViewById(R.id.noti_sound_text).isSelected());
		// goConfirm writes the checkbox state into NotiInfo: sound turns false, while mail stays
		// false and note stays true.
		noti.goConfirm(null);
		assertFalse(pref.getNotiInfo().isSound);
		assertFalse(pref.getNotiInfo().isMail);
		assertTrue(pref.getNotiInfo().isNote);
	}
}
