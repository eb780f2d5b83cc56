/*
 * Wraps WebView with one client of each kind, installed at construction. The WebViewClient
 * intercepts "app:" links, lets the listener veto other URLs, shows the progress bar while a page
 * loads and forwards start and finish; the WebChromeClient feeds load progress into the same bar.
 * Listener and bar may be set later or never, and every use checks for null. The cookie methods
 * copy the session cookie held by HttpClient into the shared CookieManager so pages open in the
 * same session.
 */
package com.ixriren.android.common.view.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixriren.android.common.http.HttpClient;

/**
 * 앱 세션 쿠키로 페이지를 여는 WebView. 읽는 동안 진행 막대를 보이고,
 * "app:" 주소는 읽지 않고 리스너에 넘긴다.
 */
public class PageView extends WebView {
	public static final String APP_URL_SCHEME = "app:";

	public interface OnWebPageViewListener {
		void onWebPageStarted(PageView webView, String url);

		void onWebPageFinished(PageView webView, String url);

		/** "app:" 로 시작하는 주소 */
		void onWebPageAppUrlLoading(WebView view, String url);

		/** true 면 앱이 처리했으므로 읽지 않는다. */
		boolean onValidationUrl(WebView view, String url);
	}

	private OnWebPageViewListener mListener;
	private ProgressBar mProgressBar;

	public PageView(Context context) {
		this(context, null);
	}

	public PageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null && url.startsWith(APP_URL_SCHEME)) {
					if (mListener != null)
						mListener.onWebPageAppUrlLoading(view, url);
					// App links are consumed even with no listener, so the WebView never tries to
					// load them.
					return true;
				}
				// Without a listener every other URL loads in this WebView.
				return mListener != null && mListener.onValidationUrl(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (mProgressBar != null)
					mProgressBar.setVisibility(View.VISIBLE);
				if (mListener != null)
					mListener.onWebPageStarted(PageView.this, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (mProgressBar != null)
					mProgressBar.setVisibility(View.GONE);
				if (mListener != null)
					mListener.onWebPageFinished(PageView.this, url);
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// newProgress runs from 0 to 100, matching the bar's default maximum.
				if (mProgressBar != null)
					mProgressBar.setProgress(newProgress);
			}
		});
	}

	public void setOnPageViewListener(OnWebPageViewListener listener) {
		mListener = listener;
	}

	public void setProgressBar(ProgressBar progressBar) {
		mProgressBar = progressBar;
	}

	/** HttpClient 의 세션 쿠키를 url 의 호스트에 넣는다. */
	public void createCookie(String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The session string is split on "; " and each name=value pair is set for url on its own,
		// since setCookie takes one cookie per call; flush then writes them to storage.
		String cookies = HttpClient.getHttpCookie();
		if (url == null || cookies.length() == 0)
			return;
		for (String pair : cookies.split("; "))
			cookieManager.setCookie(url, pair);
		cookieManager.flush();
	}

	public void startCookie() {
		CookieManager.getInstance().setAcceptCookie(true);
	}

	/** 쿠키를 저장소에 내려 쓴다. */
	public void stopCookie() {
		CookieManager.getInstance().flush();
	}
}
