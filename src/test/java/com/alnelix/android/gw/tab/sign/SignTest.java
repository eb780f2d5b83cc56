/*
 * Tests electronic approval through SignMainFragment, which keeps a box list beside a stack of
 * fragments. Index 0 of the stack is the chosen box's document list, a document's detail goes on
 * top of it, and its comment list goes above that. openSign logs in as the approver, and the other
 * helpers open boxes and documents, each waiting until the target fragment has finished loading.
 * The tests check the views, and in several cases also the approvals list in the server's store,
 * which the write requests change. Started intents are opened by hand, and results are passed back
 * by hand.
 */
package com.alnelix.android.gw.tab.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.http.protocol.SignBoxRequest;
import com.alnelix.android.gw.tab.http.protocol.SignWriteRequest;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.view.web.PageView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Electronic approval from the home tile: boxes, a box's documents, reading, approving, comments, line and attachments. */
@RunWith(RobolectricTestRunner.class)
public class SignTest extends GwTest {

	@Test
	public void tileOpensBoxesWithCountsAndTheFirstBox() throws Exception {
		SignMainFragment main = openSign();
		// Row 1 of the box list is the pending box, with two documents.
		ListView boxes = (ListView) main.findViewById(R.id.list);
		assertEquals("미결함", text(row(boxes, 1), R.id.list_title));
		assertEquals("2", text(row(boxes, 1), R.id.list_count));
		// Before any tap, the stack holds the first box's list, the drafts box.
		View detail = main.stackPeek().getView();
		assertEquals("기안함", text(detail, R.id.txt_title_word));
		assertEquals("외부 교육 신청", text(row(docs(main), 0), R.id.note_list_title));
		assertEquals("기안반려", text(row(docs(main), 0), R.id.note_list_state));
	}

	@Test
	public void boxListsFifteenAPageWithMoreAndSearches() throws Exception {
		// Sixteen extra pending documents are added before opening, so that box holds 18 in all.
		// "%02d" gives each a distinct, ordered day.
		for (int i = 1; i <= 16; i++)
			server().store.list("approvals").put(new JSONObject().put("aid", "B" + i).put("title", "구매 요청 " + i).put("drafter", "user02")
					.put("date", String.format("202612%02d090000", i)).put("status", "결재중").put("waitFor", "user05").put("content", "<p>-</p>")
					.put("line", new org.json.JSONArray("[{eid:user02,role:'1',state:'0'},{eid:user05,role:'1',state:'2'}]"))
					.put("files", new org.json.JSONArray()).put("comments", new org.json.JSONArray()));
		SignMainFragment main = openSign();
		openBox(main, 1);
		ListView docs = docs(main);
		// The first page shows 15 documents plus a "more" row, 16 in all.
		assertEquals(16, docs.getAdapter().getCount()); // 15 and the "more" row
		// The list is newest first, so the highest-numbered added document is at the top.
		assertEquals("구매 요청 16", text(row(docs, 0), R.id.note_list_title));
		// Index 15 is the "more" row, and clicking it loads the next page.
		docs.getAdapter().getView(15, null, docs).performClick();
		awaitList(main);
		assertEquals(19, docs.getAdapter().getCount()); // 18 and the (hidden) "more" row
		// With all 18 loaded, the trailing "more" row is still there but hidden.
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
		// The detail writes the document body to SignView.html in the download cache, and the test
		// reads the body there.
		String html = new String(Files.readAllBytes(new File(GroupwareTabApp.DOWNLOAD_CACHE_DIR, "SignView.html").toPath()), "UTF-8");
		assertTrue(html.contains("부산 고객사 방문 출장비를 정산합니다."));
		assertEquals("부장 정우성 (대기)", text(v, R.id.sign_finallist_person));
		assertEquals("결재의견 (1)", text(v, R.id.sign_comment_title));
		// The file title arrives after a second request, so it is awaited rather than asserted.
		// Two files show as the first name plus "외 1개".
		await(() -> "출장비내역.pdf 외 1개".equals(text(v, R.id.sign_file_title))); // P020 follows P012

		// The first .pdf link in the body is the one the web view is asked to load.
		Matcher pdf = Pattern.compile("href=\"(http[^\"]+\\.pdf)\"").matcher(html);
		assertTrue(pdf.find());
		PageView page = (PageView) v.findViewById(R.id.webview);
		// true means the app handles the link itself, by downloading the file and starting a
		// viewer instead of loading the page.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, pdf.group(1)));
		Intent open = awaitStarted();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/pdf", open.getType());
		// The file is saved in public Downloads under the last path segment of the link.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), pdf.group(1).substring(pdf.group(1).lastIndexOf('/') + 1));
		// ISO-8859-1 maps each byte to one char, so the "%PDF" header check works on raw bytes.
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
		// The write activity is opened from a copy, so writeIntent stays unchanged for
		// receiveResult below.
		SignWriteActivity write = open(new Intent(writeIntent));
		((TextView) write.findViewById(R.id.sign_write_password)).setText("pass05");
		((TextView) write.findViewById(R.id.sign_write_comment)).setText("승인합니다.");
		write.findViewById(R.id.btn_title_right_confirm).performClick();
		// awaitDialog also presses OK, which lets the activity finish.
		awaitDialog("결재했습니다.");
		assertTrue(write.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());

		// The write activity's result is handed to main by hand, which makes main reload the boxes
		// and pop back to the list.
		shadowOf(main).receiveResult(writeIntent, Activity.RESULT_OK, null);
		final ListView boxes = (ListView) main.findViewById(R.id.list);
		// The pending count drops from 2 to 1, and the stack falls back to the box list alone.
		await(() -> "1".equals(text(row(boxes, 1), R.id.list_count)) && main.stackSize() == 1);
		awaitList(main);
		assertEquals(2, docs(main).getAdapter().getCount());
		assertEquals("출장비 정산의 건", text(row(docs(main), 0), R.id.note_list_title));
		// The approved document now counts in box 2, making it 2.
		assertEquals("2", text(row(boxes, 2), R.id.list_count));
	}

