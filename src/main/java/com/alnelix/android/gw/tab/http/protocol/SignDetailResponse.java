/*
 * Holds the document body string from content and the approval line from LIST as
 * SignApprovalPerson entries. Either field stays null when the reply leaves it out, so callers
 * check both before use.
 */
package com.alnelix.android.gw.tab.http.protocol;

import com.alnelix.android.gw.tab.sign.data.SignApprovalPerson;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 결재 문서 상세 (P012) 응답: 본문 HTML("content")과 결재선("LIST").
 */
public class SignDetailResponse {

	private String content;
	private List<SignApprovalPerson> approvalPersons;

	public String getContent() {
		return content;
	}

	@JsonProperty("content")
	public void setContent(String content) {
		this.content = content;
	}

	public List<SignApprovalPerson> getApprovalPersons() {
		return approvalPersons;
	}

	@JsonProperty("LIST")
	public void setApprovalPersons(List<SignApprovalPerson> approvalPersons) {
		this.approvalPersons = approvalPersons;
	}
}
