/*
 * Robolectric tests, with native graphics, of pen-signature approval. The cover helper logs in as
 * user05, fetches one sign box through SignListRequest and opens SignatureMainActivity on the
 * matching row. penView then swipes to SignatureViewActivity, and canvas waits until that
 * activity's SCanvasView has its page drawn. These helpers must run in that order. Tests then
 * draw, stamp, comment or approve, and check the results against the test server's store and
 * GroupwarePreferences; row, text, read and awaitDialog come from SignTest.
 */
package com.alnelix.android.gw.tab.sign;

import static com.alnelix.android.gw.tab.sign.SignTest.awaitDialog;
import static com.alnelix.android.gw.tab.sign.SignTest.read;
import static com.alnelix.android.gw.tab.sign.SignTest.row;
import static com.alnelix.android.gw.tab.sign.SignTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.dialog.DialogInputMessage;
import com.alnelix.android.gw.tab.http.protocol.LoginResponse;
import com.alnelix.android.gw.tab.http.protocol.SignListRequest;
import com.alnelix.android.gw.tab.http.protocol.SignListResponse;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.alnelix.android.gw.tab.sign.signature.SignatureMainActivity;
import com.alnelix.android.gw.tab.sign.signature.SignatureReplyActivity;
import com.alnelix.android.gw.tab.sign.signature.SignatureViewActivity;
import com.alnelix.android.gw.tab.sign.signature.popup.DialogSignature;
import com.ixriren.android.common.json.JSONUtils;
import com.samsung.spensdk.SCanvasView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