	@Test
	public void rejectingAsksAgainOnAWrongPasswordThenKeepsTheComment() throws Exception {
		SignMainFragment main = openSign();
		openBox(main, 1);
		openDoc(main, 0).getView().findViewById(R.id.btn_title_left_abort).performClick();
		Intent writeIntent = awaitStarted();
		// The reject button starts the write screen with sign type 4.
		assertEquals(4, writeIntent.getIntExtra(SignWriteActivity.EXTRA_SIGN_TYPE, 0));
		SignWriteActivity write = open(new Intent(writeIntent));
		TextView password = (TextView) write.findViewById(R.id.sign_write_password);
		// An empty password raises an alert dialog instead of the popup that awaitDialog looks
		// for.
		write.findViewById(R.id.btn_title_right_confirm).performClick();
		assertEquals("결재 비밀번호를 입력하세요.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Two wrong passwords in a row get different messages, and each attempt clears the field.
		String[] expected = { "결재 비밀번호가 맞지 않습니다.", "결재 비밀번호가 계속 맞지 않습니다. 확인 후 입력하세요." };
		for (String message : expected) {
			password.setText("pass01");
			write.findViewById(R.id.btn_title_right_confirm).performClick();
			awaitDialog(message);
			assertEquals("", password.getText().toString());
		}
		password.setText("pass05");
		((TextView) write.findViewById(R.id.sign_write_comment)).setText("거래 조건을 다시 확인하세요.");
		write.findViewById(R.id.btn_title_right_confirm).performClick();
		awaitDialog("반려했습니다.");
		// The rejected document, the first in the pending box, is stored at index 1 of approvals.
		JSONObject doc = server().store.list("approvals").getJSONObject(1);
		assertEquals("기안반려", doc.getString("status"));
		// Rejecting leaves no one waiting.
		assertEquals("", doc.getString("waitFor"));
		assertEquals("거래 조건을 다시 확인하세요.", doc.getJSONArray("comments").getJSONObject(0).getString("text"));
	}

	@Test
	public void commentsListOpensBesideTheDocument() throws Exception {
		final SignMainFragment main = openSign();
		openBox(main, 1);
		openDoc(main, 0).getView().findViewById(R.id.sign_view_comment_touch_layout).performClick();
		// The first document has no comments, so tapping shows only a toast and nothing is pushed.
		assertEquals("결재의견이 없습니다.", ShadowToast.getTextOfLatestToast());
		SignDetailViewFragment view = openDoc(main, 1);
		view.getView().findViewById(R.id.sign_view_comment_touch_layout).performClick();
		// The comment list goes on top as the third stack entry and is ready once its progress
		// view is hidden.
		await(() -> main.stackSize() == 3 && main.stackPeek().getView() != null
				&& main.stackPeek().getView().findViewById(R.id.view_progresss).getVisibility() == View.GONE);
		ListView comments = (ListView) main.stackPeek().getView().findViewById(R.id.list);
		// Each comment row shows the writer's name and the time in brackets.
		assertEquals("이영희 [2026.12.03 10:16]", text(row(comments, 0), R.id.sign_comment_name));
		assertEquals("검토 부탁드립니다.", text(row(comments, 0), R.id.sign_comment_content));
		assertEquals("결재의견 (1)", text(view.getView(), R.id.sign_comment_title));
	}

	@Test
	public void approvalLineAndAttachmentsOpen() throws Exception {
		SignMainFragment main = openSign();
		openBox(main, 1);
		openDoc(main, 0).getView().findViewById(R.id.sign_view_finalist_touch_layout).performClick();
		Intent lineIntent = awaitStarted();
		assertEquals(ActionConfig.ACTION_SIGN_FINAL_LIST, lineIntent.getAction());
		SignFinalListActivity line = open(lineIntent);
		ListView persons = (ListView) line.findViewById(R.id.list);
		// Row 0 of the approval line is a header, followed by ten people.
		assertEquals(11, persons.getAdapter().getCount()); // header and 10 rows
		// The person cell puts the position and the name on two lines.
		assertEquals("사원\n최수진", text(row(persons, 1), R.id.sign_finallist_person));
		assertEquals("2026-12-04 09:30:00", text(row(persons, 1), R.id.sign_finallist_date));
		assertEquals("협조", text(row(persons, 2), R.id.sign_finallist_type));
		assertEquals("대기", text(row(persons, 3), R.id.sign_finallist_state));

		SignDetailViewFragment view = openDoc(main, 1);
		view.getView().findViewById(R.id.sign_view_file_touch_layout).performClick();
		SignFileListActivity files = open(awaitStarted());
		final ListView list = (ListView) files.findViewById(R.id.list_view);
		// The attachment list fills in later, so the test waits for both rows.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("영수증.txt", text(row(list, 1), R.id.note_file_title));
		row(list, 1).findViewById(R.id.view_touch_layout).performClick();
		Intent load = awaitStarted();
		// Opening an attachment goes through the note file loader action with the file's URL, size
		// and name as extras.
		assertEquals("com.alnelix.android.gw.tab.action.NOTE_FILE_LOAD", load.getAction());
		byte[] bytes = read(load.getStringExtra("file_path"));
		assertEquals(String.valueOf(bytes.length), load.getStringExtra("file_size"));
		// the note part's loader saves the file and hands its path back; the list opens it
		File saved = new File(Environment.getExternalStorageDirectory(), load.getStringExtra("file_name"));
		Files.write(saved.toPath(), bytes);
		// The loader's result is faked with the saved path under "file", and the list then starts
		// a viewer for it.
		shadowOf(files).receiveResult(load, Activity.RESULT_OK, new Intent().putExtra("file", saved.getPath()));
		Intent viewer = awaitStarted();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		// The .txt file is opened as text/plain.
		assertEquals("text/plain", viewer.getType());

		// a body link names one attachment (P061)
		Intent body = new Intent(ActionConfig.ACTION_SIGN_FILE).setType(GroupwareTabApp.APP_MIME_TYPE).putExtra("sign_body_attach_id", "F2");
		final ListView one = (ListView) open(body).findViewById(R.id.list_view);
		await(() -> one.getAdapter() != null);
		assertEquals(1, one.getAdapter().getCount());
		assertEquals("영수증.txt", text(row(one, 0), R.id.note_file_title));
	}

	@Test
	public void approvingMovesTheDocumentToTheNextApproverOnly() throws Exception {
		HomeActivity home = login("user03", "pass03");
		// Calls the server directly as user03, giving user05's password, which fails with UC0154.
		// reply() returns either a TmozErrorInfo or the JSONObject.
		SignWriteRequest wrong = new SignWriteRequest(home, GroupwareTabApp.getSessionData(), "pass05", "C100", "P110", "A103", "001", 1);
		assertEquals("UC0154", ((TmozErrorInfo) reply(wrong)).getErrorCode());
		assertTrue(reply(new SignWriteRequest(home, GroupwareTabApp.getSessionData(), "pass03", "C100", "P110", "A103", "001", 1)) instanceof JSONObject);
		// Document index 2 then waits on user05, and line entry 2, the approver, moves to state
		// "2".
		JSONObject doc = server().store.list("approvals").getJSONObject(2);
		assertEquals("user05", doc.getString("waitFor"));
		assertEquals("2", doc.getJSONArray("line").getJSONObject(2).getString("state"));
		JSONObject boxes = (JSONObject) reply(new SignBoxRequest(home, GroupwareTabApp.getSessionData(), "C100", "P110"));
		// After the approval, box 1 of user03 holds none and box 2 holds two.
		assertEquals("0", boxes.getJSONArray("LIST").getJSONObject(1).getString("DocCount"));
		assertEquals("2", boxes.getJSONArray("LIST").getJSONObject(2).getString("DocCount"));
		// Approving the same document a second time fails with a different code, UC0131.
		Object again = reply(new SignWriteRequest(home, GroupwareTabApp.getSessionData(), "pass03", "C100", "P110", "A103", "001", 1));
		assertEquals("UC0131", ((TmozErrorInfo) again).getErrorCode());
	}

	static void awaitDialog(final String message) throws Exception {
		// The wait ends only when the custom popup is showing with exactly this body text; a
		// different message keeps it waiting.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.popup_body) != null
				&& message.equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.popup_body))));
		// Pressing OK closes the popup, so the next awaitDialog cannot match it again.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_input_ok).performClick();
	}

	static byte[] read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// Reads until read() returns -1 at the end of the stream.
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		in.close();
		return buf.toByteArray();
	}

	/** Logs in as the approver user05, taps the approval tile and waits for the boxes and the first box's list. */
	static SignMainFragment openSign() throws Exception {
		HomeActivity home = login("user05", "pass05");
		home.findViewById(R.id.home_sign_layout).performClick();
		Intent intent = awaitStarted();
		assertEquals(ActionConfig.ACTION_SIGN_MAIN, intent.getAction());
		final SignMainFragment main = open(intent);
		final ListView boxes = (ListView) main.findViewById(R.id.list);
		// Loading is done when the five boxes are shown and only the first box's list is on the
		// stack.
		await(() -> boxes.getAdapter() != null && boxes.getAdapter().getCount() == 5 && main.stackSize() == 1);
		awaitList(main);
		return main;
	}

	static void openBox(SignMainFragment main, int index) throws Exception {
		// The click goes to list_layout inside a freshly inflated row, which runs the box row's
		// listener.
		row((ListView) main.findViewById(R.id.list), index).findViewById(R.id.list_layout).performClick();
		awaitList(main);
	}

	static SignDetailViewFragment openDoc(final SignMainFragment main, int index) throws Exception {
		row(docs(main), index).findViewById(R.id.view_touch_layout).performClick();
		// The detail counts as loaded once it is the second stack entry and its file progress is
		// hidden, since the file request comes last.
		await(() -> main.stackSize() == 2 && main.stackPeek().getView() != null
				&& main.stackPeek().getView().findViewById(R.id.sign_view_file_progress).getVisibility() == View.GONE);
		return (SignDetailViewFragment) main.stackPeek();
	}

	static void awaitList(final SignMainFragment main) throws Exception {
		// Both conditions are needed: the request flag alone could clear before the progress view
		// hides, and the reverse could also happen.
		await(() -> !main.stackGet(0).isRequesting() && main.stackGet(0).getView().findViewById(R.id.sign_progresss).getVisibility() == View.GONE);
	}

	static ListView docs(SignMainFragment main) {
		return (ListView) main.stackGet(0).getView().findViewById(R.id.list);
	}

	static View row(ListView list, int index) {
		// Inflates a fresh row from the adapter, so a row can be read or clicked without being on
		// screen.
		return list.getAdapter().getView(index, null, list);
	}

	static String text(View view, int id) {
		return text(view.findViewById(id));
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
