/*
 * Binds the P037 fax box list. The LIST array becomes FaxBoxInfo entries through annotated
 * setters. Each entry is Parcelable so it can be passed between Android components, and it carries
 * a select flag that comes from setSelect rather than from JSON.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 팩스함 목록과 건수 응답 (P037). LIST 의 한 줄이 팩스함 하나: boxtype ("1" 받은, "2" 보낸, "3" 휴지통,
 * "4" 예약, "5" 공유), boxname, faxcount (그 함의 팩스 수).
 */
public class GetFaxBoxCountResponse {
	private List<FaxBoxInfo> list;

	public List<FaxBoxInfo> getList() {
		return list;
	}

	@JsonProperty("LIST")
	public void setList(List<FaxBoxInfo> list) {
		this.list = list;
	}

	public static class FaxBoxInfo implements Parcelable {
		private String faxType;
		private String boxName;
		private String faxCount;
		/**
		 * Never read from the reply; only setSelect and the parcel constructor set it. It is
		 * written to the parcel as int 1 or 0.
		 */
		private boolean select;

		/**
		 * This no-argument constructor is what lets a JSON binder create entries before calling
		 * the setters.
		 */
		public FaxBoxInfo() {
		}

		FaxBoxInfo(Parcel in) {
			// The read order must match writeToParcel exactly: faxType, boxName, faxCount, then
			// select as an int.
			faxType = in.readString();
			boxName = in.readString();
			faxCount = in.readString();
			select = in.readInt() == 1;
		}

		public String getFaxType() {
			return faxType;
		}

		@JsonProperty("boxtype")
		public void setFaxType(String faxType) {
			this.faxType = faxType;
		}

		public String getBoxName() {
			return boxName;
		}

		@JsonProperty("boxname")
		public void setBoxName(String boxName) {
			this.boxName = boxName;
		}

		public String getFaxCount() {
			return faxCount;
		}

		@JsonProperty("faxcount")
		public void setFaxCount(String faxCount) {
			this.faxCount = faxCount;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(faxType);
			dest.writeString(boxName);
			dest.writeString(faxCount);
			dest.writeInt(select ? 1 : 0);
		}

		public static final Parcelable.Creator<FaxBoxInfo> CREATOR = new Parcelable.Creator<FaxBoxInfo>() {
			public FaxBoxInfo createFromParcel(Parcel in) {
				return new FaxBoxInfo(in);
			}

			public FaxBoxInfo[] newArray(int size) {
				return new FaxBoxInfo[size];
			}
		};
	}
}
