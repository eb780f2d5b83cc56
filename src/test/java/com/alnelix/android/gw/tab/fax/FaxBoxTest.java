/*
 * Robolectric test of the fax screen: the box list with counts, a box's paged list with a "more"
 * footer, the page viewer, saving a page, forwarding it to a note, and the reload after a send.
 * The screen is built from fragments found by id. faxListFragment holds the boxes, faxDetailFrame
 * receives a box's list, and faxDetailViewFragment shows pages. The fake server's "faxes" store is
 * seeded or appended to before each action, and started intents are caught with awaitStarted and
 * opened with open.
 */
package com.alnelix.android.gw.tab.fax;

import static com.alnelix.android.gw.tab.fax.FaxWriteTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.fax.data.ForwardData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

/**
 * The fax boxes: counts, a box's list with "more", a fax's pages, saving a page and forwarding it to a note.
 * Pending (not built): FaxDetailViewFragment needs sign/EditTextPopupWindow (sign part, with its
 * SignComment* classes and popup layouts). Once that builds, take fax/FaxMainFragment, FaxListFragment,
 * FaxDetailFragment and FaxDetailViewFragment out of the pom's excludes and rename this file to .java.
 */
@RunWith(RobolectricTestRunner.class)
public class FaxBoxTest extends GwTest {

	/**
	 * Host fix: on a device URLConnection.getContent() is the response stream; the JDK here hands
	 * images to java.desktop's image decoder instead. The viewer reads the stream, as on a device.
	 */
	@BeforeClass
	public static void contentIsTheStream() {
		// URLConnection allows a content handler factory to be set only once per JVM and throws an
		// Error on a second call. Catching it lets a later run in the same JVM keep the first
		// factory.
		try {
			// Every MIME type gets a handler that returns the raw input stream.
			URLConnection.setContentHandlerFactory(mime -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
			// once per JVM
		}
	}

	@Test
	public void boxesListPagesSaveAndForward() throws Exception {
		JSONArray faxes = server().store.list("faxes");
		// Adds 14 received faxes, X10 to X23, for user01. Numbers and dates are built from i, so i
		// = 10 gives "02-100-0010" and "2024-01-10 10:00:00". With the seeded ones the received
		// box counts 17.
		for (int i = 10; i < 24; i++)
			faxes.put(new JSONObject().put("faxid", "X" + i).put("owner", "user01").put("box", "1").put("send_num", "02-100-00" + i)
					.put("receive_num", "02-2123-9001").put("fax_dt", "2024-01-" + i + " 10:00:00").put("pages", 1));
		login("user01", "pass01").findViewById(R.id.home_fax_layout).performClick();
		Intent intent = awaitStarted();
		assertEquals(ActionConfig.ACTION_FAX_MAIN, intent.getAction());
		Activity main = open(intent);

		// boxes with counts; the received box opens first, 15 rows and "more" of its 17
		ListView boxes = (ListView) main.getFragmentManager().findFragmentById(R.id.faxListFragment).getView().findViewById(R.id.list);
		// Six box rows are shown; child 1 is the received box, and child 4 shows an empty count.
		await(() -> boxes.getChildCount() == 6);
		assertEquals("받은팩스함", text(boxes.getChildAt(1), R.id.list_title));
		assertEquals("17", text(boxes.getChildAt(1), R.id.list_count));
		assertEquals("", text(boxes.getChildAt(4), R.id.list_count));
		ListView list = detailList(main);
		// An adapter count of 16 is the first 15 faxes plus the footer; after "more" it is 17 plus
		// the footer, which is 18.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 16);
		View more = shadowOf(list).getFooterViews().get(0);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		await(() -> list.getAdapter().getCount() == 18);
		assertEquals(View.GONE, more.getVisibility());

		// the newest has one page and no arrows; the one after it has two pages: page images from
		// the server, page by page, with the arrows back
		await(() -> list.getChildCount() > 2);
		// Row 0 has one page, so the right arrow is hidden; row 1 has two pages and its title
		// shows "(1/2)".
		list.getChildAt(0).findViewById(R.id.view_touch_layout).performClick();
		View viewer = main.getFragmentManager().findFragmentById(R.id.faxDetailViewFragment).getView();
		await(() -> viewer.findViewById(R.id.arrow_right).getVisibility() == View.GONE);
		list.getChildAt(1).findViewById(R.id.view_touch_layout).performClick();
		WebView page = (WebView) viewer.findViewById(R.id.webview);
		await(() -> text(viewer, R.id.fax_title).equals("받은팩스함 (1/2)"));
		// The viewer loads the page from imagecache.png in the download cache. The test reads that
		// file after moving to page 2 and keeps the bytes as page 2.
		File cached = new File(GroupwareTabApp.DOWNLOAD_CACHE_DIR, "imagecache.png");
		assertEquals("file://" + cached.getPath(), shadowOf(page).getLastLoadedUrl());
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.arrow_right).getVisibility());
		viewer.findViewById(R.id.arrow_right).performClick();
		assertEquals("받은팩스함 (2/2)", text(viewer, R.id.fax_title));
		// On the last page the right arrow is no longer selected.
		assertFalse(viewer.findViewById(R.id.arrow_right).isSelected());
		byte[] page2 = read(new FileInputStream(cached));
		viewer.findViewById(R.id.btn_title_right_detail).performClick();
		View detail = shadowOf(app()).getLatestPopupWindow().getContentView();
		assertEquals("2024-05-02 09:14:00", text(detail, R.id.popup_text_date));
		assertEquals("견적서", text(detail, R.id.popup_text_memo));

