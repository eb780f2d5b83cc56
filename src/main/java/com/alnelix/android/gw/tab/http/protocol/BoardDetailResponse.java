/*
 * Binds the P026 reply. Each setter's @JsonProperty names the key it reads. The three permission
 * flags are stored as raw strings and become booleans only in their getters. FILELIST is bound as
 * an ArrayList of NoteFileInfo, and its getter widens it to List.
 */
package com.alnelix.android.gw.tab.http.protocol;

import com.alnelix.android.gw.tab.note.vo.NoteFileInfo;

import org.codehaus.jackson.annotate.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * [P026] 게시글 내용. 본문은 HTML, 첨부는 FILELIST (finfo 는 바이트 수).
 */
public class BoardDetailResponse {

	private String subject;
	private String regDate;
	private String userName;
	private String content;
	private String answerWriteable;
	private String deleteable;
	private String replyAddable;
	/**
	 * Stays 0 when attachCount is missing from the reply. Nothing here compares it with the size
	 * of fileList.
	 */
	private int attachCount;
	private ArrayList<NoteFileInfo> fileList;

	public String getSubject() {
		return subject;
	}

	@JsonProperty("subject")
	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getRegDate() {
		return regDate;
	}

	@JsonProperty("regDate")
	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public String getUserName() {
		return userName;
	}

	@JsonProperty("userName")
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getContent() {
		return content;
	}

	@JsonProperty("content")
	public void setContent(String content) {
		this.content = content;
	}

	/** 답글을 쓸 수 있는지 */
	public boolean getAnswerWriteable() {
		// Only the exact string "Y" gives true. Null, "N", lowercase "y" or a missing key all give
		// false, and the other two flag getters follow the same rule.
		return "Y".equals(answerWriteable);
	}

	@JsonProperty("answerWriteable")
	public void setAnswerWriteable(String answerWriteable) {
		this.answerWriteable = answerWriteable;
	}

	public boolean getDeleteable() {
		return "Y".equals(deleteable);
	}

	@JsonProperty("deleteable")
	public void setDeleteable(String deleteable) {
		this.deleteable = deleteable;
	}

	/** 댓글을 달 수 있는지 */
	public boolean getReplyAddable() {
		return "Y".equals(replyAddable);
	}

	@JsonProperty("replyAddable")
	public void setReplyAddable(String replyAddable) {
		this.replyAddable = replyAddable;
	}

	public int getAttachCount() {
		return attachCount;
	}

	@JsonProperty("attachCount")
	public void setAttachCount(int attachCount) {
		this.attachCount = attachCount;
	}

	/** 호출하는 쪽이 ArrayList 로 바꿔 쓴다. */
	public List<NoteFileInfo> getFileList() {
		// Returns the stored list itself, or null when the reply had no FILELIST.
		return fileList;
	}

	@JsonProperty("FILELIST")
	public void setFileList(ArrayList<NoteFileInfo> fileList) {
		this.fileList = fileList;
	}
}
