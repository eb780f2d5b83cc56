/*
 * Opens the recipient selector and its related screens the way other modules do:
 * startActivityForResult with an action, an optional app MIME type and a seeded list of people.
 * Tabs are then switched by tag and rows checked by their visible text. Each tab's content lives
 * in the first child of tabcontent, so all lookups go through content() rather than the activity.
 * The selection is the static HM_SELECT_PERSONS map on OrganizationMainActivity, shared by the
 * screens. result() reads the receiver_note list the screen finishes with and turns it into a
 * sorted string, so assertions don't depend on order. A small ContentProvider registered under the
 * contacts authority feeds the phone-contacts screen.
 */
package com.alnelix.android.gw.tab.organize;

import static com.alnelix.android.gw.tab.organize.OrganizationBrowseTest.find;
import static com.alnelix.android.gw.tab.organize.OrganizationBrowseTest.settle;
import static com.alnelix.android.gw.tab.organize.OrganizationBrowseTest.tap;
import static com.alnelix.android.gw.tab.organize.OrganizationBrowseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.selector.OrganizationMainActivity;
import com.alnelix.android.gw.tab.organize.selector.OrganizationPhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

/** The recipient selector as the other modules open it, its tabs, and the employee info and picker screens. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationSelectTest extends GwTest {
	/**
	 * Set by select() or by the test itself. openFor starts activities from it, so a login must
	 * come first.
	 */
	private HomeActivity caller;

	/** Opens the selector as a caller does: startActivityForResult with the action and extras. */
	private OrganizationMainActivity select(String action, boolean typed, String extra, NotePerson... seed) throws Exception {
		caller = login("user01", "pass01");
		Intent intent = new Intent(action);
		// Whether the app MIME type is set is part of how the selector reads its call; the tests
		// open it both with and without the type.
		if (typed)
			intent.setType(GroupwareTabApp.APP_MIME_TYPE);
		if (extra != null)
			intent.putParcelableArrayListExtra(extra, new ArrayList<NotePerson>(Arrays.asList(seed)));
		return openFor(intent);
	}

	private OrganizationMainActivity openFor(Intent intent) throws Exception {
		caller.startActivityForResult(intent, 7);
		// startActivityForResult is only recorded by the shadow; the recorded intent is then
		// opened as a real activity.
		OrganizationMainActivity selector = open(shadowOf(caller).getNextStartedActivityForResult().intent);
		settle();
		return selector;
	}

	private static void tab(OrganizationMainActivity selector, String tag) {
		// Tabs are found by the tag on their button; the tests use "2", "3", "search" and "5".
		selector.findViewById(R.id.organize_top_menu).findViewWithTag(tag).performClick();
		settle();
	}

	/** The window of the tab shown (a window of its own: findViewById from the host does not reach into it). */
	private static View content(Activity a) {
		return ((android.view.ViewGroup) a.findViewById(R.id.tabcontent)).getChildAt(0);
	}

	/** Ticks the check box on the row that shows the text. */
	private static void check(View root, String text) {
		View row = find(root, text);
		// Climbs from the text until an ancestor contains a visible organize_list_check. Rows
		// where the box is hidden are skipped.
		while (row.findViewById(R.id.organize_list_check) == null || row.findViewById(R.id.organize_list_check).getVisibility() != View.VISIBLE)
			row = (View) row.getParent();
		row.findViewById(R.id.organize_list_check).performClick();
		settle();
	}

	/** The receiver_note the selector returned, as "name:userId:deptId:email", sorted. */
	private static String result(Activity selector) {
		ShadowActivity shadow = shadowOf(selector);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertTrue(selector.isFinishing());
		// The TreeSet orders entries by String order and collapses identical ones; its toString
		// gives "[a, b]", and any null field prints as "null".
		TreeSet<String> names = new TreeSet<String>();
		for (NotePerson p : shadow.getResultIntent().<NotePerson>getParcelableArrayListExtra("receiver_note"))
			names.add(p.name + ":" + p.userId + ":" + p.deptId + ":" + p.email);
		return names.toString();
	}

	@Test
	public void noteRecipientsFromRecentAndDepartmentTabs() throws Exception {
		OrganizationMainActivity selector = select(ActionConfig.ACTION_ORGANIZATION_SELECT_NOTE, true, "receiver_note",
				new NotePerson("정우성", "C100", "P100", "user05"));
		assertEquals(selector.getString(R.string.org_select_recipient1), text(selector.getWindow().getDecorView(), R.id.title_view));
		// recent contacts: the newest conversation's first person
		check(content(selector), "박지훈, 이영희");

		// department tab opens at the user's own department, under its breadcrumb
		tab(selector, "2");
		assertNotNull(find(content(selector), "영업본부"));
		check(content(selector), "김민수 과장");
		// unchecking the person, then checking the whole upper department (its members are added)
		check(content(selector), "김민수 과장");
		check(content(selector), "영업본부");

		selector.findViewById(R.id.btn_title_right_confirm).performClick();
		// The result holds the seed, the two people from the recent row, and the logged-in user
		// 김민수 added through the department.
		assertEquals("[김민수:user01:P210:null, 박지훈:user03:P110:null, 이영희:user02:P210:null, 정우성:user05:P100:null]",
				result(selector));
	}

	@Test
	public void singlePickConfirmsOnTheFirstCheck() throws Exception {
		caller = login("user01", "pass01");
		// cancel: no result, the selection is dropped
		OrganizationMainActivity cancelled = openFor(new Intent(ActionConfig.ACTION_ORGANIZATION_SELECT_EMPLOYEE));
		check(content(cancelled), "박지훈, 이영희");
		cancelled.findViewById(R.id.btn_title_left_cancle).performClick();
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		// Cancelling returns RESULT_CANCELED and empties the static selection map.
		assertTrue(OrganizationMainActivity.HM_SELECT_PERSONS.isEmpty());

		OrganizationMainActivity selector = openFor(new Intent(ActionConfig.ACTION_ORGANIZATION_SELECT_EMPLOYEE)
				.setType(GroupwareTabApp.APP_MIME_TYPE).putExtra("select_mode", 1000));
		tab(selector, "3");
		assertNotNull(find(content(selector), "ㅊ"));	// initials index
		check(content(selector), "최수진");
		assertEquals("[최수진:user04:P120:null]", result(selector));
	}

	@Test
	public void mailSeedsByAddressSearchTabAndCheckedList() throws Exception {
		// This call has no MIME type. Its seeds carry only a name and an address.
		OrganizationMainActivity selector = select(ActionConfig.ACTION_ORGANIZATION_SELECT_MAIL, false, "select_recipient_info",
				new NotePerson("영희", "user02@acme.test"), new NotePerson("외부", "guest@other.test"));
		// recipients given: the checked list opens first; an address of the chart counts as its employee
		View list = content(selector);
		// The seeded address matches user02, so that row shows the employee's department path.
		assertNotNull(find(list, "한빛상사>영업본부>영업1팀"));
		// Seeded people start out checked, so this check unticks the outside address.
		check(list, "외부");

		tab(selector, "search");
		TextView edit = (TextView) content(selector).findViewById(R.id.edit_search);
		edit.setText("지");
		content(selector).findViewById(R.id.btn_search).performClick();
		settle();
		// The search header shows its hit count in parentheses.
		assertNotNull(find(content(selector), selector.getString(R.string.search_result) + "(2)"));
		check(content(selector), "박지훈");

		tab(selector, "5");
		// The checked-list tab "5" no longer holds the unticked person.
		assertNull(find(content(selector), "외부"));
		selector.findViewById(R.id.btn_title_right_confirm).performClick();
		// The address seed keeps its given name but gains the chart's ids, and picks from the
		// chart carry their mail address.
		assertEquals("[박지훈:user03:P110:user03@acme.test, 영희:user02:P210:user02@acme.test]", result(selector));
	}

	@Test
	public void departmentsForNoticesWithCompanyChoiceAndNameSearch() throws Exception {
		OrganizationMainActivity selector = select(ActionConfig.ACTION_ORGANIZATION_SELECT_NOTICE, true, null);
		tab(selector, "2");
		tap(content(selector), selector.getString(R.string.org_select_comp));
		// Choosing a company opens a separate activity for result. Its intent is opened by hand,
		// and the result is returned with no data.
		Intent choose = shadowOf(selector).getNextStartedActivityForResult().intent;
		Activity companies = open(new Intent(choose));
		tap(companies.findViewById(R.id.list), "한빛물산");
		assertEquals(Activity.RESULT_OK, shadowOf(companies).getResultCode());
		shadowOf(selector).receiveResult(choose, Activity.RESULT_OK, null);
		settle();
		View list = content(selector);
		tap(list, "한빛물산"); // the company's root department
		assertNotNull(find(list, "물류팀"));
		((View) find(list, "물류팀").getParent()).findViewById(R.id.organize_list_check_org).performClick();

		// department names across companies, the companies' root departments left out
		((TextView) list.findViewById(R.id.edit_search)).setText("영업");
		list.findViewById(R.id.btn_search).performClick();
		settle();
		assertNotNull(find(list, "영업1팀"));
		assertNotNull(find(list, "영업본부"));
		((TextView) list.findViewById(R.id.edit_search)).setText("한빛");
		list.findViewById(R.id.btn_search).performClick();
		settle();
		// Companies' root departments are left out of the department search.
		assertNull(find(list, "한빛상사"));

		selector.findViewById(R.id.btn_title_right_confirm).performClick();
		// A department comes back with a null userId and its deptId.
		assertEquals("[물류팀:null:P900:null]", result(selector));
	}

	@Test
	public void infoScreenRowsNoteContactAndDepartment() throws Exception {
		OrganizationMainActivity selector = select(ActionConfig.ACTION_ORGANIZATION_SELECT, true, null);
		tab(selector, "2");
		tap(content(selector), "이영희 대리");
		// Tapping an employee starts the info screen for result.
		Intent infoIntent = shadowOf(selector).getNextStartedActivityForResult().intent;
		assertEquals(ActionConfig.ACTION_ORGANIZATION_INFO, infoIntent.getAction());
		Activity info = open(infoIntent);
		settle();
		assertEquals("이영희 대리", text(info.getWindow().getDecorView(), R.id.organize_info_name));
		assertEquals("(user02)", text(info.getWindow().getDecorView(), R.id.organize_info_id));
		assertNotNull(find(info.findViewById(R.id.list), "user02@acme.test"));
		// When the info screen is opened from the selector, its bottom menu is GONE.
		assertEquals(View.GONE, info.findViewById(R.id.organize_bottom_menu).getVisibility());
		// the department goes back to the running selector, opened at that department
		info.findViewById(R.id.organize_info_team_layout).performClick();
		Intent back = awaitStarted();
		assertEquals(ActionConfig.ACTION_ORGANIZATION_SELECT, back.getAction());
		// the selector is singleTop: the platform hands the intent to the running one
		ReflectionHelpers.callInstanceMethod(selector, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, back));
		settle();
		assertEquals("2", selector.getCurrentId());
		assertNotNull(find(content(selector), "김민수 과장"));

		// opened from elsewhere (no select type): send a note, save to the phone's contacts
		EmployeeInfo employee = OrganizationUtils.getMember(info, "user03");
		// The member and their profile are loaded through OrganizationUtils and passed as "data";
		// with no select type, the info screen shows its bottom menu.
		OrganizationUtils.getProfile(info, employee);
		Activity plain = open(new Intent(ActionConfig.ACTION_ORGANIZATION_INFO).putExtra("data", employee));
		tap(plain.findViewById(R.id.organize_bottom_menu), plain.getString(R.string.org_send_note));
		Intent note = awaitStarted();
		assertEquals(ActionConfig.ACTION_NOTE_WRITE, note.getAction());
		tap(plain.findViewById(R.id.organize_bottom_menu), plain.getString(R.string.org_save_contact));
		assertEquals("user03@acme.test", awaitStarted().getStringExtra(ContactsContract.Intents.Insert.EMAIL));
	}

	/** Two device contacts, one with a mail address. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor's columns are the caller's projection and rows are filled by position.
			// The contacts query therefore expects two columns (id, name), and the mail query one.
			MatrixCursor c = new MatrixCursor(projection);
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				c.addRow(new Object[] { "1", "Alice" });
				c.addRow(new Object[] { "2", "Bob" });
			} else if ("1".equals(args[0])) {
				c.addRow(new Object[] { "alice@home.test" });
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void phoneContactsAndTheScreensNothingOpens() throws Exception {
		caller = login("user01", "pass01");
		// The permission is granted before the screen queries the provider.
		shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
		// Registers Contacts under ContactsContract.AUTHORITY, so the contacts screen's queries
		// reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ArrayList<NotePerson> seed = new ArrayList<NotePerson>(Arrays.asList(new NotePerson("이영희", "C100", "P210", "user02")));
		// The seeded person under receiver_note is kept in the screen's result next to the picked
		// contacts.
		caller.startActivityForResult(new Intent(ActionConfig.ACTION_PHONECONTACTS).putParcelableArrayListExtra("receiver_note", seed), 3);
		Activity contacts = open(shadowOf(caller).getNextStartedActivityForResult().intent);
		settle();
		View list = contacts.findViewById(R.id.list);
		// Bob, who has no mail row, is not listed.
		assertNull(find(list, "Bob"));
		tap(list, "Alice");
		tap(contacts.findViewById(R.id.layout_title_right), contacts.getString(R.string.ok));
		assertEquals("[Alice:null:null:alice@home.test, 이영희:user02:P210:null]", result(contacts));

		// my address book: the user's groups, checked into the selection
		Activity mine = open(new Intent(ActionConfig.ACTION_ORGANIZATION_MIME).putExtra("select_type", 1));
		assertNotNull(find(mine.findViewById(R.id.list), "프로젝트팀"));
		check(mine.findViewById(R.id.list), "박지훈");
		// The selection map is keyed "company/userId".
		assertTrue(OrganizationMainActivity.HM_SELECT_PERSONS.containsKey("C100/user03"));

		// employees by id: the first one on top with its mail id, a tap opens its info
		Activity profiles = open(new Intent(ActionConfig.ACTION_PROFILE_LIST).putStringArrayListExtra("data",
				new ArrayList<String>(Arrays.asList("user05", "user01"))));
		// Employees are listed in the order of the given ids, each shown with its id in brackets.
		assertNotNull(find(profiles.findViewById(R.id.list), "정우성 [user05]"));
		tap(profiles.findViewById(R.id.list), "정우성 [user05]");
		// A tap starts the info screen with the EmployeeInfo under "data".
		EmployeeInfo shown = awaitStarted().getParcelableExtra("data");
		assertEquals("정우성", shown.getEname());

		// name search list, fed as its tab host would
		OrganizationPhoneActivity phone = open(new Intent(app(), OrganizationPhoneActivity.class));
		android.os.Bundle keyword = new android.os.Bundle();
		keyword.putString("keyword", "민");
		// The keyword is passed in a Bundle to onTapRefreshListener, the way its tab host passes
		// it.
		phone.onTapRefreshListener(keyword);
		settle();
		tap(phone.findViewById(R.id.list), "김민수");
		// The employee opened from this list carries from_org set to true.
		assertTrue(awaitStarted().getBooleanExtra("from_org", false));
	}
}
