/*
 * Exercises the organization chart screens under Robolectric against the test server's company
 * data: drilling into the department tree with breadcrumbs, switching companies, the name, recent
 * contact and search lists, profile actions, the bottom profile sheet, opening at a given
 * employee, and the background download of a changed chart. The static helpers share one pattern.
 * They find a visible TextView by its exact text, click the nearest ancestor that has a click
 * listener, then idle the main looper for a second so posted work finishes. Assertions on the
 * right-hand pane read the view of the fragment on top of the activity's stack.
 */
package com.alnelix.android.gw.tab.organize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.dialog.COptionProfile;
import com.alnelix.android.gw.tab.note.vo.SendNote;
import com.alnelix.android.gw.tab.organize.normal.MainOrganizationActivity;
import com.alnelix.android.gw.tab.organize.normal.OrganizationListFragment;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.alnelix.android.gw.tab.receiver.OrganizeReceiver;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The organization chart from the home tile: tree, company, names, recent contacts, search, profiles, background update. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationBrowseTest extends GwTest {

	/** Home tile → the chart; lets the 500 ms list switch and the panes settle. */
	static MainOrganizationActivity openChart(HomeActivity home) throws Exception {
		home.findViewById(R.id.home_organization_layout).performClick();
		MainOrganizationActivity org = open(awaitStarted());
		settle();
		return org;
	}

	static void settle() {
		// Idling one second of looper time runs every message due within that span, which covers
		// the 500 ms list switch; a longer delay would still be pending afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Clicks the nearest clickable parent of the visible text under root. */
	static void tap(View root, String text) {
		// Only visible views are searched, so text in a hidden list or pane is not matched.
		View v = find(root, text);
		assertNotNull("no " + text, v);
		// The click listener often sits on a row container rather than on the TextView, so the
		// walk climbs parents until it reaches a view that has one.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
		settle();
	}

	static View find(View v, String text) {
		// An invisible view hides its whole subtree, including the root passed in.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		// Children are searched depth first in order, so when a text appears more than once the
		// first match in that order is returned.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The pane on top of the right-hand stack. */
	static View topPane(MainOrganizationActivity org) {
		return org.stackPeek().getView();
	}

	@Test
	public void treeDrillBreadcrumbAndProfile() throws Exception {
		MainOrganizationActivity org = openChart(login("user01", "pass01"));
		View list = org.findViewById(R.id.partListView);
		// the company's root department, named after it; it opens on the right
		assertNotNull(find(list, "한빛상사"));
		// Before any tap, the root department carries the company's name and is already open on
		// the right, titled with the name followed by a bracketed value.
		assertEquals("한빛상사(00)", text(topPane(org), R.id.title));

		tap(list, "한빛상사");
		tap(list, "경영지원본부"); // a top department with a member of its own
		assertNotNull(find(topPane(org), "정우성 부장"));
		// Tapping the current department again acts as a breadcrumb and returns the list to its
		// level, so the sibling 영업본부 can be tapped next.
		tap(list, "경영지원본부"); // breadcrumb: back to its level
		tap(list, "영업본부");
		tap(list, "영업1팀");
		assertNotNull(find(list, "영업1팀"));	// breadcrumb row
		assertEquals("영업1팀(02)", text(topPane(org), R.id.title));
		tap(topPane(org), "이영희 대리");
		View profile = topPane(org);
		assertEquals("이영희", text(profile, R.id.organize_info_name));
		assertEquals("한빛상사", text(profile, R.id.organize_info_comp));
		assertEquals("대리", text(profile, R.id.organize_info_position));
		assertEquals("한빛상사>영업본부>영업1팀", text(profile, R.id.organize_info_team));
		assertEquals("01012340002", text(profile, R.id.cell_phone));
		assertEquals("user02@acme.test", text(profile, R.id.email));
		assertEquals("0221239001", text(profile, R.id.fax));
		assertEquals("20180102", text(profile, R.id.become_date));
		// the photo the server serves for the employee (P016)
		final android.widget.ImageView photo = (android.widget.ImageView) profile.findViewById(R.id.organize_info_picture);
		// The photo arrives asynchronously, so the test waits for a drawable; its intrinsic width
		// of 96 comes from the image the server returns.
		await(() -> photo.getDrawable() != null);
		assertEquals(96, photo.getDrawable().getIntrinsicWidth());

		// breadcrumb back to the level of the company's top departments
		tap(list, "영업본부");
		assertNotNull(find(list, "경영지원본부"));
		// Going back a level lists the top departments again and no longer shows the team.
		assertEquals(null, find(list, "영업1팀"));
	}

	@Test
	public void aSessionWithoutAKnownCompanyTakesTheFirstCompany() throws Exception {
		HomeActivity home = login("user01", "pass01");
		// With the session's company ID blanked, opening the chart stores the first company, C100,
		// in the session and shows its tree.
		GroupwareTabApp.getSessionData().setCompanyID("");
		MainOrganizationActivity org = openChart(home);
		assertEquals("C100", GroupwareTabApp.getSessionData().getCompanyID());
		assertNotNull(find(org.findViewById(R.id.partListView), "한빛상사"));
	}

	@Test
	public void companyNamesRecentAndSearch() throws Exception {
		MainOrganizationActivity org = openChart(login("user01", "pass01"));
		ListView list = (ListView) org.findViewById(R.id.partListView);

		// The company picker is a row in the department list; its choices come up in a popup
		// window, read here as the latest one the app showed.
		tap(list, org.getString(R.string.org_select_comp));
		View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
		tap(popup, "한빛물산");
		// Choosing the second company writes C200 into the session and rebuilds the tree under
		// that company's root only.
		assertEquals("C200", GroupwareTabApp.getSessionData().getCompanyID());
		assertNotNull(find(list, "한빛물산"));
		assertEquals(null, find(list, "한빛상사"));

		// names of the company by initial, with the index bar
		tap(org.findViewById(R.id.sort_btn_group_layout), org.getString(R.string.btn_name));
		ExpandableListView names = (ExpandableListView) org.findViewById(R.id.nameListView);
		// C200 has a single name-initial group, and its first member also opens in the right pane.
		assertEquals(1, names.getExpandableListAdapter().getGroupCount());
		assertEquals("한지민", ((com.alnelix.android.gw.tab.organize.data.EmployeeInfo) names.getExpandableListAdapter().getChild(0, 0)).getEname());
		assertEquals("한지민", text(topPane(org), R.id.organize_info_name));

		// recent contacts come from the note tables; the first person of the newest opens
		tap(org.findViewById(R.id.sort_btn_group_layout), org.getString(R.string.org_select_recent_contact));
		ListView recent = (ListView) org.findViewById(R.id.contactListView);
		assertEquals(View.VISIBLE, recent.getVisibility());
		// A recent contact row joins the recipients of one note with a comma and a space; the
		// first person of the newest row, 박지훈, is opened.
		assertNotNull(find(recent, "박지훈, 이영희"));
		assertEquals("박지훈", text(topPane(org), R.id.organize_info_name));

		// integrated search over employee and department names
		TextView edit = (TextView) org.findViewById(R.id.edit_search);
		// A term found only in department names gives one result group, and the first match opens
		// in the right pane.
		edit.setText("영업");
		org.findViewById(R.id.btn_search).performClick();
		settle();
		ExpandableListView search = (ExpandableListView) org.findViewById(R.id.searchListView);
		assertEquals(View.VISIBLE, search.getVisibility());
		assertEquals(1, search.getExpandableListAdapter().getGroupCount());	// departments only
		assertEquals("영업1팀(02)", text(topPane(org), R.id.title));
		// A single syllable found in two employee names gives a group of two children.
		edit.setText("수");
		org.findViewById(R.id.btn_search).performClick();
		settle();
		assertEquals(2, search.getExpandableListAdapter().getChildrenCount(0));	// 김민수, 최수진
	}

	@Test
	public void profileCopyContactsNoteAndMail() throws Exception {
		MainOrganizationActivity org = openChart(login("user01", "pass01"));
		tap(org.findViewById(R.id.partListView), "한빛상사");
		tap(org.findViewById(R.id.partListView), "경영지원본부");
		tap(org.findViewById(R.id.partListView), "인사팀");
		tap(topPane(org), "박지훈 차장");
		View profile = topPane(org);
		// The clipboard is read back after each copy action to see what was copied.
		ClipboardManager clip = (ClipboardManager) org.getSystemService(Context.CLIPBOARD_SERVICE);

		// A long press on the cell phone field copies the number and returns true, meaning the
		// press was handled.
		assertTrue(profile.findViewById(R.id.cell_phone).performLongClick());
		assertEquals("01012340003", clip.getPrimaryClip().getItemAt(0).getText().toString());
		// The profile copy writes a text block that starts with name and position and then the
		// department path, and it also shows a dialog.
		profile.findViewById(R.id.btn_copy_profile).performClick();
		assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().startsWith("박지훈 차장\n부서: 한빛상사>경영지원본부>인사팀"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// add to the device contacts as a new contact
		profile.findViewById(R.id.profile_add_address).performClick();
		// The new-contact choice in the popup starts an insert intent that is filled with the
		// employee's email.
		tap(shadowOf(app()).getLatestPopupWindow().getContentView(), org.getString(R.string.btn_add_new_contract));
		Intent insert = awaitStarted();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("user03@acme.test", insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));

		profile.findViewById(R.id.btn_message).performClick();
		Intent note = awaitStarted();
		assertEquals(ActionConfig.ACTION_NOTE_WRITE_FROM_PROFILE, note.getAction());
		// The note writer receives a SendNote in note_data whose first recipient is the profile's
		// user ID.
		SendNote send = note.getParcelableExtra("note_data");
		assertEquals("user03", send.getLoadPerson(0).userId);

		// mail through MailHandler: the company mail account of the login opens the web mail writer via home
		GroupwareTabApp.getLoginResponse().setEmailProtocal("imap");
		profile.findViewById(R.id.email).performClick();
		Intent mail = awaitStarted();
		assertEquals(ActionConfig.ACTION_WEB_MAIL_WRITE, mail.getStringExtra("redirect_action_config"));
		assertEquals("박지훈<user03@acme.test>", mail.getBundleExtra("redirect_action_data").getString("receive_to"));
	}

	@Test
	public void bottomProfileShowsTheEmployeeAndWritesThemANote() throws Exception {
		HomeActivity home = login("user01", "pass01");
		COptionProfile sheet = new COptionProfile(home);
		sheet.show();
		// The sheet is shown first and then filled with the member record looked up by user ID.
		sheet.setEmployeeInfo(GroupwareTabApp.getSessionData(), OrganizationUtils.getMember(home, "user03"));
		View root = sheet.getWindow().getDecorView();
		assertEquals("박지훈", text(root, R.id.name));
		assertEquals("한빛상사>경영지원본부>인사팀", text(root, R.id.path_nm));
		final ImageView photo = (ImageView) root.findViewById(R.id.picture);
		await(() -> photo.getDrawable() != null);

		// Writing a note from the sheet uses the plain note-write action, unlike the from-profile
		// action that the profile pane uses.
		root.findViewById(R.id.btn_write_message).performClick();
		Intent note = awaitStarted();
		assertEquals(ActionConfig.ACTION_NOTE_WRITE, note.getAction());
		assertEquals("user03", ((SendNote) note.getParcelableExtra("note_data")).getLoadPerson(0).userId);
		sheet.dismiss();
	}

	@Test
	public void chartOpenedAtAnEmployeeShowsTheirProfile() throws Exception {
		login("user01", "pass01").findViewById(R.id.home_organization_layout).performClick();
		// The activity is built only up to create, so the list fragment can be given the employee
		// to open before start and resume run.
		ActivityController<MainOrganizationActivity> chart = Robolectric.buildActivity(MainOrganizationActivity.class, awaitStarted()).create();
		MainOrganizationActivity org = chart.get();
		((OrganizationListFragment) org.getFragmentManager().findFragmentById(R.id.organizationListFragment)).setInitViewEmployeeId("user03");
		chart.start().postCreate(null).resume().visible();
		// Idling the main looper lets the posted loading finish, so the profile is in the right
		// pane.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("박지훈", text(topPane(org), R.id.organize_info_name));
		// The hand-built controller is driven through pause, stop and destroy to end the activity.
		chart.pause().stop().destroy();
	}

	@Test
	public void loginWithChangedOrganizationUpdatesInBackground() throws Exception {
		login("user01", "pass01");
		// The server's chart is changed between logins: the sixth department is renamed, and the
		// org version is raised past the stored marker of 20261201090000.
		JSONArray parts = server().store.org().getJSONArray("parts");
		parts.getJSONObject(5).put("pname", "영업2팀");
		server().store.org().put("orgVersion", "20270101000000");

		// the next login says the organization changed; home downloads it into the temporary tables
		HomeActivity home = login("user01", "pass01");
		final GroupwarePreferences pref = GroupwarePreferences.getInstance(home);
		// The download lands in temporary tables: the temporary marker takes the new version once
		// the update stops, while the live marker keeps the old one.
		await(() -> "20270101000000".equals(pref.getTemporaryLastorderdt()) && !OrganizeReceiver.isUpdateRunning());
		assertEquals("20261201090000", pref.getLastorderdt());

		// the chart swaps them in when it opens
		MainOrganizationActivity org = openChart(home);
		// Opening the chart puts the temporary data into use: it copies the marker, clears the
		// login's update flag, and the renamed team appears under 영업본부.
		assertEquals("20270101000000", pref.getLastorderdt());
		assertFalse(GroupwareTabApp.getLoginResponse().isUpdateOrganiz());
		tap(org.findViewById(R.id.partListView), "한빛상사");
		tap(org.findViewById(R.id.partListView), "영업본부");
		assertNotNull(find(org.findViewById(R.id.partListView), "영업2팀"));
	}

	@Test
	public void failedBackgroundUpdateLeavesTheChart() throws Exception {
		HomeActivity home = login("user01", "pass01");
		GroupwarePreferences pref = GroupwarePreferences.getInstance(home);
		// no session in the broadcast: nothing starts
		home.sendBroadcast(new Intent(OrganizeReceiver.NOTIFICATION_ACTION), "com.alnelix.android.gw.tab.permission.manifestReceiver");
		// Settling first makes the not-running check mean the broadcast was handled rather than
		// still queued.
		settle();
		assertFalse(OrganizeReceiver.isUpdateRunning());

		// the server cannot give the file: the update stops, markers and tables stay
		final int[] asked = new int[1];
		// Each P036 request bumps the count, so awaiting a count shows the request was made before
		// the test checks that the update stopped.
		server().register("P036", r -> {
			asked[0]++;
			throw new gwserver.GwServer.Fail("UC0361", "조직도 파일이 없습니다.");
		});
		OrganizeReceiver.startOrganizeReceiver(home, GroupwareTabApp.getSessionData(), OrganizeReceiver.UPDATE_ORGANIZE_ALL);
		await(() -> asked[0] == 1 && !OrganizeReceiver.isUpdateRunning());
		// a reply with no file path stops it too
		server().register("P036", r -> {
			asked[0]++;
			return new org.json.JSONObject().put("File_Path", "");
		});
		OrganizeReceiver.startOrganizeReceiver(home, GroupwareTabApp.getSessionData(), OrganizeReceiver.UPDATE_ORGANIZE_ALL);
		await(() -> asked[0] == 2 && !OrganizeReceiver.isUpdateRunning());
		// After both stopped updates the temporary marker still holds the old version, and the
		// chart opens on the existing data.
		assertEquals("20261201090000", pref.getTemporaryLastorderdt());
		MainOrganizationActivity org = openChart(home);
		assertNotNull(find(org.findViewById(R.id.partListView), "한빛상사"));
	}
}
