/*
 * Holds an employee's contact profile, read from one cursor row and parcelled so it can travel
 * attached to an EmployeeInfo. Each column goes through EmployeeInfo.column, so a cursor that
 * lacks a column leaves that field null. The object has no setters, so its fields do not change
 * after construction.
 */
package com.alnelix.android.gw.tab.organize.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 직원 프로필 (PROFILE 한 행)
 */
public class ProfileInfo implements Parcelable {
	private String eid;
	private String email;
	/** 휴대폰 */
	private String phone;
	/** 회사 전화 */
	private String tel;
	private String fax;
	private String address;
	/** 입사일 */
	private String entrance;

	/**
	 * The cursor must already be positioned on a row; this constructor never moves it.
	 */
	public ProfileInfo(Cursor c) {
		eid = EmployeeInfo.column(c, "eid");
		email = EmployeeInfo.column(c, "email");
		phone = EmployeeInfo.column(c, "phone");
		tel = EmployeeInfo.column(c, "tel");
		fax = EmployeeInfo.column(c, "fax");
		address = EmployeeInfo.column(c, "address");
		entrance = EmployeeInfo.column(c, "entrance");
	}

	public String getEid() {
		return eid;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public String getTel() {
		return tel;
	}

	public String getFax() {
		return fax;
	}

	public String getAddress() {
		return address;
	}

	public String getEntrance() {
		return entrance;
	}

	/**
	 * Reads seven strings in the same order writeToParcel writes them: eid, email, phone, tel,
	 * fax, address, entrance. Reordering one side without the other silently swaps values.
	 */
	protected ProfileInfo(Parcel in) {
		eid = in.readString();
		email = in.readString();
		phone = in.readString();
		tel = in.readString();
		fax = in.readString();
		address = in.readString();
		entrance = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(eid);
		dest.writeString(email);
		dest.writeString(phone);
		dest.writeString(tel);
		dest.writeString(fax);
		dest.writeString(address);
		dest.writeString(entrance);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ProfileInfo> CREATOR = new Parcelable.Creator<ProfileInfo>() {
		public ProfileInfo createFromParcel(Parcel in) {
			return new ProfileInfo(in);
		}

		public ProfileInfo[] newArray(int size) {
			return new ProfileInfo[size];
		}
	};
}
