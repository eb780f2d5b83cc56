/*
 * Drives the push path under Robolectric: push builds a data message with sperator, label and
 * new_count and hands it straight to a new FcmListenerService, and the tests then read what the
 * shadow NotificationManager holds under each C2DMReceiver slot id. A tap is replayed by sending
 * the notification's content intent, and the chain of started activities is then pulled one at a
 * time with awaitStarted and open. Which screen a tap reaches depends on the task ActivityManager
 * reports, so frontTask must be set before any tap or moved call that expects a module screen.
 * Tests change server().store before a push so that a reload shows up as a new count.
 */
package com.alnelix.android.gw.tab.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.C2dmActivity;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.activity.LoginActivity;
import com.alnelix.android.gw.tab.c2dm.service.FcmInstanceIDListenerService;
import com.alnelix.android.gw.tab.c2dm.service.FcmListenerService;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.diary.DiaryMainActivity;
import com.alnelix.android.gw.tab.fax.FaxMainFragment;
import com.alnelix.android.gw.tab.mail.web.MailMainActivity;
import com.alnelix.android.gw.tab.note.NoteMainActivity;
import com.alnelix.android.gw.tab.notice.NoticeMainFragment;
import com.alnelix.android.gw.tab.preference.C2DMPreferences;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.alnelix.android.gw.tab.receiver.PushMoveReceiver;
import com.alnelix.android.gw.tab.sign.SignMainFragment;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Collections;

