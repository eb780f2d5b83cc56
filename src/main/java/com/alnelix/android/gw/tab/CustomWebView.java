package com.alnelix.android.gw.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.io.File;

/**
 * 화면 안의 하이브리드 웹뷰 (HybridWebViewActivity).
 * 웹 브리지(app:// 요청, 기본 데이터, 자바스크립트 실행, alert/confirm)는 GwWebView 의 것을 그대로 쓰고,
 * 페이지 시작/끝, 메뉴로 돌아가기(app://goto;Menu), 나가기(app://exit;, 로그아웃 제외)를 화면에 알린다.
 */
public class CustomWebView extends GwWebView {

	/**
	 * Matched with startsWith, so any target written after the semicolon also matches.
	 */
	private static final String WEBVIEW_REQ_PAGE_MOVE	= "app://goto;";
	private static final String WEBVIEW_REQ_EXIT		= "app://exit;";
	/**
	 * The logout URL also starts with WEBVIEW_REQ_EXIT, so shouldOverrideUrlLoading has to test
	 * this longer prefix to let logout reach the parent client.
	 */
	private static final String WEBVIEW_REQ_LOGOUT		= "app://exit;Login;";

	/** 웹 화면이 자신을 띄운 화면에 알리는 일 */
	public interface OnActivityControlListener {
		void onPageStarted(WebView view, String url, Bitmap favicon);
		void onPageFinished(WebView view, String url);
		/** 웹 화면에서 나가기 */
		void exitWeb();
		/** 이 화면을 닫기 */
		void activityFinish();
	}

	private OnActivityControlListener mListener;
	/** 앱의 주 웹뷰인가. 주 웹뷰가 아니면 메뉴로 가라는 요청에 자기 화면을 닫는다. */
	private boolean isRoot = true;

	/**
	 * Each constructor installs CustomWebViewClient after super returns, so it replaces any client
	 * set while the parent was being built.
	 */
	public CustomWebView(Context context) {
		super(context);
		setWebViewClient(new CustomWebViewClient());
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWebViewClient(new CustomWebViewClient());
	}

	public void setRoot(boolean isRoot) {
		this.isRoot = isRoot;
	}

	public void setOnActivityControlListener(OnActivityControlListener listener) {
		mListener = listener;
	}

	/**
	 * WEB_HTML_DIR 아래 페이지(상대 경로, 앞의 구분자는 있어도 된다)의 URL. 페이지가 없으면 null.
	 */
	public String getLoadPage(String relPage) {
		// Null or empty input gives null instead of the bare directory URL.
		if (relPage == null || relPage.length() == 0)
			return null;
		if (!relPage.startsWith(File.separator))
			relPage = File.separator + relPage;
		return "file://" + GroupwareTabApp.WEB_HTML_DIR + relPage;
	}

	class CustomWebViewClient extends GwWebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (mListener != null) {
				// Only a non-root view does this: a goto request that contains the DIARY_MAIN page
				// value anywhere in the URL closes this screen instead of navigating. Returning
				// true stops the WebView from loading the URL.
				if (!isRoot && url.startsWith(WEBVIEW_REQ_PAGE_MOVE) && url.indexOf(PageType.DIARY_MAIN.getValue()) > -1) {
					mListener.activityFinish();
					return true;
				}
				if (url.startsWith(WEBVIEW_REQ_EXIT) && !url.startsWith(WEBVIEW_REQ_LOGOUT)) {
					mListener.exitWeb();
					return true;
				}
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The parent's handling runs first, so the host hears of the page start after the base
			// work is done.
			super.onPageStarted(view, url, favicon);
			if (mListener != null)
				mListener.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (mListener != null)
				mListener.onPageFinished(view, url);
		}
	}
}