/**
 * Pen signature approval. SignDetailFragment opens the cover card only for accounts that
 * SignatureConfig lists, and the stand-in's accounts are not among them: the jobs start at the
 * cover card, started with the sign_box extra as the joined code starts it, after a login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureTest extends GwTest {

	@Test
	public void coverCardShowsTheDocumentAndSwipesToThePenView() throws Exception {
		// Document A101 from box "001", whose kind, drafter and title fill the card's tags.
		SignatureMainActivity cover = cover("001", "A101");
		View card = cover.findViewById(R.id.signature_main_content);
		assertEquals("결재 요청", text(card, R.id.tag_kind));
		assertEquals("대리 이영희", text(card, R.id.tag_dept));
		assertEquals("출장비 정산의 건", text(card, R.id.tag_title));
		// A leftward swipe, x 900 to 300, starts SignatureViewActivity with the same row in
		// sign_box; the rightward swipe that follows finishes the cover.
		swipe(card, 900, 400, 300, 400);
		Intent view = awaitStarted();
		assertEquals(SignatureViewActivity.class.getName(), view.getComponent().getClassName());
		assertEquals("A101", ((SignListResponse.SignRow) view.getParcelableExtra("sign_box")).getAid());
		swipe(card, 300, 400, 900, 400);
		assertTrue(cover.isFinishing());
	}

	@Test
	public void penViewShowsThePdfAndDrawsWithColourWidthEraserUndoAndRedo() throws Exception {
		SignatureViewActivity view = penView(cover("001", "A101"));
		SCanvasView canvas = canvas(view);
		// The 595 x 842 pt page is rendered at scale 2, so its width is 595 × 2 = 1190 px.
		assertEquals(1190, canvas.getBackgroundImage().getWidth()); // the 595 x 842 pt page at twice its size
		assertEquals(Color.WHITE, canvas.getBackgroundImage().getPixel(20, 20));

		view.findViewById(R.id.btn_pen).performClick();
		assertEquals(View.VISIBLE, view.findViewById(R.id.view_pensetting_group).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.btn_pen_close).getVisibility());
		view.findViewById(R.id.btn_color_blue).performClick();
		// With blue and the 8px button chosen, the canvas stroke is blue with width 5, as
		// asserted.
		view.findViewById(R.id.btn_width_8px).performClick();
		assertEquals(Color.BLUE, canvas.getSettingStrokeInfo().getStrokeColor());
		assertEquals(5f, canvas.getSettingStrokeInfo().getStrokeWidth(), 0f);
		// swipe sends its single move at the midpoint (200, 410), so that pixel must be blue.
		swipe(canvas, 100, 400, 300, 420);
		assertEquals(Color.BLUE, canvas.getBitmap(true).getPixel(200, 410));
		assertTrue(view.findViewById(R.id.btn_undo).isEnabled());
		view.findViewById(R.id.btn_undo).performClick();
		// Undo leaves the pixel fully transparent; redo brings the stroke back, so the eraser has
		// something to clear.
		assertEquals(0, Color.alpha(canvas.getBitmap(true).getPixel(200, 410)));
		view.findViewById(R.id.btn_redo).performClick();
		view.findViewById(R.id.btn_eraser).performClick();
		// The eraser sets canvas mode 11 and stroke width 69; a horizontal pass along y 410 then
		// clears the midpoint again.
		assertEquals(11, canvas.getCanvasMode());
		assertEquals(69f, canvas.getSettingStrokeInfo().getStrokeWidth(), 0f);
		swipe(canvas, 100, 410, 300, 410);
		assertEquals(0, Color.alpha(canvas.getBitmap(true).getPixel(200, 410)));

		view.findViewById(R.id.btn_pen_close).performClick();
		// Closing the pen settings puts the canvas in moving mode and hides the settings group.
		assertTrue(canvas.isMovingMode());
		assertEquals(View.GONE, view.findViewById(R.id.view_pensetting_group).getVisibility());
		// the attached-file list (P020) may still be on its way; until it is, the button shows nothing
		await(() -> view.findViewById(R.id.btn_add_file).performClick() && shadowOf(app()).getLatestPopupWindow() != null);
		ViewGroup files = (ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
		// The popup holds two children; the second names the attachment with its size in KB.
		assertEquals(2, files.getChildCount());
		assertEquals("영수증.txt (0 KB)", text(files.getChildAt(1), R.id.title));
	}

	@Test
	public void aLockedPdfAsksForItsPassword() throws Exception {
		// Builds a one-page A4 PDF with pdfbox, protected by an owner password and a user
		// password, which the test later types into the dialog.
		ByteArrayOutputStream locked = new ByteArrayOutputStream();
		PDDocument doc = new PDDocument();
		doc.addPage(new PDPage(PDRectangle.A4));
		doc.protect(new StandardProtectionPolicy("owner", "1234", new AccessPermission()));
		doc.save(locked);
		doc.close();
		// putFile stores the bytes and returns their URL; P091 is replaced so the document's URL
		// points at the locked PDF.
		final String url = server().store.putFile("A101.pdf", "application/pdf", locked.toByteArray());
		server().register("P091", r -> new JSONObject().put("url", url));
		SignatureViewActivity view = penView(cover("001", "A101"));
		await(() -> ShadowDialog.getLatestDialog() instanceof DialogInputMessage && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(view.getString(R.string.pdf_message_password), text(ShadowDialog.getLatestDialog().findViewById(R.id.popup_body)));
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText("1234");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_input_ok).performClick();
		// Once the right password is given, the page renders at the usual 1190 px width.
		assertEquals(1190, canvas(view).getBackgroundImage().getWidth());
	}

	@Test
	public void tappingTheSignBoxStampsUploadsAttachesAndApproves() throws Exception {
		SignatureViewActivity view = penView(cover("001", "A101"));
		SCanvasView canvas = canvas(view);
		// Equal start and end points make this swipe a tap at (600, 150), inside the sign box,
		// which starts the signature picker with the document's aid.
		swipe(canvas, 600, 150, 600, 150); // the sign box
		Intent pick = awaitStarted();
		assertEquals("A101", pick.getStringExtra(SignatureViewActivity.EXTRA_SIGN_AID));
		DialogSignature dialog = open(pick);
		ViewGroup pad = (ViewGroup) dialog.findViewById(R.id.signature_pad);
		// Draws on the pad's first child and presses sign; the dialog finishes with RESULT_OK, and
		// that result is handed back to the pen view by hand with receiveResult.
		swipe(pad.getChildAt(0), 40, 40, 300, 200);
		dialog.findViewById(R.id.btn_signature_sign).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		shadowOf(view).receiveResult(pick, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		awaitDialog("서명을 문서에 넣고 처리하시겠습니까?");

		// After approval, the sign main screen is started again with extra_reloading set to true.
		Intent main = awaitStarted();
		assertEquals(ActionConfig.ACTION_SIGN_MAIN, main.getAction());
		assertTrue(main.getBooleanExtra("extra_reloading", false));
		JSONObject doc = server().store.list("approvals").getJSONObject(0);
		assertEquals("결재완료", doc.getString("status"));
		JSONArray files = doc.getJSONArray("files");
		// The stamped page is appended last to the document's files, under the name
		// sign_report_A101.png.
		JSONObject stamped = files.getJSONObject(files.length() - 1);
		assertEquals("sign_report_A101.png", stamped.getString("name"));
		byte[] png = read(stamped.getString("url"));
		Bitmap page = BitmapFactory.decodeByteArray(png, 0, png.length);
		// Column 610 is sampled at three heights: the approval mark's colour at y 124, white box
		// at y 200, and at least one non-white pixel of the fitted signature between y 135 and
		// 195.
		assertEquals(0xFF1565C0, page.getPixel(610, 124)); // the approval mark over the sign box
		assertEquals(Color.WHITE, page.getPixel(610, 200)); // the box, under the signature
		int ink = 0; // the pen signature, fitted in the box under the mark
		for (int y = 135; y < 196; y++)
			ink += page.getPixel(610, y) == Color.WHITE ? 0 : 1;
		assertTrue(ink > 0);
	}

	@Test
	public void commentsPopupListsAddsEditsAndDeletes() throws Exception {
		SignatureViewActivity view = penView(cover("001", "A101"));
		view.findViewById(R.id.btn_comment).performClick();
		SignatureReplyActivity reply = open(awaitStarted());
		final ListView list = (ListView) reply.findViewById(R.id.list);
		await(() -> list.getAdapter() != null && reply.findViewById(R.id.view_progresss).getVisibility() == View.GONE);
		// Row 0 was written by another user, so its edit and delete buttons are hidden.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_comment_edit).getVisibility()); // another's comment
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_comment_delete).getVisibility());

		TextView input = (TextView) reply.findViewById(R.id.et_input_msg);
		input.setText("확인했습니다.");
		// onSend posts the text; the wait ends when a second row exists and the progress view is
		// gone.
		reply.onSend(null);
		await(() -> list.getAdapter().getCount() == 2 && reply.findViewById(R.id.view_progresss).getVisibility() == View.GONE);
		// Edit copies the row's text into the input, and the next onSend updates that row rather
		// than adding a new one.
		row(list, 1).findViewById(R.id.btn_comment_edit).performClick();
		assertEquals("확인했습니다.", input.getText().toString());
		input.setText("확인했습니다. 승인 예정");
		reply.onSend(null);
		await(() -> "확인했습니다. 승인 예정".equals(text(row(list, 1), R.id.sign_comment_content)));
		row(list, 1).findViewById(R.id.btn_comment_delete).performClick();
		await(() -> list.getAdapter().getCount() == 1);
		// After the delete, both the list and the server's comment array are back to one entry.
		assertEquals(1, server().store.list("approvals").getJSONObject(0).getJSONArray("comments").length());
	}

	@Test
	public void accountsSignatureConfigDoesNotListOpenTheDocumentPane() throws Exception {
		SignMainFragment main = SignTest.openSign();
		SignTest.openBox(main, 1);
		SignTest.openDoc(main, 0);
		// No activity is started: for this account the document opens inside the sign pane instead
		// of on the cover card.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void approvalBoxesShowTheStoredStampedPageInsteadOfThePdf() throws Exception {
		// A 640 × 400 green PNG is stored as the stamped file of approvals[3]; the pen view then
		// shows it in place of the PDF, so its width is 640, not 1190.
		Bitmap stamped = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
		stamped.eraseColor(Color.GREEN);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		stamped.compress(Bitmap.CompressFormat.PNG, 100, png);
		server().store.list("approvals").getJSONObject(3).getJSONArray("files").put(new JSONObject().put("id", "S1")
				.put("name", "sign_report_A104.png").put("url", server().store.putFile("sign_report_A104.png", "image/png", png.toByteArray())).put("size", "1"));
		SignatureViewActivity view = penView(cover("002", "A104"));
		SCanvasView canvas = canvas(view);
		assertEquals(640, canvas.getBackgroundImage().getWidth());
		assertEquals(Color.GREEN, canvas.getBackgroundImage().getPixel(10, 10));
	}

	@Test
	public void aWrongStoredSignPasswordIsAskedForAgainAndTheRetypedOneKept() throws Exception {
		SignatureViewActivity view = penView(cover("001", "A101"));
		swipe(canvas(view), 600, 150, 600, 150);
		// The wrong stored sign password is set after the tap but before the result arrives, so
		// the approval uses it and is rejected.
		GroupwarePreferences.getInstance(app()).setSignPassword("pass01");
		shadowOf(view).receiveResult(awaitStarted(), Activity.RESULT_OK, new Intent().putExtra("sign_type", 1));
		awaitDialog("서명을 문서에 넣고 처리하시겠습니까?");
		await(() -> ShadowDialog.getLatestDialog() instanceof DialogInputMessage && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("결재 비밀번호가 맞지 않습니다.", text(ShadowDialog.getLatestDialog().findViewById(R.id.popup_body)));
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText("pass05");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_input_ok).performClick();
		// Once the retyped password is accepted, the approval completes and the retyped value
		// replaces the stored one.
		assertEquals(ActionConfig.ACTION_SIGN_MAIN, awaitStarted().getAction());
		assertEquals("결재완료", server().store.list("approvals").getJSONObject(0).getString("status"));
		assertEquals("pass05", GroupwarePreferences.getInstance(app()).getSignPassword());
	}

	// ---- steps

	/** Logs in as the approver user05 and opens the cover card of the document in that box. */
	private static SignatureMainActivity cover(String box, String aid) throws Exception {
		// Logs in as user05 and lists the box's first page of 15 rows; if aid is not among them,
		// it fails with an AssertionError that names the aid.
		HomeActivity home = login("user05", "pass05");
		LoginResponse.SignCompanyInfo company = SignMainFragment.getSignCompanyInfo(home);
		SignListRequest list = new SignListRequest(home, GroupwareTabApp.getSessionData(), company.getCompanyId(), company.getDeptId(), box);
		list.setPageInfo(1, 15);
		for (SignListResponse.SignRow row : JSONUtils.toBeanObject(call(list).toString(), SignListResponse.class).getList())
			if (row.getAid().equals(aid))
				return open(new Intent(home, SignatureMainActivity.class).putExtra(SignDetailFragment.EXTRA_SIGN_BOX, row));
		throw new AssertionError(aid);
	}

	/** Swipes the cover card to the pen view. */
	private static SignatureViewActivity penView(SignatureMainActivity cover) throws Exception {
		// The same leftward swipe as on the cover card, followed by opening the view activity it
		// starts.
		swipe(cover.findViewById(R.id.signature_main_content), 900, 400, 300, 400);
		return open(awaitStarted());
	}

	/** The pen view's canvas (the last one made, after a password), once its page is drawn and the progress is gone. */
	private static SCanvasView canvas(final SignatureViewActivity view) throws Exception {
		// The last child is taken because a password retry can add a new canvas; the wait holds
		// until that canvas has a background image.
		final ViewGroup host = (ViewGroup) view.findViewById(R.id.canvas_container);
		await(() -> host.getChildCount() > 0 && ((SCanvasView) host.getChildAt(host.getChildCount() - 1)).getBackgroundImage() != null);
		return (SCanvasView) host.getChildAt(host.getChildCount() - 1);
	}

	/**
	 * Down, one move at the midpoint after 20 ms, and up after 40 ms, all sharing down time t;
	 * when start equals end, the view sees a tap.
	 */
	private static void swipe(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
	}
}
