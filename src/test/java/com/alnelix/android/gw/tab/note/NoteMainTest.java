/*
 * Covers the notes home: the conversation list and its sync on opening and on push, the inbox and
 * outbox, field search, mark all read, and deletion by check box and by swipe. Data comes from the
 * NoteTestBase seeding plus notes that each test adds on the server. Conversations are identified
 * by pipe-delimited user ids, and every list count includes one trailing "more" row, hence sums
 * such as 3 + 1.
 */
package com.alnelix.android.gw.tab.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.c2dm.C2DMReceiver;
import com.alnelix.android.gw.tab.note.vo.Note;
import com.alnelix.android.gw.tab.note.vo.NoteGroup;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Notes home: the conversation list, its sync, boxes, search, read-all and delete. */
@RunWith(RobolectricTestRunner.class)
public class NoteMainTest extends NoteTestBase {

	@Test
	public void tileOpensConversationsNewestFirstAndSyncs() throws Exception {
		HomeActivity home = login("user01", "pass01");
		// Note 105 is added after the login's sync, so it appears only if opening the list syncs
		// again; the stored receive id "105" shows that sync reached it.
		serverNote(105, "user04", "user01", "점심 같이 해요", "20261213120000"); // written after the login's sync
		NoteMainActivity main = openNotes(home);
		ListView list = groups(main);
		assertEquals(3 + 1, list.getAdapter().getCount()); // + the "more" row
		assertEquals("|user04|", ((NoteGroup) list.getAdapter().getItem(0)).getEids());
		assertEquals("|user02|user03|", ((NoteGroup) list.getAdapter().getItem(1)).getEids());
		assertEquals("|user02|", ((NoteGroup) list.getAdapter().getItem(2)).getEids());
		assertEquals("105", GroupwarePreferences.getInstance(main).getRevMsgId());
		// the selected (top) conversation is open and read; the older one with 101 still looks unread
		assertEquals("|user04|", talk(main).getInteractiveGroupId());
		// A selected title marks an unread conversation; the top one is opened on entry and so is
		// read.
		assertFalse(row(list, 0).findViewById(R.id.note_list_title).isSelected());
		View unread = row(list, 2);
		assertTrue(unread.findViewById(R.id.note_list_title).isSelected());
		assertEquals("이영희", ((TextView) unread.findViewById(R.id.note_list_member)).getText().toString());
		assertEquals("점심 같이 해요", ((TextView) row(list, 0).findViewById(R.id.note_list_title)).getText().toString());
	}

	@Test
	public void anotherAccountOnTheDeviceSeesOnlyItsOwnNotes() throws Exception {
		login("user01", "pass01");
		// Two logins on one device; the list must show only user02's conversations.
		NoteMainActivity main = openNotes(login("user02", "pass02"));
		ListView list = groups(main);
		assertEquals(2 + 1, count(list)); // + the "more" row
		assertEquals("|user01|user03|", ((NoteGroup) list.getAdapter().getItem(0)).getEids());
		assertEquals("|user01|", ((NoteGroup) list.getAdapter().getItem(1)).getEids());
	}

	@Test
	public void boxesSearchReadAllAndDelete() throws Exception {
		NoteMainActivity main = openNotes(login("user01", "pass01"));
		ListView list = groups(main);
		assertTrue(row(list, 1).findViewById(R.id.note_list_title).isSelected()); // 101 unread
		// Mark all read applies only after confirmation, and the unread marks clear
		// asynchronously.
		main.findViewById(R.id.btn_allread).performClick();
		confirm();
		await(() -> !row(list, 1).findViewById(R.id.note_list_title).isSelected());

		// The outbox lists single notes instead of groups: one sent note, 102, plus the "more"
		// row.
		main.findViewById(R.id.search_outbox).performClick();
		await(() -> list.getAdapter().getCount() == 1 + 1 && list.getAdapter().getItem(0) instanceof Note);
		assertEquals(102, ((Note) list.getAdapter().getItem(0)).getMid());
		main.findViewById(R.id.search_inbox).performClick();
		await(() -> list.getAdapter().getCount() == 2 + 1);

		// search the sender field only
		main.findViewById(R.id.btn_search_section).performClick();
		ViewGroup options = (ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
		options.getChildAt(1).performClick(); // 보낸 사람
		((EditText) main.findViewById(R.id.edit_search)).setText("박지훈");
		await(() -> list.getAdapter().getCount() == 1 + 1);
		assertEquals(103, ((Note) list.getAdapter().getItem(0)).getMid());
		((EditText) main.findViewById(R.id.edit_search)).setText("인사 평가"); // not a sender name
		await(() -> list.getAdapter().getCount() == 0 + 1);

		// back to the conversations: delete one by its check box and one by a swipe
		((EditText) main.findViewById(R.id.edit_search)).setText("");
		main.findViewById(R.id.search_total).performClick();
		await(() -> list.getAdapter().getCount() == 2 + 1 && list.getAdapter().getItem(0) instanceof NoteGroup);

		// The wastebasket button shows a check box on each row; the checked row goes only after
		// confirmation.
		main.findViewById(R.id.btn_wastebasket).performClick();
		View first = row(list, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.list_check).getVisibility());
		first.findViewById(R.id.list_check).performClick();
		main.findViewById(R.id.btn_delete).performClick();
		confirm();
		await(() -> list.getAdapter().getCount() == 1 + 1);
		assertEquals("|user02|", ((NoteGroup) list.getAdapter().getItem(0)).getEids());

		View swiped = row(list, 0).findViewById(R.id.view_touch_layout);
		// A leftward drag from x 300 to 100 with a 2-pixel vertical drift reveals the row's own
		// delete button.
		swiped.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 20, 0));
		swiped.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 22, 0));
		swiped.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 22, 0));
		View delete = swiped.findViewById(R.id.note_list_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		confirm();
		await(() -> list.getAdapter().getCount() == 0 + 1);
		// After both deletions the local NOTE_DATA table is empty as well as the list.
		assertEquals(0, UcDataBaseHelper.getInstance(main).rawQuery("select * from NOTE_DATA").getCount());
	}

	@Test
	public void pushWhileOpenSyncsAndAFailedSyncKeepsTheList() throws Exception {
		NoteMainActivity main = openNotes(login("user01", "pass01"));
		serverNote(105, "user04", "user01", "회의실 바뀌었습니다", "20261214150000");
		// A note push broadcast starts a sync that brings the new conversation to the top.
		Intent push = new Intent(C2DMReceiver.ACTION_FCM_RECEIVE).putExtra("sperator", "01").putExtra("label", "쪽지").putExtra("new_count", "1");
		app().sendBroadcast(push);
		ListView list = groups(main);
		await(() -> count(list) == 3 + 1 && "|user04|".equals(((NoteGroup) list.getAdapter().getItem(0)).getEids()));
		awaitSync(main);

		// With the server down, another push leaves the list at 3 groups and the stored receive id
		// at "105".
		serverDown(true);
		app().sendBroadcast(push);
		awaitSync(main);
		assertEquals(3 + 1, count(list));
		assertEquals("105", GroupwarePreferences.getInstance(main).getRevMsgId());
	}
}