/**
 * Push: the host hands a data message to FcmListenerService (and a token refresh to
 * FcmInstanceIDListenerService) as Google's service would; the notification, the screen in
 * front, and the tap that opens the module.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends GwTest {

	/**
	 * Checks the token in three places: the one stored at launch, the one stored again by
	 * onTokenRefresh, and the pushId the server keeps for user01 after login.
	 */
	@Test
	public void tokenIsStoredAtStartAndOnRefreshAndSentAtLogin() throws Exception {
		LoginActivity login = launch();
		C2DMPreferences prefs = C2DMPreferences.getInstance(app());
		String token = FirebaseInstanceId.getInstance().getToken();
		await(() -> token.equals(prefs.getGCM()));
		// Blanking the stored value first means the next wait can only pass if onTokenRefresh
		// wrote the token again, not because the launch value is still there.
		prefs.setGCM("");
		Robolectric.buildService(FcmInstanceIDListenerService.class).create().get().onTokenRefresh();
		await(() -> token.equals(prefs.getGCM()));
		// the server has no push id for user01: the login sends it (P084)
		enterLogin(login, "acme", "user01", "pass01");
		// The home action as the next started intent shows the login finished before the server
		// record is read.
		assertEquals(ActionConfig.ACTION_HOME, awaitStarted().getAction());
		assertEquals(token, server().store.employee("user01").getString("pushId"));
	}

	/**
	 * Follows one approval push from notification to screen: title from app_name, text from the
	 * label, sound plus vibration, a sign count raised by exactly one, an immutable content
	 * intent, then a tap that passes through C2dmActivity to SignMainFragment.
	 */
	@Test
	public void approvalPushShowsItsNotificationAndTapOpensApproval() throws Exception {
		login("user05", "pass05");
		// Read before the push, so the check below is a relative +1 whatever count the login left
		// behind.
		int signCount = GroupwarePreferences.getInstance(app()).getSignDocCount();
		push("04", "결재 문서가 도착했습니다.", "1");
		Notification n = awaitNotification(C2DMReceiver.C2DM_APPROVAL_NOTIFYCATION_ID);
		assertEquals(app().getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("결재 문서가 도착했습니다.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
		assertEquals(signCount + 1, GroupwarePreferences.getInstance(app()).getSignDocCount());
		assertTrue(shadowOf(n.contentIntent).isImmutable());

		// the user taps it while the home screen is the app's front task
		frontTask(HomeActivity.class, HomeActivity.class);
		// The content intent first starts C2dmActivity, which must already be finishing once
		// opened, and only the next started intent is the module screen.
		n.contentIntent.send();
		Intent tap = awaitStarted();
		assertEquals(C2dmActivity.class.getName(), tap.getComponent().getClassName());
		assertTrue(open(tap).isFinishing());
		Intent sign = awaitStarted();
		assertEquals(SignMainFragment.class.getName(), sign.getComponent().getClassName());
		SignMainFragment main = open(sign);
		ListView boxes = (ListView) main.findViewById(R.id.list);
		// Five rows in the box list show the screen has loaded; by then the approval notification
		// must be gone from its slot.
		await(() -> boxes.getAdapter() != null && boxes.getAdapter().getCount() == 5);
		assertNull(notifications().getNotification(C2DMReceiver.C2DM_APPROVAL_NOTIFYCATION_ID));
	}

	@Test
	public void tapAfterTheAppClosedLogsInByItselfThenOpensTheModule() throws Exception {
		LoginActivity first = launch();
		// Auto-login is ticked here so that the login screen reached later through the tap can
		// sign in without input.
		first.findViewById(R.id.login_auto).performClick();
		enterLogin(first, "acme", "user01", "pass01");
		assertEquals(ActionConfig.ACTION_HOME, awaitStarted().getAction());
		// the app is closed, then a push comes
		push("103", "설정을 확인하세요.", "");
		// Separator 103 is not one of the module codes, so its notification lands in the ETC slot.
		Notification n = awaitNotification(C2DMReceiver.C2DM_ETC_NOTIFYCATION_ID);
		// no task of the app runs: the tap goes through the login screen, which logs in by itself
		n.contentIntent.send();
		// Opening the activity the tap started must in turn start LoginActivity carrying the
		// separator 103.
		open(awaitStarted());
		Intent loginIntent = awaitStarted();
		assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
		assertEquals("103", loginIntent.getStringExtra(LoginActivity.EXTRA_PUSH_SEPERATOR));
		// Opening the login screen starts one more activity; opening that one must lead to the
		// settings action.
		open(loginIntent);
		open(awaitStarted());
		assertEquals(ActionConfig.ACTION_SETTING_MAIN, awaitStarted().getAction());
	}

	/**
	 * Each screen is left in front, the server gets one more item, and a push of the matching
	 * separator must make the same view show the new count with no user action.
	 */
	@Test
	public void approvalAndNoticeScreensInFrontReloadOnTheirPush() throws Exception {
		HomeActivity home = login("user05", "pass05");
		home.findViewById(R.id.home_sign_layout).performClick();
		SignMainFragment sign = open(awaitStarted());
		ListView boxes = (ListView) sign.findViewById(R.id.list);
		await(() -> boxes.getAdapter() != null && boxes.getAdapter().getCount() == 5);
		// Row 1 of the box list carries the count the push should raise from 2 to 3.
		assertEquals("2", text(boxes.getAdapter().getView(1, null, boxes), R.id.list_count));
		// The new approval waits for user05, the logged-in user, which is what adds one to that
		// row.
		server().store.list("approvals").put(new JSONObject().put("aid", "A901").put("title", "비품 구매").put("drafter", "user02")
				.put("date", "20261215090000").put("status", "결재중").put("waitFor", "user05").put("content", "<p>-</p>")
				.put("line", new JSONArray("[{eid:user02,role:'1',state:'0'},{eid:user05,role:'1',state:'2'}]"))
				.put("files", new JSONArray()).put("comments", new JSONArray()));
		push("04", "결재", "1");
		await(() -> "3".equals(text(boxes.getAdapter().getView(1, null, boxes), R.id.list_count)));

		home.findViewById(R.id.home_notice_layout).performClick();
		NoticeMainFragment notice = open(awaitStarted());
		ExpandableListView tree = (ExpandableListView) notice.findViewById(R.id.list);
		// boardCount returns null until a board named 전사 공지 appears, so this also waits for the
		// tree to fill.
		await(() -> tree.getExpandableListAdapter() != null && "1".equals(boardCount(tree)));
		server().store.list("notices").put(new JSONObject().put("board", "B1").put("seq", "901").put("title", "주차장 공사")
				.put("writer", "user03").put("date", "20261215").put("time", "090000").put("content", "<p>-</p>"));
		push("05", "공지", "1");
		await(() -> "2".equals(boardCount(tree)));
	}

	/**
	 * Both screens share the local NOTE_DATA table; its row count going 3, 4, 5 shows that a push
	 * of 06 and then 03 made the screen in front fetch the new server note.
	 */
	@Test
	public void mailAndDiaryScreensInFrontFetchNotesOnPush() throws Exception {
		HomeActivity home = login("user01", "pass01");
		home.findViewById(R.id.home_mail_layout).performClick();
		open(awaitStarted());
		await(() -> notes() == 3);
		serverNote(901, "메일 확인 부탁드립니다");
		push("06", "메일", "1");
		await(() -> notes() == 4);

		home.findViewById(R.id.home_diary_layout).performClick();
		open(awaitStarted());
		serverNote(902, "보고서 올렸습니다");
		push("03", "보고", "1");
		await(() -> notes() == 5);
	}

	/** The category's slot, the sound / vibration / wake settings, the approval count, a bad count. */
	@Test
	public void eachCategoryHasItsSlotAndTheSettingsDecideSoundAndWake() throws Exception {
		// Light and vibration are turned off first, so each of the five category notifications
		// should carry only DEFAULT_SOUND.
		GroupwarePreferences pref = GroupwarePreferences.getInstance(app());
		GroupwarePreferences.NotiInfo info = pref.getNotiInfo();
		info.isLight = false;
		info.isVibration = false;
		pref.setNotiInfo(info);
		// codes and slots are parallel arrays: the push with codes[i] must post under slots[i].
		String[] codes = { "01", "03", "05", "06", "101" };
		int[] slots = { C2DMReceiver.C2DM_MESSAGE_NOTIFYCATION_ID, C2DMReceiver.C2DM_REPORT_NOTIFYCATION_ID, C2DMReceiver.C2DM_NOTICE_NOTIFYCATION_ID,
				C2DMReceiver.C2DM_MAIL_NOTIFYCATION_ID, C2DMReceiver.C2DM_ETC_NOTIFYCATION_ID };
		for (int i = 0; i < codes.length; i++) {
			push(codes[i], "알림 " + codes[i], "2");
			assertEquals(Notification.DEFAULT_SOUND, awaitNotification(slots[i]).defaults);
		}
		// With light off, none of the five pushes has taken a wake lock.
		assertNull(ShadowPowerManager.getLatestWakeLock());
		// a second push of a category replaces its notification; only approvals count
		push("01", "새 쪽지", "3");
		await(() -> "새 쪽지".equals(text(C2DMReceiver.C2DM_MESSAGE_NOTIFYCATION_ID)));
		// Still five notifications: the second 01 push replaced the first in its slot instead of
		// adding a sixth.
		assertEquals(5, notifications().size());
		// None of the pushed codes is 04, so the sign count stays at zero.
		assertEquals(0, pref.getSignDocCount());

		// Light on and sound off, with vibration still off from above: the approval must carry no
		// default bits and must take a wake lock that is no longer held when checked.
		info.isLight = true;
		info.isSound = false;
		pref.setNotiInfo(info);
		push("04", "결재", "x"); // not a number: nothing is shown
		push("04", "결재", "1");
		assertEquals(0, awaitNotification(C2DMReceiver.C2DM_APPROVAL_NOTIFYCATION_ID).defaults);
		// The count is 1, not 2, because the push with new_count x added nothing.
		assertEquals(1, pref.getSignDocCount());
		assertNotNull(ShadowPowerManager.getLatestWakeLock());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/** PushMoveReceiver: which screen the tap opens, by the app's front task and the separator. */
	@Test
	public void tapOpensTheSeparatorsScreenOnlyWhenTheAppIsInFront() throws Exception {
		server();
		ComponentName launcher = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
		// The app's activity as base but the launcher on top means the app is not in front, so the
		// tap goes to LoginActivity.
		frontTask(new ComponentName(app(), HomeActivity.class), launcher);
		assertEquals(LoginActivity.class.getName(), moved("05").getComponent().getClassName());
		// A task based on C2dmActivity alone also counts as not in front.
		frontTask(C2dmActivity.class, C2dmActivity.class);
		assertEquals(LoginActivity.class.getName(), moved("05").getComponent().getClassName());
		frontTask(HomeActivity.class, LoginActivity.class);
		// With LoginActivity on top the receiver starts nothing at all.
		assertNull(moved("05"));

		// Home as both base and top is the in-front case where each separator maps to its own
		// screen.
		frontTask(HomeActivity.class, HomeActivity.class);
		Object[][] routes = { { "01", NoteMainActivity.class }, { "03", DiaryMainActivity.class }, { "05", NoticeMainFragment.class },
				{ "06", MailMainActivity.class }, { "101", FaxMainFragment.class }, { "102", DiaryMainActivity.class } };
		for (Object[] route : routes) {
			Intent intent = moved((String) route[0]);
			assertEquals(((Class<?>) route[1]).getName(), intent.getComponent().getClassName());
			// The flags must match exactly, so any extra flag added to the start fails this.
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
		}
		// The reload extra uses a different key per module: data_reload for notes,
		// EXTRA_DATA_RELOAD for mail.
		assertTrue(moved("01").getBooleanExtra("data_reload", false));
		assertTrue(moved("06").getBooleanExtra("EXTRA_DATA_RELOAD", false));
		assertNull(moved("99"));
		frontTask(HomeActivity.class, NoticeMainFragment.class);
		// When the target screen is already on top, no new start is made.
		assertNull(moved("05"));
		// a tap intent without a separator does nothing
		assertTrue(open(new Intent(app(), C2dmActivity.class)).isFinishing());
		// next returns null when nothing was queued, proving the separator-less tap started no
		// activity.
		assertNull(next());
	}

	@Test
	public void alertShowsTitleAndMessageAndCloses() throws Exception {
		Activity alert = open(new Intent(app(), NotificationAlert.class).putExtra("title", "새 알림").putExtra("msg", "결재 문서가 도착했습니다."));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("새 알림", shadowOf(dialog).getTitle().toString());
		assertEquals("결재 문서가 도착했습니다.", shadowOf(dialog).getMessage().toString());
		assertEquals("보기", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> alert.isFinishing());
	}

	/** Hands a data message to the messaging service, as Google's service does on a device. */
	private static void push(String sperator, String label, String newCount) {
		// The builder needs a destination; only the three data entries matter to the service.
		RemoteMessage message = new RemoteMessage.Builder("gw@fcm.googleapis.com").addData("sperator", sperator).addData("label", label)
				.addData("new_count", newCount).build();
		// A fresh service instance per push, so nothing held in service fields carries from one
		// push to the next.
		Robolectric.buildService(FcmListenerService.class).create().get().onMessageReceived(message);
	}

	/** The app's task as ActivityManager reports it (Robolectric reports none unless told). */
	private static void frontTask(Class<?> base, Class<?> top) {
		frontTask(new ComponentName(app(), base), new ComponentName(app(), top));
	}

	private static void frontTask(ComponentName base, ComponentName top) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = base;
		task.topActivity = top;
		// setTasks replaces the whole list, so each call overrides the previous front task.
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Sends the tap's broadcast to PushMoveReceiver and returns the activity it starts (or null). */
	private static Intent moved(String seperator) throws Exception {
		// sendBroadcast with a receiver permission delivers only to receivers that hold that
		// permission.
		app().sendBroadcast(new Intent(PushMoveReceiver.NOTIFICATION_ACTION).putExtra(PushMoveReceiver.EXTRA_SEPERATOR, seperator),
				"com.alnelix.android.gw.tab.permission.manifestReceiver");
		return next();
	}

	private static Intent next() throws Exception {
		// An always-true condition is used only for the waiting await does before it checks, so
		// the receiver's start reaches the queue before it is read.
		await(() -> true);
		// Each call removes one intent from the started queue and gives null when it is empty.
		return shadowOf(app()).getNextStartedActivity();
	}

	private static org.robolectric.shadows.ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static Notification awaitNotification(int id) throws Exception {
		// Waits until something is posted under this id, then reads it once more to return it.
		await(() -> notifications().getNotification(id) != null);
		return notifications().getNotification(id);
	}

	private static String text(int id) {
		Notification n = notifications().getNotification(id);
		// Null when the slot is empty, so a wait on this text also covers the notification not
		// being posted yet.
		return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The unread count of the board "전사 공지" in the board tree. */
	private static String boardCount(ExpandableListView tree) {
		android.widget.ExpandableListAdapter a = tree.getExpandableListAdapter();
		// Walks every child of every group and stops at the first row named 전사 공지; null when no
		// such row exists.
		for (int g = 0; g < a.getGroupCount(); g++)
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				android.view.View v = a.getChildView(g, c, false, null, tree);
				if ("전사 공지".equals(text(v, R.id.notice_list_name)))
					return text(v, R.id.notice_number);
			}
		return null;
	}

	private static void serverNote(long mid, String text) throws Exception {
		// receivers holds only user01, so only that user's fetch should pick this note up.
		server().store.list("notes").put(new JSONObject().put("mid", mid).put("sender", "user02").put("receivers", new JSONArray().put("user01"))
				.put("text", text).put("date", "20261215").put("time", "090000").put("read", new JSONArray()));
	}

	private static int notes() {
		// count(*) gives exactly one row, so moving to the first row and reading column 0 is
		// enough; the cursor is closed before returning.
		Cursor c = UcDataBaseHelper.getInstance(app()).getDatabase().rawQuery("SELECT count(*) FROM NOTE_DATA", null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}
}
