/*
 * Drives one post end to end through the UI under Robolectric: log in, open the notice board from
 * home, pick a board in the tree, press write, fill in subject and body, attach a file through a
 * picker result, set options in the settings screen, and send. Each screen is opened from the
 * intent that the previous click started. Results are fed back by hand with receiveResult. The
 * test then checks the fake server's notice store for what was sent, and checks that the board
 * list, once the write result reaches main, shows the new post first.
 */
package com.alnelix.android.gw.tab.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.config.ActionConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writing a post from the board's write button: subject, body and its byte counter, a picked file,
 * post options, send (P032, P023, P086), and the list showing it. Needs fax.data.ForwardData (the
 * fax part) to build NoticeWriteActivity; pom.xml keeps this test out until then.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeWriteTest extends GwTest {

	@Test
	public void postWithFileAndOptionsShowsInTheList() throws Exception {
		HomeActivity home = login("user01", "pass01");
		home.findViewById(R.id.home_notice_layout).performClick();
		final NoticeMainFragment main = open(awaitStarted());
		await(() -> main.stackSize() == 1 && main.stackPeek().getView() != null);
		ListView tree = (ListView) main.findViewById(R.id.list);
		android.widget.ExpandableListAdapter boards = ((android.widget.ExpandableListView) tree).getExpandableListAdapter();
		// Builds the view for child 0 of group 1 straight from the board tree's adapter and clicks
		// it.
		boards.getChildView(1, 0, false, null, tree).performClick(); // 게시판 / 자유게시판
		final NoticeDetailFragment list = (NoticeDetailFragment) main.stackPeek();
		await(() -> "자유게시판".equals(((TextView) list.getView().findViewById(R.id.notice_title_text)).getText().toString()));
		list.getView().findViewById(R.id.btn_title_right_write).performClick();
		Intent writeIntent = awaitStarted();
		// A copy of the started intent is opened, so writeIntent itself stays as the request later
		// answered to main with the write result.
		NoticeWriteActivity write = open(new Intent(writeIntent));

		((TextView) write.findViewById(R.id.tv_subject)).setText("회의실 예약 안내");
		((TextView) write.findViewById(R.id.note_write_text)).setText("3층 회의실\n예약은 하루 전까지");
		// 41 is the body's UTF-8 length: 12 Hangul syllables at 3 bytes each make 36, plus the
		// digit, three spaces and the newline at 1 byte each.
		assertEquals("41 / 3000 byte", ((TextView) write.findViewById(R.id.note_write_text_size)).getText().toString());

		// The file is written under the activity's cache directory, so the path returned as the
		// picker result exists and has content.
		File picked = new File(write.getCacheDir(), "예약표.txt");
		FileOutputStream out = new FileOutputStream(picked);
		out.write("월 화 수".getBytes("UTF-8"));
		out.close();
		write.findViewById(R.id.btn_search_file).performClick();
		// Clicks the view with id 0 in the latest dialog, which starts the picker; the next
		// started intent is the request that gets answered with the path in AttachFiles.
		ShadowDialog.getLatestDialog().findViewById(0).performClick();
		shadowOf(write).receiveResult(awaitStarted(), Activity.RESULT_OK, new Intent().putExtra("AttachFiles", new String[] { picked.getPath() }));
		assertEquals("예약표.txt", ((TextView) write.findViewById(R.id.notice_send_file)).getText().toString());

		write.findViewById(R.id.btn_notice_setting).performClick();
		Intent settingIntent = awaitStarted();
		assertEquals(ActionConfig.ACTION_NOTICE_WRITE_SETTING, settingIntent.getAction());
		NoticeSettingActivity setting = open(new Intent(settingIntent));
		setting.findViewById(R.id.notice_set_reply_yn).performClick();
		setting.findViewById(R.id.notice_set_alltime_yn).performClick();
		// The month is zero-based, so 2030, 0, 15 is 15 January 2030, shown as 2030.01.15 and sent
		// as topDate 20300115.
		setting.onDateSet(null, 2030, 0, 15);
		setting.goConfirm(null);
		// The intent the settings screen set on confirm is returned to the write screen as the
		// answer to its settings request.
		shadowOf(write).receiveResult(settingIntent, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
		// opened again, the settings show the end date the post keeps
		write.findViewById(R.id.btn_notice_setting).performClick();
		settingIntent = awaitStarted();
		setting = open(new Intent(settingIntent));
		assertEquals("2030.01.15", ((TextView) setting.findViewById(R.id.tv_notice_set_term)).getText().toString());
		setting.goConfirm(null);
		shadowOf(write).receiveResult(settingIntent, Activity.RESULT_OK, shadowOf(setting).getResultIntent());

		// The title bar's right button sends; the test waits for the write screen to finish before
		// reading its result code and the server store.
		write.findViewById(R.id.titlebar_btn_R).performClick();
		await(() -> write.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
		JSONArray notices = server().store.list("notices");
		// The post just sent is the last element of the store's notices array.
		JSONObject sent = notices.getJSONObject(notices.length() - 1);
		assertEquals("회의실 예약 안내", sent.getString("title"));
		// The newline typed in the body is stored in the content as <br>.
		assertEquals("3층 회의실<br>예약은 하루 전까지", sent.getString("content"));
		assertEquals("N", sent.getString("replyYn"));
		assertEquals("20300115", sent.getString("topDate"));
		assertEquals("예약표.txt", sent.getJSONArray("files").getJSONObject(0).getString("fname"));

		// Delivering RESULT_OK for the write request to main is followed by the board list holding
		// five rows, with the new post at row 0.
		shadowOf(main).receiveResult(writeIntent, Activity.RESULT_OK, null);
		await(() -> list.getView().findViewById(R.id.list) != null && ((ListView) list.getView().findViewById(R.id.list)).getAdapter().getCount() == 5);
		ListView rows = (ListView) list.getView().findViewById(R.id.list);
		assertEquals("회의실 예약 안내", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.note_list_title)).getText().toString());
	}
}
