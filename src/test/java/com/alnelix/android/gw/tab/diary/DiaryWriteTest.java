/*
 * Drives DiaryWriteActivity from the diary's write or modify button and checks the fields the fake
 * server keeps, joined with | so one assertion covers them. writeRepeatPicking and saveNew split
 * the usual flow: the first opens a new entry with a subject and a repeat type and sets one picker
 * wheel, the second saves, waits for the screen to finish and returns the last entry in the
 * server's diaries list. The edit tests rewrite the first seeded entry on the server after the
 * diary opens but before the entry is opened, so the detail the write screen is filled from
 * carries that repeat.
 */
package com.alnelix.android.gw.tab.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.view.wheelview.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Writing and editing a diary entry (DiaryWriteActivity). */
@RunWith(RobolectricTestRunner.class)
public class DiaryWriteTest extends GwTest {

	@Test
	public void writeWithAttendeeTimesAndRepeat() throws Exception {
		DiaryMainActivity main = DiaryTest.openDiary();
		main.findViewById(R.id.btn_title_right_write).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ActionConfig.ACTION_DIARY_WRITE, intent.getAction());
		DiaryWriteActivity write = open(intent);
		// Saving with no subject must stop at a popup asking for one.
		write.findViewById(R.id.titlebar_btn_R).performClick();
		assertEquals("제목을 입력하세요.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_body)).getText().toString());
		// Dismissed so that the next latest dialog is the one opened by later taps.
		ShadowDialog.getLatestDialog().dismiss();

		write.findViewById(R.id.btn_type_public).performClick();
		((TextView) write.findViewById(R.id.et_diary_subject)).setText("고객 방문");
		((TextView) write.findViewById(R.id.et_diary_area)).setText("본사");
		write.findViewById(R.id.btn_check_note).performClick();
		// attendees come back from the selector as receiver_note
		write.findViewById(R.id.btn_select_person).performClick();
		// The person selector is started for a result, which the shadow then answers with a chosen
		// list.
		ShadowActivity.IntentForResult picker = shadowOf(write).getNextStartedActivityForResult();
		assertEquals(ActionConfig.ACTION_ORGANIZATION_SELECT_SIGN, picker.intent.getAction());
		ArrayList<NotePerson> people = new ArrayList<NotePerson>();
		people.add(new NotePerson("이영희", "C100", "P210", "user02"));
		shadowOf(write).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("receiver_note", people));
		assertEquals("이영희", ((TextView) write.findViewById(R.id.tv_diary_person)).getText().toString());
		write.findViewById(R.id.btn_select_person).performClick();
		// Opening the selector again passes the one chosen person back to it under receiver_note.
		assertEquals(1, shadowOf(write).getNextStartedActivityForResult().intent.getParcelableArrayListExtra("receiver_note").size());

		write.findViewById(R.id.btn_select_start_datetime).performClick();
		pickDateTime(2027, 1, 20, 10, 0);
		write.findViewById(R.id.btn_select_end_datetime).performClick();
		pickDateTime(2027, 1, 20, 11, 30);
		// Repeat is turned on with the weekday option and an end date picked.
		write.findViewById(R.id.btn_repeat_ok).performClick();
		write.findViewById(R.id.btn_repeat_on_week).performClick();
		write.findViewById(R.id.btn_check_repeat_end).performClick();
		write.findViewById(R.id.tv_diary_repeat_end_day).performClick();
		DiaryTest.pickDate(2027, 2, 28);

		write.findViewById(R.id.titlebar_btn_R).performClick();
		await(() -> write.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
		JSONArray diaries = server().store.list("diaries");
		JSONObject e = diaries.getJSONObject(diaries.length() - 1);
		// userlist itself holds user02|P210, the id and code of the chosen person, so the twelve
		// fields split into thirteen pieces; allim reads Y;N;N after the note box was ticked and
		// the weekday repeat is sent as DAY with 02.
		assertEquals("고객 방문|1|20270120|10|00|11|30|user02|P210|Y;N;N|DAY|02|20270228",
				String.join("|", e.getString("title"), e.getString("type"), e.getString("sdate"), e.getString("shour"), e.getString("smin"),
						e.getString("ehour"), e.getString("emin"), e.getString("userlist"), e.getString("allim"), e.getString("repeat_type"),
						e.getString("repeat_info1"), e.getString("repeat_edate")));
	}

