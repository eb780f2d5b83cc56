/*
 * Shared base for the Robolectric tests: it runs the app against a local GwServer, grants the
 * essential permissions and drives activities as the system would. open() builds each activity
 * through Robolectric and records its controller in sOpened, and destroyOpened() tears them all
 * down after every test. await() pumps the main looper while HTTP replies arrive from worker
 * threads; awaitStarted() and reply() are built on it. launch() and login() chain these steps to
 * reach the login and home screens, calling server() first because that call sets the gateway
 * property the app reads.
 */
package com.alnelix.android.gw.tab;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.activity.LoginActivity;
import com.alnelix.android.gw.tab.permission.CheckPermission;
import com.ixriren.android.common.http.HttpRequestHandler;
import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import gwserver.GwServer;

/**
 * Shared steps of the tests: the stand-in server, the permissions a user grants at first start,
 * waiting for HTTP replies, following started activities, and logging in from the launcher.
 * Test classes extend it so that the activities a test opened are destroyed after it.
 */
public class GwTest {
	private static GwServer sServer;
	/**
	 * The Application that the current server was started for. A different Application means a new
	 * test has begun.
	 */
	private static Application sServerApp;
	/** Activities opened in this test; destroyed after it (their static listeners go with them). */
	private static final List<ActivityController<?>> sOpened = new ArrayList<ActivityController<?>>();

	/**
	 * The stand-in server of this test, started afresh (same port, data as seeded) for each test;
	 * the app's gateway points at it.
	 */
	public static synchronized GwServer server() throws Exception {
		if (sServer == null) {
			// Port 0 is passed on the first start. Later restarts reuse sServer.port(), so the
			// gateway URL written once to the system property stays right for the whole run.
			sServer = new GwServer(0);
			System.setProperty("gw.gateway", sServer.gatewayUrl());
		} else if (sServerApp != app()) {
			// The old server is stopped before the new one is built, so the port is free again.
			sServer.stop();
			sServer = new GwServer(sServer.port());
		}
		sServerApp = app();
		return sServer;
	}

	/**
	 * The app fixed its folder (GroupwareTabApp.FILE_DIR_PATH) and its FileProvider its roots in
	 * the first test of the run, while Robolectric gives each test new storage folders: as on a
	 * device, the external storage (with its Downloads) stays where the app's folder is.
	 */
	@Before
	public void sameStorage() {
		// Three parent steps up from the app's folder give the storage root; for example, a folder
		// a/b/c/d gives a. Both the external storage and the public directory are pointed there.
		Path sd = new File(GroupwareTabApp.FILE_DIR_PATH).getParentFile().getParentFile().getParentFile().toPath();
		ShadowEnvironment.setExternalStorageDirectory(sd);
		ShadowEnvironment.setExternalStoragePublicDirectory(sd);
	}

	@After
	public void destroyOpened() {
		// The list is walked backwards, so the last activity opened is destroyed first, as a back
		// stack unwinds.
		for (int i = sOpened.size() - 1; i >= 0; i--) {
			ActivityController<?> c = sOpened.get(i);
			// An activity that is already finishing, including one that finished in onCreate and
			// was never started, skips pause and stop and is only destroyed.
			if (!c.get().isFinishing())
				c.pause().stop();
			c.destroy();
		}
		sOpened.clear();
	}

	/** Stops the stand-in server (down) or starts a fresh one on the same port. */
	public static synchronized void serverDown(boolean down) throws Exception {
		if (down)
			sServer.stop();
		else
			sServer = new GwServer(sServer.port());
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void grantPermissions() {
		shadowOf(app()).grantPermissions(CheckPermission.getEssentialPermission());
	}

	/**
	 * Runs the main looper, advancing its clock, until the condition holds (HTTP answers arrive
	 * from worker threads; delayed messages come due).
	 */
	public static void await(Callable<Boolean> condition) throws Exception {
		// The limit is 20 s of wall-clock time. Each pass advances the looper clock 50 ms so
		// delayed messages come due, then checks the condition, then sleeps 20 ms of real time so
		// worker threads can deliver.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call())
				return;
			// Fails the test with "timed out" instead of looping forever.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits for the next activity the app starts and returns its intent. */
	public static Intent awaitStarted() throws Exception {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent from the queue, so each call returns the next
		// start. The one-element array carries the intent out of the lambda.
		await(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Creates the activity the intent resolves to, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no activity for " + intent, info);
		// The class comes from the resolved activity name, so the manifest's intent filters decide
		// which screen opens.
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		// as on a device, an activity that finishes in onCreate is not started or resumed
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).create();
		if (!controller.get().isFinishing())
			controller.start().postCreate(null).resume().visible();
		// The controller is recorded even when the activity is finishing, so destroyOpened still
		// destroys it.
		sOpened.add(controller);
		return (T) controller.get();
	}

	/** The launcher's login screen, with the permissions granted. */
	public static LoginActivity launch() throws Exception {
		// Starts or renews the server before the app's first request. Permissions are granted
		// before the login screen is created.
		server();
		grantPermissions();
		// setPackage limits resolution to this app's own launcher activity.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		return open(launcher);
	}

	/** Types the account into the login form and presses login. */
	public static void enterLogin(LoginActivity login, String company, String id, String password) {
		((TextView) login.findViewById(R.id.login_comcode_edit)).setText(company);
		((TextView) login.findViewById(R.id.login_id_edit)).setText(id);
		((TextView) login.findViewById(R.id.login_password_edit)).setText(password);
		login.findViewById(R.id.login_ok).performClick();
	}

	/** Sends the request through the app's controller and returns the reply's result (fails on an error reply). */
	public static JSONObject call(HttpRequestHandler request) throws Exception {
		Object reply = reply(request);
		// The failure message shows the service code and the reply, so an error reply shows its
		// TmozErrorInfo.
		assertTrue(request.getServiceCode() + " " + reply, reply instanceof JSONObject);
		return (JSONObject) reply;
	}

	/** Sends the request through the app's controller; the reply's result, or the error. */
	public static Object reply(HttpRequestHandler request) throws Exception {
		final Object[] reply = new Object[1];
		MessagingController.getInstance(app()).request(request, new HttpResponseHandler() {
			@Override
			public void onReceive(String requestId, Object result) {
				reply[0] = result;
			}

			@Override
			public void onResponsError(TmozErrorInfo errorInfo) {
				reply[0] = errorInfo;
			}
		});
		// The wait ends on the first callback of either kind. A null result never ends it, so that
		// case runs into the timeout.
		await(() -> reply[0] != null);
		return reply[0];
	}

	/** Logs in from the launcher and returns the home screen it opens. */
	public static HomeActivity login(String id, String password) throws Exception {
		LoginActivity login = launch();
		// Every login here uses the company code "acme".
		enterLogin(login, "acme", id, password);
		// The login screen starts the home screen once the server accepts the login, and that
		// intent is opened here as the system would open it.
		Intent home = awaitStarted();
		return open(home);
	}
}
