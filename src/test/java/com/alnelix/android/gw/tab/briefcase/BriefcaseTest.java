/*
 * Robolectric tests of the briefcase screen over the app folder ROOT. openBriefcase empties ROOT,
 * writes one-byte files at the given relative paths, logs in and opens the briefcase from the home
 * tile, so each test starts from a known set of files. The tests act through the title buttons,
 * the folder PopupWindow and confirm dialogs, and check both the real files under ROOT and what
 * the shelf or list adapters show. The helpers find shelf pictures, list rows and popup folder
 * rows by their visible names.
 */
package com.alnelix.android.gw.tab.briefcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.briefcase.data.ShelvesData;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.dialog.SelectMenuItem;
import com.alnelix.android.gw.tab.mail.common.dialog.FileControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The briefcase: local documents of the app folder, shown as shelves or a list, opened, sorted into folders, moved, deleted. */
@RunWith(RobolectricTestRunner.class)
public class BriefcaseTest extends GwTest {
	private static final File ROOT = new File(GroupwareTabApp.FILE_DIR_PATH);

	@Test
	public void browseShelvesAndSearchList() throws Exception {
		// six documents, and what the briefcase leaves out: other types, hidden files, folders
		BriefCaseMainActivity bc = openBriefcase("report.pdf", "photo.jpg", "plan.ppt", "budget.xlsx", "scan.png", "logo.gif",
				"notes.txt", ".hidden.pdf", "Work/inner.pdf");
		ListView shelves = (ListView) bc.findViewById(R.id.shelves_listView);
		// Six documents at five a shelf make two rows: 5 + 1.
		assertEquals(2, shelves.getAdapter().getCount()); // five a shelf
		assertEquals(5, ((List<?>) shelves.getAdapter().getItem(0)).size());
		// names walks every shelf row, so all six are counted.
		assertEquals(6, names(bc).size());

		bc.findViewById(R.id.btn_view_list).performClick();
		assertEquals(View.VISIBLE, bc.findViewById(R.id.gw_search).getVisibility());
		assertEquals(View.GONE, shelves.getVisibility());
		ListView list = (ListView) bc.findViewById(R.id.list);
		assertEquals(6, list.getAdapter().getCount());

		// Search matches text anywhere in a name: "an" is in plan.ppt and in scan.png.
		search(bc, "an"); // plan.ppt, scan.png
		assertEquals(2, list.getAdapter().getCount());
		search(bc, "sc"); // narrows what is shown
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("scan.png", ((ShelvesData) list.getAdapter().getItem(0)).getItemName().getName());
		bc.findViewById(R.id.btn_search_cancel).performClick(); // reloads from disk
		assertEquals(6, list.getAdapter().getCount());
	}

	@Test
	public void openDocumentInAppOrOtherApp() throws Exception {
		BriefCaseMainActivity bc = openBriefcase("report.pdf", "budget.xlsx");
		// Tapping a pdf opens a menu dialog; its first button starts the app's viewer.
		shelfItem(bc, "report.pdf").performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		((ViewGroup) menu.findViewById(R.id.btn_group)).getChildAt(0).performClick(); // the app's viewer
		Intent pdf = awaitStarted();
		assertEquals(ActionConfig.ACTION_PDF_WRITE, pdf.getAction());
		// The viewer gets the file's absolute path under ROOT.
		assertEquals(new File(ROOT, "report.pdf").getAbsolutePath(), pdf.getStringExtra("saved_path"));
		assertEquals("alnelix/groupware", pdf.getType());

		shelfItem(bc, "budget.xlsx").performClick(); // an office file goes to another app at once
		Intent view = awaitStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Only the end of the Uri is checked, not its scheme.
		assertTrue(view.getData().toString(), view.getData().toString().endsWith("budget.xlsx"));
	}

