/*
 * Runs the IMAP mail module against a local GreenMail server started through MailServer. user01
 * logs in, external mail is switched on, and mail is opened from the home tile. Tests then drive
 * the list and detail fragments of MailMainActivity and check the UI, the server's folders and the
 * messages GreenMail received. The inbox holds three mails, and INBOX and Work are the two
 * folders. The detail pane's page counter, shown as position/total, tells when a mail has loaded.
 * The settings test configures the account by hand through SettingsTest's pane helpers.
 */
package com.alnelix.android.gw.tab.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.mail.common.utils.EmailHtmlUtil;
import com.alnelix.android.gw.tab.mail.data.ImapMailBoxInfo;
import com.alnelix.android.gw.tab.mail.imap.MailFileListActivity;
import com.alnelix.android.gw.tab.mail.imap.MailMainActivity;
import com.alnelix.android.gw.tab.mail.imap.MailWriteActivity;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.alnelix.android.gw.tab.setting.SettingMailFragment;
import com.alnelix.android.gw.tab.setting.SettingMainFragment;
import com.alnelix.android.gw.tab.setting.SettingsTest;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.mail.data.MailContentInfo;
import com.ixriren.mail.database.MailBoxDataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jakarta.mail.Flags;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

/**
 * IMAP mail from the home tile against GreenMail: folders, sync, read, edit, attachments, write.
 * (Conscrypt off: GreenMail's TLS server needs the JDK's provider.)
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ImapMailTest extends GwTest {

	/** user01 logs in with the external mail account switched on and opens mail from the home tile. */
	static MailMainActivity openMail() throws Exception {
		MailServer.start();
		HomeActivity home = login("user01", "pass01");
		MailServer.useExternalMail(home);
		return openMail(home);
	}

	static MailMainActivity openMail(HomeActivity home) throws Exception {
		// Two folders are expected, INBOX and Work, and the counter reaching 1/3 shows the newest
		// mail was opened without a tap.
		MailMainActivity mail = openMail(home, 2);
		await(() -> page(mail).equals("1/3"));
		return mail;
	}

	/** Opens mail from the home tile and waits for the inbox's three mails and the folders. */
	static MailMainActivity openMail(HomeActivity home, int folders) throws Exception {
		// the device's free storage (attachments are checked against it)
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
		home.findViewById(R.id.home_mail_layout).performClick();
		Intent intent = awaitStarted();
		assertEquals(ActionConfig.ACTION_MAIL_MAIN, intent.getAction());
		MailMainActivity mail = open(intent);
		// Waits for both lists, since mails and folders arrive separately; folders is 0 when the
		// server cannot be reached.
		await(() -> count(mail, R.id.listView) == 3 && count(mail, R.id.boxListView) == folders);
		return mail;
	}

	static View list(MailMainActivity mail, int id) {
		// Both panes are fragments, so views are looked up inside each fragment's own view.
		return mail.getFragmentManager().findFragmentById(R.id.mailListFragment).getView().findViewById(id);
	}

	static View detail(MailMainActivity mail, int id) {
		return mail.getFragmentManager().findFragmentById(R.id.mailDetailViewFragment).getView().findViewById(id);
	}

	static int count(MailMainActivity mail, int listId) {
		ListView list = (ListView) list(mail, listId);
		// A list with no adapter yet counts as empty, letting await poll before loading ends.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Row i of the mail list (listView) or the folder tree (boxListView), as the list draws it. */
	static View row(MailMainActivity mail, int listId, int i) {
		ListView list = (ListView) list(mail, listId);
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * The MailContentInfo behind a row, used to check subject, read state and attachments.
	 */
	static MailContentInfo mail(MailMainActivity mail, int i) {
		return (MailContentInfo) ((ListView) list(mail, R.id.listView)).getAdapter().getItem(i);
	}

	static String page(MailMainActivity mail) {
		return WebMailTest.text(detail(mail, R.id.tv_page));
	}

	/** Taps mail row i and waits for its body in the detail pane. */
	static void read(MailMainActivity mail, int i, String page) throws Exception {
		// The tap goes to checkLayout inside the row, the part that opens the mail.
		row(mail, R.id.listView, i).findViewById(R.id.checkLayout).performClick();
		// The counter reads position/total, so "2/3" means the second of three mails is shown.
		await(() -> page(mail).equals(page));
	}

	static String shownBody() throws Exception {
		// Reads the body file under FILE_DIR_PATH to see the body the detail pane rendered.
		return new String(Files.readAllBytes(new File(GroupwareTabApp.FILE_DIR_PATH, ".mailcontent.htm").toPath()), "UTF-8");
	}

	static boolean seen(String folder, long uid) throws Exception {
		// True only when the server's copy with that UID carries SEEN, meaning the read state
		// reached the server.
		return MailServer.folder(folder).getMessages().stream().anyMatch(m -> m.getUid() == uid && m.isSet(Flags.Flag.SEEN));
	}

	static List<MimeMessage> receivedBy(String address) {
		List<MimeMessage> list = new ArrayList<MimeMessage>();
		// Collects every message GreenMail received whose recipient address matches exactly.
		MailServer.sMail.findReceivedMessages(u -> u.getEmail().equals(address), m -> true).forEach(list::add);
		return list;
	}

	/**
	 * The inbox opens with the newest mail first and the oldest third, and the folder tree lists
	 * Work second. The newest mail is opened, its body fetched and marked read both locally and on
	 * the server.
	 */
	@Test
	public void homeTileOpensInboxWithFoldersAndNewestMail() throws Exception {
		MailMainActivity mail = openMail();
		assertEquals("INBOX", WebMailTest.text(list(mail, R.id.tv_boxname)));
		assertEquals("휴가 안내", mail(mail, 0).getMailSubject());
		assertEquals("주간 회의", mail(mail, 2).getMailSubject());
		// the folder tree holds the server's unread counts (the newest mail was read since)
		await(() -> ((ImapMailBoxInfo) ((ListView) list(mail, R.id.boxListView)).getAdapter().getItem(0)).getMailUnReadCount() == 3);
		assertEquals("Work", WebMailTest.text(row(mail, R.id.boxListView, 1).findViewById(R.id.mailBoxName)));
		// the newest mail is shown: its body fetched, cached and marked read here and on the server
		assertEquals("정우성 <user05@acme.test>", WebMailTest.text(detail(mail, R.id.tv_sender)));
		// The body text is HTML-escaped before being wrapped in a paragraph, so the expected text
		// is escaped the same way.
		assertTrue(shownBody().contains("<p>" + EmailHtmlUtil.escapeCharacterToHtml("다음 주 휴가") + "</p>"));
		assertTrue(seen("INBOX", 3));
		assertTrue(mail(mail, 0).isRead());
	}

	/**
	 * Picking Work closes the tree and shows an empty list with no page; picking INBOX restores
	 * three mails. Search filters locally: one term matches one subject, an unknown term matches
	 * none, and cancel brings all three back.
	 */
	@Test
	public void folderTreeSwitchesFolderAndSearchFindsLocally() throws Exception {
		MailMainActivity mail = openMail();
		list(mail, R.id.btn_box).performClick();
		assertEquals(View.VISIBLE, list(mail, R.id.boxListViewLayout).getVisibility());
		row(mail, R.id.boxListView, 1).findViewById(R.id.boxInfoLayout).performClick();
		assertEquals(View.GONE, list(mail, R.id.boxListViewLayout).getVisibility());
		// An empty folder also clears the detail pane's page counter.
		await(() -> count(mail, R.id.listView) == 0 && page(mail).isEmpty());
		assertEquals("Work", WebMailTest.text(list(mail, R.id.tv_boxname)));

		row(mail, R.id.boxListView, 0).findViewById(R.id.boxInfoLayout).performClick();
		await(() -> count(mail, R.id.listView) == 3);
		EditText search = (EditText) list(mail, R.id.edit_search);
		search.setText("견적");
		await(() -> count(mail, R.id.listView) == 1 && "견적서".equals(mail(mail, 0).getMailSubject()));
		search.setText("없는 말");
		await(() -> count(mail, R.id.listView) == 0);
		list(mail, R.id.btn_search_cancel).performClick();
		await(() -> count(mail, R.id.listView) == 3);
	}

	/**
	 * After reading mail two of three, next and previous step by position, updating the counter
	 * and the shown body; the more button fills the header detail container with two children.
	 */
	@Test
	public void readsMailAndStepsToNextAndPrevious() throws Exception {
		MailMainActivity mail = openMail();
		read(mail, 1, "2/3");
		assertTrue(WebMailTest.text(detail(mail, R.id.tv_sender)).contains("user03@acme.test"));
		assertTrue(shownBody().contains("견적서를 보냅니다."));
		assertTrue(seen("INBOX", 2));
		detail(mail, R.id.btn_next_mail).performClick();
		await(() -> page(mail).equals("3/3") && shownBody().contains("회의는 목요일입니다."));
		detail(mail, R.id.btn_prev_mail).performClick();
		await(() -> page(mail).equals("2/3"));
		detail(mail, R.id.btn_more).performClick();
		assertEquals(2, ((android.view.ViewGroup) detail(mail, R.id.moreinfo_container)).getChildCount());
	}

	/** Edit mode: checks row i. */
	static void check(MailMainActivity mail, int i) {
		row(mail, R.id.listView, i).findViewById(R.id.checkbox).performClick();
	}

	/**
	 * Moving the oldest mail to Work leaves INBOX with two on the server. Marking row 1 read asks
	 * for confirmation, then sets SEEN on UID 2. Deleting row 0 leaves only the quote mail,
	 * locally and on the server.
	 */
	@Test
	public void editModeMovesMarksReadAndDeletesOnTheServer() throws Exception {
		MailMainActivity mail = openMail();
		list(mail, R.id.btn_edit).performClick();
		check(mail, 2);
		list(mail, R.id.btn_move).performClick();
		// Chooses the destination folder in the picker dialog.
		WebMailTest.pick("Work");
		await(() -> count(mail, R.id.listView) == 2);
		assertEquals(1, MailServer.folder("Work").getMessageCount());
		assertEquals(2, MailServer.folder("INBOX").getMessageCount());

		list(mail, R.id.btn_edit).performClick();
		check(mail, 1);
		list(mail, R.id.btn_mark).performClick();
		assertEquals(mail.getString(R.string.readall_yn), WebMailTest.text(((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.popup_body)));
		((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_input_ok).performClick();
		// After the move, row 1 is still the mail with UID 2, since only the last row left.
		assertTrue(seen("INBOX", 2));

		list(mail, R.id.btn_edit).performClick();
		check(mail, 0);
		list(mail, R.id.btn_del).performClick();
		((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_input_ok).performClick();
		await(() -> count(mail, R.id.listView) == 1 && "견적서".equals(mail(mail, 0).getMailSubject()));
		assertEquals(1, MailServer.folder("INBOX").getMessageCount());
	}

	/**
	 * Mail two shows one attachment. Tapping it opens the file list screen, which downloads
	 * quote.txt over IMAP into FILE_DIR_PATH, starts a viewer for it and then finishes.
	 */
	@Test
	public void attachmentDownloadsOverImapAndOpens() throws Exception {
		MailMainActivity mail = openMail();
		read(mail, 1, "2/3");
		await(() -> ((android.view.ViewGroup) detail(mail, R.id.attachFileList)).getChildCount() == 1);
		detail(mail, R.id.attachFileList).performClick();
		Intent files = awaitStarted();
		assertEquals("ACTION.MAIL_FILE_LIST", files.getAction());
		MailFileListActivity list = open(files);
		Intent view = awaitStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		File file = new File(GroupwareTabApp.FILE_DIR_PATH, "quote.txt");
		assertEquals("price 100", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		await(() -> list.isFinishing());
	}

	/**
	 * Replying to the newest mail prefills RE: with its subject and sends over SMTP to the
	 * original sender, then shows a completion alert. Forwarding mail two keeps its attachment and
	 * goes to a person returned by the organization picker.
	 */
	@Test
	public void repliesAndForwardsOverSmtp() throws Exception {
		MailMainActivity mail = openMail();
		detail(mail, R.id.btn_reply).performClick();
		Intent intent = awaitStarted();
		assertEquals("re", intent.getStringExtra(MailMainActivity.EXTRA_MAIL_TYPE));
		MailWriteActivity reply = open(intent);
		assertEquals("RE:휴가 안내", WebMailTest.text(reply.findViewById(R.id.et_subject)));
		((TextView) reply.findViewById(R.id.messageContent)).setText("잘 다녀오세요");
		reply.findViewById(R.id.titlebar_btn_R).performClick();
		await(() -> receivedBy("user05@acme.test").size() == 1);
		MimeMessage sent = receivedBy("user05@acme.test").get(0);
		assertEquals("RE:휴가 안내", sent.getSubject());
		assertTrue(String.valueOf(sent.getContent()).startsWith("잘 다녀오세요"));
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// forward with the original's attachment, to a colleague picked in the organization chart
		read(mail, 1, "2/3");
		// Waits until the mail's attachment list is loaded, since the forward is expected to carry
		// the file.
		await(() -> !mail(mail, 1).getAttachFiles().isEmpty());
		detail(mail, R.id.btn_forward).performClick();
		MailWriteActivity forward = open(awaitStarted());
		forward.findViewById(R.id.btn_add_receiver).performClick();
		IntentForResult pick = shadowOf(forward).getNextStartedActivityForResult();
		assertEquals(ActionConfig.ACTION_ORGANIZATION_SELECT_EMPLOYEE, pick.intent.getAction());
		ArrayList<NotePerson> to = new ArrayList<NotePerson>();
		to.add(new NotePerson("이영희", "user02@acme.test"));
		// Hands the picker's result to the write screen with the person under receiver_note.
		shadowOf(forward).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("receiver_note", to));
		assertEquals("이영희<user02@acme.test>", WebMailTest.text(forward.findViewById(R.id.et_receiver)));
		forward.findViewById(R.id.titlebar_btn_R).performClick();
		await(() -> receivedBy("user02@acme.test").size() == 1);
		MimeMessage fwd = receivedBy("user02@acme.test").get(0);
		assertEquals("Fwd:견적서", fwd.getSubject());
		// The forward is multipart, and part 1 must be the attached quote.txt.
		MimeMultipart parts = (MimeMultipart) fwd.getContent();
		assertEquals("quote.txt", parts.getBodyPart(1).getFileName());
	}

	/**
	 * A first open stores the inbox locally. The server password then changes, so the next connect
	 * fails. The second open shows the three stored mails, no folders and the connect-failure
	 * message.
	 */
	@Test
	public void connectFailureShowsTheStoredMail() throws Exception {
		MailServer.start();
		HomeActivity home = login("user01", "pass01");
		MailServer.useExternalMail(home);
		openMail(home);
		// Changes the password on the server only, so the app's saved credentials stop working.
		MailServer.sUser.setPassword("changed");
		// offline: the stored mail, and no folders (they come from the server)
		MailMainActivity mail = openMail(home, 0);
		assertEquals(mail.getString(R.string.error_connect_fail), WebMailTest.text(mail.findViewById(R.id.tv_log)));
	}

	/**
	 * With the SMTP port cleared, the mail tile opens the error screen instead of mail; with the
	 * account set again, sending a blank new mail raises the invalid-address alert.
	 */
	@Test
	public void incompleteAccountOrMissingFieldsAreRefused() throws Exception {
		MailServer.start();
		HomeActivity home = login("user01", "pass01");
		MailServer.useExternalMail(home);
		GroupwarePreferences.getInstance(home).setExtSmtpPort("");
		home.findViewById(R.id.home_mail_layout).performClick();
		Intent error = awaitStarted();
		assertEquals(ActionConfig.ACTION_ERROR, error.getAction());
		assertEquals(home.getString(R.string.error_cannot_use_mail), error.getStringExtra("extra_error_message"));

		// a new mail needs a recipient and a subject
		MailServer.useExternalMail(home);
		// Opens the write screen directly by its send action, with no recipient or subject filled
		// in.
		MailWriteActivity write = open(new Intent("com.alnelix.android.gw.tab.action.MAIL_SEND").setType(GroupwareTabApp.APP_MIME_TYPE));
		write.findViewById(R.id.titlebar_btn_R).performClick();
		assertEquals(home.getString(R.string.error_invalide_address),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Types a value into a field of the settings pane currently shown.
	 */
	static void field(SettingMainFragment settings, int id, String value) {
		((TextView) SettingsTest.paneView(settings, id)).setText(value);
	}

	/**
	 * Turning on external mail shows the account form and a preset dialog whose first choice fills
	 * an IMAP host and SMTP port 465. The test then types the local server's addresses and ports,
	 * is refused without a password and succeeds with one. Initialising the mailbox empties the
	 * stored INBOX and folders, and deleting all notes empties NOTE_DATA.
	 */
	@Test
	public void mailSettingsSwitchExternalMailOnAndInitialiseMailboxAndNotes() throws Exception {
		MailServer.start();
		HomeActivity home = login("user01", "pass01");
		SettingMainFragment settings = SettingsTest.openSettings(home);
		SettingsTest.row(settings, 2, SettingMailFragment.class);
		CheckBox use = (CheckBox) SettingsTest.paneView(settings, R.id.setting_use_extern_yn);
		use.performClick();
		assertEquals(View.VISIBLE, SettingsTest.paneView(settings, R.id.curtom_mail_info_input_layout).getVisibility());
		WebMailTest.dialogButton(0);
		assertEquals("imap.gmail.com", WebMailTest.text(SettingsTest.paneView(settings, R.id.setting_imap_addr)));
		assertEquals("465", WebMailTest.text(SettingsTest.paneView(settings, R.id.setting_smtp_port)));
		// type the account by hand: the mail server on this machine
		field(settings, R.id.setting_mail_addr, MailServer.ADDRESS);
		field(settings, R.id.setting_imap_addr, "127.0.0.1");
		// The ports are read from the running server rather than fixed in the test.
		field(settings, R.id.setting_imap_port, String.valueOf(MailServer.sMail.getImaps().getPort()));
		field(settings, R.id.setting_smtp_addr, "127.0.0.1");
		field(settings, R.id.setting_smtp_port, String.valueOf(MailServer.sMail.getSmtps().getPort()));
		SettingsTest.paneView(settings, R.id.setting_mail_confirm_btn).performClick();
		assertEquals(home.getString(R.string.error_mail_password_not_found), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Dismisses the missing-password alert before typing the password and retrying.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		field(settings, R.id.setting_mail_password, MailServer.PASSWORD);
		SettingsTest.paneView(settings, R.id.setting_mail_confirm_btn).performClick();
		assertEquals(home.getString(R.string.message_mail_account_apply_complete),
				WebMailTest.text(((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.popup_body)));
		assertTrue(GroupwarePreferences.getInstance(home).getExtEmailUseYn());

		// Opening mail fills the local store first, so initialising has rows to remove.
		openMail(home);
		MailBoxDataBaseHelper db = MailBoxDataBaseHelper.getInstance(home);
		SettingsTest.paneView(settings, R.id.setting_mail_init_btn).performClick();
		((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_input_ok).performClick();
		assertEquals(0, db.searchMailBoxData(MailServer.ADDRESS, "INBOX", 0, 0).getCount());
		assertEquals(0, db.getChildMailFolderNames(MailServer.ADDRESS, null, true).size());

		SQLiteDatabase notes = UcDataBaseHelper.getInstance(home).getDatabase();
		// Waits until notes have reached NOTE_DATA so the delete-all step has rows to remove.
		await(() -> DatabaseUtils.queryNumEntries(notes, "NOTE_DATA") > 0);
		SettingsTest.paneView(settings, R.id.setting_note_all_delete).performClick();
		((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_input_ok).performClick();
		assertEquals(0, DatabaseUtils.queryNumEntries(notes, "NOTE_DATA"));
	}
}
