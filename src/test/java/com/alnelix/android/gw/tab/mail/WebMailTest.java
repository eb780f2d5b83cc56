/*
 * Robolectric tests that drive web mail from the home screen against the test server's store. They
 * cover paging the inbox, switching boxes, searching, the unread filter, reading a mail with its
 * attachment, and marking, moving and deleting in edit mode. Static helpers find views inside the
 * list and detail fragments, read rows through the list adapter, pick items from popups and
 * dialogs, and look up stored mails by seq. Tests change the store's JSON objects in place, and
 * the app sees those changes on its next request, as the refresh in the unread test shows.
 * WebMailWriteTest reuses several of these helpers.
 */
package com.alnelix.android.gw.tab.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.mail.data.MailMessageInfo;
import com.alnelix.android.gw.tab.mail.web.MailMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Web mail from the home tile: inbox pages, boxes and search, reading a mail, edit mode. */
@RunWith(RobolectricTestRunner.class)
public class WebMailTest extends GwTest {

	/** Logs in as user01 and opens web mail from the home tile; waits for the inbox. */
	static MailMainActivity openInbox() throws Exception {
		return openInbox(login("user01", "pass01"));
	}

	/**
	 * Clicks the home tile, checks the started intent's action and opens that activity. It returns
	 * only once the list has at least one row, so the inbox must hold a mail.
	 */
	static MailMainActivity openInbox(HomeActivity home) throws Exception {
		home.findViewById(R.id.home_mail_layout).performClick();
		Intent intent = awaitStarted();
		assertEquals(ActionConfig.ACTION_WEB_MAIL_MAIN, intent.getAction());
		MailMainActivity mail = open(intent);
		await(() -> rows(mail) > 0);
		return mail;
	}

	/**
	 * list and detail search only inside their own fragment's view, so an id used in both panes,
	 * such as btn_move, resolves to the right one. Both need that fragment's view to exist.
	 */
	static View list(MailMainActivity mail, int id) {
		return mail.getFragmentManager().findFragmentById(R.id.mailListFragment).getView().findViewById(id);
	}

	static View detail(MailMainActivity mail, int id) {
		return mail.getFragmentManager().findFragmentById(R.id.mailDetailViewFragment).getView().findViewById(id);
	}

	static int rows(MailMainActivity mail) {
		// The cast expects the list to wrap its adapter for a footer.
		// getWrappedAdapter().getCount() counts mails only, without the footer row, and a null
		// adapter gives 0, so the count can be awaited before the first load.
		HeaderViewListAdapter a = (HeaderViewListAdapter) ((ListView) list(mail, R.id.list)).getAdapter();
		return a == null ? 0 : a.getWrappedAdapter().getCount();
	}

	/** The row view the list draws for row i. */
	static View rowView(MailMainActivity mail, int i) {
		ListView list = (ListView) list(mail, R.id.list);
		// Asks the outer adapter for a fresh view with nothing to recycle. Positions equal mail
		// positions here, so rowView(mail, rows(mail)) is the footer row, which the paging test
		// relies on.
		return list.getAdapter().getView(i, null, list);
	}

	static MailMessageInfo row(MailMainActivity mail, int i) {
		// getItem also goes through the outer adapter and returns the mail object behind the row.
		return (MailMessageInfo) ((ListView) list(mail, R.id.list)).getAdapter().getItem(i);
	}

