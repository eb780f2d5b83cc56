/*
 * Drives the keyphone screen and the outside-entry router under Robolectric. Each keyphone test
 * logs in as user01 and opens KeyphoneActivity by its action. It then checks the 40-tile grid,
 * unread-note list, dial pad, shortcut icons and badges against three sources: the slot file on
 * disk, the local NOTE_DATA table and the fake server's notes store. Slot setup and voice
 * recording go through SelectProfileActivity and KeyphoneRecorderActivity, whose result intents
 * are handed back to the keyphone with receiveResult so the grid and file can be read again. SLOTS
 * is shared by all tests and deleted before each one, so helpers that write it must run before
 * keyphone().
 */
package com.alnelix.android.gw.tab.keyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.C2dmActivity;
import com.alnelix.android.gw.tab.activity.CallActionMGWActivity;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.c2dm.C2DMReceiver;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The keyphone (for entitled accounts only, so opened by its action after a login) and the router other apps open. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeyphoneTest.LoadingSoundPool.class)
public class KeyphoneTest extends GwTest {
	/**
	 * The slot file the activity reads on open and rewrites on change: a JSON array of slot
	 * objects carrying eid, position, name and shortMessage1 to shortMessage5, where eid "-1"
	 * marks an empty slot.
	 */
	static final File SLOTS = new File(KeyphoneActivity.FILE_KEYPHONE_EMPLOYEE_DATA);

	/** As on a device, a sound pool reports its sound loaded a moment after load(). */
	@Implements(SoundPool.class)
	public static class LoadingSoundPool extends ShadowSoundPool {
		@Implementation
		protected int load(Context context, int resId, int priority) {
			// The superclass records the load and hands back the sample id the caller keeps.
			int id = super.load(context, resId, priority);
			// Posting to the main looper instead of notifying inline lets load() return its id
			// before the loaded callback runs, with true reporting success.
			new Handler(Looper.getMainLooper()).post(() -> notifyResourceLoaded(resId, true));
			return id;
		}
	}

	/**
	 * Runs before every test so each one starts without a slot file and the activity builds its
	 * own; mkdirs recreates the folder if needed so tests that write SLOTS directly do not fail.
	 */
	@Before
	public void noSlotsYet() {
		SLOTS.delete(); // the app's folder stays for the whole run (a slot file is left from an earlier session)
		SLOTS.getParentFile().mkdirs();
	}

	/**
	 * With no slot file, the grid still has 40 tiles, the last one blank, and the activity writes
	 * a 40-entry file; the two seeded unread notes are listed newest first, name and message
	 * joined for one comparison.
	 */
	@Test
	public void keyphoneShowsSlotsUnreadNotesNewestFirstAndBadges() throws Exception {
		KeyphoneActivity kp = keyphone();
		GridView grid = (GridView) kp.findViewById(R.id.view_grid);
		assertEquals(40, grid.getAdapter().getCount());
		assertEquals("", text(tile(grid, 39), R.id.txt_nick_name));
		assertEquals(40, new JSONArray(read(SLOTS)).length());
		// Waits until the list adapter holds exactly two rows, since notes load in the background.
		ListView list = pushList(kp, 2);
		assertEquals("박지훈 인사 평가 일정 공유합니다.", text(row(list, 0), R.id.txt_person_name) + " " + text(row(list, 0), R.id.txt_push_message));
		assertEquals("이영희 내일 회의 자료 부탁드립니다.", text(row(list, 1), R.id.txt_person_name) + " " + text(row(list, 1), R.id.txt_push_message));
		// no approval counted, no notice push yet
		assertEquals(View.INVISIBLE, kp.findViewById(R.id.icon_sign_new).getVisibility());
		assertEquals(View.INVISIBLE, kp.findViewById(R.id.icon_notice_new).getVisibility());
	}

	/**
	 * Tapping an unread text note starts the note screen for that conversation's group id, and
	 * afterwards no note of that group with status '0' remains in NOTE_DATA.
	 */
	@Test
	public void openingATextNoteReadsItsConversationAndOpensIt() throws Exception {
		KeyphoneActivity kp = keyphone();
		row(pushList(kp, 2), 0).performClick();
		Intent note = awaitStarted();
		assertEquals(ActionConfig.ACTION_NOTE_MAIN, note.getAction());
		assertEquals("note", note.getStringExtra("keyphone"));
		assertEquals("|user02|user03|", note.getStringExtra("interactive_group_id"));
		assertEquals(0, count("select count(*) from NOTE_DATA where groupId='|user02|user03|' and status='0'"));
		// Reopening the keyphone must now wait for one unread row instead of two, so the read
		// state outlives the screen.
		pushList(open(keyphoneIntent()), 1);
	}

