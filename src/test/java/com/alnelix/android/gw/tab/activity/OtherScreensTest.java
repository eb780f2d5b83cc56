/*
 * Robolectric tests of screens reached by intent: receiving a shared file, the hybrid web page,
 * the attachment list editor and the flip-page manual. Each test logs in, or sets up the session
 * and saved account by hand, opens an intent, then follows the chain of started intents with
 * awaitStarted and open, feeding results back with receiveResult where a screen waits on another
 * app. The helpers make media store entries, build share intents, write and read UTF-8 files, find
 * list rows by their shown titles and advance the main looper clock so animations finish.
 */
package com.alnelix.android.gw.tab.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** Share-in, the web page screen, the attachment editor and the manual pages. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends GwTest {

	@Test
	public void shareWhileLoggedInOpensTheFileManager() throws Exception {
		login("user01", "pass01");
		// The shared file lives in the app's external files folder, which the share screen
		// accepts, unlike the private-data file in the refusal test below.
		File shared = write(new File(app().getExternalFilesDir(null), "계약서.pdf"), "pdf");
		// The share screen copies the file under its own name into the app folder and finishes at
		// once.
		assertTrue(open(share(Uri.fromFile(shared))).isFinishing());
		assertEquals("pdf", read(new File(GroupwareTabApp.FILE_DIR_PATH, "계약서.pdf")));
		assertEquals(app().getString(R.string.message_share_action_finish), ShadowToast.getTextOfLatestToast());

		// The redirect extra carries the settings file pane through the home screen, which then
		// opens it.
		Intent home = awaitStarted(); // back to the home screen, which opens the settings' file pane
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(ActionConfig.ACTION_SETTING_FILE_BROWSER, home.getStringExtra("redirect_action_config"));
		open(home);
		assertFileManager(awaitStarted());
	}

	@Test
	public void shareBeforeLoginGoesThroughLogin() throws Exception {
		GroupwareTabApp.setSessionData(null); // the app is not running
		// The saved account lets the login screen sign in without typing, so the share can go on
		// after it.
		GroupwarePreferences.getInstance(app()).saveAccount("acme", "user01", "pass01", true, true);
		server();
		grantPermissions();
		File shared = write(new File(app().getExternalFilesDir(null), "scan.jpg"), "jpg");
		open(share(Uri.fromFile(shared)));
		Intent login = awaitStarted();
		assertEquals(ActionConfig.ACTION_LOGIN, login.getAction());
		// The EXTRA_ACTION_MOVE_SEPERATOR value 10 is carried from the share through login to the
		// settings intent, where assertFileManager checks it again.
		assertEquals(10, login.getIntExtra(LoginActivity.EXTRA_ACTION_MOVE_SEPERATOR, 0));
		open(login); // signed in automatically, as this user chose before
		// Login's next screen is opened, and the intent that screen starts is the settings one.
		open(awaitStarted());
		assertFileManager(awaitStarted());
	}

	@Test
	public void shareTakesMediaPathsAndRefusesTheAppsOwnFiles() throws Exception {
		login("user01", "pass01");
		// a gallery item: the content Uri's path comes from MediaStore
		Uri item = media("photo.png");
		open(share(item));
		// Counted by prefix, not by exact name; exactly one copy of the gallery item must appear.
		assertEquals(1, new File(GroupwareTabApp.FILE_DIR_PATH).list((dir, name) -> name.startsWith("photo")).length);
		// Consumes the first share's started intent, so the null check below sees only what the
		// refused share starts.
		awaitStarted();

		// a file of the app's private data is not copied out
		File own = write(new File(app().getFilesDir(), "secret.pdf"), "x");
		// A file under getFilesDir is refused: the screen finishes, nothing is copied, an error
		// toast shows and no activity is started.
		assertTrue(open(share(Uri.fromFile(own))).isFinishing());
		assertFalse(new File(GroupwareTabApp.FILE_DIR_PATH, "secret.pdf").exists());
		assertEquals(app().getString(R.string.error_share_action), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void webPageTakesBackKeyBaseDataAndExitsToDiary() throws Exception {
		login("user01", "pass01");
		Activity web = open(new Intent(ActionConfig.ACTION_HYBRID_WEBVIEW).putExtra("extra_load_page", "diary/main.html"));
		WebView view = (WebView) web.findViewById(R.id.webview);
		ShadowWebView page = shadowOf(view);
		assertEquals("file://" + GroupwareTabApp.WEB_HTML_DIR + "/diary/main.html", page.getLastLoadedUrl());
		assertEquals(View.VISIBLE, view.getVisibility());

		// The back key is passed to the page as androidBack() instead of finishing the activity.
		web.onBackPressed(); // handed to the page
		assertEquals("androidBack()", page.getLastEvaluatedJavascript());
		assertFalse(web.isFinishing());

		page.getWebViewClient().shouldOverrideUrlLoading(view, "app://call;BaseData;setBase;");
		String js = page.getLastEvaluatedJavascript();
		assertTrue(js, js.startsWith("setBase('{") && js.contains("\"userid\":\"user01\""));

		page.getWebViewClient().shouldOverrideUrlLoading(view, "app://exit;Diary;");
		Intent diary = awaitStarted();
		assertEquals(ActionConfig.ACTION_DIARY_MAIN, diary.getAction());
		page.getWebViewClient().shouldOverrideUrlLoading(view, "app://goto;Menu");
		assertTrue(web.isFinishing());
	}

	@Test
	public void webPageMissingShowsTheError() throws Exception {
		login("user01", "pass01");
		Activity web = open(new Intent(ActionConfig.ACTION_HYBRID_WEBVIEW).putExtra("extra_load_page", "none.html"));
		// A page that does not exist leaves the web view hidden with no URL loaded, and the error
		// screen is started.
		assertEquals(View.GONE, web.findViewById(R.id.webview).getVisibility());
		assertEquals(null, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		Intent error = awaitStarted();
		assertEquals("com.alnelix.android.gw.tab.action.ERROR", error.getAction());
		// with no page named at all: the same error, and the screen stands
		Activity none = open(new Intent(ActionConfig.ACTION_HYBRID_WEBVIEW));
		assertEquals("com.alnelix.android.gw.tab.action.ERROR", awaitStarted().getAction());
		assertEquals(View.GONE, none.findViewById(R.id.webview).getVisibility());
	}

	@Test
	public void attachmentEditorAddsChecksAndConfirms() throws Exception {
		login("user01", "pass01");
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
		File dir = app().getExternalFilesDir(null);
		File a = write(new File(dir, "a.pdf"), "a"), b = write(new File(dir, "b.pdf"), "b"), c = write(new File(dir, "c.doc"), "c");
		UploadFileListEditActivity edit = open(new Intent(app(), UploadFileListEditActivity.class)
				.putStringArrayListExtra("flist", new ArrayList<String>(Arrays.asList(a.getPath(), b.getPath()))));
		ListView list = (ListView) edit.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());

		// file selector
		Intent files = addBy(edit, 0);
		assertEquals("modeFileAll", files.getStringExtra("SetMode"));
		// The selector returns c and a; a is listed already, so only c is added: 2 + 1 = 3.
		shadowOf(edit).receiveResult(files, Activity.RESULT_OK, new Intent().putExtra("AttachFiles", new String[] { c.getPath(), a.getPath() }));
		assertEquals(3, list.getAdapter().getCount()); // a is there already

		// camera: the shot is written where the editor asked
		Intent camera = addBy(edit, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The editor chooses the shot's file itself in EXTRA_OUTPUT; the test writes there before
		// sending RESULT_OK with no data, and the shot is added: 4.
		File shot = write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), "jpg");
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(4, list.getAdapter().getCount());

		// gallery
		Intent gallery = addBy(edit, 2);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Uri item = media("pic.png");
		// The gallery answers with a content Uri, which the editor resolves to a file and adds: 5.
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(item));
		assertEquals(5, list.getAdapter().getCount());

		// the files given are checked, added ones not: check c and the shot, uncheck a, confirm
		assertTrue(check(list, "a.pdf").isChecked());
		assertFalse(check(list, "c.doc").isChecked());
		check(list, "c.doc").performClick();
		check(list, shot.getName()).performClick();
		check(list, "a.pdf").performClick();
		// The back button confirms the selection: the editor finishes with RESULT_OK and the
		// checked paths in flist.
		edit.findViewById(R.id.btn_title_left_back).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// Checked at first: a and b; then c and the shot are checked and a unchecked, leaving b, c
		// and the shot, while the gallery picture stays unchecked; compared as sets, so order is
		// free.
		assertEquals(new HashSet<String>(Arrays.asList(b.getAbsolutePath(), c.getAbsolutePath(), shot.getAbsolutePath())),
				new HashSet<String>(shadowOf(edit).getResultIntent().getStringArrayListExtra("flist")));
	}

	@Test
	public void manualPagesFlipOnTap() throws Exception {
		login("user01", "pass01");
		Activity flip = open(new Intent(ActionConfig.ACTION_FLIP).setType(GroupwareTabApp.APP_MIME_TYPE));
		ViewPager pager = (ViewPager) flip.findViewById(R.id.view_pager);
		// The manual has three pages.
		assertEquals(3, pager.getAdapter().getCount());
		// Advances the clock so the flip animation completes before visibility is read.
		idle();
		View first = pager.getChildAt(0);
		first.performClick();
		idle();
		assertShows(first, R.id.view_back);

		// Moves to page 1 without a scroll animation.
		pager.setCurrentItem(1, false); // the next page still shows its front, and a tap turns it
		idle();
		View second = pager.getChildAt(1);
		assertShows(second, R.id.view_front);
		second.performClick();
		idle();
		assertShows(second, R.id.view_back);
		second.performClick();
		idle();
		assertShows(second, R.id.view_front);

		((ViewGroup) pager.getParent()).getChildAt(1).performClick(); // close
		assertTrue(flip.isFinishing());
	}

	/** A picture of the device's media store (as a camera or gallery app keeps it): its Uri, the file written where the store puts it. */
	private static Uri media(String name) throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
		// Inserting returns the item's Uri; its DATA column gives the file path the store chose,
		// and the file is written there with the name as content, so the Uri points at a real
		// file.
		Uri item = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor c = app().getContentResolver().query(item, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		write(new File(c.getString(0)), name);
		c.close();
		return item;
	}

	private static Intent share(Uri uri) {
		// A single-file ACTION_SEND with a generic binary type and the Uri in EXTRA_STREAM.
		return new Intent(Intent.ACTION_SEND).setType("application/octet-stream").putExtra(Intent.EXTRA_STREAM, uri);
	}

	private static void assertFileManager(Intent settings) {
		assertEquals(ActionConfig.ACTION_SETTING_MAIN, settings.getAction());
		assertEquals(GroupwareTabApp.APP_MIME_TYPE, settings.getType());
		// Every share flow ends at the settings main screen of the app's type, carrying the value
		// 10 passed in at the start.
		assertEquals(10, settings.getIntExtra(LoginActivity.EXTRA_ACTION_MOVE_SEPERATOR, 0));
	}

	/** Opens the editor's add menu and picks an entry; returns the intent it starts. */
	private static Intent addBy(UploadFileListEditActivity edit, int entry) throws Exception {
		edit.findViewById(R.id.btn_title_right_add).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.btn_group)).getChildAt(entry).performClick();
		// Entries are taken by position in the dialog's button group: 0 the file selector, 1 the
		// camera, 2 the gallery.
		return awaitStarted();
	}

	private static CheckBox check(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Building each row with no convert view lets rows that are not on screen be searched
			// too; with no match, an AssertionError names the file.
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.note_file_title)).getText().toString()))
				return (CheckBox) row.findViewById(R.id.list_check);
		}
		throw new AssertionError("no " + name);
	}

	private static void idle() {
		// Runs what the paused main looper has scheduled within the next two seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static void assertShows(View page, int face) {
		assertEquals(View.VISIBLE, page.findViewById(face).getVisibility());
		// The face not asked for must be INVISIBLE, not GONE.
		int other = face == R.id.view_front ? R.id.view_back : R.id.view_front;
		assertEquals(View.INVISIBLE, page.findViewById(other).getVisibility());
	}

	private static File write(File file, String text) throws Exception {
		// The canonical file is returned, so later path comparisons use the resolved path.
		file = file.getCanonicalFile();
		// Missing parent folders are created; an existing file is overwritten.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}

	private static String read(File file) throws Exception {
		// Reads the whole file back as UTF-8, the encoding write uses.
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
