/*
 * Robolectric tests for the diary's report boxes and report writing, plus helpers that
 * ReportReadTest shares. openBox taps a menu row by label and waits for the box to load. boxList,
 * rows and rowText read the loaded list. writeFromBox and pick drive the write screen and its
 * person selector, feeding results back through Robolectric shadows instead of running the started
 * screens. Each test seeds or inspects the fake server's "reports" store, acts through the UI, and
 * then checks both the store and the reopened boxes.
 */
package com.alnelix.android.gw.tab.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.receiver.NoteReceiver;
import com.alnelix.android.gw.tab.view.GWSearchLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Work reports beside the diary: the boxes, writing and sending, drafts. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends GwTest {

	/** Taps the diary menu row of that label and waits for the box's first reply. */
	static ListView openBox(DiaryMainActivity main, String label) throws Exception {
		// This is the diary's menu list; the box list carries the same R.id.list, which is why
		// boxList narrows its lookup to view_list_layout.
		ListView menu = (ListView) main.findViewById(R.id.list);
		for (int i = 0; i < menu.getCount(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			// Matching by endsWith lets a title with text before the label still match. Every
			// matching row is clicked, not only the first.
			if (((TextView) row.findViewById(R.id.list_title)).getText().toString().endsWith(label))
				row.findViewById(R.id.list_layout).performClick();
		}
		// Both conditions are needed: the title alone can change before the reply arrives, and the
		// hidden progress view shows the rows come from this box's reply.
		await(() -> label.equals(DiaryTest.text(main, R.id.detail_title_text))
				&& main.findViewById(R.id.view_progresss).getVisibility() == View.GONE);
		return boxList(main);
	}

	static ListView boxList(DiaryMainActivity main) {
		return (ListView) ((View) main.findViewById(R.id.view_list_layout)).findViewById(R.id.list);
	}

	/** Rows of a box list, without its "more" footer. */
	static int rows(ListView list) {
		// Example: a first page of 15 reports plus the "more" footer gives getCount 16, so rows
		// returns 15.
		return list.getCount() - list.getFooterViewsCount();
	}

	static String rowText(ListView list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void boxesPageSearchAndSort() throws Exception {
		JSONArray reports = server().store.list("reports");
		// Adds 15 copies of the first report with ids "90" to "914" and dates 1000 to 1014. Each
		// copy is re-parsed from the JSON string so that put does not alter the original. The tiny
		// dates sort the copies to the end, so row 0 stays the seeded report, and the received box
		// ends up with 17 rows: a page of 15 plus 2 more.
		for (int i = 0; i < 15; i++)
			reports.put(new JSONObject(reports.getJSONObject(0).toString()).put("report_id", "9" + i).put("date", 1000L + i));
		DiaryMainActivity main = DiaryTest.openDiary();
		ListView list = openBox(main, "받은 보고함");
		// a page of 15 and "more": newest first, the unread one marked
		assertEquals(15, rows(list));
		assertEquals("12월 14일 일일 보고", rowText(list, 0, R.id.report_list_title1));
		assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.report_list_title2).isSelected());
		// The adapter of a ListView with a footer also serves the footer views, so position 15 is
		// the "more" footer and clicking it loads the next page.
		list.getAdapter().getView(15, null, list).performClick();
		await(() -> rows(list) == 17);

		((GWSearchLayout) main.findViewById(R.id.gw_search)).setSearchText("박지훈");
		main.findViewById(R.id.gw_search).findViewById(R.id.btn_search).performClick();
		await(() -> rows(list) == 1 && "채용 일정 변경".equals(rowText(list, 0, R.id.report_list_title1)));
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.report_list_comment).getVisibility());
		// The daily filter leaves 0 rows and the spot filter brings back 1, so both filters act on
		// the search result, and the one found report is a spot report.
		main.findViewById(R.id.btn_sort_daily).performClick();
		assertEquals(0, rows(list));
		main.findViewById(R.id.btn_sort_spot).performClick();
		assertEquals(1, rows(list));

		String[][] boxes = { { "보낸 보고함", "12월 13일 일일 보고" }, { "참조 보고함", "거래처 요청 사항" }, { "임시 보고함", "12월 15일 일일 보고" } };
		for (String[] box : boxes) {
			ListView box1 = openBox(main, box[0]);
			// The box label is the assert message, so a failure names the box.
			assertEquals(box[0], 1, rows(box1));
			assertEquals(box[1], rowText(box1, 0, R.id.report_list_title1));
		}
	}

	/** The title's write button offers daily / spot reports and opens the write screen of that kind. */
	static ReportWriteActivity writeFromBox(DiaryMainActivity main, int kindRow) throws Exception {
		// The write button opens a popup whose tracks children list the report kinds: row 0 leads
		// to the daily title and row 1 to the spot title in the tests below.
		main.findViewById(R.id.btn_title_right_write).performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		((ViewGroup) popup.getContentView().findViewById(R.id.tracks)).getChildAt(kindRow).performClick();
		// Robolectric records the started intent instead of launching it, so the test checks its
		// action and opens the screen itself.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ActionConfig.ACTION_REPORT_WRITE, intent.getAction());
		return open(intent);
	}

	/** Picks the people of the selector intent the screen sends (receiver_note back). */
	static Intent pick(ReportWriteActivity write, int viewId, String... ids) throws Exception {
		write.findViewById(viewId).performClick();
		// The person selector is never run; its request is taken from the shadow and answered
		// below.
		ShadowActivity.IntentForResult picker = shadowOf(write).getNextStartedActivityForResult();
		assertEquals(ActionConfig.ACTION_ORGANIZATION_SELECT_EMPLOYEE, picker.intent.getAction());
		ArrayList<NotePerson> people = new ArrayList<NotePerson>();
		for (String id : ids) {
			JSONObject e = server().store.employee(id);
			// Each picked person is built from the stored employee's ename, cid and pid plus the
			// id, in the NotePerson constructor's order.
			people.add(new NotePerson(e.getString("ename"), e.getString("cid"), e.getString("pid"), id));
		}
		shadowOf(write).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("receiver_note", people));
		// Returns the selector's request so callers can check its extras, such as select_mode 1000
		// for the recipient field.
		return picker.intent;
	}

	@Test
	public void writeDailyReportAndSend() throws Exception {
		DiaryMainActivity main = DiaryTest.openDiary();
		openBox(main, "보낸 보고함");
		ReportWriteActivity write = writeFromBox(main, 0);
		assertEquals("일일 업무 보고", DiaryTest.text(write, R.id.txt_title));
		assertEquals(1000, pick(write, R.id.tv_recipt_person_w, "user02").getIntExtra("select_mode", 0));
		pick(write, R.id.tv_refer_person_w, "user03", "user04");
		assertEquals("이영희", DiaryTest.text(write, R.id.tv_recipt_person_w));
		((TextView) write.findViewById(R.id.et_subject)).setText("12월 16일 일일 보고");
		((TextView) write.findViewById(R.id.et_business)).setText("제안서 작성");
		// goSend is called directly with a null view, and the confirm dialog's OK then sends the
		// report.
		write.goSend(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_input_ok).performClick();
		await(() -> write.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());

		JSONArray reports = server().store.list("reports");
		JSONObject sent = reports.getJSONObject(reports.length() - 1);
		// Joined into one string: sender>recipient, the reference array, kind 1 for this daily
		// report, and the main business text.
		assertEquals("user01>user02 [\"user03\",\"user04\"] 1 제안서 작성", sent.getString("from") + ">" + sent.getString("to") + " "
				+ sent.getJSONArray("ref") + " " + sent.getString("kind") + " " + sent.getString("main_business"));
		// Reopening the box reloads it from the server, with the new report in row 0.
		ListView sentBox = openBox(main, "보낸 보고함");
		assertEquals("12월 16일 일일 보고", rowText(sentBox, 0, R.id.report_list_title1));
	}

	@Test
	public void backSavesDraftThatSendsLater() throws Exception {
		DiaryMainActivity main = DiaryTest.openDiary();
		openBox(main, "임시 보고함");
		ReportWriteActivity write = writeFromBox(main, 1);
		assertEquals("수시 업무 보고", DiaryTest.text(write, R.id.txt_title));
		pick(write, R.id.tv_recipt_person_w, "user03");
		((TextView) write.findViewById(R.id.et_subject)).setText("출장 결과");
		((TextView) write.findViewById(R.id.et_report_text)).setText("계약 조건 합의");
		// Going back with a recipient set asks to save; OK stores a draft.
		write.goBack(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_input_ok).performClick();
		JSONArray reports = server().store.list("reports");
		// The 5 seeded reports plus the draft make 6, so index 5 is the draft, with doctype 1 and
		// saveTo set to the recipient.
		await(() -> reports.length() == 6);
		assertEquals("1 user03 출장 결과", reports.getJSONObject(5).getString("doctype") + " " + reports.getJSONObject(5).getString("saveTo")
				+ " " + reports.getJSONObject(5).getString("subject"));

		ListView saved = openBox(main, "임시 보고함");
		assertEquals(2, rows(saved));
		// A draft row does not open a detail view; it starts the write screen for result with
		// ACTION_REPORT_SAVED.
		saved.getAdapter().getView(0, null, saved).findViewById(R.id.view_touch_layout).performClick();
		ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ActionConfig.ACTION_REPORT_SAVED, open.intent.getAction());
		ReportWriteActivity draft = open(new Intent(open.intent));
		// Waits until the draft's stored fields are loaded into the screen.
		await(() -> "출장 결과".equals(DiaryTest.text(draft, R.id.et_subject)));
		assertEquals("박지훈", DiaryTest.text(draft, R.id.tv_recipt_person_w));
		assertEquals("계약 조건 합의", DiaryTest.text(draft, R.id.et_report_text));
		draft.goSend(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_input_ok).performClick();
		await(() -> draft.isFinishing());
		// Sending the draft rewrites the same stored entry at index 5: its doctype becomes 2 and
		// its recipient moves to "to".
		assertEquals("2 user03", reports.getJSONObject(5).getString("doctype") + " " + reports.getJSONObject(5).getString("to"));
		// The write screen's result is handed back to the diary by hand, and its handling drops
		// the box from 2 rows to 1.
		shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, new Intent());
		assertEquals(1, rows(saved));
	}

	@Test
	public void typedTextOutlivesThePickerAndAFailedSaveKeepsTheScreen() throws Exception {
		DiaryMainActivity main = DiaryTest.openDiary();
		openBox(main, "보낸 보고함");
		ReportWriteActivity write = writeFromBox(main, 0);
		((TextView) write.findViewById(R.id.et_subject)).setText("12월 17일 일일 보고");
		// the person picker covers the screen and hands back to it
		Instrumentation screen = new Instrumentation();
		// Runs the full pause, stop, restart, start, resume sequence a covering screen causes, to
		// check the typed subject survives it.
		screen.callActivityOnPause(write);
		screen.callActivityOnStop(write);
		screen.callActivityOnRestart(write);
		screen.callActivityOnStart(write);
		screen.callActivityOnResume(write);
		assertEquals("12월 17일 일일 보고", DiaryTest.text(write, R.id.et_subject));
		// saving on the way out without a recipient: the check's message, and the report stays
		write.goBack(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_input_ok).performClick();
		// Idling the main looper runs any posted work before asserting that the screen is still
		// open and the text kept.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(write.isFinishing());
		assertEquals("12월 17일 일일 보고", DiaryTest.text(write, R.id.et_subject));
	}

	/** The Report switch shows the boxes, the keyphone's report icon opens the received ones, the home badge counts unread ones. */
	@Test
	public void reportEntriesFollowSwitchKeyphoneAndSync() throws Exception {
		HomeActivity home = login("user01", "pass01");
		// Starting the receiver sends a broadcast; the last one recorded is taken as the sync
		// request and delivered to a new NoteReceiver by hand, since Robolectric does not deliver
		// it here.
		NoteReceiver.startNoteReceiver(home, GroupwareTabApp.getSessionData());
		Intent sync = shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
		new NoteReceiver().onReceive(app(), sync);
		await(() -> !NoteReceiver.isUpdateRunning());
		// Home is opened again so that it reads the counts stored by the sync.
		home = open(new Intent(ActionConfig.ACTION_HOME).setType(GroupwareTabApp.APP_MIME_TYPE));
		TextView badge = (TextView) home.findViewById(R.id.home_diary_number);
		await(() -> badge.getVisibility() == View.VISIBLE);
		// 301 received and 304 referenced are unread
		assertEquals("2", badge.getText().toString());

		// The "keyphone" extra set to "report" makes the diary open straight to the received box.
		DiaryMainActivity main = open(new Intent(ActionConfig.ACTION_DIARY_MAIN).setType(GroupwareTabApp.APP_MIME_TYPE).putExtra("keyphone", "report"));
		await(() -> "받은 보고함".equals(DiaryTest.text(main, R.id.detail_title_text)));

		// With the org's "Report" function set to "N", a new diary shows only its 4 menu rows and
		// stays open.
		server().store.org().getJSONObject("functions").put("Report", "N");
		DiaryMainActivity diaryOnly = DiaryTest.openDiary();
		assertEquals(4, ((ListView) diaryOnly.findViewById(R.id.list)).getCount());
		assertFalse(diaryOnly.isFinishing());
	}
}