	@Test
	public void folders() throws Exception {
		BriefCaseMainActivity bc = openBriefcase("report.pdf", "Work/inner.pdf", "Work/deep.jpg");
		bc.findViewById(R.id.btn_title_left_folder).performClick();
		View popup = popup();
		// The root entry comes first under its fixed title, then the subfolders; files are not
		// listed.
		assertEquals(new ArrayList<String>(Arrays.asList("내 서류함", "Work")), folderNames(popup));

		// create
		popup.findViewById(R.id.btn_popup_left_create_folder).performClick();
		((EditText) popup.findViewById(R.id.edittext_make_folder)).setText("계약");
		// Confirming makes a real folder under ROOT and adds it to the list: 2 + 1 = 3.
		popup.findViewById(R.id.btn_popup_right_confirm_folder).performClick();
		assertTrue(new File(ROOT, "계약").isDirectory());
		assertEquals(3, folderNames(popup).size());

		// switch to the subfolder
		folderRow(popup, "Work").performClick();
		assertFalse(popupWindow().isShowing());
		assertEquals(2, names(bc).size());
		assertTrue(names(bc).contains("deep.jpg"));

		// delete the folder shown, with what it holds: back to the root
		bc.findViewById(R.id.btn_title_left_folder).performClick();
		popup.findViewById(R.id.btn_popup_right_edit_folder).performClick();
		popup.findViewById(R.id.btn_popup_right_delete_folder).performClick();
		confirm();
		// The folder being shown is deleted with its files, and the screen falls back to the root,
		// where only report.pdf remains.
		assertFalse(new File(ROOT, "Work").exists());
		assertEquals(Arrays.asList("report.pdf"), names(bc));
		assertEquals(Arrays.asList("내 서류함", "계약"), folderNames(popup));

		// the root entry itself is never deleted
		bc.findViewById(R.id.btn_title_left_folder).performClick();
		popup.findViewById(R.id.btn_popup_right_edit_folder).performClick();
		popup.findViewById(R.id.btn_popup_right_delete_folder).performClick();
		confirm();
		// report.pdf surviving shows the confirmed delete left the root's files alone.
		assertTrue(new File(ROOT, "report.pdf").exists());
	}

	@Test
	public void editSelectMoveAndDelete() throws Exception {
		BriefCaseMainActivity bc = openBriefcase("report.pdf", "photo.jpg", "budget.xls", "Work/inner.pdf");

		// delete, in the list
		bc.findViewById(R.id.btn_view_list).performClick();
		bc.findViewById(R.id.btn_title_right_edit).performClick();
		// Edit mode swaps the title buttons: move appears and the folder button goes.
		assertEquals(View.VISIBLE, bc.findViewById(R.id.btn_title_left_move).getVisibility());
		assertEquals(View.GONE, bc.findViewById(R.id.btn_title_left_folder).getVisibility());
		ListView list = (ListView) bc.findViewById(R.id.list);
		View row = listRow(list, "budget.xls");
		// In edit mode a tap toggles selection instead of opening the file, so no activity starts.
		row.performClick(); // selects, opens nothing
		assertTrue(row.isSelected());
		assertNull(shadowOf(app()).getNextStartedActivity());
		bc.findViewById(R.id.btn_title_left_delete).performClick();
		confirm();
		assertFalse(new File(ROOT, "budget.xls").exists());
		// Three files were at the root; removing budget.xls leaves 2, since inner.pdf sits in
		// Work.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, bc.findViewById(R.id.btn_title_right_finish).getVisibility()); // edit ends

		// move, on the shelves: the screen then shows the folder moved to
		bc.findViewById(R.id.btn_view_grid).performClick();
		bc.findViewById(R.id.btn_title_right_edit).performClick();
		View pdf = shelfItem(bc, "report.pdf");
		pdf.performClick();
		assertTrue(pdf.isSelected());
		bc.findViewById(R.id.btn_title_left_move).performClick();
		View popup = popup();
		// Moving hides the create, edit and delete buttons, so the popup only lists folders.
		assertEquals(View.GONE, popup.findViewById(R.id.button_group).getVisibility()); // list only
		folderRow(popup, "Work").performClick();
		assertFalse(popupWindow().isShowing());
		assertTrue(new File(ROOT, "Work/report.pdf").isFile());
		assertFalse(new File(ROOT, "report.pdf").exists());
		// The shelves now show Work: inner.pdf and the moved report.pdf, sorted because their
		// order is not part of the check; the unselected photo.jpg stays at the root.
		assertEquals(Arrays.asList("inner.pdf", "report.pdf"), sorted(names(bc)));
		assertTrue(new File(ROOT, "photo.jpg").isFile());
	}

