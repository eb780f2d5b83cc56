/*
 * Hosts a CustomWebView that loads a local HTML page named by the EXTRA_LOAD_PAGE extra, and keeps
 * a progress bar up until that page finishes loading. onCreate resolves the page through
 * getLoadPage and checks that the file exists under WEB_HTML_DIR. It then either loads the page or
 * passes an error with code -1000 to MessagingHandler.goErrorActivity. Callbacks from the web view
 * drive the rest: page start shows the view, page finish hides the progress bar, and the page can
 * ask to exit to the diary screen or to close the activity. The back key is forwarded to the
 * page's androidBack() script instead of closing the activity.
 */
package com.alnelix.android.gw.tab.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.alnelix.android.gw.tab.CustomWebView;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.MessagingHandler;

import java.io.File;

public class HybridWebViewActivity extends Activity {

	private static final String TAG = "HybridWebViewActivity";

	/**
	 * [리소스 URI]에 연결해야 하는 경우가 생겼을때 해당 리소스파일의 ULR정보를 담는 변수~!!
	 */
	public static final String  EXTRA_LOAD_PAGE = "extra_load_page";
	/**
	 * Relative path of the page to open, read from the launching intent; a leading separator is
	 * added before it is joined to WEB_HTML_DIR.
	 */
	private String initLoadPage = null;

	private GroupwareTabApp initecApp;
	private SessionData sessionData;

	private View mProgressBar;
	private TextView tvProgressMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// ^ 부모 클래스의 OnCreate를 수행한다.
		super.onCreate(savedInstanceState);
		// ^ activity_webview.xml을 레이아웃으로 설정한다.
		setContentView(R.layout.activity_webview);
		// ^ 기본데이터 체크를 해서 null이면 core동작안함
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME") == true) {
			// When the basic-data check returns true, setup ends here and leaves sessionData, the
			// progress views and the web view listener unset.
			return;
		}
		// ^ applicaition 정보를 매번 재검색 하지 않기 위해 private멤버 변수에 캐쉬해둔다.
		initecApp = (GroupwareTabApp) getApplication();
		if (initecApp != null) {
			sessionData = GroupwareTabApp.getSessionData();
		}

		/////////////////////////////////////////////////////////////////////////
		// Intent로 넘어온 정보 체크
		/////////////////////////////////////////////////////////////////////////
		initLoadPage=null;
		Intent lIntent = getIntent();
		// Without the extra, initLoadPage stays null and is passed to getLoadPage as null.
		if(lIntent!=null && lIntent.hasExtra(HybridWebViewActivity.EXTRA_LOAD_PAGE)==true){
			initLoadPage = lIntent.getStringExtra(HybridWebViewActivity.EXTRA_LOAD_PAGE);
		}

		// ^ 프로그래스바 컴포넌트를 설정해준다.
		mProgressBar = findViewById(R.id.progressbar);
		mProgressBar.setVisibility(View.VISIBLE);
		tvProgressMessage = (TextView) findViewById(R.id.progress_message);
		tvProgressMessage.setText(R.string.message_loadding);
		// Only the bar is shown while loading; the loading message stays hidden.
		tvProgressMessage.setVisibility(View.GONE);
		setProgressVisible(true);

		// ^ 레이아웃의 웹뷰를 가져온다.
		CustomWebView customWebView = (CustomWebView) findViewById(R.id.webview);
		// ^ Main Webview가 아님을 설정
		customWebView.setRoot(false);

		customWebView.setOnActivityControlListener(new CustomWebView.OnActivityControlListener() {

			@Override
			public void onPageStarted(WebView pView, String pUrl, Bitmap pFavicon) {
				// Client로 부터 설정 받은 URL Page를 로딩한 상태이므로  WebView를 보여준다.
				pView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// On a successful load, this is the only place the progress bar is hidden.
				setProgressVisible(false);
			}

			@Override
			public void exitWeb() {
				// Called by the page to leave the web screen; ActionConfig.goDiary decides where
				// it goes.
				ActionConfig.goDiary(HybridWebViewActivity.this);
			}

			@Override
			public void activityFinish() {
				finish();
			}

		});

		MessagingHandler messageHandler = new MessagingHandler(HybridWebViewActivity.this);

		// getLoadPage turns the relative page into the URL that is loaded; a null result is
		// treated as no page and goes to the error branch.
		String defaultPage = customWebView.getLoadPage(initLoadPage);
		if(defaultPage!=null){
			/////////////////////////////////////////////////////////////////////////
			// 로딩할 HTML파일이 WEB_HTML_DIR 아래에 있는지 확인한다.
			/////////////////////////////////////////////////////////////////////////
			if(initLoadPage.startsWith(File.separator)==false){
				initLoadPage = File.separator+initLoadPage;
			}
			final File webRootDir = new File(GroupwareTabApp.WEB_HTML_DIR);
			// The web root is created on first use, even when the requested page turns out to be
			// missing.
			if(webRootDir.exists()==false){
				webRootDir.mkdirs();
			}
			final File webLoadPage = new File(GroupwareTabApp.WEB_HTML_DIR+initLoadPage);

			// Only an existing regular file is loaded; a directory or a missing path hides the web
			// view and reports the full checked path in the error message.
			if(webLoadPage.isFile()==true){
				customWebView.setVisibility(View.VISIBLE);
				customWebView.loadUrl(defaultPage);
			}else{

				customWebView.setVisibility(View.GONE);
				setProgressVisible(false);
				String errorMessage = getString(R.string.error_web_path_not_found)+"("+webLoadPage+")";
				TmozErrorInfo errorInfo = new TmozErrorInfo(null, -1000, errorMessage);
				messageHandler.goErrorActivity(errorInfo, null, null);
			}

		}else{
			customWebView.setVisibility(View.GONE);
			setProgressVisible(false);

			TmozErrorInfo errorInfo = new TmozErrorInfo(null, -1000, getString(R.string.error_web_path_not_found));
			messageHandler.goErrorActivity(errorInfo, null, null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 시스템 백버튼 처리
	 * JavaScript에게 정의된 Method를 호출하여 시스템백키 이벤트를 전달한다.
	 */
	@Override
	public void onBackPressed() {
		// The web view is looked up again because onCreate keeps it only in a local variable.
		CustomWebView customWebView = (CustomWebView) findViewById(R.id.webview);
		// ^ 클라이언트의 네비게이션 동작은 클라이언트에게
		customWebView.execJavaScripte("androidBack()");
	}

	/**
	 * 프로그래스바 설정을 한다.
	 * @param visible(boolean)
	 */
	private void setProgressVisible(boolean visible) {
		// GONE rather than INVISIBLE, so the hidden bar takes no layout space.
		int vFlag = (visible)?View.VISIBLE:View.GONE;
		mProgressBar.setVisibility(vFlag);
	}

}
