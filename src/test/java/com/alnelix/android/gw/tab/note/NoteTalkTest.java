/*
 * Exercises the open conversation pane of the notes screen against the test server. The first test
 * reads a conversation with two others and replies through the send menu to the last sender. It
 * then opens a one-to-one conversation, replies, and deletes that reply in edit mode. The second
 * test attaches a file through the picker screens, makes the first send fail by changing the
 * recipient's id on the server, and resends from the failed row. awaitServerNote polls the
 * server's note store, so the asserts check what was actually sent.
 */
package com.alnelix.android.gw.tab.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.note.vo.Note;
import com.alnelix.android.gw.tab.note.vo.NoteGroup;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** A conversation: reading it, replying to the last sender or to all, sending files, retrying a failed send. */
@RunWith(RobolectricTestRunner.class)
public class NoteTalkTest extends NoteTestBase {

	@Test
	public void readAndReplyToLastSenderOrAll() throws Exception {
		NoteMainActivity main = openNotes(login("user01", "pass01"));
		// The pane first shows the conversation with both other members, their ids '|'-joined and
		// '|'-wrapped.
		assertEquals("|user02|user03|", talk(main).getInteractiveGroupId());
		View got = row(talkList(main), 0);
		assertEquals("박지훈", ((TextView) got.findViewById(R.id.tv_name)).getText().toString());
		// Masking keeps only the horizontal part of the gravity, so a received row counts as
		// left-aligned whatever its vertical gravity.
		assertEquals(Gravity.LEFT, ((LinearLayout) got.findViewById(R.id.interactive_layout)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

		// two others in this conversation: the menu offers the last sender or everyone
		((EditText) main.findViewById(R.id.et_input_msg)).setText("일정 확인했습니다");
		main.findViewById(R.id.btn_send).performClick();
		// With two others in the conversation, send opens a menu dialog instead of sending at
		// once, and its first item names the last sender.
		assertEquals("박지훈님에게", ((TextView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.btn_group)).getChildAt(0)).getText().toString());
		menu(0);
		JSONObject sent = awaitServerNote("일정 확인했습니다");
		// Only the last sender is in receivers, not everyone in the conversation.
		assertEquals(new JSONArray().put("user03").toString(), sent.getJSONArray("receivers").toString());
		// after the sync the list opens the conversation of the sent note
		await(() -> "|user03|".equals(talk(main).getInteractiveGroupId()) && count(talkList(main)) == 1);

		// the conversation with one other person: tapping it reads it, a reply goes to that person
		ListView list = groups(main);
		row(list, 2).findViewById(R.id.view_touch_layout).performClick();
		assertEquals("|user02|", talk(main).getInteractiveGroupId());
		// After the conversation is opened, no NOTE_DATA row is left with status '0'.
		assertEquals(0, UcDataBaseHelper.getInstance(main).rawQuery("select * from NOTE_DATA where status='0'").getCount());
		assertEquals(2, count(talkList(main)));
		View mine = row(talkList(main), 1); // 102, sent by user01
		assertEquals(View.GONE, mine.findViewById(R.id.tv_name).getVisibility());
		assertEquals(Gravity.RIGHT, ((LinearLayout) mine.findViewById(R.id.interactive_layout)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		((EditText) main.findViewById(R.id.et_input_msg)).setText("자료 보냈습니다");
		main.findViewById(R.id.btn_send).performClick();
		assertEquals(new JSONArray().put("user02").toString(), awaitServerNote("자료 보냈습니다").getJSONArray("receivers").toString());
		// The wait covers both the third row and a positive mid on it before the row's text is
		// read.
		await(() -> count(talkList(main)) == 3 && ((Note) talkList(main).getAdapter().getItem(2)).getMid() > 0);
		assertEquals("자료 보냈습니다", ((Note) talkList(main).getAdapter().getItem(2)).getMtext());

		// deleting that note in edit mode puts the conversation row back to the note before it
		main.findViewById(R.id.btn_edit).performClick();
		row(talkList(main), 2).findViewById(R.id.list_check).performClick();
		talk(main).getView().findViewById(R.id.btn_delete).performClick(); // the list has its own
		confirm();
		assertEquals(2, count(talkList(main)));
		// The conversation row goes back to the text of the note that is now last in that
		// conversation.
		await(() -> "네, 오늘 중으로 보내겠습니다.".equals(((NoteGroup) groups(main).getAdapter().getItem(2)).getLastMtext())); // last again
	}

	@Test
	public void sendFilesAndRetryAfterFailure() throws Exception {
		NoteMainActivity main = openNotes(login("user01", "pass01"));
		row(groups(main), 1).findViewById(R.id.view_touch_layout).performClick(); // |user02|
		// The file is written to the app's cache directory, so the picked path points to a file
		// the app can read.
		File file = new File(main.getCacheDir(), "견적서.txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("견적 금액 1,200,000원".getBytes("UTF-8"));
		out.close();

		// pick the file: the picker opens the storage browser and returns the checked paths
		main.findViewById(R.id.btn_attachfile).performClick();
		// peek leaves the started intent in place, and the test opens the picker itself from a
		// copy of it.
		Intent pick = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals("com.alnelix.android.gw.tab.action.NOTE_SELECT_FILE_LIST", pick.getAction());
		NoteSelectFileListActivity picker = open(new Intent(pick));
		picker.findViewById(R.id.btn_select_attachfile).performClick();
		ShadowActivity.IntentForResult browse = shadowOf(picker).getNextStartedActivityForResult();
		// The browser's answer is delivered straight to the picker as one path under
		// "AttachFiles".
		shadowOf(picker).receiveResult(browse.intent, Activity.RESULT_OK, new Intent().putExtra("AttachFiles", new String[] { file.getPath() }));
		picker.findViewById(R.id.btn_select_confirm).performClick();
		// The picker's own result intent goes back to the main screen under the intent that
		// started the picker.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		ImageView attach = (ImageView) main.findViewById(R.id.btn_attachfile);
		// Once a file is held, the attach button's image is built from btn_add_none.
		assertEquals(R.drawable.btn_add_none, shadowOf(attach.getDrawable()).getCreatedFromResId());

		// the server does not know the recipient for a moment: the send fails and shows a retry button
		JSONObject colleague = server().store.employee("user02");
		// The employee record is changed in place in the server store, so sending to user02 fails
		// until the id is put back.
		colleague.put("eid", "user02-away");
		((EditText) main.findViewById(R.id.et_input_msg)).setText("견적서 첨부합니다");
		ListView talk = talkList(main);
		main.findViewById(R.id.btn_send).performClick();
		// The failed note stays as the last row with its retry button shown.
		await(() -> row(talk, count(talk) - 1).findViewById(R.id.btn_send_fail).getVisibility() == View.VISIBLE);
		colleague.put("eid", "user02");
		row(talk, count(talk) - 1).findViewById(R.id.btn_send_fail).performClick();
		confirm();
		JSONObject sent = awaitServerNote("견적서 첨부합니다");
		assertEquals("견적서.txt", sent.getJSONArray("files").getJSONObject(0).getString("fname"));
		// finfo carries the file's length in bytes, written as a string.
		assertEquals(String.valueOf(file.length()), sent.getJSONArray("files").getJSONObject(0).getString("finfo"));
		await(() -> count(talkList(main)) == 3 && ((Note) talkList(main).getAdapter().getItem(2)).getMid() > 0);
		assertEquals(View.VISIBLE, row(talkList(main), 2).findViewById(R.id.attach_layout).getVisibility());
	}

	/** Waits until the server holds a note with this text and returns it. */
	static JSONObject awaitServerNote(String text) throws Exception {
		// A one-element array lets the lambda store the match. If several notes share the text,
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
}

