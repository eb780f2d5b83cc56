/*
 * Launches the app and, when a gw.id system property is set, logs in and follows the started
 * intent, optionally moving on to the screen named by gw.action. The mail action takes its own
 * path: it starts the local mail server and taps the home tile instead of sending an intent. It
 * then prints the shown activity's class and every visible non-empty text, and saves a PNG of the
 * window.
 */
package com.alnelix.android.gw.tab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.mail.MailServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: the stand-in server and the app's launcher under Robolectric.
 * -Dgw.company/-Dgw.id/-Dgw.password log in; -Dgw.action then opens that screen from home.
 * Prints the activity shown and its visible texts, and writes target/screen.png. The IMAP mail
 * screen (MAIL_MAIN) is opened from the home tile against GreenMail (see MailServer).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartApp extends GwTest {

	@Test
	public void start() throws Exception {
		Activity shown = GwTest.launch();
		String id = System.getProperty("gw.id");
		if (id != null) {
			// The company defaults to "acme" and the password to the empty string when their
			// properties are absent.
			GwTest.enterLogin((com.alnelix.android.gw.tab.activity.LoginActivity) shown, System.getProperty("gw.company", "acme"), id,
					System.getProperty("gw.password", ""));
			shown = GwTest.open(GwTest.awaitStarted());
			String action = System.getProperty("gw.action");
			if (action != null) {
				if (ActionConfig.ACTION_MAIL_MAIN.equals(action)) {
					// IMAP mail: GreenMail on 127.0.0.1 and the external mail account set to it, from the home tile
					MailServer.start();
					MailServer.useExternalMail(shown);
					shown.findViewById(R.id.home_mail_layout).performClick();
				} else {
					Intent intent = new Intent(action).setType(GroupwareTabApp.APP_MIME_TYPE);
					// The intent is first tried with the app's MIME type; if no activity resolves
					// it that way, the bare action is sent, so actions declared without a type
					// still open.
					if (GwTest.app().getPackageManager().resolveActivity(intent, 0) == null)
						intent = new Intent(action);
					shown.startActivity(intent);
				}
				shown = GwTest.open(GwTest.awaitStarted());
				final Activity mail = shown;
				if (ActionConfig.ACTION_MAIL_MAIN.equals(action))
					GwTest.await(() -> ((android.widget.ListView) mail.findViewById(R.id.listView)).getCount() > 0);
			}
			// Waiting on a condition that already holds, then sleeping a second and waiting again,
			// gives asynchronous loading time to finish before the views are read.
			GwTest.await(() -> true);
			Thread.sleep(1000);
			GwTest.await(() -> true);
		}
		System.out.println("ACTIVITY " + shown.getClass().getName());
		print(shown.getWindow().getDecorView());
		View v = shown.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; createBitmap rejects a width or height
		// of 0.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// The path is relative to the working directory, so the target folder must already exist
		// there.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("SCREENSHOT target/screen.png");
	}

	/**
	 * Depth-first walk: a view that is not shown is skipped with its whole subtree, and any
	 * TextView with text is printed, which includes buttons and edit fields since they extend
	 * TextView.
	 */
	private static void print(View v) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("TEXT " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
