/*
 * Covers what a single note in a conversation offers: downloading and opening its files, copying
 * its text, capturing it for annotation, opening the sender's profile, playing a voice note,
 * opening a secure note and listing the recipients. Each test logs in, seeds the server with notes
 * through the NoteTestBase helpers and opens the notes home. It then follows every intent a screen
 * starts by opening that intent itself, so the whole path from a tap to the next screen runs.
 */
package com.alnelix.android.gw.tab.note;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.note.vo.Note;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** What a single note offers: its files, copy, capture, the sender's profile, voice, secure notes, the recipients. */
@RunWith(RobolectricTestRunner.class)
public class NoteItemsTest extends NoteTestBase {

	@Test
	public void attachmentsListDownloadAndOpen() throws Exception {
		HomeActivity home = login("user01", "pass01");
		// 3000 zero bytes; the file list shows them as "2 KB", and the downloaded copy must match
		// them byte for byte.
		byte[] bytes = new byte[3000];
		fileNote(105, "회의록 보냅니다", "회의록.pdf", bytes);
		NoteMainActivity main = openNotes(home);
		ListView talk = talkList(main); // the new note's conversation is on top and open
		// The newest note is the last row of the open conversation.
		View attach = row(talk, count(talk) - 1).findViewById(R.id.attach_layout);
		assertEquals(View.VISIBLE, attach.getVisibility());
		attach.performClick(); // the file list is fetched (P004), then shown
		Intent list = awaitStarted();
		assertEquals(ActionConfig.ACTION_NOTE_FILE_LIST, list.getAction());
		NoteFileListActivity files = open(list);
		View file = row((ListView) files.findViewById(R.id.list), 0);
		assertEquals("회의록.pdf", ((TextView) file.findViewById(R.id.note_file_title)).getText().toString());
		assertEquals("2 KB", ((TextView) file.findViewById(R.id.note_file_info)).getText().toString());

		file.findViewById(R.id.view_touch_layout).performClick();
		// peek leaves the request recorded so it can be answered later; the loader is opened from
		// a copy and finishes once the file is written to FILE_DIR_PATH.
		Intent load = shadowOf(files).peekNextStartedActivityForResult().intent;
		assertEquals(ActionConfig.ACTION_NOTE_FILE_LOAD, load.getAction());
		NoteFileLoadActivity loader = open(new Intent(load));
		await(loader::isFinishing);
		File saved = new File(GroupwareTabApp.FILE_DIR_PATH, "회의록.pdf");
		assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
		// a PDF may open in the app's own viewer
		shadowOf(files).receiveResult(load, 0, shadowOf(loader).getResultIntent());
		menu(0);
		Intent pdf;
		while (!ActionConfig.ACTION_PDF_WRITE.equals((pdf = awaitStarted()).getAction()))
			;
		assertEquals(saved.getAbsolutePath(), pdf.getStringExtra("saved_path"));
	}

