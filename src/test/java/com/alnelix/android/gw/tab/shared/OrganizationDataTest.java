/*
 * Checks the organization reads that work on the local tables filled at login, all for company
 * C100. The department tree is read through a cursor and PartSet, with the path up from a
 * department built by OrganizationUtils. Employees are grouped by initial, and my-group members
 * and recent contacts are also read. Finally an employee photo is fetched from the server URL that
 * the request builds.
 */
package com.alnelix.android.gw.tab.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.http.protocol.OrganizationImageRequest;

import com.alnelix.android.gw.tab.GwTest;
import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.NameSet;
import com.alnelix.android.gw.tab.organize.data.PartInfo;
import com.alnelix.android.gw.tab.organize.data.PartSet;
import com.alnelix.android.gw.tab.organize.data.RecentContactSet;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.vo.MyMemberInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The organization, my-group and recent-contact reads on the tables the login fills. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationDataTest extends GwTest {

	@Test
	public void readsTreeNamesGroupsAndRecentContacts() throws Exception {
		HomeActivity home = GwTest.login("user01", "pass01");
		UcDataBaseHelper db = UcDataBaseHelper.getInstance(home);

		// department tree: roots, a department with its sub-departments, the way up
		Cursor c = db.searchRootDepartment("C100");
		List<String> roots = new ArrayList<String>();
		PartSet support = null;
		while (c.moveToNext()) {
			roots.add(new PartInfo(c).getPid());
			if (support == null)
				support = new PartSet("C100", db, c);
		}
		c.close();
		assertEquals("[P000]", roots.toString()); // the company's own root
		// The first root has two sub-departments, and index 0 is the management support division
		// checked next.
		assertEquals(2, support.getSubPartDataCount());
		PartInfo top = (PartInfo) support.getSubData(0);
		assertEquals("경영지원본부", top.getPname());
		// The parent list runs from the department itself up to the company name.
		assertEquals("[경영지원본부, 한빛상사]", OrganizationUtils.getDepartmentParentList(home, "C100", top).toString());

		// names grouped under the initial sound of the family name, in name order
		StringBuilder heads = new StringBuilder();
		// Each NameSet carries the initial sound its names share, and the sets come in name order,
		// so joining the initials gives one letter per group.
		for (NameSet<EmployeeInfo> set : OrganizationUtils.getAllEmployee(home, "C100"))
			heads.append(set.getFirstChar());
		assertEquals("ㄱㅂㅇㅈㅊ", heads.toString());

		// my-group members are employees
		List<EmployeeInfo> members = db.getMyGroup().getMyMembers(db.getDatabase(), "G1");
		assertEquals(2, members.size());
		// Members come back as MyMemberInfo but are usable as EmployeeInfo.
		assertTrue(members.get(0) instanceof MyMemberInfo);

		// recent contacts: conversations newest first, resolved to employees
		List<RecentContactSet> recent = OrganizationUtils.getRecentContact(home);
		// The newest conversation has two participants, and its title joins their names with ", ".
		assertEquals("박지훈, 이영희", recent.get(0).getTitle());
		assertEquals(2, recent.get(0).getCount());
		// A contact's path joins company, division and team with '>'.
		assertEquals("한빛상사>영업본부>영업1팀", recent.get(1).getPath());

		// the employee photo the profile screens show: url?params, no token
		OrganizationImageRequest photo = new OrganizationImageRequest(home, GroupwareTabApp.getSessionData(), "user03");
		// The photo URL is the request URL plus its parameters after '?', with no token added.
		InputStream in = new URL(photo.getUrl() + "?" + photo.getUrlParam()).openStream();
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		// The returned image decodes to a 96-pixel-wide bitmap.
		assertEquals(96, bitmap.getWidth());
	}
}
