/*
 * Robolectric tests of the home screen. Each starts from login() against GwServer and follows the
 * intents the screen starts. Where a test needs different server data (a menu function switched
 * off, sessions expired), it changes that data on server().store or the server itself before the
 * step it affects. Started intents are read in order with awaitStarted(), which consumes each one,
 * and every activity opened here is destroyed after the test by GwTest.
 */
package com.alnelix.android.gw.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alnelix.android.gw.tab.activity.ErrorActivity;
import com.alnelix.android.gw.tab.activity.UploadFileListActivity;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.activity.LoginActivity;
import com.alnelix.android.gw.tab.config.ActionConfig;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen: tiles, badges, notice titles, logout, the move requests it is handed, the session check. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends GwTest {

	@Test
	public void tilesFollowMenuSwitchesAndEntitlement() throws Exception {
		// The organisation's "Fax" function is set to "N" before login, so the home screen built
		// from that reply must hide the fax tile.
		server().store.org().getJSONObject("functions").put("Fax", "N");
		HomeActivity home = login("user01", "pass01");
		assertEquals(View.GONE, home.findViewById(R.id.home_fax_layout).getVisibility());
		// no account of the stand-in's company is on the keyphone list
		assertEquals(View.GONE, home.findViewById(R.id.home_keyphone_layout).getVisibility());
		home.findViewById(R.id.home_note_layout).performClick();
		Intent note = awaitStarted();
		// A tile starts its screen through an action plus the app's MIME type, not through an
		// explicit class.
		assertEquals(ActionConfig.ACTION_NOTE_MAIN, note.getAction());
		assertEquals(GroupwareTabApp.APP_MIME_TYPE, note.getType());
	}

	@Test
	public void badgesAndNoticeTitlesComeFromServer() throws Exception {
		HomeActivity home = login("user01", "pass01");
		final TextView notes = (TextView) home.findViewById(R.id.home_note_number);
		final ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.menu_flipper);
		// Badges and notice titles arrive after home opens. The test waits until the note badge is
		// visible and the flipper holds two titles before it checks their text.
		await(() -> notes.getVisibility() == View.VISIBLE && flipper.getChildCount() == 2);
		assertEquals("2", notes.getText().toString());
		// With the seeded data, the sign badge stays hidden.
		assertEquals(View.GONE, home.findViewById(R.id.home_sign_number).getVisibility());
		// The flipper's first child shows the first notice title the server returns.
		assertEquals("보안 교육 일정", ((TextView) flipper.getChildAt(0)).getText().toString());
	}

	@Test
	public void logoutGoesBackToLogin() throws Exception {
		HomeActivity home = login("user01", "pass01");
		home.findViewById(R.id.home_logout_layout).performClick();
		Intent intent = awaitStarted();
		assertEquals(ActionConfig.ACTION_LOGIN, intent.getAction());
		// The login intent marks this as a logout through EXTRA_BOOLEAN_LOGINOUT, and the home
		// screen finishes.
		assertTrue(intent.getBooleanExtra(LoginActivity.EXTRA_BOOLEAN_LOGINOUT, false));
		assertTrue(home.isFinishing());
	}

	@Test
	public void redirectPushAndMoveExtrasOpenTheirScreens() throws Exception {
		HomeActivity home = login("user01", "pass01");
		// goHomeRedirect starts home with a target action. Opening that home makes it start the
		// sign screen in turn, which is why awaitStarted() is called twice.
		ActionConfig.goHomeRedirect(home, ActionConfig.ACTION_SIGN_MAIN, null);
		home = open(awaitStarted());
		assertEquals(ActionConfig.ACTION_SIGN_MAIN, awaitStarted().getAction());

		Intent push = new Intent(ActionConfig.ACTION_HOME).setType(GroupwareTabApp.APP_MIME_TYPE)
				.putExtra(LoginActivity.EXTRA_PUSH_SEPERATOR, "01");
		open(push);
		Intent note = awaitStarted();
		assertEquals(ActionConfig.ACTION_NOTE_MAIN, note.getAction());
		assertTrue(note.getBooleanExtra("data_reload", false));

		Intent move = new Intent(ActionConfig.ACTION_HOME).setType(GroupwareTabApp.APP_MIME_TYPE)
				.putExtra(LoginActivity.EXTRA_ACTION_MOVE_SEPERATOR, 10);
		open(move);
		Intent setting = awaitStarted();
		assertEquals(ActionConfig.ACTION_SETTING_MAIN, setting.getAction());
		assertEquals(10, setting.getIntExtra(LoginActivity.EXTRA_ACTION_MOVE_SEPERATOR, 0));
	}

	@Test
	public void homeWithoutSessionGoesToLogin() throws Exception {
		// launch() starts the server and grants permissions but does not log in. A home screen
		// opened directly therefore has no session; it must start login and finish.
		launch();
		Intent intent = new Intent(ActionConfig.ACTION_HOME).setType(GroupwareTabApp.APP_MIME_TYPE);
		HomeActivity home = open(intent);
		assertEquals(ActionConfig.ACTION_LOGIN, awaitStarted().getAction());
		assertTrue(home.isFinishing());
	}

	@Test
	public void expiredSessionOnServerShowsErrorThenLogin() throws Exception {
		login("user01", "pass01");
		// The login succeeds first. Then the server drops its sessions, so home's next session
		// check is refused and leads to the error screen, with login as the action after it.
		server().expireSessions();
		open(new Intent(ActionConfig.ACTION_HOME).setType(GroupwareTabApp.APP_MIME_TYPE));
		Intent error = awaitStarted();
		assertEquals(ActionConfig.ACTION_ERROR, error.getAction());
		assertEquals(ActionConfig.ACTION_LOGIN, error.getStringExtra(ErrorActivity.EXTRA_AFTER_ACTION));
	}

	@Test
	public void titleBarHomeAndBack() throws Exception {
		HomeActivity home = login("user01", "pass01");
		home.findViewById(R.id.home_notice_layout).performClick();
		// The notice screen's title bar appears only after it loads, so the test waits before
		// pressing its home button.
		final Activity notice = open(awaitStarted());
		await(() -> notice.findViewById(R.id.btn_title_left_home).isShown());
		notice.findViewById(R.id.btn_title_left_home).performClick();
		Intent intent = awaitStarted();
		assertEquals(ActionConfig.ACTION_HOME, intent.getAction());
		assertEquals(GroupwareTabApp.APP_MIME_TYPE, intent.getType());

		// The file list is opened by class with an empty list. Its cancel button only finishes the
		// screen.
		Activity files = open(new Intent(home, UploadFileListActivity.class).putStringArrayListExtra(UploadFileListActivity.EXTRA_LIST,
				new ArrayList<String>()));
		files.findViewById(R.id.btn_title_left_cancle).performClick();
		assertTrue(files.isFinishing());
	}
}
