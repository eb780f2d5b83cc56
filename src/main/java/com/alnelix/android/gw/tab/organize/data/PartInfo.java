/*
 * Models a department row read from a cursor, or a named header for a group that has no row, and
 * carries it as a Parcelable. The cursor constructor reads strings through EmployeeInfo.column and
 * reads ints directly, taking 0 when a column is absent. getParent never returns null, and the
 * Parcel constructor reads fields in the same order writeToParcel writes them.
 */
package com.alnelix.android.gw.tab.organize.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 부서 (PART 한 행)
 */
public class PartInfo implements Parcelable {
	private String cid;
	private String pid;
	private String pname;
	/** 상위 부서 ID, 최상위는 "" */
	private String parent;
	/** 0 = 하위 부서 없음, 1 = 하위 부서 있음 */
	private int ptype;
	/** 부서 ID 경로 ("P100|P110") */
	private String path;
	/** 부서 이름 경로 ("경영지원본부-인사팀") */
	private String pathName;
	/** 소속 직원 수 */
	private int member;
	private boolean selected;

	/** 검색 결과처럼 행 없이 만든 묶음의 머리 */
	PartInfo(String cid, String pid, String pname) {
		this.cid = cid;
		this.pid = pid;
		this.pname = pname;
		this.parent = "";
	}

	public PartInfo(Cursor c) {
		cid = EmployeeInfo.column(c, "cid");
		pid = EmployeeInfo.column(c, "pid");
		pname = EmployeeInfo.column(c, "pname");
		parent = EmployeeInfo.column(c, "parent");
		path = EmployeeInfo.column(c, "path");
		pathName = EmployeeInfo.column(c, "pathName");
		// The ints need their own lookup because -1 cannot be passed to getInt, so a missing ptype
		// column reads as 0, meaning no sub-departments.
		int i = c.getColumnIndex("ptype");
		ptype = i < 0 ? 0 : c.getInt(i);
		i = c.getColumnIndex("member");
		member = i < 0 ? 0 : c.getInt(i);
	}

	public String getCid() {
		return cid;
	}

	public String getPid() {
		return pid;
	}

	public String getPname() {
		return pname;
	}

	public String getParent() {
		// A null parent, from a cursor row without that column, is reported as "", the same as a
		// top-level part.
		return parent == null ? "" : parent;
	}

	public int getPtype() {
		return ptype;
	}

	public String getPath() {
		return path;
	}

	public String getPathName() {
		return pathName;
	}

	public int getMember() {
		return member;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return pname;
	}

	protected PartInfo(Parcel in) {
		cid = in.readString();
		pid = in.readString();
		pname = in.readString();
		parent = in.readString();
		ptype = in.readInt();
		path = in.readString();
		pathName = in.readString();
		member = in.readInt();
		selected = in.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cid);
		dest.writeString(pid);
		dest.writeString(pname);
		dest.writeString(parent);
		dest.writeInt(ptype);
		dest.writeString(path);
		dest.writeString(pathName);
		dest.writeInt(member);
		dest.writeInt(selected ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<PartInfo> CREATOR = new Parcelable.Creator<PartInfo>() {
		public PartInfo createFromParcel(Parcel in) {
			return new PartInfo(in);
		}

		public PartInfo[] newArray(int size) {
			return new PartInfo[size];
		}
	};
}
