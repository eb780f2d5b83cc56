/*
 * Holds the receiver rows of one approval document from the LIST key. Each row keeps userName,
 * coId, deptId and userId as plain strings, with no conversion or checks.
 */
package com.alnelix.android.gw.tab.http.protocol;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 결재 문서 수신처 목록 (P103) 응답: "LIST" 의 수신자들.
 */
public class SignReceiptSearchResponse {

	/**
	 * Stays null when the reply has no LIST, so check before iterating.
	 */
	private List<SignReceiptRow> list;

	public List<SignReceiptRow> getList() {
		return list;
	}

	@JsonProperty("LIST")
	public void setList(List<SignReceiptRow> list) {
		this.list = list;
	}

	/** 수신자: 이름, 회사, 부서, 사용자 id */
	public static class SignReceiptRow {
		private String userName;
		private String coId;
		private String deptId;
		private String userId;

		public String getUserName() {
			return userName;
		}

		@JsonProperty("userName")
		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getCoId() {
			return coId;
		}

		@JsonProperty("coId")
		public void setCoId(String coId) {
			this.coId = coId;
		}

		public String getDeptId() {
			return deptId;
		}

		@JsonProperty("deptId")
		public void setDeptId(String deptId) {
			this.deptId = deptId;
		}

		public String getUserId() {
			return userId;
		}

		@JsonProperty("userId")
		public void setUserId(String userId) {
			this.userId = userId;
		}
	}
}
