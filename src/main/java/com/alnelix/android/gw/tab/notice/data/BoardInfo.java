/*
 * Holds one row of a board post list as Jackson fills it from JSON, and carries it between Android
 * components as a Parcelable. Jackson calls the @JsonProperty setters, which keep the Y/N flags as
 * the raw strings the server sends. The is/get accessors turn those flags into booleans that are
 * true only for exactly "Y". replyAttachYn is not read from JSON, so the caller has to copy it in
 * from the board's NoticeInfo.
 */
package com.alnelix.android.gw.tab.notice.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 게시글 목록의 한 행 (P025 LIST 의 한 항목). 같은 boardId 면 같은 글이다.
 */
public class BoardInfo implements Parcelable {

	private String boardId;
	private String menuId;
	private String menuSubject;
	private String userName;
	private String customDate;
	private int depth;
	private String topNotiYn;
	private String newNotiYn;
	private int replyCount;
	private String fileYn;
	private String replyAddYn;
	/** 게시판(NoticeInfo)에서 옮겨 받는 댓글 첨부 허용 여부 */
	private boolean replyAttachYn;

	public BoardInfo() {
	}

	public String getBoardId() {
		return boardId;
	}

	@JsonProperty("boardId")
	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	public String getMenuId() {
		return menuId;
	}

	@JsonProperty("menuId")
	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getMenuSubject() {
		return menuSubject;
	}

	@JsonProperty("menuSubject")
	public void setMenuSubject(String menuSubject) {
		this.menuSubject = menuSubject;
	}

	public String getUserName() {
		return userName;
	}

	@JsonProperty("userName")
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** 화면에 보이는 날짜 */
	public String getCustomDate() {
		return customDate;
	}

	@JsonProperty("customDate")
	public void setCustomDate(String customDate) {
		this.customDate = customDate;
	}

	/** 답글 깊이 (원글 0) */
	public int getDepth() {
		return depth;
	}

	@JsonProperty("depth")
	public void setDepth(int depth) {
		this.depth = depth;
	}

	public boolean isTopNotiYn() {
		return "Y".equals(topNotiYn);
	}

	@JsonProperty("topNotiYn")
	public void setTopNotiYn(String topNotiYn) {
		this.topNotiYn = topNotiYn;
	}

	public boolean isNewNotiYn() {
		return "Y".equals(newNotiYn);
	}

	@JsonProperty("newNotiYn")
	public void setNewNotiYn(String newNotiYn) {
		this.newNotiYn = newNotiYn;
	}

	public int getReplyCount() {
		return replyCount;
	}

	@JsonProperty("replyCount")
	public void setReplyCount(String replyCount) {
		// The server sends the count as a string, so "3" becomes 3, while null or non-numeric text
		// makes Integer.parseInt throw NumberFormatException during deserialization.
		this.replyCount = Integer.parseInt(replyCount);
	}

	public boolean getFileYn() {
		return "Y".equals(fileYn);
	}

	@JsonProperty("fileYn")
	public void setFileYn(String fileYn) {
		this.fileYn = fileYn;
	}

	public boolean isReplyAddYn() {
		return "Y".equals(replyAddYn);
	}

	@JsonProperty("replyAddYn")
	public void setReplyAddYn(String replyAddYn) {
		this.replyAddYn = replyAddYn;
	}

	public boolean isReplyAttachYn() {
		return replyAttachYn;
	}

	@JsonIgnore
	public void setReplyAttachYn(boolean replyAttachYn) {
		this.replyAttachYn = replyAttachYn;
	}

	@Override
	public boolean equals(Object o) {
		// Posts are compared only by boardId, and a row whose boardId is null is equal to no row;
		// hashCode gives such a row 0, so the two methods stay consistent.
		return o instanceof BoardInfo && boardId != null && boardId.equals(((BoardInfo) o).boardId);
	}

	@Override
	public int hashCode() {
		return boardId == null ? 0 : boardId.hashCode();
	}

	@Override
	public String toString() {
		return "BoardInfo[" + menuId + "/" + boardId + " " + menuSubject + ", replies " + replyCount + "]";
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, because a Parcel is read
	 * back strictly in sequence; a new field has to be added at the same position in both methods.
	 */
	protected BoardInfo(Parcel in) {
		boardId = in.readString();
		menuId = in.readString();
		menuSubject = in.readString();
		userName = in.readString();
		customDate = in.readString();
		depth = in.readInt();
		topNotiYn = in.readString();
		newNotiYn = in.readString();
		replyCount = in.readInt();
		fileYn = in.readString();
		replyAddYn = in.readString();
		// The boolean is stored as an int, and any non-zero value reads back as true, matching the
		// 1 or 0 that writeToParcel writes.
		replyAttachYn = in.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(boardId);
		dest.writeString(menuId);
		dest.writeString(menuSubject);
		dest.writeString(userName);
		dest.writeString(customDate);
		dest.writeInt(depth);
		dest.writeString(topNotiYn);
		dest.writeString(newNotiYn);
		dest.writeInt(replyCount);
		dest.writeString(fileYn);
		dest.writeString(replyAddYn);
		dest.writeInt(replyAttachYn ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<BoardInfo> CREATOR = new Parcelable.Creator<BoardInfo>() {
		public BoardInfo createFromParcel(Parcel in) {
			return new BoardInfo(in);
		}

		public BoardInfo[] newArray(int size) {
			return new BoardInfo[size];
		}
	};
}
