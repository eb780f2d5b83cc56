/*
 * Robolectric tests for composing web mail. They cover adding recipients through the organization
 * selector, direct address entry and the recipient list, attaching a picked file and a camera
 * photo, reply-all and forward from an open mail, the checks made before sending, and the wide
 * text editor. Started activities are not run on their own: each test reads the started intent,
 * then opens that screen itself or feeds a result back with receiveResult. Delivery is checked in
 * the server store, where each recipient gets a separate copy of the mail under an owner and a
 * box.
 */
package com.alnelix.android.gw.tab.mail;

import static com.alnelix.android.gw.tab.mail.WebMailTest.dialogButton;
import static com.alnelix.android.gw.tab.mail.WebMailTest.mail;
import static com.alnelix.android.gw.tab.mail.WebMailTest.openInbox;
import static com.alnelix.android.gw.tab.mail.WebMailTest.read;
import static com.alnelix.android.gw.tab.mail.WebMailTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.WideWriteActivity;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.mail.common.dialog.FileSelectorDialog;
import com.alnelix.android.gw.tab.mail.web.MailMainActivity;
import com.alnelix.android.gw.tab.mail.web.MailWriteActivity;
import com.alnelix.android.gw.tab.note.vo.NotePerson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Writing web mail: recipients from the pickers, files, reply-all and forward; the wide editor. */
@RunWith(RobolectricTestRunner.class)
public class WebMailWriteTest extends GwTest {

	/**
	 * The action string the write screens use to start the organization selector for mail, checked
	 * against the started intents.
	 */
	static final String ORG_SELECT = "com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_MAIL";

	/** A person as the organization selector hands it back (employees carry their e-mail). */
	static NotePerson employee(String name, String pid, String eid) {
		// Only employees get an e-mail address here. An entry built with the three-argument
		// constructor, like the team in the first test, has none.
		NotePerson p = new NotePerson(name, "C100", pid, eid);
		p.email = eid + "@acme.test";
		return p;
	}

	static Intent people(NotePerson... persons) {
		// Packs the persons into an ArrayList under the receiver_note extra, the form in which the
		// selector's result is fed back.
		return new Intent().putParcelableArrayListExtra("receiver_note", new ArrayList<NotePerson>(Arrays.asList(persons)));
	}