	@Test
	public void writeMonthlyRepeatOnADayOfTheMonth() throws Exception {
		// Wheel 5 at 14 is sent as repeat_info1 15, one more than the wheel value, with an empty
		// repeat_info2.
		JSONObject e = saveNew(writeRepeatPicking("월례 회의", R.id.btn_repeat_type_3, R.id.tv_diary_repeat_month_day, 5, 14));
		assertEquals("월례 회의|MON|15|", String.join("|", e.getString("title"), e.getString("repeat_type"), e.getString("repeat_info1"),
				e.getString("repeat_info2")));
	}

	@Test
	public void writeWeeklyRepeatOnThePickedWeekday() throws Exception {
		// Wheel 7 at 1 shows 월요일 on the button.
		DiaryWriteActivity write = writeRepeatPicking("주간 점검", R.id.btn_repeat_type_2, R.id.btn_select_repeat_day_of_week, 7, 1);
		assertEquals("월요일", ((TextView) write.findViewById(R.id.btn_select_repeat_day_of_week)).getText().toString());
		JSONObject e = saveNew(write);
		// The same pick is sent as WEEK with repeat_info1 02.
		assertEquals("주간 점검|WEEK|02", String.join("|", e.getString("title"), e.getString("repeat_type"), e.getString("repeat_info1")));
	}

	@Test
	public void typedOtherCategoryIsSentAndADroppedRepeatEndIsNot() throws Exception {
		DiaryMainActivity main = DiaryTest.openDiary();
		main.findViewById(R.id.btn_title_right_write).performClick();
		DiaryWriteActivity write = open(shadowOf(main).getNextStartedActivity());
		((TextView) write.findViewById(R.id.et_diary_subject)).setText("외부 세미나");
		write.findViewById(R.id.layout_gubun_etc).performClick();
		// the text field keeps the focus when the entry is sent
		((TextView) write.findViewById(R.id.et_gubun_etc_value)).setText("세미나");
		write.findViewById(R.id.btn_repeat_ok).performClick();
		write.findViewById(R.id.btn_check_repeat_end).performClick();
		write.findViewById(R.id.tv_diary_repeat_end_day).performClick();
		DiaryTest.pickDate(2027, 2, 28);
		// The repeat end is ticked, dated and then unticked again, so no end date should be sent.
		write.findViewById(R.id.btn_check_repeat_end).performClick();
		JSONObject e = saveNew(write);
		// optString gives an empty string for a missing key too, so the check passes whether
		// repeat_edate is absent or empty.
		assertEquals("외부 세미나|세미나|", String.join("|", e.getString("title"), e.getString("gubun_text"), e.optString("repeat_edate")));
	}

	/** Opens the write screen with a subject and a repeat of the given type, then sets the picker's wheel and confirms. */
	private DiaryWriteActivity writeRepeatPicking(String subject, int repeatType, int picker, int wheel, int value) throws Exception {
		DiaryMainActivity main = DiaryTest.openDiary();
		main.findViewById(R.id.btn_title_right_write).performClick();
		DiaryWriteActivity write = open(shadowOf(main).getNextStartedActivity());
		((TextView) write.findViewById(R.id.et_diary_subject)).setText(subject);
		write.findViewById(R.id.btn_repeat_ok).performClick();
		write.findViewById(repeatType).performClick();
		write.findViewById(picker).performClick();
		// The dialog opened by the picker tap; the wheel id and value come from the caller.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(wheel)).setCurrentValue(value);
		dialog.findViewById(R.id.btn_wheelview_confirm).performClick();
		return write;
	}

