/*
 * Robolectric tests for the fax write screen. They cover the sender number, receivers (typed, from
 * the server's directory, or from phone contacts), the receiver review, an attached page, a
 * reservation and the send, plus the order of the send checks. Each sub-screen is started by the
 * write screen, caught with awaitStarted, opened with open and driven; its result is then handed
 * back with deliver. Dialogs and popups are reached through Robolectric's latest-dialog and
 * latest-popup shadows. The text helpers are shared with FaxBoxTest.
 */
package com.alnelix.android.gw.tab.fax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.view.wheelview.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** Writing a fax: sender, receivers (typed, server directory, phone contacts), review, pages, reservation, send. */
@RunWith(RobolectricTestRunner.class)
public class FaxWriteTest extends GwTest {

	@Test
	public void writeAndSendReservedFax() throws Exception {
		login("user01", "pass01");
		FaxWriteActivity write = openWrite();
		// The sender name and number come from the logged-in user's profile, with the number shown
		// without dashes.
		assertEquals("김민수", text(write, R.id.fax_sender));
		assertEquals("0221239001", text(write, R.id.send_num));

		// typed number, a number of the server's directory, a phone contact's fax number
		type(write, "0315550999");
		pick(write, 2);
		Intent numbers = awaitStarted();
		// The directory screen is asked for with fax_number_type "1".
		assertEquals("1", numbers.getStringExtra("fax_number_type"));
		FaxNumberRemoteActivity directory = open(new Intent(numbers));
		ListView list = (ListView) directory.findViewById(R.id.list);
		await(() -> list.getChildCount() == 2); // "114" is too short to be a fax number
		list.getChildAt(0).findViewById(R.id.organize_group_layout).performClick();
		// deliver passes the picker's own result code and intent back, as if it had finished.
		deliver(write, numbers, directory);

		// Contacts access is granted and a fake cursor with one contact is registered at
		// Phone.CONTENT_URI, so the contacts picker lists only that contact.
		shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
		RoboCursor contacts = new RoboCursor();
		contacts.setColumnNames(Arrays.asList(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER));
		contacts.setResults(new Object[][] { { "7", "한빛상사", "031-555-0777" } });
		shadowOf(app().getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);
		pick(write, 1);
		Intent contactsIntent = awaitStarted();
		FaxContactsActivity picker = open(new Intent(contactsIntent));
		ListView people = (ListView) picker.findViewById(R.id.list);
		await(() -> people.getChildCount() == 1);
		people.getChildAt(0).findViewById(R.id.organize_group_layout).performClick();
		deliver(write, contactsIntent, picker);
		// With three receivers the field shows the first number plus " 외 2건" for the other 2.
		assertEquals("031-555-0999 외 2건", text(write, R.id.recv_num));

		// the review drops the typed number
		write.findViewById(R.id.recv_num_layout).performClick();
		Intent review = awaitStarted();
		FaxRecvNumberSelectActivity select = open(new Intent(review));
		ListView rows = (ListView) select.findViewById(R.id.list);
		// The review lists all 3 receivers. Clicking the check of the typed number removes it, so
		// the field then ends in " 외 1건".
		await(() -> rows.getChildCount() == 3);
		for (int i = 0; i < 3; i++)
			if (text(rows.getChildAt(i), R.id.fax_list_num).equals("031-555-0999"))
				rows.getChildAt(i).findViewById(R.id.list_check).performClick();
		select.findViewById(R.id.btn_title_right_confirm).performClick();
		deliver(write, review, select);
		assertTrue(text(write, R.id.recv_num).endsWith(" 외 1건"));

		((EditText) write.findViewById(R.id.et_subject)).setText("견적 회신");
		File page = new File(write.getCacheDir(), "page1.png");
		FileOutputStream out = new FileOutputStream(page);
		// The page file starts with the first four bytes of the PNG signature. The attach screen
		// is answered with its path under "extra_attach_file_info".
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		out.close();
		write.findViewById(R.id.fax_send_file).performClick();
		Intent files = awaitStarted();
		assertEquals(ActionConfig.ACTiON_NOTE_SELECT_FILE_LIST, files.getAction());
		shadowOf(write).receiveResult(files, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("extra_attach_file_info", new ArrayList<String>(Arrays.asList(page.getPath()))));
		assertEquals("page1.png", text(write, R.id.fax_send_file));

		// reservation: tomorrow 3:05 PM
		write.findViewById(R.id.setting_reserve_yn).performClick();
		Intent reserveIntent = awaitStarted();
		FaxReserveSettingActivity reserve = open(new Intent(reserveIntent));
		((WheelView) reserve.findViewById(R.id.hour)).setCurrentValue(3);
		((WheelView) reserve.findViewById(R.id.mins)).setCurrentValue(5);
		((WheelView) reserve.findViewById(R.id.ampm)).setCurrentValue(1);
		((WheelView) reserve.findViewById(R.id.day)).setCurrentValue(1);
		// Hour 3 with the am/pm wheel at 1 comes out as 15 in the shown date, which is why "
		// 15:05:" is expected.
		reserve.findViewById(R.id.btn_title_right_confirm).performClick();
		deliver(write, reserveIntent, reserve);
		String reserved = text(write, R.id.fax_reserve_date);
		assertTrue(reserved, reserved.contains(" 15:05:"));

		write.findViewById(R.id.btn_title_right_send).performClick();
		await(write::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
		JSONArray faxes = server().store.list("faxes");
		JSONObject sent = faxes.getJSONObject(faxes.length() - 1);
		// A reserved fax is stored in box "4", and its fax_dt equals the reservation text shown on
		// the screen.
		assertEquals("4", sent.getString("box"));
		assertEquals(reserved, sent.getString("fax_dt"));
		assertEquals("견적 회신", sent.getString("note"));
		assertEquals("0221239001", sent.getString("send_num"));
		assertTrue(sent.getJSONArray("urls").getString(0).endsWith("/page1.png"));
		// One fax is stored per remaining receiver: the directory number and the contact number.
		// The last two entries are compared as a set, so their order does not matter.
		assertEquals(new HashSet<String>(Arrays.asList("02-2123-9000", "031-555-0777")), new HashSet<String>(
				Arrays.asList(sent.getString("receive_num"), faxes.getJSONObject(faxes.length() - 2).getString("receive_num"))));
	}

	@Test
	public void sendNeedsReceiverSubjectAndPages() throws Exception {
		// Clearing the profile's fax number leaves the sender number to be typed.
		server().store.employee("user01").put("fax", "");
		login("user01", "pass01");
		FaxWriteActivity write = openWrite();
		// no fax number in the profile: the sender's number is typed; a wrong number is refused
		write.findViewById(R.id.layout_send_num).performClick();
		// "12" is refused with the wrong-number message in the popup body.
		confirmInput("12");
		assertEquals(write.getString(R.string.error_wrong_phone_number), message(ShadowDialog.getLatestDialog()));
		write.findViewById(R.id.layout_send_num).performClick();
		confirmInput("02-777-1234");
		assertEquals("02-777-1234", text(write, R.id.send_num));

		// The send checks run in order: receiver, then subject, then pages. Each failure shows an
		// alert that is dismissed before the next try.
		write.findViewById(R.id.btn_title_right_send).performClick();
		assertEquals(write.getString(R.string.error_fax_reciver), alert());
		type(write, "0315550999");
		write.findViewById(R.id.btn_title_right_send).performClick();
		assertEquals(write.getString(R.string.error_subject), alert());
		((EditText) write.findViewById(R.id.et_subject)).setText("견적");
		write.findViewById(R.id.btn_title_right_send).performClick();
		assertEquals(write.getString(R.string.error_fax_send_file), alert());
	}

	private static FaxWriteActivity openWrite() throws Exception {
		return open(new Intent(ActionConfig.ACTION_FAX_SEND).setType(GroupwareTabApp.APP_MIME_TYPE));
	}

	/** Chooses an entry of the receiver menu (0 typed, 1 contacts, 2 server numbers, 3 business cards). */
	private static void pick(FaxWriteActivity write, int item) {
		// The receiver menu is a popup whose tracks children are the entries listed above.
		write.findViewById(R.id.btn_recv_add).performClick();
		View menu = shadowOf(app()).getLatestPopupWindow().getContentView();
		((ViewGroup) menu.findViewById(R.id.tracks)).getChildAt(item).performClick();
	}

	private static void type(FaxWriteActivity write, String number) {
		pick(write, 0);
		confirmInput(number);
	}

	private static void confirmInput(String text) {
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.input)).setText(text);
		input.findViewById(R.id.btn_input_ok).performClick();
	}

	/** The warning's text; its OK button closes it. */
	private static String alert() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String msg = text(dialog.findViewById(android.R.id.message), 0);
		// Pressing OK and idling the main looper closes the alert before the next step opens
		// another dialog.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return msg;
	}

	private static String message(Dialog dialog) {
		return text(dialog.findViewById(R.id.popup_body), 0);
	}

	private static void deliver(Activity caller, Intent request, Activity picker) {
		shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		// Id 0 means the given view is itself the TextView, as for dialog bodies.
		return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
	}
}
