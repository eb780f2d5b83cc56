/*
 * Carries the value of the url key from the response, read back through getApprovalPDFDownloadUrl.
 */
package com.alnelix.android.gw.tab.http.protocol;

import org.codehaus.jackson.annotate.JsonProperty;

public class SignApprovalPDFResponse {
	
	String mUrl;
	
	public String getApprovalPDFDownloadUrl() {
		return mUrl;
	}

	@JsonProperty("url")
	public void setApprovalPDFDownloadUrl(final String url) {
		mUrl = url;
	}
}
