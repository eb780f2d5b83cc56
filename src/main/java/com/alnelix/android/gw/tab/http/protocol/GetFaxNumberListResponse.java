/*
 * Binds the P043 number list. The LIST array becomes FaxNumberListInfo name-and-number pairs
 * through annotated setters. Each pair is Parcelable so it can be passed between Android
 * components.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 팩스 번호 목록 응답 (P043). LIST 의 한 줄: fax_name, fax_num.
 */
public class GetFaxNumberListResponse {
	private List<FaxNumberListInfo> list;

	public List<FaxNumberListInfo> getList() {
		return list;
	}

	@JsonProperty("LIST")
	public void setList(List<FaxNumberListInfo> list) {
		this.list = list;
	}

	public static class FaxNumberListInfo implements Parcelable {
		private String faxName;
		/**
		 * Kept as a string, so any formatting from the server is preserved.
		 */
		private String faxNum;

		public FaxNumberListInfo() {
		}

		FaxNumberListInfo(Parcel in) {
			// The read order, name then number, matches writeToParcel.
			faxName = in.readString();
			faxNum = in.readString();
		}

		public String getFaxName() {
			return faxName;
		}

		@JsonProperty("fax_name")
		public void setFaxName(String faxName) {
			this.faxName = faxName;
		}

		public String getFaxNum() {
			return faxNum;
		}

		@JsonProperty("fax_num")
		public void setFaxNum(String faxNum) {
			this.faxNum = faxNum;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(faxName);
			dest.writeString(faxNum);
		}

		/**
		 * Android needs this static CREATOR to rebuild single entries and arrays of entries from a
		 * Parcel.
		 */
		public static final Parcelable.Creator<FaxNumberListInfo> CREATOR = new Parcelable.Creator<FaxNumberListInfo>() {
			public FaxNumberListInfo createFromParcel(Parcel in) {
				return new FaxNumberListInfo(in);
			}

			public FaxNumberListInfo[] newArray(int size) {
				return new FaxNumberListInfo[size];
			}
		};
	}
}