	/** Saves the write screen and returns the entry the server kept last. */
	private JSONObject saveNew(DiaryWriteActivity write) throws Exception {
		write.findViewById(R.id.titlebar_btn_R).performClick();
		// The screen finishes only after the save, so waiting on it means the server already holds
		// the entry.
		await(() -> write.isFinishing());
		JSONArray diaries = server().store.list("diaries");
		// The newest entry is taken as the one just saved, since it was appended last.
		return diaries.getJSONObject(diaries.length() - 1);
	}

	/** Sets the wheels of the open date-and-time dialog and confirms. */
	private static void pickDateTime(int year, int month, int day, int hour, int minute) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(11)).setCurrentValue(hour);
		((WheelView) dialog.findViewById(12)).setCurrentValue(minute);
		DiaryTest.pickDate(year, month, day);
	}

	@Test
	public void editOwnEntryReloadsDetail() throws Exception {
		DiaryMainActivity main = DiaryTest.openDiary("201");
		// The seeded entry becomes a monthly repeat on day 15 before it is opened, so the detail
		// reads it back that way.
		server().store.list("diaries").getJSONObject(0).put("repeat", "Y").put("repeat_type", "MON").put("repeat_info1", "15")
				.put("repeat_info2", "").put("repeat_edate", "");
		// Only entry 201 is on today's cell, hence one row.
		DiaryTest.openTodayEntry(main, 1, "주간 영업 회의");
		main.findViewById(R.id.btn_modify).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
		DiaryWriteActivity write = open(new Intent(edit.intent));
		TextView subject = (TextView) write.findViewById(R.id.et_diary_subject);
		assertEquals("주간 영업 회의", subject.getText().toString());
		assertEquals("이영희", ((TextView) write.findViewById(R.id.tv_diary_person)).getText().toString());
		// A MON repeat with a day in repeat_info1 selects the day-of-month option, showing 15 once
		// padding is trimmed.
		assertTrue(((RadioButton) write.findViewById(R.id.btn_repeat_month_day)).isChecked());
		assertEquals("15", ((TextView) write.findViewById(R.id.tv_diary_repeat_month_day)).getText().toString().trim());
		subject.setText("월간 영업 회의");
		write.findViewById(R.id.titlebar_btn_R).performClick();
		await(() -> write.isFinishing());

		// RESULT_OK delivered to the diary screen must make it reload the detail and show the new
		// subject.
		shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
		await(() -> "월간 영업 회의".equals(DiaryTest.text(main, R.id.tv_diary_subject)));
		JSONObject e = server().store.list("diaries").getJSONObject(0);
		// The attendee is still sent, with user02 first in userlist.
		assertTrue(e.getString("userlist").startsWith("user02|"));
		// The repeat fields go back unchanged after only the subject was edited.
		assertEquals("Y|MON|15|", String.join("|", e.getString("repeat"), e.getString("repeat_type"), e.getString("repeat_info1"),
				e.getString("repeat_info2")));
	}

	@Test
	public void editedWeekdayRepeatKeepsItsTerm() throws Exception {
		DiaryMainActivity main = DiaryTest.openDiary("201");
		// DAY with 02 is the weekday repeat, which the edit screen must show as the on-week
		// option.
		server().store.list("diaries").getJSONObject(0).put("repeat", "Y").put("repeat_type", "DAY").put("repeat_info1", "02")
				.put("repeat_info2", "").put("repeat_edate", "");
		DiaryTest.openTodayEntry(main, 1, "주간 영업 회의");
		main.findViewById(R.id.btn_modify).performClick();
		DiaryWriteActivity write = open(new Intent(shadowOf(main).getNextStartedActivityForResult().intent));
		assertTrue(((RadioButton) write.findViewById(R.id.btn_repeat_on_week)).isChecked());
		((TextView) write.findViewById(R.id.et_diary_subject)).setText("평일 영업 회의");
		write.findViewById(R.id.titlebar_btn_R).performClick();
		await(() -> write.isFinishing());
		JSONObject e = server().store.list("diaries").getJSONObject(0);
		// Saving keeps the repeat as DAY 02 after only the subject changed.
		assertEquals("평일 영업 회의|DAY|02", String.join("|", e.getString("title"), e.getString("repeat_type"), e.getString("repeat_info1")));
	}
}
