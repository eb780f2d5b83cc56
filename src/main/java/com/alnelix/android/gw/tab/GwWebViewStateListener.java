/*
 * Callbacks GwWebView fires when a page starts loading, finishes, or fails.
 */
package com.alnelix.android.gw.tab;

/** M/W Webview 상태 리스너 */
public interface GwWebViewStateListener {

	void onWebLoadingStart();
	void onWebLoadingEnd();
	void onReceiveError(int errorCode, String description, String failingUrl);
}
