/*
 * Robolectric tests of the app's first screens, driven through GwTest helpers: launch the launcher
 * activity, type into the login form, then take the next started intent and open it to follow the
 * flow. Results are checked on views, on the latest alert dialog, in the local database through
 * count, in the preferences and in the test server's store. Tests that change shared server state,
 * the down flag or appVersion, restore it in finally blocks so later tests start from the
 * defaults.
 */
package com.alnelix.android.gw.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.alnelix.android.gw.tab.activity.ErrorActivity;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.activity.LoginActivity;
import com.alnelix.android.gw.tab.c2dm.C2DMReceiver;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.permission.CheckPermissionActivity;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start of the program: permissions, login and its errors, the login form's options, the error screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends GwTest {

	/**
	 * Returns the first column of the first row, meant for SELECT count(*), which always yields
	 * exactly one row; for a query with no rows moveToFirst would return false and getInt would
	 * throw.
	 */
	private static int count(String sql) {
		Cursor c = UcDataBaseHelper.getInstance(GwTest.app()).getDatabase().rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void appStartsOnLoginFormAfterPermissions() throws Exception {
		NotificationManager nm = (NotificationManager) GwTest.app().getSystemService(NotificationManager.class);
		// The push notification channel must exist before any activity is launched.
		assertNotNull(nm.getNotificationChannel(C2DMReceiver.FCM_COMMON_CHANNEL_ID));
		LoginActivity login = GwTest.launch();
		assertEquals(View.VISIBLE, login.findViewById(R.id.view_login).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.view_intro).getVisibility());
	}

	@Test
	public void missingPermissionsAskFirst() throws Exception {
		GwTest.server();
		// The launcher intent is opened directly, without granting permissions first, so the
		// permission check screen must start instead of the login form.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(GwTest.app().getPackageName());
		GwTest.open(launcher);
		assertEquals(CheckPermissionActivity.class.getName(), GwTest.awaitStarted().getComponent().getClassName());
	}

	@Test
	public void loginDownloadsOrganizationGroupsAndNotesThenOpensHome() throws Exception {
		File page = new File(GroupwareTabApp.WEB_HTML_DIR, "diary/main.html");
		// The page is deleted first, so the isFile check proves this login downloaded it, not that
		// an earlier test left it behind.
		page.delete();
		GwTest.login("user01", "pass01");
		assertTrue(page.isFile()); // the web content (P065 contentVersion) is downloaded and unpacked
		assertEquals(6, count("SELECT count(*) FROM EMPLOYEE"));
		assertEquals(6, count("SELECT count(*) FROM PROFILE"));
		// Paths join ancestor ids with '|', root first: P210 sits under P200 under P000, and an
		// employee's path ends with its own id.
		assertEquals(1, count("SELECT count(*) FROM PART WHERE pid = 'P210' AND path = 'P000|P200|P210' AND member = 2"));
		assertEquals(1, count("SELECT count(*) FROM EMPLOYEE WHERE eid = 'user01' AND path = 'P000|P200|P210|user01'"));
		assertEquals(2, count("SELECT count(*) FROM MYMEMBER WHERE gid = 'G1'"));
		// notes 101 and 103 received, 102 sent; 103 opens a conversation of user02 and user03
		assertEquals(3, count("SELECT count(*) FROM NOTE_DATA"));
		// The ids of a conversation are stored between '|' delimiters, leading and trailing
		// included, so it is matched by the exact string.
		assertEquals(1, count("SELECT count(*) FROM NOTE_GROUP WHERE eids = '|user02|user03|'"));
		GroupwarePreferences pref = GroupwarePreferences.getInstance(GwTest.app());
		// The remembered note id is that of the newest received note, 103; note 102 was sent, so
		// it does not count.
		assertEquals("103", pref.getRevMsgId());
		assertEquals("20261201090000", pref.getLastorderdt());
		// the app had no push id on the server, so it registered one (P084)
		assertTrue(GwTest.server().store.employee("user01").getString("pushId").length() > 0);
	}

	@Test
	public void emptyFieldShowsItsError() throws Exception {
		LoginActivity login = GwTest.launch();
		// An empty id is rejected on the client: the alert shows at once, without any started
		// intent to open.
		GwTest.enterLogin(login, "acme", "", "pass01");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.error_login_id), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void wrongPasswordShowsServerErrorThenForm() throws Exception {
		LoginActivity login = GwTest.launch();
		GwTest.enterLogin(login, "acme", "user01", "wrong");
		Intent error = GwTest.awaitStarted();
		assertEquals(ActionConfig.ACTION_ERROR, error.getAction());
		GwTest.open(error);
		// The server's error code is appended in parentheses to the message, and the login form
		// stays visible behind the dialog.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("(UC0001)"));
		assertEquals(View.VISIBLE, login.findViewById(R.id.view_login).getVisibility());
	}

	@Test
	public void unreachableServerShowsNetworkError() throws Exception {
		LoginActivity login = GwTest.launch();
		// The down flag is reset in finally, so a failing assertion cannot leave the server
		// unreachable for the tests that follow.
		GwTest.serverDown(true);
		try {
			GwTest.enterLogin(login, "acme", "user01", "pass01");
			GwTest.open(GwTest.awaitStarted());
			assertEquals(login.getString(R.string.error_network), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			GwTest.serverDown(false);
		}
	}

	@Test
	public void newerAppVersionOnServerAsksForUpdate() throws Exception {
		// Raising the organization's appVersion to 2 makes the login ask for an update; it is put
		// back to 1 in finally.
		GwTest.server().store.org().put("appVersion", 2);
		try {
			LoginActivity login = GwTest.launch();
			GwTest.enterLogin(login, "acme", "user01", "pass01");
			// The update prompt is a dialog on the login screen itself rather than a started error
			// intent, so the test polls for it.
			GwTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals(login.getString(R.string.error_update), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			GwTest.server().store.org().put("appVersion", 1);
		}
	}

	@Test
	public void savedIdAndAutoLoginComeBackOnNextStart() throws Exception {
		LoginActivity login = GwTest.launch();
		// Choosing auto login also selects saving the id.
		login.findViewById(R.id.login_auto).performClick();
		assertTrue(login.findViewById(R.id.save_login_id).isSelected());
		GwTest.enterLogin(login, "acme", "user01", "pass01");
		// Consumes the first login's started intent, so the later awaitStarted sees only what the
		// second start sends.
		GwTest.awaitStarted();
		// next start: the form is filled and logs in by itself after a second
		LoginActivity again = GwTest.launch();
		assertEquals("user01", ((TextView) again.findViewById(R.id.login_id_edit)).getText().toString());
		// No button is pressed here: the second start logs in by itself.
		assertEquals(ActionConfig.ACTION_HOME, GwTest.awaitStarted().getAction());
	}

	@Test
	public void clearButtonEmptiesItsField() throws Exception {
		LoginActivity login = GwTest.launch();
		TextView id = (TextView) login.findViewById(R.id.login_id_edit);
		id.setText("user01");
		login.findViewById(R.id.btn_id_clear).performClick();
		assertEquals("", id.getText().toString());
		// The clear button hides itself once its field is empty.
		assertEquals(View.INVISIBLE, login.findViewById(R.id.btn_id_clear).getVisibility());
	}

	@Test
	public void errorScreenGoesToItsAfterAction() throws Exception {
		GwTest.launch();
		// The after-action and its type tell the error screen what to start once its alert's
		// positive button is pressed.
		Intent intent = new Intent(ActionConfig.ACTION_ERROR).putExtra(ErrorActivity.EXTRA_ERROR_MESSAGE, "x")
				.putExtra(ErrorActivity.EXTRA_AFTER_ACTION, ActionConfig.ACTION_LOGIN)
				.putExtra(ErrorActivity.EXTRA_AFTER_ACTION_TYPE, GroupwareTabApp.APP_MIME_TYPE);
		GwTest.open(intent);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent next = GwTest.awaitStarted();
		assertEquals(LoginActivity.class.getName(), GwTest.app().getPackageManager().resolveActivity(next, 0).activityInfo.name);
		// The login started from the error screen carries no logout flag.
		assertFalse(next.getBooleanExtra(LoginActivity.EXTRA_BOOLEAN_LOGINOUT, false));
	}
}
