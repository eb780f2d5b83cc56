package com.alnelix.android.gw.tab.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.ixriren.android.common.view.web.PageView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Electronic approval from the home tile: boxes, a box's documents, reading, approving, comments, line and attachments. */
@RunWith(RobolectricTestRunner.class)
public class SignTest extends GwTest {

	@Test
	public void tileOpensBoxesWithCountsAndTheFirstBox() throws Exception {
		SignMainFragment main = openSign();
		ListView boxes = (ListView) main.findViewById(R.id.list);
		assertEquals("미결함", text(row(boxes, 1), R.id.list_title));
		assertEquals("2", text(row(boxes, 1), R.id.list_count));
		View detail = main.stackPeek().getView();
		assertEquals("기안함", text(detail, R.id.txt_title_word));
		assertEquals("외부 교육 신청", text(row(docs(main), 0), R.id.note_list_title));
		assertEquals("기안반려", text(row(docs(main), 0), R.id.note_list_state));
	}

	@Test
	public void boxListsFifteenAPageWithMoreAndSearches() throws Exception {
		for (int i = 1; i <= 16; i++)
			server().store.list("approvals").put(new JSONObject().put("aid", "B" + i).put("title", "구매 요청 " + i).put("drafter", "user02")
					.put("date", String.format("202612%02d090000", i)).put("status", "결재중").put("waitFor", "user05").put("content", "<p>-</p>")
					.put("line", new org.json.JSONArray("[{eid:user02,role:'1',state:'0'},{eid:user05,role:'1',state:'2'}]"))
					.put("files", new org.json.JSONArray()).put("comments", new org.json.JSONArray()));
		SignMainFragment main = openSign();
		openBox(main, 1);
		ListView docs = docs(main);
		assertEquals(16, docs.getAdapter().getCount()); // 15 and the "more" row
		assertEquals("구매 요청 16", text(row(docs, 0), R.id.note_list_title));
		docs.getAdapter().getView(15, null, docs).performClick();
		awaitList(main);
		assertEquals(19, docs.getAdapter().getCount()); // 18 and the (hidden) "more" row
		assertEquals(View.GONE, docs.getAdapter().getView(18, null, docs).getVisibility());

		View detail = main.stackPeek().getView();
		((TextView) detail.findViewById(R.id.edit_search)).setText("거래처");
		detail.findViewById(R.id.btn_search).performClick();
		awaitList(main);
		assertEquals(2, docs.getAdapter().getCount());
		assertEquals("신규 거래처 등록 요청", text(row(docs, 0), R.id.note_list_title));
	}

	@Test
	public void documentShowsBodyLastApproverCommentsAndFilesAndOpensPdfLink() throws Exception {
		SignMainFragment main = openSign();
		openBox(main, 1);
		SignDetailViewFragment view = openDoc(main, 1);
		final View v = view.getView();
		String html = new String(Files.readAllBytes(new File(GroupwareTabApp.DOWNLOAD_CACHE_DIR, "SignView.html").toPath()), "UTF-8");
		assertTrue(html.contains("부산 고객사 방문 출장비를 정산합니다."));
		assertEquals("부장 정우성 (대기)", text(v, R.id.sign_finallist_person));
		assertEquals("결재의견 (1)", text(v, R.id.sign_comment_title));
		await(() -> "출장비내역.pdf 외 1개".equals(text(v, R.id.sign_file_title))); // P020 follows P012

		Matcher pdf = Pattern.compile("href=\"(http[^\"]+\\.pdf)\"").matcher(html);
		assertTrue(pdf.find());
		// as on a device, Downloads lies under the external storage root the provider shares; the
		// provider keeps its roots for the whole run while each test gets new storage folders
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		PageView page = (PageView) v.findViewById(R.id.webview);
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, pdf.group(1)));
		Intent open = awaitStarted();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/pdf", open.getType());
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), pdf.group(1).substring(pdf.group(1).lastIndexOf('/') + 1));
		assertTrue(new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1").startsWith("%PDF"));
	}

	@Test
	public void approvingWithPasswordMovesTheDocumentOutOfThePendingBox() throws Exception {
		SignMainFragment main = openSign();
		openBox(main, 1);
		SignDetailViewFragment view = openDoc(main, 0);
		view.getView().findViewById(R.id.btn_title_left_approval).performClick();
		Intent writeIntent = awaitStarted();
		assertEquals(ActionConfig.ACTION_SIGN_WRITE, writeIntent.getAction());
		SignWriteActivity write = open(new Intent(writeIntent));
		((TextView) write.findViewById(R.id.sign_write_password)).setText("pass05");
		((TextView) write.findViewById(R.id.sign_write_comment)).setText("승인합니다.");
		write.findViewById(R.id.btn_title_right_confirm).performClick();
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_input_ok) != null);
		assertEquals("결재했습니다.", text(ShadowDialog.getLatestDialog().findViewById(R.id.popup_body)));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_input_ok).performClick();
		assertTrue(write.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());

		shadowOf(main).receiveResult(writeIntent, Activity.RESULT_OK, null);
		final ListView boxes = (ListView) main.findViewById(R.id.list);
		await(() -> "1".equals(text(row(boxes, 1), R.id.list_count)) && main.stackSize() == 1);
		awaitList(main);
		assertEquals(2, docs(main).getAdapter().getCount());
		assertEquals("출장비 정산의 건", text(row(docs(main), 0), R.id.note_list_title));
		assertEquals("2", text(row(boxes, 2), R.id.list_count));
	}

	/** Logs in as the approver user05, taps the approval tile and waits for the boxes and the first box's list. */
	static SignMainFragment openSign() throws Exception {
		HomeActivity home = login("user05", "pass05");
		home.findViewById(R.id.home_sign_layout).performClick();
		Intent intent = awaitStarted();
		assertEquals(ActionConfig.ACTION_SIGN_MAIN, intent.getAction());
		final SignMainFragment main = open(intent);
		final ListView boxes = (ListView) main.findViewById(R.id.list);
		await(() -> boxes.getAdapter() != null && boxes.getAdapter().getCount() == 5 && main.stackSize() == 1);
		awaitList(main);
		return main;
	}

	static void openBox(SignMainFragment main, int index) throws Exception {
		row((ListView) main.findViewById(R.id.list), index).findViewById(R.id.list_layout).performClick();
		awaitList(main);
	}

	static SignDetailViewFragment openDoc(final SignMainFragment main, int index) throws Exception {
		row(docs(main), index).findViewById(R.id.view_touch_layout).performClick();
		await(() -> main.stackSize() == 2 && main.stackPeek().getView() != null
				&& main.stackPeek().getView().findViewById(R.id.sign_view_file_progress).getVisibility() == View.GONE);
		return (SignDetailViewFragment) main.stackPeek();
	}

	static void awaitList(final SignMainFragment main) throws Exception {
		await(() -> !main.stackGet(0).isRequesting() && main.stackGet(0).getView().findViewById(R.id.sign_progresss).getVisibility() == View.GONE);
	}

	static ListView docs(SignMainFragment main) {
		return (ListView) main.stackGet(0).getView().findViewById(R.id.list);
	}

	static View row(ListView list, int index) {
		return list.getAdapter().getView(index, null, list);
	}

	static String text(View view, int id) {
		return text(view.findViewById(id));
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