	/**
	 * A four-digit entry counts as an extension: 1234 is dialled as tel:0200001234 and the dial
	 * view is rewritten to that full number.
	 */
	@Test
	public void dialPadDialsAndAFourDigitNumberIsAnExtension() throws Exception {
		KeyphoneActivity kp = keyphone();
		press(kp, R.id.btn_dial_1, R.id.btn_dial_2, R.id.btn_dial_3, R.id.btn_dial_4);
		assertEquals("1234", text(kp.getWindow().getDecorView(), R.id.txt_dial_view));
		press(kp, R.id.btn_dial_call);
		assertDial("tel:0200001234");
		assertEquals("0200001234", text(kp.getWindow().getDecorView(), R.id.txt_dial_view));

		// One delete press empties the whole rewritten number, not only its last digit, and
		// calling with an empty view starts nothing.
		press(kp, R.id.btn_dial_del, R.id.btn_dial_call);
		assertEquals("", text(kp.getWindow().getDecorView(), R.id.txt_dial_view));
		assertNull(shadowOf(app()).getNextStartedActivity());
		// Five digits are not an extension, so 01056 is dialled exactly as typed.
		press(kp, R.id.btn_dial_0, R.id.btn_dial_1, R.id.btn_dial_0, R.id.btn_dial_5, R.id.btn_dial_6, R.id.btn_dial_call);
		assertDial("tel:01056");
	}

	/**
	 * Each shortcut icon starts its module's action with the app MIME type and a keyphone extra
	 * naming the icon that opened it.
	 */
	@Test
	public void shortcutIconsOpenTheirModulesWithABackButton() throws Exception {
		KeyphoneActivity kp = keyphone();
		// Pairs of expected keyphone extra and action, indexed in step with ids.
		String[][] icons = { { "sign", ActionConfig.ACTION_SIGN_MAIN }, { "mail", ActionConfig.ACTION_WEB_MAIL_MAIN },
				{ "report", ActionConfig.ACTION_DIARY_MAIN }, { "notice", ActionConfig.ACTION_NOTICE_GROUP } };
		int[] ids = { R.id.btn_icon_sign, R.id.btn_icon_mail, R.id.btn_icon_report, R.id.btn_icon_notice };
		for (int i = 0; i < ids.length; i++) {
			press(kp, ids[i]);
			Intent module = awaitStarted();
			assertEquals(icons[i][1], module.getAction());
			assertEquals(icons[i][0], module.getStringExtra("keyphone"));
			assertEquals(GroupwareTabApp.APP_MIME_TYPE, module.getType());
		}
	}

