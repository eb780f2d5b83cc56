/*
 * Waits for the contacts permission, then reads every phone row of the three fax types, sorted by
 * display name, into a list adapter. Tapping a row returns that FaxContacts as RESULT_OK under
 * EXTRA_FAX_DATA and closes the screen. Each phone row is one entry, so a contact with two fax
 * numbers appears twice.
 */
package com.alnelix.android.gw.tab.fax;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.fax.data.FaxContacts;
import com.alnelix.android.gw.tab.permission.CheckPermission;
import com.alnelix.android.gw.tab.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 연락처에서 팩스 번호 고르기 (FAX_CONTACTS). 팩스 번호가 있는 연락처를 이름 순으로 보이고,
 * 누른 번호를 fax_data (FaxContacts) 로 돌려준다.
 */
public class FaxContactsActivity extends CommonActivity {
	public static final String EXTRA_FAX_DATA = "fax_data";

	/**
	 * Strings because query selection arguments are strings; the three values fill the three ?
	 * placeholders in order.
	 */
	private static final String[] FAX_TYPES = { String.valueOf(Phone.TYPE_FAX_WORK), String.valueOf(Phone.TYPE_FAX_HOME),
			String.valueOf(Phone.TYPE_OTHER_FAX) };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setGWTitle(R.string.btn_contract);
		setGWContent(R.layout.view_list);
		setGWTitleButton(R.id.btn_title_left_cancle, 0);
		// Comes after the title and content are set; when the check returns true the permission
		// request never starts.
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME"))
			return;

		CheckPermission.checkContactPermission(this, null, new PermissionListener() {
			@Override
			public void onPermissionGranted(List<String> grantedPermissions) {
				((ListView) findViewById(R.id.list)).setAdapter(new ContactsAdapter(FaxContactsActivity.this, readFaxContacts()));
			}

			@Override
			public void onPermissionDenied(List<String> deniedPermissions) {
				// Finishes without setResult, so the caller gets RESULT_CANCELED.
				finish();
			}
		});
	}

	/** 팩스 종류 전화번호를 가진 연락처 */
	private List<FaxContacts> readFaxContacts() {
		List<FaxContacts> list = new ArrayList<FaxContacts>();
		// The projection order fixes the column indexes read below: 0 contact id, 1 display name,
		// 2 number.
		Cursor c = getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER },
				Phone.TYPE + " IN (?,?,?)", FAX_TYPES, Phone.DISPLAY_NAME + " ASC");
		// A null cursor gives an empty list and an empty screen.
		if (c == null)
			return list;
		try {
			while (c.moveToNext())
				list.add(new FaxContacts(c.getString(0), c.getString(1), c.getString(2)));
		} finally {
			// The cursor is closed even if building an entry throws.
			c.close();
		}
		return list;
	}

	class ContactsAdapter extends ListArrayAdapter<FaxContacts> {
		ContactsAdapter(Context context, List<FaxContacts> items) {
			super(context, R.layout.view_list_row_organize_group, items);
		}

		@Override
		public void onDrawListView(int position, final FaxContacts item, View rowView) {
			View row = rowView.findViewById(R.id.organize_group_layout);
			((TextView) row.findViewById(R.id.organize_list_name)).setText(item.getDisplayName());
			((TextView) row.findViewById(R.id.organize_list_part)).setText(item.getFaxNumber());
			// Reuses the organization row layout with its checkbox hidden; a single tap picks the
			// number.
			row.findViewById(R.id.organize_list_check).setVisibility(View.GONE);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_OK, new Intent().putExtra(EXTRA_FAX_DATA, item));
					finish();
				}
			});
		}
	}

	/**
	 * Left empty; nothing in this screen's code sends a request.
	 */
	@Override
	protected void onHttpReceive(String action, Object obj) {
	}
}
