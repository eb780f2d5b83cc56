/*
 * Robolectric tests that open a report from a diary box and act on it. A received report is read,
 * which marks it read on the fake server, and then gets an opinion through the popup. A sent
 * report is deleted. Each test opens the diary, picks a box with ReportTest.openBox, opens row 0
 * with openRow, and then checks the detail views and the server store's "reports" list.
 */
package com.alnelix.android.gw.tab.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reading a report beside its box, the recipient's opinion, delete. Kept out of the test build
 * (pom.xml) with ReportDetailViewFragment until sign.EditTextPopupWindow (the opinion popup)
 * builds; ReportDetailFragment.actionMoveDepth then shows the report (see the diary report).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportReadTest extends GwTest {

	/**
	 * Builds the row through the adapter rather than reading a laid-out child, then clicks its
	 * touch layout. It polls until the detail subject matches, so later asserts read the opened
	 * report and not one shown earlier.
	 */
	private static void openRow(DiaryMainActivity main, ListView box, int row, String subject) throws Exception {
		box.getAdapter().getView(row, null, box).findViewById(R.id.view_touch_layout).performClick();
		await(() -> subject.equals(DiaryTest.text(main, R.id.tv_subject)));
	}

	@Test
	public void readReceivedReportAndGiveOpinion() throws Exception {
		DiaryMainActivity main = DiaryTest.openDiary();
		ListView box = ReportTest.openBox(main, "받은 보고함");
		openRow(main, box, 0, "12월 14일 일일 보고");
		// The three detail texts are joined with single spaces so that one assert covers
		// recipient, position and main schedule.
		assertEquals("이영희 대리 고객사 미팅", DiaryTest.text(main, R.id.tv_recipt_person) + " " + DiaryTest.text(main, R.id.tv_recipt_position)
				+ " " + DiaryTest.text(main, R.id.tv_main_schedule));
		assertEquals(View.VISIBLE, main.findViewById(R.id.report_day).getVisibility());
		JSONObject report = server().store.list("reports").getJSONObject(0);
		// After opening, the stored report's readBy array holds only user01, which shows the read
		// was sent to the server.
		assertEquals("[\"user01\"]", report.getJSONArray("readBy").toString());
		// A selected second title marks an unread row in boxesPageSearchAndSort, so a freshly
		// built row 0 without it shows the read reached the list too.
		assertFalse(box.getAdapter().getView(0, null, box).findViewById(R.id.report_list_title2).isSelected());

		View opinion = main.findViewById(R.id.btn_title_right_opinion);
		// performClick alone delivers no touch event, so an ACTION_DOWN at (10, 10) is dispatched
		// first.
		opinion.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
		opinion.performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		((TextView) popup.getContentView().findViewById(R.id.popup_edittext)).setText("수고하셨습니다.");
		popup.getContentView().findViewById(R.id.btn_popup_finish).performClick();
		// Polls the report object fetched before the opinion was sent, so the wait only ends if
		// the server updates that stored object in place.
		await(() -> "수고하셨습니다.".equals(report.getString("comment")));
		assertEquals("수고하셨습니다.", DiaryTest.text(main, R.id.tv_comment_text));
	}

	@Test
	public void deleteSentReport() throws Exception {
		DiaryMainActivity main = DiaryTest.openDiary();
		ListView box = ReportTest.openBox(main, "보낸 보고함");
		openRow(main, box, 0, "12월 13일 일일 보고");
		// Sent reports get no opinion button.
		assertEquals(View.GONE, main.findViewById(R.id.btn_title_right_opinion).getVisibility());
		JSONArray reports = server().store.list("reports");
		main.findViewById(R.id.btn_title_left_delete).performClick();
		// The store held 5 reports before the delete, so a length of 4 means one was removed; the
		// loop then checks that the removed one is report 303.
		await(() -> reports.length() == 4);
		for (int i = 0; i < reports.length(); i++)
			assertFalse("303".equals(reports.getJSONObject(i).getString("report_id")));
	}
}
