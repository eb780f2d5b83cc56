/*
 * Turns one NOTE_GROUP row into the list of people in that conversation. The constructor splits
 * the "eids" column on '|', looks all the ids up with one searchEmployee call, and keeps each
 * employee that comes back. It also builds a comma-joined title from their names. Ids that the
 * lookup does not return are dropped, so getCount can be smaller than the number of ids. Nothing
 * changes after construction.
 */
package com.alnelix.android.gw.tab.organize.data;

import android.database.Cursor;

import com.ixriren.android.uc.common.database.UcDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 최근 연락한 대화 상대 (NOTE_GROUP 한 행: eids "|e1|e2|"). 조직도에 있는 직원만 담는다.
 */
public class RecentContactSet {
	private final List<EmployeeInfo> list = new ArrayList<EmployeeInfo>();
	private final String title;

	public RecentContactSet(UcDataBaseHelper helper, Cursor row) {
		String eids = EmployeeInfo.column(row, "eids");
		List<String> ids = new ArrayList<String>();
		// For "|e1|e2|", split yields "", "e1", "e2" because trailing empty strings are dropped,
		// and the length check skips the leading "". A null column becomes "", which splits to one
		// empty piece, so ids stays empty.
		for (String eid : (eids == null ? "" : eids).split("\\|"))
			if (eid.length() > 0)
				ids.add(eid);
		StringBuilder names = new StringBuilder();
		// With no ids there is no query, so the list stays empty and the title is "".
		if (!ids.isEmpty()) {
			Cursor c = helper.searchEmployee(ids.toArray(new String[ids.size()]));
			try {
				while (c.moveToNext()) {
					EmployeeInfo e = new EmployeeInfo(c);
					list.add(e);
					if (names.length() > 0)
						names.append(", ");
					// Names follow the order of the cursor's rows, separated by ", ", with no
					// leading separator.
					names.append(e.getEname());
				}
			} finally {
				c.close();
			}
		}
		title = names.toString();
	}

	/** 상대 이름들 (조직도에 없으면 "") */
	public String getTitle() {
		return title;
	}

	public int getCount() {
		return list.size();
	}

	/** 첫 상대의 부서 경로 이름 */
	public String getPath() {
		// Only the first employee's path is used, and the shown code gives no order for that list
		// beyond cursor order.
		return list.isEmpty() ? "" : list.get(0).getPath_nm();
	}

	public List<EmployeeInfo> getList() {
		return list;
	}
}
