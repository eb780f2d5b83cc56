/*
 * Holds one post being written (its kind, board id, texts and posting options) and carries it
 * between screens as a Parcelable. toJSONObject builds the request body from it: each flag becomes
 * "Y" or "N", each missing text becomes "", and each missing attachment id becomes "0" or "". The
 * Parcel constructor must read the fields in exactly the order and types that writeToParcel writes
 * them.
 */
package com.alnelix.android.gw.tab.notice.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 작성 중인 게시글 (P086 boardData). 글쓰기 화면과 게시 옵션 화면이 주고받는다.
 */
public class SendNotice implements Parcelable {

	/** 글의 종류. JSON 에는 N(공지), F(게시판), R(답글), M(수정)으로 간다. */
	public enum BoardKind {
		/**
		 * Each constant carries the one-letter code that is sent as boardKind. Parcels carry the
		 * constant's name instead, so renaming a constant and changing its code affect different
		 * places.
		 */
		NOTICE("N"), PLACARD("F"), REPLY("R"), MODIFY("M");

		private final String value;

		BoardKind(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	private BoardKind boardKind;
	private String menuId;
	private String originalNoticeId;
	private String subject;
	private String content;
	/** 집중게시 종료일 (ms), 0 이면 집중게시 아님 */
	private long topDate;
	private boolean noteSendAlarm;
	private boolean messengerAlarm;
	/**
	 * Replies and printing start out allowed, so a fresh draft sends replyYn and printYn as "Y"
	 * until a setter turns them off.
	 */
	private boolean repliable = true;
	private boolean printable = true;
	private String attachMid;
	private String attachDid;
	private String attachUid;

	/**
	 * boardKind must not be null, because toJSONObject and writeToParcel both call a method on it.
	 */
	public SendNotice(BoardKind boardKind, String menuId) {
		this.boardKind = boardKind;
		this.menuId = menuId;
	}

	public BoardKind getBoardKind() {
		return boardKind;
	}

	public String getMenuId() {
		return menuId;
	}

	/** 답글의 원글 id */
	public void setOriginalNoticeId(String originalNoticeId) {
		this.originalNoticeId = originalNoticeId;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean hasTopDate() {
		return topDate != 0;
	}

	public long getTopDate() {
		return topDate;
	}

	public void setTopDate(long topDate) {
		this.topDate = topDate;
	}

	public boolean isEnabledNoteSendAlarm() {
		return noteSendAlarm;
	}

	public void setEnableNoteSendAlarm(boolean enable) {
		this.noteSendAlarm = enable;
	}

	public boolean isEnableMessengerAlarm() {
		return messengerAlarm;
	}

	public void setEnableMessengerAlarm(boolean enable) {
		this.messengerAlarm = enable;
	}

	public boolean isRepliable() {
		return repliable;
	}

	public void setRepliable(boolean repliable) {
		this.repliable = repliable;
	}

	public boolean isPrintable() {
		return printable;
	}

	public void setPrintable(boolean printable) {
		this.printable = printable;
	}

	public void setAttachMid(String attachMid) {
		this.attachMid = attachMid;
	}

	public void setAttachDid(String attachDid) {
		this.attachDid = attachDid;
	}

	public void setAttachUid(String attachUid) {
		this.attachUid = attachUid;
	}

	/**
	 * Resets all three attachment ids together, so toJSONObject then sends "0", "0" and "" for
	 * them.
	 */
	public void clearAttachFileInfo() {
		attachMid = null;
		attachDid = null;
		attachUid = null;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("menuId", menuId);
		json.put("boardKind", boardKind.getValue());
		json.put("subject", subject == null ? "" : subject);
		json.put("content", content == null ? "" : content);
		json.put("originalBoardId", originalNoticeId == null ? "" : originalNoticeId);
		// A nonzero topDate is formatted as an eight-digit year-month-day string in the default
		// time zone, which drops the time of day. Zero gives an empty string.
		json.put("topDate", hasTopDate() ? new SimpleDateFormat("yyyyMMdd").format(new Date(topDate)) : "");
		json.put("noteAlarmYn", noteSendAlarm ? "Y" : "N");
		json.put("messengerAlarmYn", messengerAlarm ? "Y" : "N");
		json.put("replyYn", repliable ? "Y" : "N");
		json.put("printYn", printable ? "Y" : "N");
		json.put("Mid", attachMid == null ? "0" : attachMid);
		json.put("Did", attachDid == null ? "0" : attachDid);
		json.put("Uid", attachUid == null ? "" : attachUid);
		return json;
	}

	protected SendNotice(Parcel in) {
		// valueOf throws IllegalArgumentException if the string names no BoardKind constant; the
		// name comes from the first value writeToParcel writes.
		boardKind = BoardKind.valueOf(in.readString());
		menuId = in.readString();
		originalNoticeId = in.readString();
		subject = in.readString();
		content = in.readString();
		topDate = in.readLong();
		// The array length must match the four flags that writeToParcel packs, and the indexes
		// follow the same order.
		boolean[] flags = new boolean[4];
		in.readBooleanArray(flags);
		noteSendAlarm = flags[0];
		messengerAlarm = flags[1];
		repliable = flags[2];
		printable = flags[3];
		attachMid = in.readString();
		attachDid = in.readString();
		attachUid = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(boardKind.name());
		dest.writeString(menuId);
		dest.writeString(originalNoticeId);
		dest.writeString(subject);
		dest.writeString(content);
		dest.writeLong(topDate);
		// The four flags go out as one boolean array, which keeps their order fixed for the
		// reading constructor.
		dest.writeBooleanArray(new boolean[] { noteSendAlarm, messengerAlarm, repliable, printable });
		dest.writeString(attachMid);
		dest.writeString(attachDid);
		dest.writeString(attachUid);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android finds this field by name when it rebuilds a SendNotice from a Parcel, for example
	 * from an intent extra.
	 */
	public static final Parcelable.Creator<SendNotice> CREATOR = new Parcelable.Creator<SendNotice>() {
		public SendNotice createFromParcel(Parcel in) {
			return new SendNotice(in);
		}

		public SendNotice[] newArray(int size) {
			return new SendNotice[size];
		}
	};
}