		// save the page into the app folder, then forward it to a note
		viewer.findViewById(R.id.btn_title_right_save).performClick();
		// The file name is the fax date's digits plus the receive number: "2024-05-02 09:14:00"
		// gives "20240502091400_02-2123-9001.png".
		File saved = new File(GroupwareTabApp.FILE_DIR_PATH, "20240502091400_02-2123-9001.png");
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The dialog body is the saved path followed by the save_complete string; id 0 makes text
		// read the body view itself.
		assertEquals(saved.getPath() + main.getString(R.string.save_complete), text(ShadowDialog.getLatestDialog().findViewById(R.id.popup_body), 0));
		assertArrayEquals(page2, read(new FileInputStream(saved)));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_input_ok).performClick();

		viewer.findViewById(R.id.btn_title_right_forward).performClick();
		await(() -> ShadowDialog.getLatestDialog().isShowing());
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.forward_to_note_comment), text(confirm.findViewById(R.id.popup_body), 0));
		confirm.findViewById(R.id.btn_input_ok).performClick();
		Intent note = awaitStarted();
		assertEquals(ActionConfig.ACTION_NOTE_WRITE, note.getAction());
		// The note intent carries the saved page's path as item 0, and a message naming the page
		// as 2/2.
		ForwardData data = note.getParcelableExtra(FaxDetailViewFragment.EXTRA_FAX_DATA);
		assertEquals(saved.getPath(), data.getItem(0));
		assertTrue(data.getMessageText(main).contains("페이지 : 2/2"));
	}

	@Test
	public void sentBoxAndCountsAfterWriting() throws Exception {
		login("user01", "pass01");
		Activity main = open(new Intent(ActionConfig.ACTION_FAX_MAIN).setType(GroupwareTabApp.APP_MIME_TYPE));
		ListView boxes = (ListView) main.getFragmentManager().findFragmentById(R.id.faxListFragment).getView().findViewById(R.id.list);
		await(() -> boxes.getChildCount() == 6);
		// Child 2 is the sent box.
		boxes.getChildAt(2).findViewById(R.id.list_layout).performClick();
		ListView list = detailList(main);
		// Waits until row 0 has a date view starting with "2024-05-01", so the sent box's rows
		// have replaced the received ones.
		await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.note_list_date) != null
				&& text(list.getChildAt(0), R.id.note_list_date).startsWith("2024-05-01"));
		// in the sent box the receiver's number comes first
		assertEquals("받는번호 : 02-555-1234", text(list.getChildAt(0), R.id.note_list_title));
		assertEquals("보낸번호 : 02-2123-9001", text(list.getChildAt(0), R.id.note_list_member));

		// the pen opens the write screen; after a send the counts reload and the open box stays
		boxes.getChildAt(0).findViewById(R.id.header_icon_write).performClick();
		Intent write = awaitStarted();
		assertEquals(ActionConfig.ACTION_FAX_SEND, write.getAction());
		// The new sent fax is stored before the write result is delivered, so the reload that the
		// result starts counts 2 in the sent box.
		server().store.list("faxes").put(new JSONObject().put("faxid", "S1").put("owner", "user01").put("box", "2")
				.put("send_num", "02-2123-9001").put("receive_num", "031-555-0999").put("fax_dt", "2024-06-01 09:00:00"));
		shadowOf(main).receiveResult(write, Activity.RESULT_OK, null);
		await(() -> boxes.getChildCount() == 6 && text(boxes.getChildAt(2), R.id.list_count).equals("2"));
		// One child in the detail frame and a pressed sent-box row show the reload kept the open
		// box.
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.faxDetailFrame)).getChildCount());
		assertTrue(boxes.getChildAt(2).findViewById(R.id.list_layout).isPressed());
	}

	/**
	 * Waits for the box's list fragment view to be added to the frame, then returns its list.
	 */
	private static ListView detailList(Activity main) throws Exception {
		ViewGroup frame = (ViewGroup) main.findViewById(R.id.faxDetailFrame);
		await(() -> frame.getChildCount() > 0);
		return (ListView) frame.getChildAt(0).findViewById(R.id.list);
	}

	/**
	 * Copies the stream into a byte array in 4096-byte chunks and closes it.
	 */
	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		in.close();
		return buf.toByteArray();
	}
}