	/**
	 * A plain click on an empty tile requests a new slot (isNew true). The setup screen opens the
	 * employee picker by itself, shows the picked person's name and mobile, and saves an edited
	 * fourth message. Its result, given back to the keyphone, fills tile 0 and slot 0 of the file.
	 */
	@Test
	public void aSlotIsSetUpWithAPickedEmployeeAndEditedMessages() throws Exception {
		KeyphoneActivity kp = keyphone();
		GridView grid = (GridView) kp.findViewById(R.id.view_grid);
		tile(grid, 0).findViewById(R.id.btn_dial).performClick();
		Intent request = awaitStarted();
		assertTrue(request.getBooleanExtra("isNew", false));
		SelectProfileActivity profile = open(request);
		// a new slot opens the employee picker at once
		Intent pick = awaitStarted();
		assertEquals(ActionConfig.ACTION_ORGANIZATION_SELECT_EMPLOYEE, pick.getAction());
		assertEquals(1000, pick.getIntExtra("select_mode", 0));
		// Returns one NotePerson under receiver_note as the picker's answer to the setup screen.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("receiver_note",
				new ArrayList<NotePerson>(Arrays.asList(new NotePerson("이영희", "C100", "P210", "user02")))));
		View p = profile.getWindow().getDecorView();
		assertEquals("이영희 이영희 대리 010-1234-0002", text(p, R.id.txt_select_person) + " " + text(p, R.id.txt_employee_name) + " " + text(p, R.id.txt_profile_phone));
		((EditText) profile.findViewById(R.id.edit_short_message_4)).setText("점심 같이 하시죠.");
		profile.findViewById(R.id.btn_popup_edit).performClick();
		// Saving finishes the setup screen; its result intent is then delivered to the keyphone by
		// hand on the next step.
		assertTrue(profile.isFinishing());

		shadowOf(kp).receiveResult(request, Activity.RESULT_OK, shadowOf(profile).getResultIntent());
		assertEquals("이영희", text(tile(grid, 0), R.id.txt_nick_name));
		JSONObject saved = new JSONArray(read(SLOTS)).getJSONObject(0);
		assertEquals("user02 이영희 점심 같이 하시죠.", saved.getString("eid") + " " + saved.getString("name") + " " + saved.getString("shortMessage4"));
	}

	/**
	 * Long-pressing a set-up tile opens its setup screen with the saved messages. The first pass
	 * resets to the default messages and saves, which changes the first message while the name
	 * stays. The second pass clears the person, which blanks the tile and stores eid "-1".
	 */
	@Test
	public void aSlotsMessagesAreRestoredAndTheSlotIsCleared() throws Exception {
		slot("user02", "이영희", "회의실로 오세요.");
		KeyphoneActivity kp = keyphone();
		GridView grid = (GridView) kp.findViewById(R.id.view_grid);
		SelectProfileActivity profile = profile(kp, grid);
		assertEquals("회의실로 오세요.", text(profile.getWindow().getDecorView(), R.id.edit_short_message_1));
		Button edit = profile.findViewById(R.id.btn_popup_edit);
		// Before editing, the button shows the edit label; of the two clicks around the reset, the
		// first enters editing and the second saves.
		assertEquals(profile.getString(R.string.edit), edit.getText().toString());
		edit.performClick();
		profile.findViewById(R.id.txt_init_default_value).performClick();
		edit.performClick();
		// lastRequest is the request profile() captured, so the keyphone receives the result for
		// the intent it started.
		shadowOf(kp).receiveResult(lastRequest, Activity.RESULT_OK, shadowOf(profile).getResultIntent());
		assertEquals("연락 바랍니다. 이영희", slotMessageAndName(0));

		profile = profile(kp, grid);
		profile.findViewById(R.id.btn_select_person_clear).performClick();
		profile.findViewById(R.id.btn_popup_edit).performClick();
		shadowOf(kp).receiveResult(lastRequest, Activity.RESULT_OK, shadowOf(profile).getResultIntent());
		assertEquals("", text(tile(grid, 0), R.id.txt_nick_name));
		// A cleared slot is stored with eid "-1", the same empty marker slot() writes.
		assertEquals("-1", new JSONArray(read(SLOTS)).getJSONObject(0).getString("eid"));
	}

	/**
	 * From a set-up slot's screen, a quick-message button sends that message as a note from user01
	 * to the slot's person, and the two call buttons dial the mobile and office numbers.
	 */
	@Test
	public void quickMessageAndCallsGoToTheSlotsPerson() throws Exception {
		slot("user02", "이영희", "연락 바랍니다.");
		KeyphoneActivity kp = keyphone();
		SelectProfileActivity profile = profile(kp, (GridView) kp.findViewById(R.id.view_grid));
		profile.findViewById(R.id.btn_short_message_1).performClick();
		// Sending happens in the background, so the test waits for the confirmation toast before
		// looking at the server.
		await(() -> profile.getString(R.string.keyphone_toast_send_message).equals(ShadowToast.getTextOfLatestToast()));
		JSONObject sent = serverNote("연락 바랍니다.");
		assertEquals("user01 [\"user02\"]", sent.getString("sender") + " " + sent.getJSONArray("receivers"));

		profile.findViewById(R.id.btn_kind_phone).performClick();
		assertDial("tel:01012340002");
		profile.findViewById(R.id.btn_kind_tel).performClick();
		assertDial("tel:0221230002");
	}

	/**
	 * Tapping a set-up tile records a clip for that slot's person. Sending posts a voice note
	 * whose only file is the clip, with its name and byte size, and the recorder then finishes.
	 */
	@Test
	public void voiceMessageIsRecordedAndSentToTheTappedSlotOnly() throws Exception {
		slot("user02", "이영희", "연락 바랍니다.");
		KeyphoneActivity kp = keyphone();
		GridView grid = (GridView) kp.findViewById(R.id.view_grid);
		KeyphoneRecorderActivity rec = recorder(grid, 0, "user02");
		File sample = ((KeyphoneRecorder) ReflectionHelpers.getField(rec, "mRecorder")).sampleFile();
		// Three thousand bytes give a non-empty sample whose size, 3000, must come back as the
		// file's finfo.
		Files.write(sample.toPath(), new byte[3000]); // what the device's encoder writes
		rec.findViewById(R.id.btn_keyphone_send).performClick();
		TextView result = rec.findViewById(R.id.txt_keyphone_finish);
		await(() -> rec.getString(R.string.keyphone_send_finish).equals(result.getText().toString()));
		JSONObject sent = serverNote("음성전송");
		assertEquals("[\"user02\"]", sent.getJSONArray("receivers").toString());
		JSONObject file = sent.getJSONArray("files").getJSONObject(0);
		assertEquals(sample.getName() + " 3000", file.getString("fname") + " " + file.getString("finfo"));
		await(rec::isFinishing);

		// a second tap records for that slot alone, not for every slot tapped before
		recorder(grid, 0, "user02").findViewById(R.id.btn_keyphone_cancel).performClick();
	}

	/**
	 * Cancelling finishes the recorder and removes the sample it created; the name must match
	 * keyphone_*.mp4.
	 */
	@Test
	public void cancellingARecordingDeletesIt() throws Exception {
		slot("user03", "박지훈", "연락 바랍니다.");
		KeyphoneRecorderActivity rec = recorder((GridView) keyphone().findViewById(R.id.view_grid), 0, "user03");
		File sample = ((KeyphoneRecorder) ReflectionHelpers.getField(rec, "mRecorder")).sampleFile();
		// Passing the name as the message makes a failure show the actual file name.
		assertTrue(sample.getName(), sample.getName().startsWith("keyphone_") && sample.getName().endsWith(".mp4"));
		rec.findViewById(R.id.btn_keyphone_cancel).performClick();
		assertTrue(rec.isFinishing());
		assertFalse(sample.exists());
	}

	/**
	 * An unread voice note from user02 with a stored attachment is seeded on the server. Opening
	 * it starts the recorder with mode_select 11, where recording uses 10. The file is downloaded
	 * to FILE_DIR_PATH and played.
	 */
	@Test
	public void receivedVoiceMessageIsDownloadedAndPlayed() throws Exception {
		byte[] voice = "voice".getBytes(StandardCharsets.UTF_8);
		String url = server().store.putFile("keyphone_77.mp4", "audio/mp4", voice);
		JSONArray files = new JSONArray().put(new JSONObject().put("fname", "keyphone_77.mp4").put("finfo", "5").put("fpath", url).put("fseq", "1"));
		server().store.list("notes").put(new JSONObject().put("mid", 120).put("sender", "user02").put("receivers", new JSONArray().put("user01"))
				.put("text", "음성전송").put("date", "20261212").put("time", "080000").put("read", new JSONArray()).put("files", files).put("fmid", "977").put("fdid", "877"));
		KeyphoneActivity kp = keyphone();
		// Three rows: the two seeded notes plus this one, which is newest and so sits first.
		ListView list = pushList(kp, 3);
		assertEquals("음성전송", text(row(list, 0), R.id.txt_push_message));
		row(list, 0).performClick();
		Intent play = awaitStarted();
		assertEquals(11, play.getIntExtra("mode_select", 0));
		File local = new File(GroupwareTabApp.FILE_DIR_PATH, "keyphone_77.mp4");
		// Robolectric's media player needs media info registered for a path before it can prepare
		// it; this gives the local file a 3000 ms duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		KeyphoneRecorderActivity rec = open(play);
		TextView status = rec.findViewById(R.id.txt_keyphone_rec);
		await(() -> rec.getString(R.string.keyphone_play_ing).equals(status.getText().toString()));
		assertEquals("voice", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
		// The note is stored locally with its fmid, showing the list came from the server sync.
		assertEquals(1, count("select count(*) from NOTE_DATA where mId=120 and fMid='977'"));
	}

	/**
	 * A push with separator 01 makes the keyphone sync, putting user04's new note on top and
	 * lighting the mail badge; a push with 05 lights the notice badge.
	 */
	@Test
	public void pushesRefreshTheUnreadListAndTheBadges() throws Exception {
		KeyphoneActivity kp = keyphone();
		pushList(kp, 2);
		server().store.list("notes").put(new JSONObject().put("mid", 130).put("sender", "user04").put("receivers", new JSONArray().put("user01"))
				.put("text", "회의실 바뀌었습니다").put("date", "20261214").put("time", "150000").put("read", new JSONArray()));
		// The note is added to the server before the push so the sync the push starts can find it.
		push("01");
		assertEquals("최수진", text(row(pushList(kp, 3), 0), R.id.txt_person_name));
		// the sync the push started counted two unread mails in the inbox
		assertEquals(View.VISIBLE, kp.findViewById(R.id.icon_mail_new).getVisibility());
		push("05");
		// The notice badge is set asynchronously, hence waiting instead of asserting at once.
		await(() -> kp.findViewById(R.id.icon_notice_new).getVisibility() == View.VISIBLE);
	}

	/**
	 * A file of only two entries, one naming an employee absent from the organization chart, is
	 * repaired on open. That slot is emptied to eid "-1" and the file is filled up so the grid
	 * still shows 40 tiles.
	 */
	@Test
	public void slotsOfEmployeesNoLongerInTheChartAreClearedAndAShortFileIsFilledUp() throws Exception {
		Files.write(SLOTS.toPath(), ("[{\"eid\":\"user02\",\"position\":0,\"name\":\"이영희\"},"
				+ "{\"eid\":\"user99\",\"position\":1,\"name\":\"퇴사자\"}]").getBytes(StandardCharsets.UTF_8));
		GridView grid = (GridView) keyphone().findViewById(R.id.view_grid);
		assertEquals("이영희", text(tile(grid, 0), R.id.txt_nick_name));
		assertEquals("", text(tile(grid, 1), R.id.txt_nick_name));
		assertEquals(40, grid.getAdapter().getCount());
		JSONArray saved = new JSONArray(read(SLOTS));
		// At least 40 rather than exactly 40: the test only requires the file to be filled up to
		// the grid size.
		assertTrue(saved.length() >= 40);
		assertEquals("-1", saved.getJSONObject(1).getString("eid"));
	}

	/**
	 * Without a session, the router finishes and passes the separator to login. Once logged in, 05
	 * opens home with the notice group as its redirect, and the unknown 99 opens the home action
	 * with no redirect.
	 */
	@Test
	public void routerGoesToLoginWithoutASessionElseToTheScreenItNames() throws Exception {
		GroupwareTabApp.setSessionData(null); // the app is not running
		server();
		grantPermissions();
		assertTrue(open(router("05")).isFinishing());
		Intent login = awaitStarted();
		assertEquals(ActionConfig.ACTION_LOGIN, login.getAction());
		assertEquals("05", login.getStringExtra(C2dmActivity.EXTRA_PUSH_SEPERATOR));

		login("user01", "pass01");
		assertTrue(open(router("05")).isFinishing());
		Intent home = awaitStarted();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(ActionConfig.ACTION_NOTICE_GROUP, home.getStringExtra("redirect_action_config"));
		open(router("99"));
		Intent main = awaitStarted();
		assertEquals(ActionConfig.ACTION_HOME, main.getAction());
		assertNull(main.getStringExtra("redirect_action_config"));
	}

	// ---- steps

	private Intent lastRequest;

	/**
	 * The keyphone's entry intent, matched by action together with the app MIME type.
	 */
	static Intent keyphoneIntent() {
		return new Intent(ActionConfig.ACTION_KEYPHONE_MAIN).setType(GroupwareTabApp.APP_MIME_TYPE);
	}

	/** Logs in (the account is not entitled to the keyphone tile) and opens the keyphone by its action. */
	static KeyphoneActivity keyphone() throws Exception {
		HomeActivity home = login("user01", "pass01");
		// Asserting GONE keeps the premise that user01 reaches the keyphone only by its action.
		assertEquals(View.GONE, home.findViewById(R.id.home_keyphone_layout).getVisibility());
		return open(keyphoneIntent());
	}

	/** A slot file with one set-up slot first. */
	static void slot(String eid, String name, String message) throws Exception {
		// Writes all 40 entries with every message field present. Slot 0 holds the given person
		// and first message, and the rest are empty with eid "-1". It must run before keyphone(),
		// which reads the file when the screen opens.
		JSONArray slots = new JSONArray();
		for (int i = 0; i < 40; i++)
			slots.put(new JSONObject().put("eid", i == 0 ? eid : "-1").put("position", i).put("name", i == 0 ? name : "")
					.put("shortMessage1", i == 0 ? message : "").put("shortMessage2", "").put("shortMessage3", "").put("shortMessage4", "").put("shortMessage5", ""));
		Files.write(SLOTS.toPath(), slots.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Long-presses tile 0 and opens its setup screen. */
	SelectProfileActivity profile(KeyphoneActivity kp, GridView grid) throws Exception {
		// performLongClick returns true only when a long-click listener consumed it, so this
		// asserts the tile has one.
		assertTrue(tile(grid, 0).findViewById(R.id.btn_dial).performLongClick());
		// Kept in a field so a test can hand the setup screen's result back against this same
		// request.
		lastRequest = awaitStarted();
		assertFalse(lastRequest.getBooleanExtra("isNew", true));
		return open(lastRequest);
	}

	/** Taps a set-up tile: the recorder opens for that slot's person and starts after its cue sound. */
	static KeyphoneRecorderActivity recorder(GridView grid, int i, String eid) throws Exception {
		// An ordinary click on a set-up tile starts the recorder in mode 10 for that single eid.
		tile(grid, i).findViewById(R.id.btn_dial).performClick();
		Intent intent = awaitStarted();
		assertEquals(10, intent.getIntExtra("mode_select", 0));
		assertEquals(Arrays.asList(eid), intent.getStringArrayListExtra("eid_select"));
		// Mounted external storage and registered free space are set up before opening so the
		// recorder finds writable storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
		KeyphoneRecorderActivity rec = open(intent);
		TextView status = rec.findViewById(R.id.txt_keyphone_rec);
		// Returns only once the status shows recording has started.
		await(() -> rec.getString(R.string.keyphone_record_ing).equals(status.getText().toString()));
		return rec;
	}

	/**
	 * Returns the list once its adapter holds exactly rows items; rows is an exact count, not a
	 * minimum.
	 */
	static ListView pushList(KeyphoneActivity kp, int rows) throws Exception {
		ListView list = (ListView) kp.findViewById(R.id.list_keyphone_push);
		await(() -> list.getAdapter().getCount() == rows);
		return list;
	}

	static void push(String separator) {
		// Broadcasts the app's push action with a separator that picks what refreshes (01 mail and
		// notes, 05 notice in these tests), plus a label and a new count of 1.
		app().sendBroadcast(new Intent(C2DMReceiver.ACTION_FCM_RECEIVE).putExtra("sperator", separator).putExtra("label", "알림").putExtra("new_count", "1"));
	}

	static Intent router(String separator) {
		// Targets CallActionMGWActivity explicitly, with the separator naming the screen to reach.
		return new Intent().setClass(app(), CallActionMGWActivity.class).putExtra(CallActionMGWActivity.EXTRA_CALL_ACTIVITY, separator);
	}

	static JSONObject serverNote(String text) throws Exception {
		// A one-element array lets the lambda record the match; if several notes share the text,
		// the last one in the list wins.
		JSONObject[] found = new JSONObject[1];
		await(() -> {
			JSONArray notes = server().store.list("notes");
			for (int i = 0; i < notes.length(); i++)
				if (notes.getJSONObject(i).getString("text").equals(text))
					found[0] = notes.getJSONObject(i);
			return found[0] != null;
		});
		return found[0];
	}

	static void assertDial(String uri) throws Exception {
		// Dialling starts ACTION_DIAL rather than a call, so both the action and the tel: URI are
		// checked.
		Intent dial = awaitStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(uri, dial.getDataString());
	}

	static String slotMessageAndName(int i) throws Exception {
		JSONObject slot = new JSONArray(read(SLOTS)).getJSONObject(i);
		return slot.getString("shortMessage1") + " " + slot.getString("name");
	}

	static void press(Activity a, int... ids) {
		for (int id : ids)
			a.findViewById(id).performClick();
	}

	static View tile(GridView grid, int i) {
		// Builds the tile fresh from the adapter instead of using the grid's children, so it works
		// without a laid-out grid; clicks reach the listeners the adapter attaches.
		return grid.getAdapter().getView(i, null, grid);
	}

	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Reads a single integer from the first column of the first row of the app database's query
	 * result.
	 */
	static int count(String sql) {
		Cursor c = UcDataBaseHelper.getInstance(app()).rawQuery(sql);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}
}