	/** Taps a row and waits for its mail in the detail pane. */
	static void read(MailMainActivity mail, int i) throws Exception {
		// The sender is read before the click so that the wait can tell when the detail pane has
		// switched to this row's mail.
		String from = row(mail, i).getFrom();
		rowView(mail, i).findViewById(R.id.listInfoLayout).performClick();
		await(() -> from.equals(text(detail(mail, R.id.tv_sender))));
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Waits for the open popup's item whose title starts so, and picks it. */
	static void pick(String title) throws Exception {
		// A one-element array lets the lambda hand the found view out; the click happens after the
		// wait, outside the condition.
		View[] item = new View[1];
		await(() -> {
			PopupWindow p = shadowOf(app()).getLatestPopupWindow();
			// Until a popup is showing, tracks stays null and the loop does nothing, so the wait
			// keeps going.
			ViewGroup tracks = p == null || !p.isShowing() ? null : (ViewGroup) p.getContentView().findViewById(R.id.tracks);
			// The loop does not stop at a match, so if several titles start with the prefix, the
			// last one is picked. A bare box name matches its entry whatever count follows it.
			for (int i = 0; tracks != null && i < tracks.getChildCount(); i++)
				if (text(tracks.getChildAt(i).findViewById(R.id.title)).startsWith(title))
					item[0] = tracks.getChildAt(i);
			return item[0] != null;
		});
		item[0].performClick();
	}

	/** Clicks a button of the newest dialog (a menu's buttons have ids 0, 1, ...). */
	static void dialogButton(int id) {
		((Dialog) ShadowDialog.getLatestDialog()).findViewById(id).performClick();
	}

	static JSONObject mail(int seq) throws Exception {
		// The list is the server's own array, so the objects returned here can be changed or
		// checked directly. A null result means no mail has that seq, which the tests use to prove
		// a complete delete.
		JSONArray mails = server().store.list("mails");
		for (int i = 0; i < mails.length(); i++)
			if (mails.getJSONObject(i).getLong("seq") == seq)
				return mails.getJSONObject(i);
		return null;
	}

	@Test
	public void homeTileOpensInboxPageByPage() throws Exception {
		JSONArray mails = server().store.list("mails");
		// Twenty read inbox mails, seq 100 to 119, are added before login. Because they are read,
		// the home badge stays at the seeded unread count of 2.
		for (int i = 0; i < 20; i++)
			mails.put(new JSONObject().put("seq", 100 + i).put("mid", 100 + i).put("owner", "user01").put("box", "inbox")
					.put("read", true).put("from", "이영희 <user02@acme.test>").put("subject", "공지 " + i).put("date", "2026-12-12 09:00"));
		HomeActivity home = login("user01", "pass01");
		// the home badge counts the unread mails of the inbox (P002)
		await(() -> "2".equals(text(home.findViewById(R.id.home_mail_number))));
		MailMainActivity mail = openInbox(home);
		// The inbox now holds 23 mails. The first page shows 20, newest first, so subject 19
		// leads; tapping the footer loads the other 3 and hides the footer.
		assertEquals(20, rows(mail));
		assertEquals("공지 19", row(mail, 0).getSubject());
		assertEquals("받은편지함", text(list(mail, R.id.tv_boxname)));
		View more = rowView(mail, 20);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		await(() -> rows(mail) == 23);
		assertEquals("비품 신청 안내", row(mail, 20).getSubject());
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void boxesSearchAndUnreadOnly() throws Exception {
		MailMainActivity mail = openInbox();
		list(mail, R.id.btn_box).performClick();
		// Box entries show a count in parentheses, and pick matches by prefix, so the title given
		// here includes its count.
		pick("보낸편지함(0)");
		await(() -> "견적서 검토".equals(row(mail, 0).getSubject()));
		assertEquals(1, rows(mail));
		assertEquals("보낸편지함", text(list(mail, R.id.tv_boxname)));
		// In the sent box, the row shows the recipient after "to " in place of the sender.
		assertEquals("to 이영희 <user02@acme.test>", text(rowView(mail, 0).findViewById(R.id.msgFrom)));

		list(mail, R.id.btn_box).performClick();
		pick("받은편지함(2)");
		await(() -> rows(mail) == 3);
		list(mail, R.id.tv_search_section).performClick();
		pick("보낸 사람");
		assertEquals("보낸 사람", text(list(mail, R.id.tv_search_section)));
		((TextView) list(mail, R.id.edit_search)).setText("최수진");
		list(mail, R.id.btn_search).performClick();
		await(() -> rows(mail) == 1);
		assertEquals("비품 신청 안내", row(mail, 0).getSubject());
		list(mail, R.id.btn_search_cancel).performClick();
		await(() -> rows(mail) == 3);

		list(mail, R.id.btn_unread).performClick();
		await(() -> rows(mail) == 2);
		assertEquals("전체 보기", text(list(mail, R.id.btn_unread)));
		// getCheck is false for unread rows and turns true once a mail is read, as the reading
		// test shows.
		assertFalse(row(mail, 0).getCheck() || row(mail, 1).getCheck());
		// Marking seq 3 read in the store and refreshing drops it from the unread-only list, from
		// 2 rows to 1.
		mail(3).put("read", true);
		list(mail, R.id.btn_refresh).performClick();
		await(() -> rows(mail) == 1);
	}

	@Test
	public void readMailDetailsPrevNextAndAttachment() throws Exception {
		// Mail seq 1 gets one attachment, whose path is the URL the store returns for the uploaded
		// bytes.
		JSONObject with = mail(1);
		byte[] bytes = { 1, 2, 3 };
		String url = server().store.putFile("도면.png", "image/png", bytes);
		with.put("files", new JSONArray().put(new JSONObject().put("fname", "도면.png").put("finfo", "" + bytes.length).put("fpath", url)));
		MailMainActivity mail = openInbox();
		// The inbox lists seq 3, 2, 1, so row 1 is seq 2. The pager reads 2/3 and the server marks
		// seq 2 read.
		read(mail, 1);
		assertEquals("2/3", text(detail(mail, R.id.tv_page)));
		assertTrue(mail(2).getBoolean("read"));
		assertTrue(row(mail, 1).getCheck());
		String page = shadowOf((WebView) detail(mail, R.id.wv_content)).getLastLoadedUrl();
		assertTrue(new String(Files.readAllBytes(new File(page.substring(7)).toPath()), "UTF-8").contains("<b>다음 주</b>"));
		detail(mail, R.id.btn_more).performClick();
		ViewGroup more = (ViewGroup) detail(mail, R.id.moreinfo_container);
		// The expanded header holds three parts: the To line (addresses joined by a comma and a
		// line break), the Cc line, and the subject.
		assertEquals(3, more.getChildCount());
		assertEquals("김민수 <user01@acme.test>,\n이영희 <user02@acme.test>", text(more.getChildAt(0).findViewById(R.id.tv_receiver)));
		assertEquals("최수진 <user04@acme.test>", text(more.getChildAt(1).findViewById(R.id.tv_receiver)));
		assertEquals("인사 평가 일정", text(more.getChildAt(2).findViewById(R.id.tv_subject)));

		detail(mail, R.id.btn_next_mail).performClick();
		await(() -> "3/3".equals(text(detail(mail, R.id.tv_page))));
		assertEquals("이영희 <user02@acme.test>", text(detail(mail, R.id.tv_sender)));
		// the open mail is dimmed and released in place
		mail.disableBodyContent();
		mail.enableBodyContent();
		// Idling the main looper runs any work queued on the main thread before the dim view is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, detail(mail, R.id.dim_view).getVisibility());
		assertEquals("이영희 <user02@acme.test>", text(detail(mail, R.id.tv_sender)));
		View files = detail(mail, R.id.attachFileList);
		assertEquals(View.VISIBLE, files.getVisibility());
		files.performClick();
		Intent list = awaitStarted();
		assertEquals(ActionConfig.ACTION_WEB_MAIL_FILE_LIST, list.getAction());
		Activity fileList = open(list);
		ListView rows = (ListView) fileList.findViewById(R.id.list);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.view_touch_layout).performClick();
		Intent load = awaitStarted();
		assertEquals(ActionConfig.ACTION_NOTE_FILE_LOAD, load.getAction());
		assertEquals(url, load.getStringExtra("file_path"));
		// backing out of the download screen hands back nothing
		shadowOf(fileList).receiveResult(load, Activity.RESULT_CANCELED, null);
		// the download screen (note part) hands back the saved file; the list opens it
		File saved = new File(fileList.getCacheDir(), "도면.png");
		// No download runs, so the test copies the served bytes into the cache file that the
		// result names.
		Files.copy(new java.net.URL(url).openStream(), saved.toPath());
		// RESULT_CANCELED is 0, so this result and the previous one share a code. This one differs
		// only by carrying a "file" extra with the saved path.
		shadowOf(fileList).receiveResult(load, 0, new Intent().putExtra("file", saved.getPath()));
		// an image: the app asks whether to open it in the PDF writer or another app
		dialogButton(0);
		assertEquals(ActionConfig.ACTION_PDF_WRITE, awaitStarted().getAction());

		// Previous from seq 1 goes back to seq 2, page 2/3.
		detail(mail, R.id.btn_prev_mail).performClick();
		await(() -> "2/3".equals(text(detail(mail, R.id.tv_page))));
	}

	@Test
	public void editModeMarksMovesAndDeletes() throws Exception {
		MailMainActivity mail = openInbox();
		// The edit layout shows at once, so no wait is needed. Moving with nothing checked only
		// raises an alert, and once it is dismissed the list still has 3 rows.
		list(mail, R.id.btn_edit).performClick();
		assertEquals(View.VISIBLE, list(mail, R.id.edit_layout).getVisibility());
		list(mail, R.id.btn_move).performClick(); // nothing checked: an alert, and the list stays
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> rows(mail) == 3);
		((CheckBox) rowView(mail, 0).findViewById(R.id.list_check)).setChecked(true);
		// Row 0 is seq 3. Button 0 of the read-state dialog marks it read, both in the row and in
		// the store.
		list(mail, R.id.btn_read).performClick();
		dialogButton(0); // 읽음
		await(() -> row(mail, 0).getCheck());
		assertTrue(mail(3).getBoolean("read"));

		((CheckBox) rowView(mail, 0).findViewById(R.id.list_check)).setChecked(true);
		// Moving the checked seq 3 to the drafts box takes it off the inbox list, leaving seq 2
		// and seq 1.
		list(mail, R.id.btn_move).performClick();
		pick("임시보관함");
		dialogButton(R.id.btn_input_ok);
		await(() -> rows(mail) == 2);
		assertEquals("drafts", mail(3).getString("box"));

		((CheckBox) rowView(mail, 1).findViewById(R.id.list_check)).setChecked(true);
		// Row 1 is now seq 1. A plain delete moves it to the trash box and keeps it in the store.
		list(mail, R.id.btn_delete).performClick();
		dialogButton(0); // 삭제: to the trash
		await(() -> rows(mail) == 1);
		assertEquals("trash", mail(1).getString("box"));

		// the open mail: move it, then in the trash delete one completely
		list(mail, R.id.btn_cancel).performClick();
		// With edit mode closed, row 0 is seq 2, the last inbox mail. Moving it from the detail
		// pane empties the list and clears the sender field.
		read(mail, 0);
		detail(mail, R.id.btn_move).performClick();
		pick("보낸편지함");
		dialogButton(R.id.btn_input_ok);
		await(() -> rows(mail) == 0);
		assertEquals("sent", mail(2).getString("box"));
		assertEquals("", text(detail(mail, R.id.tv_sender)));
		list(mail, R.id.btn_box).performClick();
		pick("휴지통");
		// The trash now shows seq 1 plus one more mail, which the last assertion identifies as seq
		// 5. Deleting a mail read in the trash removes it from the store entirely.
		await(() -> rows(mail) == 2);
		read(mail, 1);
		detail(mail, R.id.btn_trash).performClick();
		dialogButton(R.id.btn_input_ok);
		await(() -> rows(mail) == 1);
		assertNull(mail(1));

		// in the trash, checked mails are deleted completely after a confirmation
		list(mail, R.id.btn_edit).performClick();
		((CheckBox) rowView(mail, 0).findViewById(R.id.list_check)).setChecked(true);
		list(mail, R.id.btn_delete).performClick();
		dialogButton(R.id.btn_input_ok);
		await(() -> rows(mail) == 0);
		assertNull(mail(5));
	}
}