	/** Puts the files (empty folders for names ending in '/') in the app folder, logs in and opens the home tile. */
	private BriefCaseMainActivity openBriefcase(String... files) throws Exception {
		// ROOT is emptied first, so files of earlier tests do not show.
		new FileControl().fileDelete(ROOT);
		for (String f : files) {
			File file = new File(ROOT, f);
			// Each file's parent is created, so Work/inner.pdf also makes the Work folder.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// One byte makes each file non-empty.
			out.write(1);
			out.close();
		}
		// login returns the home screen; its briefcase tile starts the briefcase intent, which is
		// then opened.
		login("user01", "pass01").findViewById(R.id.home_mybriefcase_layout).performClick();
		Intent intent = awaitStarted();
		assertEquals(ActionConfig.ACTION_MY_BREAFCASE_MAIN, intent.getAction());
		return open(intent);
	}

	private static void search(BriefCaseMainActivity bc, String text) {
		((EditText) bc.findViewById(R.id.edit_search)).setText(text);
		bc.findViewById(R.id.btn_search).performClick();
	}

	/** The names shown on the shelves. */
	@SuppressWarnings("unchecked")
	private static List<String> names(BriefCaseMainActivity bc) {
		ListView shelves = (ListView) bc.findViewById(R.id.shelves_listView);
		List<String> names = new ArrayList<String>();
		// Each shelf adapter item is a list of up to five files, one shelf row.
		for (int i = 0; i < shelves.getAdapter().getCount(); i++)
			for (ShelvesData d : (List<ShelvesData>) shelves.getAdapter().getItem(i))
				names.add(d.getItemName().getName());
		return names;
	}

	private static List<String> sorted(List<String> names) {
		Collections.sort(names);
		return names;
	}

	/** The picture of a file on a shelf, as the shelf row draws it. */
	private static View shelfItem(BriefCaseMainActivity bc, String name) {
		ListView shelves = (ListView) bc.findViewById(R.id.shelves_listView);
		for (int i = 0; i < shelves.getAdapter().getCount(); i++) {
			ViewGroup row = (ViewGroup) shelves.getAdapter().getView(i, null, shelves);
			for (int j = 0; j < row.getChildCount(); j++) {
				View frame = row.getChildAt(j);
				// Frames that are not VISIBLE are skipped, so unused slots of a partly filled
				// shelf cannot match; the image is returned because it takes the click.
				if (frame instanceof FrameLayout && frame.getVisibility() == View.VISIBLE
						&& name.equals(((TextView) frame.findViewById(R.id.item_text_shelf)).getText().toString()))
					return frame.findViewById(R.id.item_image_shelf);
			}
		}
		throw new AssertionError("no " + name);
	}

	private static View listRow(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A row is matched by its shown file name.
			if (name.equals(((TextView) row.findViewById(R.id.file_list_name)).getText().toString()))
				return row;
		}
		throw new AssertionError("no " + name);
	}

	private static PopupWindow popupWindow() {
		return shadowOf(app()).getLatestPopupWindow();
	}

	private static View popup() {
		// Runs the posted work that shows the popup before its state is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(popupWindow().isShowing());
		return popupWindow().getContentView();
	}

	private static List<String> folderNames(View popup) {
		ListView list = (ListView) popup.findViewById(R.id.checkListView);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((SelectMenuItem) list.getAdapter().getItem(i)).getTitle());
		return names;
	}

	/** A folder row as the popup's list shows it (laid out, so the rows drawn know which one is checked). */
	private static View folderRow(View popup, String title) {
		// Rows are taken from the laid-out list's children, not built by the adapter, and only
		// rows on screen are searched.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) popup.findViewById(R.id.checkListView);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString()))
				return row;
		}
		throw new AssertionError("no row " + title);
	}

	private static void confirm() {
		// Presses OK on the latest dialog, the one a delete just opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_input_ok).performClick();
	}
}
