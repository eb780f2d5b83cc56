package com.alnelix.android.gw.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.alnelix.android.gw.tab.activity.HomeActivity;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void loginFillsOrganizationAndOpensHome() throws Exception {
		HomeActivity home = GwTest.login("user01", "pass01");
		Cursor c = UcDataBaseHelper.getInstance(home).getDatabase().rawQuery("SELECT count(*) FROM EMPLOYEE", null);
		c.moveToFirst();
		assertEquals(6, c.getInt(0));
		c.close();
		assertTrue(home.findViewById(R.id.home_note_layout).isShown());
	}
}
