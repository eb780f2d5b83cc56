/*
 * Holds one address-book entry (an identifier, a display name and a fax number) and passes it
 * between Android components as a Parcelable. The name and number can be changed after
 * construction; the identifier is set only by the constructors.
 */
package com.alnelix.android.gw.tab.fax.data;

import android.os.Parcel;
import android.os.Parcelable;

/** 주소록 */
public class FaxContacts implements Parcelable {
	// 식별자
	private String mContactsID = null;
	// 이름
	private String mDisplayName = null;
	// 번호
	private String mFaxNumber = null;

	public FaxContacts(String contactsID, String displayName, String faxNumber) {
		mContactsID = contactsID;
		mDisplayName = displayName;
		mFaxNumber = faxNumber;
	}

	/** 전화번호 식별자 반환 */
	public String getContactsID() {
		return mContactsID;
	}

	/** 사용자 이름 */
	public void setDisplayName(String displayName) {
		mDisplayName = displayName;
	}

	/** 사용자 이름 반환 */
	public String getDisplayName() {
		return mDisplayName;
	}

	/** 팩스번호 */
	public void setFaxNumber(String faxNumber) {
		mFaxNumber = faxNumber;
	}

	/** 팩스번호 반환 */
	public String getFaxNumber() {
		return mFaxNumber;
	}

	/**
	 * Reads the three strings in the same order that writeToParcel writes them: identifier, name,
	 * then number. Changing the order on only one side makes restored objects come back with their
	 * fields swapped.
	 */
	public FaxContacts(Parcel in) {
		mContactsID = in.readString();
		mDisplayName = in.readString();
		mFaxNumber = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mContactsID);
		dest.writeString(mDisplayName);
		dest.writeString(mFaxNumber);
	}

	/**
	 * Android uses this creator to rebuild FaxContacts objects from a Parcel, one at a time or as
	 * an array.
	 */
	public static final Parcelable.Creator<FaxContacts> CREATOR = new Parcelable.Creator<FaxContacts>() {
		public FaxContacts createFromParcel(Parcel in) {
			return new FaxContacts(in);
		}

		public FaxContacts[] newArray(int size) {
			return new FaxContacts[size];
		}
	};
}