	@Test
	public void copyCaptureAndSenderProfile() throws Exception {
		NoteMainActivity main = openNotes(login("user01", "pass01"));
		ListView talk = talkList(main);
		await(() -> talk.getChildCount() > 0); // laid out
		View row = talk.getChildAt(0); // 103 from 박지훈
		TextView msg = (TextView) row.findViewById(R.id.tv_msg);
		// A touch-down reaches the message before the long press; the long press copies its text
		// to the clipboard and shows a confirming toast.
		msg.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		msg.performLongClick();
		ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("인사 평가 일정 공유합니다.", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(main.getString(R.string.clip_complete_message), ShadowToast.getTextOfLatestToast());

		// Tapping the sender's name opens the organisation info screen for user03.
		row.findViewById(R.id.tv_name).performClick();
		Intent profile = awaitStarted();
		assertEquals(ActionConfig.ACTION_ORGANIZATION_INFO, profile.getAction());
		assertEquals("user03", ((EmployeeInfo) profile.getParcelableExtra("data")).getEid());

		// The capture button writes a non-empty PNG into CAPTURE_DIR and starts the PDF screen
		// with capture_data 3 and the note, the same extras MemoTest builds by hand.
		row.findViewById(R.id.btn_capture).performClick();
		Intent pdf = awaitStarted();
		assertEquals(ActionConfig.ACTION_PDF_WRITE, pdf.getAction());
		assertEquals(3, pdf.getIntExtra("capture_data", 0));
		assertEquals(103, ((Note) pdf.getParcelableExtra("selected_person")).getMid());
		File png = new File(pdf.getStringExtra("saved_path"));
		assertTrue(png.getParent().equals(GroupwareTabApp.CAPTURE_DIR) && png.length() > 0);
	}

	@Test
	public void voiceNotePlaysAndStops() throws Exception {
		HomeActivity home = login("user01", "pass01");
		fileNote(106, "음성전송", "keyphone_1.mp4", new byte[2048]);
		File voice = new File(GroupwareTabApp.FILE_DIR_PATH, "keyphone_1.mp4");
		// Gives ShadowMediaPlayer a duration of 3000 ms for this path so the player can prepare
		// it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		NoteMainActivity main = openNotes(home);
		ListView talk = talkList(main);
		View row = row(talk, count(talk) - 1);
		// A voice note hides its text; the first tap downloads the 2048 bytes and plays them with
		// a running animation, and the second tap stops playback and restores the static icon.
		assertEquals(View.GONE, row.findViewById(R.id.tv_msg).getVisibility());
		ImageButton play = (ImageButton) row.findViewById(R.id.btn_keyphone_msg_play);
		play.performClick(); // fetched (P004), downloaded, then played
		await(() -> play.getDrawable() instanceof AnimationDrawable && ((AnimationDrawable) play.getDrawable()).isRunning());
		assertEquals(2048, voice.length());
		play.performClick();
		assertEquals(R.drawable.key_msg_voice_left, shadowOf(play.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void secureNoteOpensWithItsPasswordAndRecipientsShow() throws Exception {
		HomeActivity home = login("user01", "pass01");
		// A secure note shows a placeholder title; the right password opens ACTION_NOTE_VIEW for
		// note 107, while "0000" makes the viewer finish.
		serverNote(107, "user03", "user01,user02", "급여 명세입니다", "20261214090000").put("secure", true).put("password", "1234");
		NoteMainActivity main = openNotes(home);
		assertEquals("|user02|user03|", talk(main).getInteractiveGroupId());
		ListView talk = talkList(main);
		View row = row(talk, count(talk) - 1);
		TextView msg = (TextView) row.findViewById(R.id.tv_msg);
		assertEquals(main.getString(R.string.note_secu_title), msg.getText().toString());
		msg.performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText("1234");
		confirm();
		Intent view = awaitStarted();
		assertEquals(ActionConfig.ACTION_NOTE_VIEW, view.getAction());
		assertEquals(107, view.getLongExtra("note_id", 0));
		NoteViewActivity viewer = open(view);
		TextView text = (TextView) viewer.findViewById(R.id.tv_msg);
		await(() -> "급여 명세입니다".equals(text.getText().toString()));
		NoteViewActivity wrong = open(new Intent(view).putExtra("note_password", "0000"));
		await(wrong::isFinishing);

		main.findViewById(R.id.tv_person_info).performClick();
		Intent people = awaitStarted();
		// The loop skips the intents started before the recipient list, such as the error screen
		// after the wrong password.
		while (!ActionConfig.ACTION_NOTE_SELECT_RECIPIENT_LIST.equals(people.getAction()))
			people = awaitStarted(); // after the error screen of the wrong password
		// Both recipients besides the current user are passed to the list.
		assertEquals(10, people.getIntExtra("select_recipient_mode", 0));
		ArrayList<NotePerson> persons = people.getParcelableArrayListExtra("select_recipient_info");
		assertEquals(2, persons.size());
		NoteRecipientListActivity recipients = open(people);
		ListView names = (ListView) recipients.findViewById(R.id.list);
		assertEquals("박지훈", names.getAdapter().getItem(0));
		assertEquals("이영희", names.getAdapter().getItem(1));
	}
}
