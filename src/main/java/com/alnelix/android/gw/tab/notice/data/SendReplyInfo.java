/*
 * Builds the JSON body for posting or editing a comment. The board kind, post id and text are
 * fixed at construction, and the caller adds the reply id, the file ids to delete and the
 * attachment ids before calling toJSONObject.
 */
package com.alnelix.android.gw.tab.notice.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 보낼 댓글 (P089 replyData). replyId 가 있으면 그 댓글을 고친다.
 */
public class SendReplyInfo {

	/** 게시판 종류: 게시판 정보의 boardKind ("N"/"F")와 같은 값 */
	public enum BoardKind {
		NOTICE("N"), PLACARD("F");

		private final String value;

		BoardKind(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	private final BoardKind boardKind;
	private final String boardId;
	private final String content;
	private String replyId;
	/**
	 * Starts empty, so a new comment sends an empty deleteFileIds array; ids are kept in the order
	 * they were added, duplicates included.
	 */
	private final List<String> deleteFileIds = new ArrayList<String>();
	private String attachMid;
	private String attachDid;
	private String attachUid;

	public SendReplyInfo(BoardKind boardKind, String boardId, String content) {
		this.boardKind = boardKind;
		this.boardId = boardId;
		this.content = content;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	/** 고치는 댓글에서 뺄 서버 파일 id */
	public void addDeleteFileId(String fid) {
		deleteFileIds.add(fid);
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

	public JSONObject toJSONObject() throws JSONException {
		// A missing replyId or Uid is sent as "", and a missing Mid or Did is sent as "0", so
		// those keys are present in every body.
		return new JSONObject().put("boardKind", boardKind.getValue()).put("boardId", boardId)
				.put("content", content).put("replyId", replyId == null ? "" : replyId)
				.put("deleteFileIds", new JSONArray(deleteFileIds))
				.put("Mid", attachMid == null ? "0" : attachMid).put("Did", attachDid == null ? "0" : attachDid)
				.put("Uid", attachUid == null ? "" : attachUid);
	}
}
