/*
 * Models an employee row read from a database cursor, and carries it between screens as a
 * Parcelable together with an optionally attached ProfileInfo. The static column helper, which the
 * other organize data classes share, turns absent columns into null instead of failing. The
 * selection flag and the profile are marked @JsonIgnore, so Jackson neither writes nor reads them,
 * but both travel in the parcel.
 */
package com.alnelix.android.gw.tab.organize.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * 직원 (EMPLOYEE 한 행). 프로필(PROFILE)은 읽어 둔 뒤 함께 넘긴다.
 */
public class EmployeeInfo implements Parcelable {
	/**
	 * These fields are protected so that subclasses can read and fill them directly.
	 */
	protected String eid;
	protected String ename;
	protected String cid;
	protected String pid;
	/** 부서 ID 경로 + 본인 ID ("P100|P110|user01") */
	protected String path;
	/** 부서 경로 이름 ("경영지원본부>인사팀") */
	protected String path_nm;
	protected String pname;
	protected String position;
	protected String duty;
	protected String tname;
	private boolean selected;
	private ProfileInfo mProfile;

	public EmployeeInfo() {
	}

	/**
	 * Reads only these ten columns; selection stays false and the profile stays null until they
	 * are set.
	 */
	public EmployeeInfo(Cursor c) {
		eid = column(c, "eid");
		ename = column(c, "ename");
		cid = column(c, "cid");
		pid = column(c, "pid");
		path = column(c, "path");
		path_nm = column(c, "path_nm");
		pname = column(c, "pname");
		position = column(c, "position");
		duty = column(c, "duty");
		tname = column(c, "tname");
	}

	/** 커서에 없는 열은 null */
	static String column(Cursor c, String name) {
		int i = c.getColumnIndex(name);
		// getColumnIndex returns -1 for an unknown name, and that is mapped to null rather than
		// passed to getString.
		return i < 0 ? null : c.getString(i);
	}

	public String getEid() {
		return eid;
	}

	public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public String getCid() {
		return cid;
	}

	public String getPid() {
		return pid;
	}

	public String getPath() {
		return path;
	}

	public String getPath_nm() {
		return path_nm;
	}

	public String getPname() {
		return pname;
	}

	public String getPosition() {
		return position;
	}

	public String getDuty() {
		return duty;
	}

	public String getTname() {
		return tname;
	}

	@JsonIgnore
	public boolean isSelected() {
		return selected;
	}

	@JsonIgnore
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@JsonIgnore
	public ProfileInfo getmProfile() {
		return mProfile;
	}

	@JsonIgnore
	public void setmProfile(ProfileInfo profile) {
		mProfile = profile;
	}

	/**
	 * Reads in the same order writeToParcel writes: ten strings, then the selection int, then the
	 * profile.
	 */
	protected EmployeeInfo(Parcel in) {
		eid = in.readString();
		ename = in.readString();
		cid = in.readString();
		pid = in.readString();
		path = in.readString();
		path_nm = in.readString();
		pname = in.readString();
		position = in.readString();
		duty = in.readString();
		tname = in.readString();
		selected = in.readInt() != 0;
		// The profile is the last value written and may be null; readParcelable needs
		// ProfileInfo's class loader to find its CREATOR.
		mProfile = in.readParcelable(ProfileInfo.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(eid);
		dest.writeString(ename);
		dest.writeString(cid);
		dest.writeString(pid);
		dest.writeString(path);
		dest.writeString(path_nm);
		dest.writeString(pname);
		dest.writeString(position);
		dest.writeString(duty);
		dest.writeString(tname);
		dest.writeInt(selected ? 1 : 0);
		dest.writeParcelable(mProfile, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<EmployeeInfo> CREATOR = new Parcelable.Creator<EmployeeInfo>() {
		public EmployeeInfo createFromParcel(Parcel in) {
			return new EmployeeInfo(in);
		}

		public EmployeeInfo[] newArray(int size) {
			return new EmployeeInfo[size];
		}
	};
}
