/*
 * Holds the comment list of one approval document, read from the LIST key. Each SignCommentInfo
 * keeps the raw strings of the reply; its helpers format the date through
 * SignListResponse.customDate and turn the Y/N flags into booleans.
 */
package com.alnelix.android.gw.tab.http.protocol;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 결재 의견 목록 (P021) 응답: "LIST" 의 의견들.
 */
public class SignCommentResponse {

	/**
	 * Stays null when the reply has no LIST, so check before iterating.
	 */
	private List<SignCommentInfo> list;

	public List<SignCommentInfo> getList() {
		return list;
	}

	@JsonProperty("LIST")
	public void setList(List<SignCommentInfo> list) {
		this.list = list;
	}

	/** 의견 하나: 번호, 내용, 작성자, 작성일, 본인이 고치거나 지울 수 있는지("Y"/"N") */
	public static class SignCommentInfo {
		private String reid;
		private String comment;
		private String userName;
		private String createdDate;
		private String editable;
		private String deleteable;

		public String getReid() {
			return reid;
		}

		@JsonProperty("reid")
		public void setReid(String reid) {
			this.reid = reid;
		}

		public String getComment() {
			return comment;
		}

		@JsonProperty("comment")
		public void setComment(String comment) {
			this.comment = comment;
		}

		public String getUserName() {
			return userName;
		}

		@JsonProperty("userName")
		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getCreatedDate() {
			return createdDate;
		}

		@JsonProperty("createdDate")
		public void setCreatedDate(String createdDate) {
			this.createdDate = createdDate;
		}

		public String getCustomDate() {
			return SignListResponse.customDate(createdDate);
		}

		/**
		 * Only the exact string "Y" counts; "y", null or a missing flag all read as false, and
		 * isDeleteable follows the same rule.
		 */
		public boolean isEditable() {
			return "Y".equals(editable);
		}

		@JsonProperty("editable")
		public void setEditable(String editable) {
			this.editable = editable;
		}

		public boolean isDeleteable() {
			return "Y".equals(deleteable);
		}

		@JsonProperty("deleteable")
		public void setDeleteable(String deleteable) {
			this.deleteable = deleteable;
		}
	}
}
