/*
 * Reads the send_id field of a response; isSendYn is true only when that value equals the string
 * 1.
 */
package com.alnelix.android.gw.tab.http.protocol;

import org.codehaus.jackson.annotate.JsonProperty;

public class SignApprovalAttachResponse {
	
	String mSendId;
	
	public boolean isSendYn() {
		// 1 : 보내기가 성공한 경우
		return mSendId.equals("1") ? true : false;
	}
	
	@JsonProperty("send_id")
	public void setSendYn(final String send) {
		mSendId = send;
	}

}
