/*
 * Reads my-group rows from the given connection into value objects: getMyGroups returns every
 * group, getMyMembers the members of one gid. Each method closes its cursor before returning, even
 * on error, and gives an empty list when nothing matches.
 */
package com.ixriren.android.uc.common.mygroup;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.ixriren.android.uc.common.vo.MyMemberInfo;
import com.ixriren.android.uc.common.vo.MygroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 마이그룹(MYGROUP)과 구성원(MYMEMBER) 읽기
 */
public class MygroupHelper {

	public List<MygroupInfo> getMyGroups(SQLiteDatabase db) {
		List<MygroupInfo> result = new ArrayList<MygroupInfo>();
		Cursor c = db.query("MYGROUP", null, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				MygroupInfo g = new MygroupInfo();
				g.setGid(c.getString(c.getColumnIndex("gid")));
				g.setGname(c.getString(c.getColumnIndex("gname")));
				result.add(g);
			}
		} finally {
			c.close();
		}
		return result;
	}

	/** 그룹의 구성원 (원소는 MyMemberInfo) */
	public List<EmployeeInfo> getMyMembers(SQLiteDatabase db, String gid) {
		// The list is typed as EmployeeInfo but holds MyMemberInfo, so MyMemberInfo must be a
		// subtype of it; gid comes from the argument rather than the row.
		List<EmployeeInfo> result = new ArrayList<EmployeeInfo>();
		Cursor c = db.query("MYMEMBER", null, "gid=?", new String[] { gid }, null, null, null);
		try {
			while (c.moveToNext()) {
				MyMemberInfo m = new MyMemberInfo();
				m.setGid(gid);
				m.setEid(c.getString(c.getColumnIndex("eid")));
				m.setCid(c.getString(c.getColumnIndex("cid")));
				m.setEname(c.getString(c.getColumnIndex("ename")));
				m.setPathName(c.getString(c.getColumnIndex("pathName")));
				result.add(m);
			}
		} finally {
			c.close();
		}
		return result;
	}
}
