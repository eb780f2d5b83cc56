/*
 * Describes one board menu entry as Jackson reads it from JSON and as it is parcelled between
 * screens. Every flag field keeps the server's raw string, so the parcel carries it unchanged. The
 * is/get accessors report true only for exactly "Y", treating null, "N" or a lowercase "y" as
 * false. NoticeNode orders siblings by step and links entries through menuId and parentMenuId.
 */
package com.alnelix.android.gw.tab.notice.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 게시판 메뉴 하나 (P024 LIST 의 한 항목). parentMenuId 가 "0" 이나 빈 값이면 최상위 그룹이다.
 * Y/N 값은 서버가 보내는 문자열 그대로 두고 boolean 으로 읽는다.
 */
public class NoticeInfo implements Parcelable {

	/** 게시판 종류 (menuType) */
	public static final class MenuType {
		/** 일반 게시판 */
		public static final String MTYPE_F_BASIC = "F_BASIC";
		/** 익명 게시판 */
		public static final String MTYPE_F_ANONY = "F_ANONY";
	}

	/**
	 * The key that NoticeNode.makeTree stores each node under, and that child entries name in
	 * their parentMenuId.
	 */
	private String menuId;
	/**
	 * Any value other than null, empty or "0" must match some entry's menuId in the same list, or
	 * NoticeNode.makeTree throws UnknownParentIDException.
	 */
	private String parentMenuId;
	/**
	 * The sort key among siblings in NoticeNode; lower values come first.
	 */
	private int step;
	private String menuName;
	private String boardKind;
	private String menuType;
	private int boardCount;
	private String writeYn;
	private String regYn;
	private String replyAddYn;
	/**
	 * This is the value that BoardInfo.setReplyAttachYn expects to receive, after conversion
	 * through isReplyAttachYn.
	 */
	private String replyAttachYn;
	private String topRegYn;

	public NoticeInfo() {
	}

	public String getMenuId() {
		return menuId;
	}

	@JsonProperty("menuId")
	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getParentMenuId() {
		return parentMenuId;
	}

	@JsonProperty("parentMenuId")
	public void setParentMenuId(String parentMenuId) {
		this.parentMenuId = parentMenuId;
	}

	public int getStep() {
		return step;
	}

	@JsonProperty("step")
	public void setStep(int step) {
		this.step = step;
	}

	public String getMenuName() {
		return menuName;
	}

	@JsonProperty("menuName")
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	/** "N" 공지, "F" 게시판 */
	public String getBoardKind() {
		return boardKind;
	}

	@JsonProperty("boardKind")
	public void setBoardKind(String boardKind) {
		this.boardKind = boardKind;
	}

	public String getMenuType() {
		return menuType;
	}

	@JsonProperty("menuType")
	public void setMenuType(String menuType) {
		this.menuType = menuType;
	}

	/** 새 글 수 */
	public int getBoardCount() {
		return boardCount;
	}

	@JsonProperty("boardCount")
	public void setBoardCount(int boardCount) {
		this.boardCount = boardCount;
	}

	/** 게시판이 글쓰기를 받는지 */
	public boolean isWriteYn() {
		return "Y".equals(writeYn);
	}

	@JsonProperty("writeYn")
	public void setWriteYn(String writeYn) {
		this.writeYn = writeYn;
	}

	/** 사용자가 이 게시판에 글을 올릴 수 있는지 */
	public boolean getRegYn() {
		return "Y".equals(regYn);
	}

	@JsonProperty("regYn")
	public void setRegYn(String regYn) {
		this.regYn = regYn;
	}

	public boolean isReplyAddYn() {
		return "Y".equals(replyAddYn);
	}

	@JsonProperty("replyAddYn")
	public void setReplyAddYn(String replyAddYn) {
		this.replyAddYn = replyAddYn;
	}

	public boolean isReplyAttachYn() {
		return "Y".equals(replyAttachYn);
	}

	@JsonProperty("replyAttachYn")
	public void setReplyAttachYn(String replyAttachYn) {
		this.replyAttachYn = replyAttachYn;
	}

	/** 집중게시(상단 고정) 권한 */
	public boolean isTopRegYn() {
		return "Y".equals(topRegYn);
	}

	@JsonProperty("topRegYn")
	public void setTopRegYn(String topRegYn) {
		this.topRegYn = topRegYn;
	}

	/**
	 * Reads in the same order that writeToParcel writes, with strings and ints interleaved as
	 * menuId, parentMenuId, step, menuName and so on; a misplaced readInt would shift every later
	 * field.
	 */
	protected NoticeInfo(Parcel in) {
		menuId = in.readString();
		parentMenuId = in.readString();
		step = in.readInt();
		menuName = in.readString();
		boardKind = in.readString();
		menuType = in.readString();
		boardCount = in.readInt();
		writeYn = in.readString();
		regYn = in.readString();
		replyAddYn = in.readString();
		replyAttachYn = in.readString();
		topRegYn = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(menuId);
		dest.writeString(parentMenuId);
		dest.writeInt(step);
		dest.writeString(menuName);
		dest.writeString(boardKind);
		dest.writeString(menuType);
		dest.writeInt(boardCount);
		dest.writeString(writeYn);
		dest.writeString(regYn);
		dest.writeString(replyAddYn);
		dest.writeString(replyAttachYn);
		dest.writeString(topRegYn);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<NoticeInfo> CREATOR = new Parcelable.Creator<NoticeInfo>() {
		public NoticeInfo createFromParcel(Parcel in) {
			return new NoticeInfo(in);
		}

		public NoticeInfo[] newArray(int size) {
			return new NoticeInfo[size];
		}
	};
}
