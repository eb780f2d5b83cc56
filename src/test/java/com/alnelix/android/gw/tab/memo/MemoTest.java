/*
 * Drives the pen memo list, the memo editor and the annotation screen through real clicks,
 * synthetic swipes and activity results, with native graphics so pixels can be checked. Each test
 * starts from an empty memo folder and writes its own inputs to disk: PNG swatches of one colour,
 * and PDFs drawn with PDFBox. It then opens each screen with the intent the app itself started and
 * checks the grid entries, the title bar, the saved files and the outgoing intents. The private
 * helpers at the end supply the shared steps: waiting for a ready canvas, swiping, idling the main
 * looper and reading the grid by file name.
 */
package com.alnelix.android.gw.tab.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;


import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.dialog.DialogInputMessage;
import com.alnelix.android.gw.tab.memo.data.MemoData;
import com.alnelix.android.gw.tab.note.vo.Note;
import com.alnelix.android.gw.tab.note.vo.NoteFileInfo;
import com.alnelix.android.gw.tab.note.vo.SendNote;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.samsung.spensdk.SCanvasView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Pen memo list and editor, and annotation of PDF, image and note capture files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemoTest extends GwTest {
	/**
	 * Memo folder that every test reads and writes; the PDF screen also saves page images below
	 * it, in a folder named after the PDF.
	 */
	private static final File MEMO = new File(GroupwareTabApp.MEMO_DIR);

	/**
	 * Runs before each test so files left by an earlier test can't change grid order or totals
	 * such as "메모 (3)".
	 */
	@Before
	public void emptyMemoFolder() {
		delete(MEMO);
	}

	@Test
	public void homeTileListsFavouritesFirstThenNewest() throws Exception {
		// Times give newest-first order b (2000000900000), a (2000000000000), c (1000000000000);
		// making c a favourite at the next step must lift it above both, so the grid reads
		// addMemo, c, b, a.
		png(new File(MEMO, "a.png"), Color.RED).setLastModified(2000000000000L);
		png(new File(MEMO, "b.png"), Color.RED).setLastModified(2000000900000L);
		png(new File(MEMO, "c.png"), Color.RED).setLastModified(1000000000000L);
		HomeActivity home = login("user01", "pass01");
		// Set after login but before the memo list opens, so the list is built with c already a
		// favourite.
		GroupwarePreferences.getInstance(app()).setFavoriteState("c.png", true);
		MemoMainActivity main = openMemoMain(home);
		// Position 0 is always the addMemo tile, and the title's count of 3 leaves it out.
		assertEquals("[addMemo, c.png, b.png, a.png]", names(main));
		assertEquals("메모 (3)", title(main));
		// Child 2 is b.png (addMemo, c, b), whose date line is its modification time in the "MM.dd
		// E" pattern.
		View row = grid(main).getChildAt(2);
		assertEquals(DateFormat.format("MM.dd E", 2000000900000L).toString(), text(row, R.id.txt_memo_date));
		assertEquals(View.GONE, grid(main).getChildAt(0).findViewById(R.id.memo_contents).getVisibility());
	}

	@Test
	public void favouriteToggleAndDeleteAfterConfirm() throws Exception {
		png(new File(MEMO, "a.png"), Color.RED).setLastModified(1000000000000L);
		png(new File(MEMO, "b.png"), Color.RED).setLastModified(2000000000000L);
		MemoMainActivity main = openMemoMain();
		assertEquals("[addMemo, b.png, a.png]", names(main));
		// Child 2 is a.png, the older file; starring it moves it directly after addMemo, ahead of
		// the newer b.png.
		grid(main).getChildAt(2).findViewById(R.id.btn_memo_favorite).performClick();
		idle();
		assertEquals("[addMemo, a.png, b.png]", names(main));
		assertTrue(grid(main).getChildAt(1).findViewById(R.id.btn_memo_favorite).isSelected());
		// Favourite states are read from the preferences only after onPause has run.
		main.onPause();
		assertTrue(GroupwarePreferences.getInstance(app()).getFavoriteState("a.png"));
		assertFalse(GroupwarePreferences.getInstance(app()).getFavoriteState("b.png"));

		// Child 2 is now b.png; only the OK button of the confirmation dialog removes the file and
		// its grid entry.
		grid(main).getChildAt(2).findViewById(R.id.btn_memo_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_input_ok).performClick();
		assertFalse(new File(MEMO, "b.png").exists());
		assertEquals("[addMemo, a.png]", names(main));
		assertEquals("메모 (1)", title(main));
	}

	@Test
	public void writeNewMemoWithToolsUndoRedoImageAndSave() throws Exception {
		MemoMainActivity main = openMemoMain();
		// Tapping the addMemo tile starts the writer for a result, with button_layout as the
		// request code; the writer is opened from a copy of that intent.
		grid(main).getChildAt(0).performClick();
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ActionConfig.ACTION_MEMO_WRITE, request.intent.getAction());
		assertEquals(R.id.button_layout, request.requestCode);
		MemoWriteActivity write = open(new Intent(request.intent));
		SCanvasView canvas = canvas(write);
		View pen = write.findViewById(R.id.btn_memo_pen), undo = write.findViewById(R.id.btn_memo_undo), redo = write.findViewById(R.id.btn_memo_redo);

		// the tool already on toggles its setting panel
		pen.performClick();
		assertTrue(canvas.isSettingViewVisible(1));
		pen.performClick();
		assertFalse(canvas.isSettingViewVisible(1));

		// A fresh canvas has nothing to undo; one stroke enables undo, undo moves that step to
		// redo, and redo reverses both states.
		assertFalse(undo.isEnabled());
		swipe(canvas, 100, 100, 400, 300);
		assertTrue(undo.isEnabled());
		undo.performClick();
		assertFalse(undo.isEnabled());
		assertTrue(redo.isEnabled());
		redo.performClick();
		assertTrue(undo.isEnabled());
		assertFalse(redo.isEnabled());

		// Choosing the eraser changes the canvas mode and moves the selection off the pen, so only
		// one tool button is selected.
		write.findViewById(R.id.btn_memo_eraser).performClick();
		assertEquals(11, canvas.getCanvasMode());
		assertTrue(write.findViewById(R.id.btn_memo_eraser).isSelected());
		assertFalse(pen.isSelected());
		write.findViewById(R.id.btn_memo_text).performClick();
		// A swipe that starts and ends at one point acts as a tap, which in text mode opens an
		// input dialog with an EditText as the first child of its custom view.
		swipe(canvas, 500, 200, 500, 200);
		AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ((ViewGroup) input.findViewById(android.R.id.custom)).getChildAt(0)).setText("회의");
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// a picture from the gallery is placed on the canvas
		File picture = png(new File(GroupwareTabApp.FILE_DIR_PATH, "gallery.png"), Color.BLUE);
		write.findViewById(R.id.btn_memo_image).performClick();
		IntentForResult pick = shadowOf(write).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri uri = Uri.parse("content://gallery.test/images/7");
		shadowOf(write.getContentResolver()).setCursor(uri, new PathCursor(picture.getPath()));
		shadowOf(write).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		// Lets the picked image be placed before the save reads the canvas.
		idle();

		// Saving finishes the writer with RESULT_OK and returns the new file's path in
		// "saved_data", named as digit groups of 4, 2, 2 and 6 joined by underscores.
		write.onSaveClick(null);
		assertTrue(write.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
		String saved = shadowOf(write).getResultIntent().getStringExtra("saved_data");
		assertTrue(new File(saved).getName().matches("\\d{4}_\\d\\d_\\d\\d_\\d{6}\\.png"));
		// The saved file is both a SAMM file and a decodable PNG, so it can be shown as a plain
		// image and reopened with its strokes.
		assertTrue(SCanvasView.isSAMMFile(saved));
		Bitmap image = BitmapFactory.decodeFile(saved);
		assertEquals(Color.BLUE, image.getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2));

		// Passing the writer's result back to the list makes the list count its memos again.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(write).getResultIntent());
		assertEquals("메모 (1)", title(main));
	}

	@Test
	public void editSavedMemoKeepsItsStrokesAndPath() throws Exception {
		MemoMainActivity main = openMemoMain();
		grid(main).getChildAt(0).performClick();
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		MemoWriteActivity write = open(new Intent(request.intent));
		// Vertical stroke at x 100, from y 100 to y 300.
		swipe(canvas(write), 100, 100, 100, 300);
		write.onSaveClick(null);
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(write).getResultIntent());
		String path = shadowOf(write).getResultIntent().getStringExtra("saved_data");
		idle();

		// Child 1 is the memo just saved; clicking it passes that memo's path in "saved_data", and
		// the editor shows the file name as its title.
		grid(main).getChildAt(1).performClick();
		request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(path, request.intent.getStringExtra("saved_data"));
		MemoWriteActivity edit = open(new Intent(request.intent));
		SCanvasView canvas = canvas(edit);
		assertEquals(new File(path).getName(), title(edit));
		// loaded strokes are not undone, and an unchanged memo is not saved
		assertFalse(canvas.isUndoable());
		// Strokes loaded from a file can't be undone, and a save with no change leaves the editor
		// open.
		edit.onSaveClick(null);
		assertFalse(edit.isFinishing());

		// Second stroke at x 600; the save writes back to the same path. Pixels at (100,200) and
		// (600,200) lie on the two strokes, and (350,200) between them stays transparent.
		swipe(canvas, 600, 100, 600, 300);
		edit.onSaveClick(null);
		assertEquals(path, shadowOf(edit).getResultIntent().getStringExtra("saved_data"));
		Bitmap image = BitmapFactory.decodeFile(path);
		assertTrue(Color.alpha(image.getPixel(100, 200)) > 0);
		assertTrue(Color.alpha(image.getPixel(600, 200)) > 0);
		assertEquals(0, Color.alpha(image.getPixel(350, 200)));
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		// The count stays at 1 because editing overwrites the file instead of adding one.
		assertEquals("메모 (1)", title(main));
	}

	@Test
	public void pdfAttachmentPagesAreAnnotatedAndAttachedToNote() throws Exception {
		HomeActivity home = login("user01", "pass01");
		// Two pages, red then blue; each page is a coloured box on white, so a rendered page is
		// coloured at its centre and white at (5,5).
		File pdf = pdf("report.pdf", null, Color.RED, Color.BLUE);
		PDFWriteActivity write = openFromAttachmentMenu(home, pdf);
		final TextView title = (TextView) write.findViewById(R.id.txt_title_center);
		// Pages render asynchronously; the page counter in the title and a hidden progress view
		// together show that the page is ready.
		await(() -> "report.pdf ( 1 / 2 )".equals(title.getText().toString())
				&& write.findViewById(R.id.bg_loading_progress).getVisibility() == View.GONE);
		SCanvasView canvas = canvas(write);
		assertEquals(Color.RED, centre(canvas.getBackgroundImage()));
		assertEquals(Color.WHITE, canvas.getBackgroundImage().getPixel(5, 5));
		// The screen opens in view mode, with the tool menu hidden.
		assertEquals(View.INVISIBLE, write.findViewById(R.id.tool_menu).getVisibility());

		// in view mode a quick finger swipe turns the page; there is none after the last
		swipe(canvas, 900, 300, 300, 300);
		await(() -> "report.pdf ( 2 / 2 )".equals(title.getText().toString())
				&& write.findViewById(R.id.bg_loading_progress).getVisibility() == View.GONE);
		assertEquals(Color.BLUE, centre(canvas.getBackgroundImage()));
		swipe(canvas, 900, 300, 300, 300);
		assertEquals("report.pdf ( 2 / 2 )", title.getText().toString());

		// The mode button switches to drawing mode and shows the tools, so the next swipe draws
		// instead of turning the page.
		write.findViewById(R.id.btn_title_right_mode).performClick();
		assertEquals(View.VISIBLE, write.findViewById(R.id.tool_menu).getVisibility());
		swipe(canvas, 100, 100, 300, 100);
		// goReply shows a choice dialog; the item with id 0 saves the page and starts a note write
		// with the image attached.
		write.goReply(null);
		ShadowDialog.getLatestDialog().findViewById(0).performClick();
		Intent note = awaitStarted();
		assertEquals("com.alnelix.android.gw.tab.action.NOTE_WRITE", note.getAction());
		assertEquals("alnelix/groupware", note.getType());
		assertTrue(note.getBooleanExtra(PDFWriteActivity.EXTRA_FROM_PDFWRITE, false));
		SendNote send = note.getParcelableExtra("add_attachfile");
		assertNull(send.loadPersons());
		NoteFileInfo file = send.getNoteFiles().get(0);
		// The file is save_image_1 while the title shows page 2, so the number counts pages from
		// zero.
		File page = new File(MEMO, "report.pdf/save_image_1.png");
		assertEquals(page.getPath(), file.getFpath());
		Bitmap saved = BitmapFactory.decodeFile(page.getPath());
		assertEquals(Color.BLUE, centre(saved));
		// Sending the note returns the screen to view mode.
		assertEquals(View.INVISIBLE, write.findViewById(R.id.tool_menu).getVisibility());
	}

	@Test
	public void protectedPdfAsksForPasswordUntilRightOrCancelled() throws Exception {
		login("user01", "pass01");
		// Protected with the fixed owner password "owner" and the user password "1234".
		File pdf = pdf("secret.pdf", "1234", Color.GREEN);
		Intent intent = new Intent(ActionConfig.ACTION_PDF_WRITE).setType("alnelix/groupware").putExtra("saved_path", pdf.getPath());
		PDFWriteActivity write = open(intent);
		// A wrong password makes the dialog appear again; the second call waits for that new
		// dialog.
		password(write, "0000");
		password(write, "1234");
		final TextView title = (TextView) write.findViewById(R.id.txt_title_center);
		await(() -> "secret.pdf ( 1 / 1 )".equals(title.getText().toString())
				&& write.findViewById(R.id.bg_loading_progress).getVisibility() == View.GONE);
		assertEquals(Color.GREEN, centre(canvas(write).getBackgroundImage()));

		// A second screen opened with the same intent is cancelled at the password prompt, which
		// finishes it.
		PDFWriteActivity other = open(intent);
		passwordDialog().cancel();
		idle();
		assertTrue(other.isFinishing());
	}

	@Test
	public void imageAttachmentIsAnnotatedInPlace() throws Exception {
		HomeActivity home = login("user01", "pass01");
		File image = png(new File(GroupwareTabApp.FILE_DIR_PATH, "photo.png"), Color.GREEN);
		// An image attachment opens straight into drawing mode, with the plain file name as title
		// and no page counter.
		PDFWriteActivity write = openFromAttachmentMenu(home, image);
		SCanvasView canvas = canvas(write);
		assertEquals("photo.png", title(write));
		assertEquals(View.VISIBLE, write.findViewById(R.id.tool_menu).getVisibility());
		swipe(canvas, 100, 100, 300, 100);
		write.goReply(null);
		// Item 1 of the reply dialog writes the annotation into the image file itself, which
		// becomes a SAMM file; no activity is started.
		ShadowDialog.getLatestDialog().findViewById(1).performClick();
		idle();
		assertTrue(SCanvasView.isSAMMFile(image.getPath()));
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void noteCaptureIsAnnotatedAndRepliedToItsSender() throws Exception {
		login("user01", "pass01");
		File capture = png(new File(GroupwareTabApp.CAPTURE_DIR, "capture.png"), Color.WHITE);
		// A one-row cursor from which a Note is built, with user02 as its sender.
		MatrixCursor row = new MatrixCursor(new String[] {"uId", "mId", "type", "groupId", "status", "mText", "senderId",
				"senderName", "receiverName", "sDate", "sTime", "fileYn", "secuYn", "num"});
		row.addRow(new Object[] {1, 10, "0", "g1", "1", "안녕", "user02", "이영희", "김민수", "20240101", "0900", "N", "N", "1"});
		row.moveToFirst();
		// as note.NoteInteractiveFragment sends it
		Intent intent = new Intent(ActionConfig.ACTION_PDF_WRITE).setType("alnelix/groupware").putExtra("capture_data", 3)
				.putExtra("selected_person", new Note(row)).putExtra("saved_path", capture.getAbsolutePath());
		PDFWriteActivity write = open(intent);
		swipe(canvas(write), 100, 100, 300, 100);
		// Reply item 0 addresses the note to the capture's sender, with the attach_memo_message
		// text and the capture file attached; the capture is saved in place as a SAMM file.
		write.goReply(null);
		ShadowDialog.getLatestDialog().findViewById(0).performClick();
		SendNote send = awaitStarted().getParcelableExtra("add_attachfile");
		assertEquals("user02", send.getLoadPerson(0).userId);
		assertEquals("이영희", send.getLoadPerson(0).name);
		assertEquals(write.getString(R.string.attach_memo_message), send.getText());
		assertEquals(capture.getAbsolutePath(), send.getNoteFiles().get(0).getFpath());
		assertTrue(SCanvasView.isSAMMFile(capture.getPath()));
	}

	// ---- steps

	private static MemoMainActivity openMemoMain() throws Exception {
		return openMemoMain(login("user01", "pass01"));
	}

	private static MemoMainActivity openMemoMain(HomeActivity home) throws Exception {
		// The home memo tile starts ACTION_MEMO_MAIN; the started intent is awaited, then opened
		// as the activity under test.
		home.findViewById(R.id.home_memo_layout).performClick();
		Intent intent = awaitStarted();
		assertEquals(ActionConfig.ACTION_MEMO_MAIN, intent.getAction());
		return open(intent);
	}

	/** The attachment menu's "open in the app" item. */
	private static PDFWriteActivity openFromAttachmentMenu(HomeActivity home, File file) throws Exception {
		// Opens the choice dialog for the file and clicks its item with id 0.
		ActionConfig.goSelectAttachFileOpenType(home, file.getAbsolutePath());
		ShadowDialog.getLatestDialog().findViewById(0).performClick();
		Intent intent = awaitStarted();
		assertEquals(ActionConfig.ACTION_PDF_WRITE, intent.getAction());
		return open(intent);
	}

	private static Dialog passwordDialog() throws Exception {
		// Waits for a showing DialogInputMessage, so a dismissed earlier dialog is never returned
		// while the next prompt is still on its way.
		await(() -> ShadowDialog.getLatestDialog() instanceof DialogInputMessage && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static void password(Activity write, String password) throws Exception {
		Dialog dialog = passwordDialog();
		assertEquals(write.getString(R.string.pdf_message_password), ((TextView) dialog.findViewById(R.id.popup_body)).getText().toString());
		((EditText) dialog.findViewById(R.id.input)).setText(password);
		dialog.findViewById(R.id.btn_input_ok).performClick();
	}

	/** The screen's canvas once it has initialized (its setting panels are built). */
	private static SCanvasView canvas(final Activity a) throws Exception {
		// The setting panels fill layout_container only once the canvas is ready; the canvas is
		// taken to be the last child of canvas_container.
		final ViewGroup panels = (ViewGroup) a.findViewById(R.id.layout_container);
		await(() -> panels.getChildCount() > 0);
		ViewGroup host = (ViewGroup) a.findViewById(R.id.canvas_container);
		return (SCanvasView) host.getChildAt(host.getChildCount() - 1);
	}

	private static void swipe(View v, float x0, float y0, float x1, float y1) {
		// All three events share one down time: a move and an up at 20 ms steps, 40 ms in total,
		// fast enough to count as a quick swipe.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Lets queued messages and a layout pass run. */
	private static void idle() {
		// Advances the main looper by 100 ms, so delayed messages as well as queued ones are run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.memo_gridview);
	}

	private static String names(Activity a) {
		StringBuilder s = new StringBuilder();
		// Reads the adapter's items as MemoData and joins their file names, with addMemo first.
		for (int i = 0; i < grid(a).getAdapter().getCount(); i++)
			s.append(i == 0 ? "" : ", ").append(((MemoData) grid(a).getAdapter().getItem(i)).getItemName().getName());
		return "[" + s + "]";
	}

	private static String title(Activity a) {
		// Read through the decor view because the title bar belongs to the window, not to the
		// activity's content.
		return text(a.getWindow().getDecorView(), R.id.txt_title_center);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int centre(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private static File png(File f, int color) throws Exception {
		f.getParentFile().mkdirs();
		// A 40 by 30 bitmap of one colour, written as a PNG.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** A PDF of one small page a colour, a box of it in the middle of white; protected when a password is given. */
	private static File pdf(String name, String password, int... colors) throws Exception {
		File f = new File(GroupwareTabApp.FILE_DIR_PATH, name);
		f.getParentFile().mkdirs();
		PDDocument doc = new PDDocument();
		for (int color : colors) {
			// The page is 300 by 200 points; the 200 by 100 box at (50,50) spans x 50 to 250 and y
			// 50 to 150, centred on the page. Colour parts go from 0–255 to 0–1, so Color.RED
			// becomes 1, 0, 0.
			PDPage page = new PDPage(new PDRectangle(300, 200));
			doc.addPage(page);
			PDPageContentStream content = new PDPageContentStream(doc, page);
			content.setNonStrokingColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f);
			content.addRect(50, 50, 200, 100);
			content.fill();
			content.close();
		}
		if (password != null)
			doc.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
		doc.save(f);
		doc.close();
		return f;
	}

	private static void delete(File f) {
		// Children are deleted first because File.delete fails on a directory that isn't empty;
		// listFiles returns null for a plain file or a missing folder, which ends the recursion.
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}

	/** The gallery's answer: one row whose DATA column is the picture's path. */
	private static class PathCursor extends BaseCursor {
		private final String path;
		private boolean read;

		PathCursor(String path) {
			this.path = path;
		}

		@Override
		public boolean moveToNext() {
			// Returns true once: the first call finds read false and sets it; every later call
			// returns false, ending a one-row loop.
			return !read && (read = true);
		}

		@Override
		public int getColumnIndex(String column) {
			return 0;
		}

		@Override
		public String getString(int column) {
			return path;
		}
	}
}
