/*
 * Holds one page of an approval box from LIST as SignRow entries. SignRow carries the raw fields
 * of each document and implements Parcelable, so a row can be passed between Android components.
 * customDate is the shared display formatter, also used by SignCommentResponse.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 결재함 문서 목록 (P011) 응답: "LIST" 의 문서 행들.
 */
public class SignListResponse {

	private List<SignRow> list;

	public List<SignRow> getList() {
		return list;
	}

	@JsonProperty("LIST")
	public void setList(List<SignRow> list) {
		this.list = list;
	}

	/** "yyyyMMddHHmm..." 을 "yyyy.MM.dd HH:mm" 으로, 다른 모양은 그대로 준다. */
	static String customDate(String date) {
		// The whole string must be 12 or more digits. For example, "123456789012" becomes
		// "1234.56.78 90:12" and digits after the twelfth are dropped. Null, shorter or non-digit
		// strings come back unchanged.
		if (date == null || !date.matches("\\d{12,}"))
			return date;
		return date.substring(0, 4) + "." + date.substring(4, 6) + "." + date.substring(6, 8) + " "
				+ date.substring(8, 10) + ":" + date.substring(10, 12);
	}

	/** 결재 문서 한 건 */
	public static class SignRow implements Parcelable {
		private String aid;
		private String tit;
		private String date;
		private String status;
		private String sender;
		private String position;
		private String boxtype;
		private int file;
		private int filecnt;
		private int comentcnt;

		/**
		 * Declared explicitly because the Parcel constructor below removes the implicit default
		 * one, and the JSON setters need an empty row to fill.
		 */
		public SignRow() {
		}

		/**
		 * Reads the fields in exactly the order writeToParcel writes them: seven strings, then
		 * three ints. Adding or moving a field means changing both methods together; otherwise
		 * every later value lands in the wrong field.
		 */
		private SignRow(Parcel in) {
			aid = in.readString();
			tit = in.readString();
			date = in.readString();
			status = in.readString();
			sender = in.readString();
			position = in.readString();
			boxtype = in.readString();
			file = in.readInt();
			filecnt = in.readInt();
			comentcnt = in.readInt();
		}

		public String getAid() {
			return aid;
		}

		@JsonProperty("aid")
		public void setAid(String aid) {
			this.aid = aid;
		}

		public String getTit() {
			return tit;
		}

		@JsonProperty("tit")
		public void setTit(String tit) {
			this.tit = tit;
		}

		/** 목록에 보일 작성일 */
		public String getCustomDate() {
			return customDate(date);
		}

		@JsonProperty("date")
		public void setDate(String date) {
			this.date = date;
		}

		public String getStatus() {
			return status;
		}

		@JsonProperty("status")
		public void setStatus(String status) {
			this.status = status;
		}

		public String getSender() {
			return sender;
		}

		@JsonProperty("sender")
		public void setSender(String sender) {
			this.sender = sender;
		}

		public String getPosition() {
			return position;
		}

		@JsonProperty("position")
		public void setPosition(String position) {
			this.position = position;
		}

		public String getBoxtype() {
			return boxtype;
		}

		@JsonProperty("boxtype")
		public void setBoxtype(String boxtype) {
			this.boxtype = boxtype;
		}

		/** 첨부파일 수 (0 이면 없음) */
		public int getFile() {
			return file;
		}

		@JsonProperty("file")
		public void setFile(int file) {
			this.file = file;
		}

		public int getFilecnt() {
			return filecnt;
		}

		@JsonProperty("filecnt")
		public void setFilecnt(int filecnt) {
			this.filecnt = filecnt;
		}

		public int getComentcnt() {
			return comentcnt;
		}

		@JsonProperty("comentcnt")
		public void setComentcnt(int comentcnt) {
			this.comentcnt = comentcnt;
		}

		@Override
		public int describeContents() {
			// No file descriptors are written, so no content flags are reported.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(aid);
			dest.writeString(tit);
			dest.writeString(date);
			dest.writeString(status);
			dest.writeString(sender);
			dest.writeString(position);
			dest.writeString(boxtype);
			dest.writeInt(file);
			dest.writeInt(filecnt);
			dest.writeInt(comentcnt);
		}

		/**
		 * Android finds this static field by name to rebuild rows from a Parcel; newArray only
		 * allocates an empty array.
		 */
		public static final Parcelable.Creator<SignRow> CREATOR = new Parcelable.Creator<SignRow>() {
			public SignRow createFromParcel(Parcel in) {
				return new SignRow(in);
			}

			public SignRow[] newArray(int size) {
				return new SignRow[size];
			}
		};
	}
}
