/*
 * Drives the note screens and the note database helper over seeded server notes. One test puts 65
 * notes from user04 on the server, logs in, and pages through the received box with its "more"
 * row. It then pages the user04 conversation by dragging until the oldest note shows. The other
 * test writes note rows straight into the local database through the sync converter. It then
 * checks how deletes change the conversation rows in NOTE_GROUP and the note files. NoteTestBase
 * supplies the list lookups, the adapter row counts and the waits for asynchronous loads.
 */
package com.alnelix.android.gw.tab.note;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.note.vo.Note;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.note.NoteDBHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paging of long lists and conversations, and how deletes keep the conversation rows right. */
@RunWith(RobolectricTestRunner.class)
public class NoteRulesTest extends NoteTestBase {

	@Test
	public void longListsPageThroughEveryNote() throws Exception {
		// The time part is hour 9 + i/60 and minute i%60, so note 59 is at 09:59 and note 65 at
		// 10:05. Every note gets its own minute, so ordering by time is ordering by mid.
		for (int i = 1; i <= 65; i++) // from user04, one a minute, mids 201..265
			serverNote(200 + i, "user04", "user01", "보고 " + i, String.format("20261212%02d%02d00", 9 + i / 60, i % 60));
		HomeActivity home = login("user01", "pass01");
		NoteMainActivity main = openNotes(home);

		// the received box: 30 a page, "more" until every one of the 67 is shown
		main.findViewById(R.id.search_inbox).performClick();
		ListView list = groups(main);
		// Thirty notes plus the "more" row at position 30.
		await(() -> count(list) == 30 + 1);
		View more = list.getAdapter().getView(30, null, list);
		// Each pass waits for the count to pass the value it had before the click, so a page that
		// has not loaded yet is never counted. The loop ends once the row taken at position 30 is
		// hidden.
		for (int shown = 30; more.getVisibility() == View.VISIBLE; shown = count(list) - 1) {
			more.performClick();
			final int before = shown;
			await(() -> count(list) - 1 > before);
		}
		assertEquals(67, count(list) - 1);

		// the conversation with user04 shows its newest 30; scrolling to the top brings the older ones
		main.findViewById(R.id.search_total).performClick();
		// Waiting on the group id as well as the count keeps a count left over from the previous
		// conversation from passing the check.
		await(() -> "|user04|".equals(talk(main).getInteractiveGroupId()) && count(talkList(main)) == 30);
		ListView talk = talkList(main);
		// The drags go on until 60 rows have loaded, then until all 65 have. A count above the
		// target also ends the inner loop.
		for (int loaded : new int[] { 60, 65 }) {
			while (count(talk) < loaded)
				dragDown(talk);
		}
		// Position 0 holds the oldest loaded note, so it shows note 1's text only if every page
		// came in.
		assertEquals("보고 1", ((Note) talk.getAdapter().getItem(0)).getMtext());
	}

	/** The user drags the list down by its height (towards older notes). */
	private static void dragDown(ListView list) throws Exception {
		await(() -> list.getChildCount() > 0);
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		// Event times grow with y so the moves form one gesture: down at y = 10, a move every 40
		// pixels, and up at the bottom edge one second after the down.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 10; y < list.getHeight(); y += 40)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, list.getHeight(), 0));
		await(() -> true);
	}

	@Test
	public void deletesKeepConversationsRight() throws Exception {
		JSONArray rows = new JSONArray();
		// The stime strings end in the mid, so note 3 is the newest, and only note 2 has its file
		// flag set.
		for (int mid = 3; mid >= 1; mid--) // newest first, as the sync gives them
			rows.put(new JSONObject().put("mid", mid).put("type", "0").put("sdate", "20261201").put("stime", "09000" + mid)
					.put("mtext", "글 " + mid).put("senderid", "user02").put("sendername", "이영희").put("receiverids", "user01")
					.put("receivernames", "김민수").put("fileyn", mid == 2 ? "Y" : "N").put("readyn", "0"));
		// Note 4 copies note 3 but is sent by user03, so it starts a separate conversation,
		// |user03|, that the last step removes.
		rows.put(new JSONObject(rows.getJSONObject(0).toString()).put("mid", 4).put("senderid", "user03").put("sendername", "박지훈"));
		NoteDBHelper.processNoteDbConverter(app(), "user01", rows, false, 10, 0, null);
		SQLiteDatabase db = UcDataBaseHelper.getInstance(app()).getDatabase();
		// The file and delete calls take the local uId, not the server mid.
		long second = id(db, 2);
		NoteDBHelper.insertNoteFile(db, new JSONObject().put("fname", "a.txt").put("finfo", "5").put("fpath", "http://x/a"), second);
		NoteDBHelper.insertNoteFile(db, new JSONObject().put("fname", "b.txt").put("finfo", "6").put("fpath", "http://x/b"), second);
		Cursor files = NoteDBHelper.searchNoteFileList(db, second);
		files.moveToLast();
		// Both files belong to the same note, and the cursor's last row is the second insert.
		assertEquals("2 b.txt", files.getCount() + " " + files.getString(files.getColumnIndex("fname")));

		// deleting the newest note of a conversation shows the next one in the list of conversations
		NoteDBHelper.deleteNote(db, new Long[] { id(db, 3) });
		// After the delete, the row carries note 2's text, its file flag, and its sdate followed
		// by its stime.
		assertEquals("글 2 Y 20261201090002", group(db, "|user02|"));
		// deleting the last notes removes the conversation and the notes' files
		NoteDBHelper.deleteNote(db, new Long[] { second, id(db, 1) });
		assertEquals(null, group(db, "|user02|"));
		assertEquals(0, NoteDBHelper.searchNoteFileList(db, second).getCount());
		NoteDBHelper.deleteNoteGroup(db, "|user03|");
		// The sum is zero only if neither table keeps a row.
		assertEquals(0, db.rawQuery("select * from NOTE_DATA", null).getCount() + db.rawQuery("select * from NOTE_GROUP", null).getCount());
	}

	private static long id(SQLiteDatabase db, long mid) {
		// Returns the local uId of the note with this mid. With no such row the cursor is empty
		// and getLong fails.
		Cursor c = db.rawQuery("select uId from NOTE_DATA where mId = ?", new String[] { String.valueOf(mid) });
		c.moveToFirst();
		return c.getLong(0);
	}

	/** "mText fileYn updateDate" of a conversation row, or null. */
	private static String group(SQLiteDatabase db, String eids) {
		Cursor c = db.rawQuery("select mText, fileYn, updateDate from NOTE_GROUP where eids = ?", new String[] { eids });
		return c.moveToFirst() ? c.getString(0) + " " + c.getString(1) + " " + c.getString(2) : null;
	}
}
