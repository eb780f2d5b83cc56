/*
 * Reads a company's id and name from the current cursor row, using EmployeeInfo.column so that a
 * missing column yields null.
 */
package com.alnelix.android.gw.tab.organize.data;

import android.database.Cursor;

/**
 * 회사 (COMP 한 행)
 */
public class CompInfo {
	private final String cid;
	private final String cname;

	public CompInfo(Cursor c) {
		cid = EmployeeInfo.column(c, "cid");
		cname = EmployeeInfo.column(c, "cname");
	}

	public String getCid() {
		return cid;
	}

	public String getCname() {
		return cname;
	}
}
