/*
 * Holds one comment as Jackson fills it from JSON: plain setters take each key, and the attached
 * files arrive under the uppercase key "FILELIST" and are parsed into NoticeFileInfo items. The
 * editable and deleteable flags stay as server strings and read as true only for exactly "Y".
 */
package com.alnelix.android.gw.tab.notice.data;

import org.codehaus.jackson.annotate.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 댓글 하나 (P088 LIST 의 한 항목).
 */
public class BoardReplyInfo {

	private String boardReplyId;
	private String writer;
	private String registDate;
	private String content;
	/**
	 * Taken as sent, and never checked against the size of fileList.
	 */
	private int attachFileCount;
	/**
	 * Stays null when the JSON has no FILELIST key, so getFileList can return null.
	 */
	private ArrayList<NoticeFileInfo> fileList;
	private String editable;
	private String deleteable;

	public String getBoardReplyId() {
		return boardReplyId;
	}

	@JsonProperty("boardReplyId")
	public void setBoardReplyId(String boardReplyId) {
		this.boardReplyId = boardReplyId;
	}

	public String getWriter() {
		return writer;
	}

	@JsonProperty("writer")
	public void setWriter(String writer) {
		this.writer = writer;
	}

	public String getRegistDate() {
		return registDate;
	}

	@JsonProperty("registDate")
	public void setRegistDate(String registDate) {
		this.registDate = registDate;
	}

	public String getContent() {
		return content;
	}

	@JsonProperty("content")
	public void setContent(String content) {
		this.content = content;
	}

	public int getAttachFileCount() {
		return attachFileCount;
	}

	@JsonProperty("attachFileCount")
	public void setAttachFileCount(int attachFileCount) {
		this.attachFileCount = attachFileCount;
	}

	/** 호출하는 쪽이 ArrayList 로 바꿔 쓴다. */
	public List<NoticeFileInfo> getFileList() {
		return fileList;
	}

	@JsonProperty("FILELIST")
	public void setFileList(ArrayList<NoticeFileInfo> fileList) {
		this.fileList = fileList;
	}

	/** 내가 쓴 댓글이라 고칠 수 있는지 */
	public boolean getEditable() {
		return "Y".equals(editable);
	}

	@JsonProperty("editable")
	public void setEditable(String editable) {
		this.editable = editable;
	}

	public boolean getDeleteable() {
		return "Y".equals(deleteable);
	}

	@JsonProperty("deleteable")
	public void setDeleteable(String deleteable) {
		this.deleteable = deleteable;
	}
}
