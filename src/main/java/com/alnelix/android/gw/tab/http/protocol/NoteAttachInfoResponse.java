/*
 * Holds the P032 reply values as plain strings. The setters carry no @JsonProperty, so keys are
 * matched by the setter names mid, did, uid and blocksize. Callers must parse blocksize
 * themselves.
 */
package com.alnelix.android.gw.tab.http.protocol;

/**
 * 첨부 파일 올리기 준비 응답 (P032): 첨부 묶음 mid/did, 올리기 uid, 블록 크기
 */
public class NoteAttachInfoResponse {
	private String mid;
	private String did;
	private String uid;
	private String blocksize;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getBlocksize() {
		return blocksize;
	}

	public void setBlocksize(String blocksize) {
		this.blocksize = blocksize;
	}
}