	/** Presses send and waits for the "sent" message. */
	static void send(MailWriteActivity write) throws Exception {
		// The right title button sends. The success alert must appear and be confirmed before the
		// screen finishes.
		write.findViewById(R.id.titlebar_btn_R).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(write.getString(R.string.mail_send_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> write.isFinishing());
	}

	/** The newest copy of a mail in the employee's box. */
	static JSONObject received(String eid, String box) throws Exception {
		// Scans every stored mail and keeps the one with the highest seq for that owner and box.
		// It returns null if none matches, and callers then fail on getString.
		JSONArray mails = server().store.list("mails");
		JSONObject last = null;
		for (int i = 0; i < mails.length(); i++) {
			JSONObject m = mails.getJSONObject(i);
			if (eid.equals(m.getString("owner")) && box.equals(m.getString("box")) && (last == null || m.getLong("seq") > last.getLong("seq")))
				last = m;
		}
		return last;
	}

	static byte[] download(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// The array is sized from available() plus 100000 bytes. Reading stops when read returns 0
		// or -1, including when the array is full and the length asked is 0; copyOf then trims to
		// the n bytes read.
		byte[] b = new byte[in.available() + 100000];
		int n = 0, r;
		while ((r = in.read(b, n, b.length - n)) > 0)
			n += r;
		return Arrays.copyOf(b, n);
	}

	@Test
	public void writeToPickedPeopleWithFilesArrives() throws Exception {
		MailMainActivity mail = openInbox();
		// Compose is started from the mail main screen's title button and opened from the intent
		// that button fires.
		mail.findViewById(R.id.btn_title_right_write).performClick();
		Intent intent = awaitStarted();
		assertEquals(ActionConfig.ACTION_WEB_MAIL_WRITE, intent.getAction());
		MailWriteActivity write = open(intent);

		write.findViewById(R.id.btn_add_receiver).performClick();
		dialogButton(1); // 조직도
		Intent org = awaitStarted();
		assertEquals(ORG_SELECT, org.getAction());
		// The selector result mixes an employee who has an e-mail with a team entry that has none.
		// The receiver field names the employee, and after sending, the assertions expect user03's
		// inbox to get the mail as well.
		shadowOf(write).receiveResult(org, Activity.RESULT_OK, people(employee("이영희", "P210", "user02"), new NotePerson("인사팀", "C100", "P110")));
		assertTrue(text(write.findViewById(R.id.et_receiver)).contains("이영희"));

		write.findViewById(R.id.btn_add_cc).performClick();
		dialogButton(0); // 주소 직접 입력
		Intent input = awaitStarted();
		Activity address = open(new Intent(input));
		((TextView) address.findViewById(R.id.edit_item)).setText("partner@");
		address.findViewById(R.id.btn_item_add).performClick();
		// An address with nothing after the at sign is refused with an error popup, which must be
		// closed before the valid address is added.
		assertEquals(write.getString(R.string.error_wrong_email_address), text(((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.popup_body)));
		dialogButton(R.id.btn_input_ok);
		((TextView) address.findViewById(R.id.edit_item)).setText("partner@example.com");
		address.findViewById(R.id.btn_item_add).performClick();
		address.findViewById(R.id.btn_title_right_confirm).performClick();
		// The address screen's result intent is handed to the write screen; an address with no
		// name is shown inside angle brackets.
		shadowOf(write).receiveResult(input, Activity.RESULT_OK, shadowOf(address).getResultIntent());
		assertEquals("<partner@example.com>", text(write.findViewById(R.id.et_cc)));

		File report = new File(write.getCacheDir(), "보고서.txt");
		Files.write(report.toPath(), "매출 보고".getBytes("UTF-8"));
		write.findViewById(R.id.btn_add_attach).performClick();
		dialogButton(0); // 파일 선택
		Intent files = awaitStarted();
		assertEquals(FileSelectorDialog.class.getName(), files.getComponent().getClassName());
		// The file selector runs as an activity here, and its result gives the picked paths as the
		// AttachFiles string array.
		shadowOf(write).receiveResult(files, Activity.RESULT_OK, new Intent().putExtra("AttachFiles", new String[] { report.getPath() }));
		// The camera permission is granted first, so the camera choice starts the capture intent.
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
		write.findViewById(R.id.btn_add_attach).performClick();
		dialogButton(1); // 카메라
		Intent camera = awaitStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		byte[] photo = new byte[40000]; // two upload blocks
		Arrays.fill(photo, (byte) 7);
		// No camera runs, so the test writes the photo to the path of the output URI that the
		// write screen put into the capture intent, then reports success with no data.
		Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), photo);
		shadowOf(write).receiveResult(camera, Activity.RESULT_OK, null);
		// With two attachments, the field shows the first file's name and the number of other
		// files.
		assertEquals("보고서.txt 외 1건", text(write.findViewById(R.id.et_attachfile)));

		((TextView) write.findViewById(R.id.et_subject)).setText("월간 보고");
		((TextView) write.findViewById(R.id.messageContent)).setText("첨부 확인 바랍니다.");
		send(write);

		// Sending stores one copy per recipient. user02's copy carries the sender's name and
		// address in from and the bare address in cc, and the sender keeps a copy in the sent box.
		JSONObject got = received("user02", "inbox");
		assertEquals("월간 보고", got.getString("subject"));
		assertEquals("김민수 <user01@acme.test>", got.getString("from"));
		assertEquals("partner@example.com", got.getString("cc"));
		assertEquals("월간 보고", received("user03", "inbox").getString("subject"));
		assertEquals("월간 보고", received("user01", "sent").getString("subject"));
		JSONArray attached = got.getJSONArray("files");
		assertEquals(2, attached.length());
		// Both files must come back byte for byte, including the photo that spans more than one
		// upload block.
		assertEquals("매출 보고", new String(download(attached.getJSONObject(0).getString("fpath")), "UTF-8"));
		assertArrayEquals(photo, download(attached.getJSONObject(1).getString("fpath")));
	}

