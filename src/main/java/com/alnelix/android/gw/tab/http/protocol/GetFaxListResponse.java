/*
 * Binds the P038 fax list. The LIST array becomes FaxListInfo entries, whose annotated setters map
 * the snake_case keys onto camelCase fields. Each entry can also be written to and rebuilt from an
 * Android Parcel.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 팩스 목록 응답 (P038). LIST 의 한 줄: faxid, send_num, receive_num, fax_dt.
 */
public class GetFaxListResponse {
	private List<FaxListInfo> list;

	public List<FaxListInfo> getList() {
		return list;
	}

	@JsonProperty("LIST")
	public void setList(List<FaxListInfo> list) {
		this.list = list;
	}

	public static class FaxListInfo implements Parcelable {
		private String faxId;
		private String sendNum;
		private String recvNum;
		/**
		 * Kept as the raw fax_dt string; no date parsing happens here.
		 */
		private String faxDate;

		public FaxListInfo() {
		}

		/**
		 * Fields are read in the same order writeToParcel writes them. Changing one side without
		 * the other would swap values between fields.
		 */
		FaxListInfo(Parcel in) {
			faxId = in.readString();
			sendNum = in.readString();
			recvNum = in.readString();
			faxDate = in.readString();
		}

		public String getFaxId() {
			return faxId;
		}

		@JsonProperty("faxid")
		public void setFaxId(String faxId) {
			this.faxId = faxId;
		}

		public String getSendNum() {
			return sendNum;
		}

		@JsonProperty("send_num")
		public void setSendNum(String sendNum) {
			this.sendNum = sendNum;
		}

		public String getRecvNum() {
			return recvNum;
		}

		@JsonProperty("receive_num")
		public void setRecvNum(String recvNum) {
			this.recvNum = recvNum;
		}

		public String getFaxDate() {
			return faxDate;
		}

		@JsonProperty("fax_dt")
		public void setFaxDate(String faxDate) {
			this.faxDate = faxDate;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// All four values are written with writeString, so null fields come back as null after
			// the parcel round trip.
			dest.writeString(faxId);
			dest.writeString(sendNum);
			dest.writeString(recvNum);
			dest.writeString(faxDate);
		}

		/**
		 * CREATOR is the static field Android uses to rebuild FaxListInfo objects and arrays from
		 * a Parcel.
		 */
		public static final Parcelable.Creator<FaxListInfo> CREATOR = new Parcelable.Creator<FaxListInfo>() {
			public FaxListInfo createFromParcel(Parcel in) {
				return new FaxListInfo(in);
			}

			public FaxListInfo[] newArray(int size) {
				return new FaxListInfo[size];
			}
		};
	}
}
