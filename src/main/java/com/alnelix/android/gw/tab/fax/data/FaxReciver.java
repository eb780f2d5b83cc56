package com.alnelix.android.gw.tab.fax.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 팩스 수신인 객체
 */
public class FaxReciver implements Parcelable {
	/**
	 * The JSON keys come from the getter annotations ("reciveName", "reciveNum"), so renaming
	 * these fields does not change the serialized form.
	 */
	private String reciverName;
	private String reciverNum;

	/**
	 * 팩스 수신인 객체
	 * 
	 * @param name
	 *            팩스 수신인 이름
	 * @param number
	 *            팩스 수신인 번호
	 */
	public FaxReciver(String name, String number) {
		this.reciverName = name;
		this.reciverNum = number;
	}

	/**
	 * 팩스 이름 반환
	 * 
	 * @return 팩스 수신인 이름
	 */
	@JsonProperty("reciveName")
	public String getReciverName() {
		return reciverName;
	}

	/**
	 * 팩스 번호 반환
	 * 
	 * @return 팩스 수신인 번호
	 */
	@JsonProperty("reciveNum")
	public String getFaxNum() {
		return reciverNum;
	}

	/**
	 * Fields are read in writeToParcel order: name, then number.
	 */
	public FaxReciver(Parcel in) {
		reciverName = in.readString();
		reciverNum = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(reciverName);
		dest.writeString(reciverNum);
	}

	public static final Parcelable.Creator<FaxReciver> CREATOR = new Parcelable.Creator<FaxReciver>() {
		public FaxReciver createFromParcel(Parcel in) {
			return new FaxReciver(in);
		}

		public FaxReciver[] newArray(int size) {
			return new FaxReciver[size];
		}
	};

}