	@Test
	public void replyAllAndForwardFromTheOpenMail() throws Exception {
		// Mail seq 3 gets an attachment so that the forward below has a file to carry.
		JSONObject withFile = mail(3);
		withFile.put("files", new JSONArray().put(new JSONObject().put("fname", "양식.txt").put("finfo", "3")
				.put("fpath", server().store.putFile("양식.txt", "text/plain", "abc".getBytes("UTF-8")))));
		MailMainActivity mail = openInbox();
		// Row 1 is seq 2. Reply-all puts the sender and the other To addresses in the receiver
		// field and the original Cc in cc.
		read(mail, 1);
		WebMailTest.detail(mail, R.id.btn_allreply).performClick();
		Intent reply = awaitStarted();
		assertEquals("re-all", reply.getStringExtra("ext_mail_type"));
		MailWriteActivity write = open(reply);
		assertEquals("Re: 인사 평가 일정", text(write.findViewById(R.id.et_subject)));
		for (String name : new String[] { "박지훈", "김민수", "이영희" })
			assertTrue(text(write.findViewById(R.id.et_receiver)).contains(name));
		assertTrue(text(write.findViewById(R.id.et_cc)).contains("최수진"));
		send(write);
		// The reply body quotes the original below the separator line and keeps its HTML.
		String quoted = received("user03", "inbox").getString("content");
		assertTrue(quoted, quoted.contains("-----원본 메일-----") && quoted.contains("<b>다음 주</b>"));
		assertEquals("Re: 인사 평가 일정", received("user04", "inbox").getString("subject"));

		// Row 0 is seq 3, the mail given a file. The forward shows the forward_file string in the
		// attachment field in place of file names.
		read(mail, 0);
		WebMailTest.detail(mail, R.id.btn_forward).performClick();
		write = open(awaitStarted());
		assertEquals("Fwd: 비품 신청 안내", text(write.findViewById(R.id.et_subject)));
		assertEquals(write.getString(R.string.forward_file), text(write.findViewById(R.id.et_attachfile)));
		write.findViewById(R.id.et_receiver).performClick();
		Intent pick = awaitStarted();
		assertEquals("com.alnelix.android.gw.tab.action.MAIL_SELECT_RECIPIENT", pick.getAction());
		// The recipient list screen is opened from a copy of the started intent. It starts empty,
		// since a forward has no receivers, and after the selector returns it holds one row.
		Activity select = open(new Intent(pick));
		((ViewGroup) select.findViewById(R.id.list).getParent()).getChildAt(1).performClick(); // 추가
		dialogButton(1); // 조직도
		Intent org = awaitStarted();
		assertEquals(ORG_SELECT, org.getAction());
		shadowOf(select).receiveResult(org, Activity.RESULT_OK, people(employee("정우성", "P100", "user05")));
		ListView picked = (ListView) select.findViewById(R.id.list);
		assertEquals(1, picked.getAdapter().getCount());
		assertEquals("정우성", text(picked.getAdapter().getView(0, null, picked).findViewById(R.id.organize_list_name)));
		select.findViewById(R.id.btn_title_right_confirm).performClick();
		// The selector's result goes to the recipient list, and the list's result goes to the
		// write screen, whose receiver field then shows only the new name.
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		assertEquals("정우성", text(write.findViewById(R.id.et_receiver)));
		send(write);
		JSONObject forwarded = received("user05", "inbox");
		// The forwarded copy carries the original's file under its name, although no new file was
		// attached.
		assertEquals("양식.txt", forwarded.getJSONArray("files").getJSONObject(0).getString("fname"));
	}

	@Test
	public void sendNeedsAnAddressAndASubject() throws Exception {
		login("user01", "pass01");
		// The mail count is taken first so the test can show that a refused send stores nothing.
		int before = server().store.list("mails").length();
		MailWriteActivity write = open(new Intent(ActionConfig.ACTION_WEB_MAIL_WRITE).setType("alnelix/groupware")
				.putExtra("receive_to", "이영희 <user02@acme.test>"));
		// A receive_to address is shown in the field as its name followed by a space.
		assertEquals("이영희 ", text(write.findViewById(R.id.et_receiver)));
		write.findViewById(R.id.titlebar_btn_R).performClick();
		// With a receiver but no subject, send stops at the subject error alert.
		assertEquals(write.getString(R.string.error_subject), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(before, server().store.list("mails").length());
	}

	@Test
	public void pickerDrawsATypedAddressOnceAsPicked() throws Exception {
		login("user01", "pass01");
		MailWriteActivity write = open(new Intent(ActionConfig.ACTION_WEB_MAIL_WRITE).setType("alnelix/groupware")
				.putExtra("receive_to", "이영희 <user02@acme.test>"));
		write.findViewById(R.id.et_receiver).performClick();
		Activity select = open(new Intent(awaitStarted()));
		ListView picked = (ListView) select.findViewById(R.id.list);
		// The observer counts change notices. Registering it before the row is drawn lets the test
		// show that drawing the typed address as picked raises none.
		final int[] redraws = new int[1];
		picked.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				redraws[0]++;
			}
		});
		View row = picked.getAdapter().getView(0, null, picked);
		// The prefilled address comes through as a picked row, with the address in part and the
		// check set.
		assertEquals("user02@acme.test", text(row.findViewById(R.id.part)));
		assertTrue(((CheckBox) row.findViewById(R.id.list_check)).isChecked());
		assertEquals(0, redraws[0]);
	}

	@Test
	public void wideWriteHandsBackTheText() throws Exception {
		login("user01", "pass01");
		// The starting text goes in, and the result comes out, under the same EXTRA_WRITE key.
		Intent intent = new Intent(ActionConfig.ACTION_WIDE_WRITE).setType("alnelix/groupware").putExtra(WideWriteActivity.EXTRA_WRITE, "처음");
		WideWriteActivity wide = open(intent);
		assertEquals(wide.getString(R.string.wide_write), text(wide.findViewById(R.id.txt_title_word)));
		TextView edit = (TextView) wide.findViewById(R.id.edittext);
		assertEquals("처음", edit.getText().toString());
		edit.setText("긴 글을 씁니다");
		((ViewGroup) wide.findViewById(R.id.txt_title_word).getParent()).getChildAt(1).performClick(); // 확인
		// Confirming sets the result intent at once, and it holds the edited text.
		assertNotNull(shadowOf(wide).getResultIntent());
		assertEquals("긴 글을 씁니다", shadowOf(wide).getResultIntent().getStringExtra(WideWriteActivity.EXTRA_WRITE));
	}
}
