/*
 * Tests the diary module by going through the home tile as user01 against the fake server's
 * diaries list. openDiary first rewrites the seeded entries' start and end days so the chosen
 * sche_seq values fall on today and the rest far in the past, which keeps today's cell predictable
 * whatever day the tests run. openTodayEntry and pickDate are shared with DiaryWriteTest, which
 * relies on the same seeding and wheel ids. The last test skips the screens and calls the request
 * classes directly to check that a sent entry reads back.
 */
package com.alnelix.android.gw.tab.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.CommonFileListActivity;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.diary.data.DiaryGubun;
import com.alnelix.android.gw.tab.diary.data.DiaryInfoSet;
import com.alnelix.android.gw.tab.diary.data.DiaryRepeatType;
import com.alnelix.android.gw.tab.diary.data.DiaryRequestType;
import com.alnelix.android.gw.tab.http.protocol.diary.DiaryDetailRequest;
import com.alnelix.android.gw.tab.http.protocol.diary.DiaryDetailResponse;
import com.alnelix.android.gw.tab.http.protocol.diary.DiaryListRequest;
import com.alnelix.android.gw.tab.http.protocol.diary.DiarySendRequest;
import com.ixriren.android.common.json.JSONUtils;
import com.alnelix.android.gw.tab.view.wheelview.WheelView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The diary from its home tile: calendar, list of a range, an entry with its attachments, delete. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest extends GwTest {

	/**
	 * Moves the seeded entries of these ids to today (and, when ids are given, the others out of
	 * the way), logs in as user01 and opens the diary tile.
	 */
	static DiaryMainActivity openDiary(String... todayIds) throws Exception {
		// yyyyMMdd matches the format of the sdate and edate fields, so a moved entry compares
		// equal to today on the server.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		JSONArray diaries = server().store.list("diaries");
		// With no ids the loop condition is false at once, so the seeded dates are left untouched.
		for (int i = 0; todayIds.length > 0 && i < diaries.length(); i++) {
			// A listed sche_seq gets today; every other entry gets one fixed far-past day so it
			// cannot appear in today's cell.
			String day = Arrays.asList(todayIds).contains(diaries.getJSONObject(i).getString("sche_seq")) ? today : "20000101";
			diaries.getJSONObject(i).put("sdate", day).put("edate", day);
		}
		HomeActivity home = login("user01", "pass01");
		home.findViewById(R.id.home_diary_layout).performClick();
		Intent intent = awaitStarted();
		assertEquals(ActionConfig.ACTION_DIARY_MAIN, intent.getAction());
		return open(intent);
	}

	/** Waits for the calendar's rows of the selected day (today) and taps the one titled so. */
	static void openTodayEntry(DiaryMainActivity main, int rows, String title) throws Exception {
		final ViewGroup day = (ViewGroup) main.findViewById(R.id.calendarDetailLayout);
		// Waits for exactly the expected number of rows, so a wrong seeding fails here rather than
		// on the title search.
		await(() -> day.getChildCount() == rows);
		for (int i = 0; i < rows; i++) {
			View row = day.getChildAt(i);
			// The loop goes on past a match, so every row with this title gets clicked.
			if (title.equals(((TextView) row.findViewById(R.id.diary_list_title)).getText().toString()))
				row.findViewById(R.id.view_touch_layout).performClick();
		}
		// Ends only when main reports a stack size of 2 and the detail subject shows the title,
		// meaning the entry detail is on top of the calendar.
		await(() -> main.stackSize() == 2 && title.equals(text(main, R.id.tv_diary_subject)));
	}

	static String text(Activity a, int id) {
		View v = a.findViewById(id);
		// Null when the view is absent, so a check can tell a missing view from empty text.
		return v == null ? null : ((TextView) v).getText().toString();
	}

	@Test
	public void calendarCountsOpenEntryAndAttachments() throws Exception {
		final DiaryMainActivity main = openDiary("201", "204");
		// The category list, the same R.id.list the list-tab test taps, has eight rows and the
		// title starts on 전체.
		assertEquals(8, ((ListView) main.findViewById(R.id.list)).getCount());
		assertEquals("전체", text(main, R.id.txt_title_word));
		// today's cell counts its two entries
		openTodayEntry(main, 2, "주간 영업 회의");
		List<String> counts = new ArrayList<String>();
		collectCounts((ViewGroup) main.findViewById(R.id.calendarLayout), counts);
		// Only one calendar cell shows a visible count, and it is 2: the two entries moved to
		// today.
		assertEquals("[2]", counts.toString());
		assertEquals("3층 회의실", text(main, R.id.tv_diary_area));
		assertEquals("이영희", text(main, R.id.tv_diary_person));
		assertEquals("공개일지", text(main, R.id.tv_diary_gubun));
		assertEquals(View.VISIBLE, main.findViewById(R.id.img_diary_star).getVisibility());
		assertTrue(main.findViewById(R.id.btn_del).isEnabled());

		main.findViewById(R.id.tv_diary_attach_info).performClick();
		Intent files = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(ActionConfig.ACTION_COMMON_FILE_LIST, files.getAction());
		// The file list is started by action alone, with no MIME type set.
		assertNull(files.getType());
		CommonFileListActivity list = open(files);
		assertEquals("회의자료.txt", text(list, R.id.note_file_title));

		// next month has no entries of today; "today" comes back to them
		String month = text(main, R.id.dateTextView);
		main.findViewById(R.id.nextBtn).performClick();
		assertFalse(month.equals(text(main, R.id.dateTextView)));
		main.findViewById(R.id.btn_diary_today).performClick();
		final ViewGroup day = (ViewGroup) main.findViewById(R.id.calendarDetailLayout);
		// The today button must both return to this month and show the two entries of today again.
		await(() -> day.getChildCount() == 2);
	}

	private static void collectCounts(ViewGroup group, List<String> counts) {
		// Depth-first walk; cells whose count view is hidden add nothing, so the list holds only
		// the counts of days with entries.
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v.getId() == R.id.dayIconTxtView && v.getVisibility() == View.VISIBLE)
				counts.add(((TextView) v).getText().toString());
			else if (v instanceof ViewGroup)
				collectCounts((ViewGroup) v, counts);
		}
	}

	@Test
	public void listTabFiltersRangeAndCategory() throws Exception {
		// No ids are given, so the seeded dates decide what the range search returns.
		final DiaryMainActivity main = openDiary();
		main.findViewById(R.id.btn_diary_list).performClick();
		main.findViewById(R.id.layout_date_from).performClick();
		pickDate(2026, 12, 1);
		main.findViewById(R.id.layout_date_to).performClick();
		pickDate(2026, 12, 31);
		assertEquals("2026-12-31", text(main, R.id.tv_date_to));
		main.findViewById(R.id.btn_search).performClick();
		// The result list is found from the date field's grandparent, because R.id.list looked up
		// on the activity resolves to the category list.
		final ListView rows = (ListView) ((View) main.findViewById(R.id.layout_date_from).getParent().getParent()).findViewById(R.id.list);
		// all: own meeting and check-up, the department workshop, the holiday; not user03's
		// department nor user02's private entry
		await(() -> rows.getCount() == 4);
		assertEquals("주간 영업 회의", titleAt(rows, 0));

		// an end before the start is refused and reverts
		main.findViewById(R.id.layout_date_to).performClick();
		// An end date before the start date is picked to check that search refuses it.
		pickDate(2026, 11, 1);
		main.findViewById(R.id.btn_search).performClick();
		assertEquals("2026-12-31", text(main, R.id.tv_date_to));

		ListView categories = (ListView) main.findViewById(R.id.list);
		// Row 3 of the category list is clicked through its list_layout view and must switch the
		// title to 개인.
		categories.getAdapter().getView(3, null, categories).findViewById(R.id.list_layout).performClick();
		// Two rows remain in the range once the 개인 filter applies.
		await(() -> rows.getCount() == 2 && "개인".equals(text(main, R.id.txt_title_word)));
		assertEquals("건강검진", titleAt(rows, 0));
	}

	private static String titleAt(ListView rows, int i) {
		return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.diary_list_title)).getText().toString();
	}

	/** Sets the wheels of the open date dialog and confirms. */
	static void pickDate(int year, int month, int day) {
		// Works on the most recent dialog, so a date field must have been clicked just before.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(1)).setCurrentValue(year - 2000);
		((WheelView) dialog.findViewById(2)).setCurrentValue(month - 1);
		((WheelView) dialog.findViewById(5)).setCurrentValue(day - 1);
		// Confirm applies all three wheels at once.
		dialog.findViewById(R.id.btn_wheelview_confirm).performClick();
	}

	@Test
	public void ownEntryEditsAndDeletes() throws Exception {
		final DiaryMainActivity main = openDiary("201", "203");
		openTodayEntry(main, 2, "영업1팀 워크숍");
		// The department workshop is not user01's own entry, so modify stays disabled on it.
		assertFalse(main.findViewById(R.id.btn_modify).isEnabled());

		openTodayEntry(main, 2, "주간 영업 회의");
		main.findViewById(R.id.btn_modify).performClick();
		Intent edit = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(ActionConfig.ACTION_DIARY_WRITE, edit.getAction());
		// The edit screen gets the entry as a parcelable under extra_info_set, with the seq id and
		// attendees filled in.
		DiaryInfoSet set = edit.getParcelableExtra("extra_info_set");
		assertEquals("201", set.getSeqId());
		assertEquals("[user02]", set.getJoinIdList().toString());

		main.findViewById(R.id.btn_del).performClick();
		// The delete asks for confirmation first; the entry is removed only after its ok button.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_input_ok).performClick();
		// Back to one screen on the stack means the detail closed after the delete.
		await(() -> main.stackSize() == 1);
		JSONArray diaries = server().store.list("diaries");
		for (int i = 0; i < diaries.length(); i++)
			assertFalse("201".equals(diaries.getJSONObject(i).getString("sche_seq")));
		final ViewGroup day = (ViewGroup) main.findViewById(R.id.calendarDetailLayout);
		// Only entry 203 is left on today's cell.
		await(() -> day.getChildCount() == 1);
	}

	/** An entry sent with P093 lists in its category and reads back (P092) into what the edit screen is given. */
	@Test
	public void sentEntryReadsBackForEditing() throws Exception {
		HomeActivity home = login("user01", "pass01");
		// The session must come after login so the requests run as user01.
		SessionData session = GroupwareTabApp.getSessionData();
		DiaryInfoSet set = new DiaryInfoSet();
		set.setDiaryRequestType(DiaryRequestType.PART);
		set.setDiaryGubun(DiaryGubun.ETC);
		set.setDiaryGubunText("외근");
		set.setTitle("거래처 미팅");
		set.setDiaryStartDate("20270105");
		set.setDiaryEndDate("20270105");
		// The attendee is given as id and code joined by a pipe; it reads back as the bare id
		// user03.
		set.setJoinIdList(Arrays.asList("user03|P110"));
		set.setJoinPartIdList(null);
		set.setIsRepeat(true);
		set.setRepeatType(DiaryRepeatType.YEAR);
		set.getRepeatType().setRepeatInfo(DiaryRepeatType.RepeatMonth.MARCH);
		set.getRepeatType().setRepeatInfo2(5);
		set.setRepeatEndDate("20300101");
		// call runs the request against the fake server and returns its JSON, from which the new
		// sche_seq is taken.
		String seq = call(new DiarySendRequest(home, session, set)).getString("sche_seq");
		JSONArray rows = call(new DiaryListRequest(home, session, "20270101", "20270131", DiaryGubun.ALL, DiaryRequestType.PART))
				.getJSONArray("LIST");
		// Listing the month of the entry with category ALL returns the new entry first.
		assertEquals(seq, rows.getJSONObject(0).getString("sche_seq"));

		// The detail JSON is mapped to the response bean, the same input the edit screen builds
		// its set from.
		DiaryDetailResponse detail = JSONUtils.toBeanObject(call(new DiaryDetailRequest(home, session, seq, "20270105")).toString(),
				DiaryDetailResponse.class);
		DiaryInfoSet edit = new DiaryInfoSet(detail);
		// Worked: the other-category text, the attendee list without its code, the repeat end,
		// then the month MARCH read back as the text ' 3' and the day 5 as ' 5', each with a
		// leading space.
		assertEquals("외근|[user03]|20300101| 3| 5", String.join("|", edit.getGubunText(), edit.getJoinIdList().toString(),
				edit.getRepeatEndDate(), edit.getRepeatType().getRepeatInfo(), edit.getRepeatType().getRepeatInfo2()));
	}
}
