/*
 * Covers the note write screen from start to send. The first test opens the write screen from the
 * notes list and answers the organization selector and the file picker with results delivered
 * through Robolectric. It then sends and follows the notes intent the screen starts into the new
 * conversation. The second test forwards a received note with its file from a conversation's edit
 * mode. It then opens the write screen from a profile intent and from an intent that carries a
 * file, checking that each fills in the recipient or the attachment.
 */
package com.alnelix.android.gw.tab.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.dialog.DialogMenuMessage;
import com.alnelix.android.gw.tab.note.vo.NoteFileInfo;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.note.vo.SendNote;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Writing a note: recipients from the selector, text and files, sending, then its conversation; the preset forms. */
@RunWith(RobolectricTestRunner.class)
public class NoteWriteTest extends NoteTestBase {

	@Test
	public void writeWithRecipientAndFileThenConversationOpens() throws Exception {
		NoteMainActivity main = openNotes(login("user01", "pass01"));
		main.findViewById(R.id.btn_title_right_write).performClick();
		NoteWriteActivity write = open(awaitStarted());
		write.findViewById(R.id.btn_person_add).performClick();
		// The selector is only peeked at, and its result is delivered by hand under
		// "receiver_note".
		Intent select = shadowOf(write).peekNextStartedActivityForResult().intent;
		assertEquals(ActionConfig.ACTION_ORGANIZATION_SELECT_NOTE, select.getAction());
		// With user04 as the only recipient, the conversation id later is "|user04|".
		ArrayList<NotePerson> picked = new ArrayList<NotePerson>(Arrays.asList(new NotePerson("최수진", "C100", "P120", "user04")));
		shadowOf(write).receiveResult(select, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("receiver_note", picked));
		assertEquals("최수진", ((TextView) write.findViewById(R.id.tv_person_info)).getText().toString());

		File file = new File(write.getCacheDir(), "일정표.txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[40000]); // two upload blocks
		out.close();
		write.findViewById(R.id.btn_attch_add).performClick();
		Intent pick = shadowOf(write).peekNextStartedActivityForResult().intent;
		assertEquals("com.alnelix.android.gw.tab.action.NOTE_SELECT_FILE_LIST", pick.getAction());
		// The picker's answer is a list of paths under "extra_attach_file_info", and the screen
		// shows only the file's name.
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("extra_attach_file_info",
				new ArrayList<String>(Arrays.asList(file.getPath()))));
		assertEquals("일정표.txt", ((TextView) write.findViewById(R.id.tv_attach_info)).getText().toString());

		((EditText) write.findViewById(R.id.et_input_msg)).setText("다음 주 일정입니다");
		write.findViewById(R.id.btn_title_right_send).performClick();
		Intent conversation;
		// Other started intents are skipped until the notes main intent comes, with awaitStarted
		// taking one intent on each pass.
		while (!ActionConfig.ACTION_NOTE_MAIN.equals((conversation = awaitStarted()).getAction()))
			;
		// The write screen closes itself after sending.
		assertTrue(write.isFinishing());
		JSONObject sent = NoteTalkTest.awaitServerNote("다음 주 일정입니다");
		// finfo is the byte count of the whole file, both blocks together.
		assertEquals("40000", sent.getJSONArray("files").getJSONObject(0).getString("finfo"));
		assertEquals("|user04|", conversation.getStringExtra(NoteMainActivity.EXTRA_INTERACTIVE_GROUP_ID));
		NoteMainActivity shown = open(conversation);
		awaitSync(shown);
		// Only once the new screen has synced does its pane hold the one sent note.
		await(() -> "|user04|".equals(talk(shown).getInteractiveGroupId()) && count(talkList(shown)) == 1);
	}

	@Test
	public void forwardProfileAndFileFormsFillTheNote() throws Exception {
		HomeActivity home = login("user01", "pass01");
		// The note is seeded before the notes open, so the first sync brings it in with its file.
		fileNote(105, "회의록 보냅니다", "minutes.txt", new byte[100]);
		NoteMainActivity main = openNotes(home);
		// forward a received note with its file from the conversation's edit mode
		main.findViewById(R.id.btn_edit).performClick();
		ListView talk = talkList(main);
		row(talk, count(talk) - 1).findViewById(R.id.list_check).performClick();
		main.findViewById(R.id.btn_forward).performClick(); // details first (P004), then note or mail
		// Forward loads the details first, so the menu dialog comes later and is waited for by its
		// type.
		await(() -> ShadowDialog.getLatestDialog() instanceof DialogMenuMessage);
		menu(0);
		Intent forward = awaitStarted();
		assertEquals(ActionConfig.ACTION_NOTE_WRITE, forward.getAction());
		NoteWriteActivity write = open(forward);
		assertTrue(((EditText) write.findViewById(R.id.et_input_msg)).getText().toString().contains("회의록 보냅니다"));
		assertEquals("minutes.txt", ((TextView) write.findViewById(R.id.tv_attach_info)).getText().toString());
		write.findViewById(R.id.btn_person_add).performClick();
		Intent select = shadowOf(write).peekNextStartedActivityForResult().intent;
		shadowOf(write).receiveResult(select, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("receiver_note",
				new ArrayList<NotePerson>(Arrays.asList(new NotePerson("최수진", "C100", "P120", "user04")))));
		write.findViewById(R.id.btn_title_right_send).performClick();
		// The forward fills in the text, so the body to look for is read back from the field
		// rather than written out.
		JSONObject sent = NoteTalkTest.awaitServerNote(((EditText) write.findViewById(R.id.et_input_msg)).getText().toString());
		assertEquals("minutes.txt", sent.getJSONArray("files").getJSONObject(0).getString("fname")); // the stored file, not uploaded again

		// from a profile: the recipient is set
		SendNote toHer = new SendNote(new ArrayList<NotePerson>(Arrays.asList(new NotePerson("이영희", "C100", "P210", "user02"))), null, null);
		// Each form reaches the write screen through its own extra: note_data for recipients,
		// add_attachfile for files.
		NoteWriteActivity profile = open(new Intent(ActionConfig.ACTION_NOTE_WRITE_FROM_PROFILE).setType("alnelix/groupware").putExtra("note_data", toHer));
		assertEquals("이영희", ((TextView) profile.findViewById(R.id.tv_person_info)).getText().toString());
		// a file from another screen: it is attached
		SendNote withFile = new SendNote(null, Arrays.asList(new NoteFileInfo("10", "memo.png", "/sdcard/memo.png", null)), null);
		NoteWriteActivity fromFile = open(new Intent(ActionConfig.ACTION_NOTE_WRITE).setType("alnelix/groupware").putExtra("add_attachfile", withFile));
		assertEquals("memo.png", ((TextView) fromFile.findViewById(R.id.tv_attach_info)).getText().toString());
	}
}
