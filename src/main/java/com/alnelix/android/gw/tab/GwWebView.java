package com.alnelix.android.gw.tab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixriren.android.common.util.IntentBuilder;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.config.UrlConfig;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.protocol.LoginResponse;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class GwWebView extends WebView {

	/**
	 * Twenty minutes in milliseconds: 1000 * 60 * 20 = 1,200,000.
	 */
	private static final long CACHE_KEEP_TIME	= 1000 * 60 * 20;		// 20 minute
	
	/**
	 * Each prefix is matched with startsWith in shouldOverrideUrlLoading, and the text after it
	 * carries the argument.
	 */
	private static final String WEBVIEW_REQ_PAGE_MOVE	= "app://goto;";
	private static final String WEBVIEW_REQ_BASEDATA	= "app://call;BaseData;";
	private static final String WEBVIEW_REQ_LOGOUT		= "app://exit;Login;";
	
	/** M/W 페이지 */
	public enum PageType {
		/**
		 * APP_HOME and DIARY_MAIN values are matched as substrings of goto URLs, whereas the diary
		 * values are page URLs sent to the page as page_url.
		 */
		APP_HOME("Home"),
		DIARY_MAIN("Menu"),
		/**
		 * Resolved once, when the enum is first loaded, so these keep whatever UrlConfig returned
		 * at that moment.
		 */
		DIARY_MONTH(UrlConfig.getProtocolUrl("P064")),
		DIARY_SEARCH(UrlConfig.getProtocolUrl("P058"));
		
		private String value;
		PageType(String value) {
			this.value = value;
		}
		
		public String getValue() {
			return value;
		}
	}
	
	private GroupwareTabApp gwApp = null;
	private GwWebViewStateListener listener = null;
	
	/**
	 * Stays null until setTargetPage is called; with org.json, putting a null value leaves out the
	 * key, so page_url is then missing from the base data.
	 */
	private String mTargetPage = null;
	
	public GwWebView(Context context) {
		super(context);
		initialize();
	}
	
	public GwWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	
	public GwWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	private void initialize() {

		// Casts the context to Activity, so this view must be created with an Activity context or
		// construction fails.
		gwApp = (GroupwareTabApp) ((Activity)getContext()).getApplication();
		
 		WebSettings setting = null;
		
		setVerticalScrollbarOverlay(false);
		setVerticalScrollBarEnabled(false);
		
		setHorizontalScrollbarOverlay(false);
		setHorizontalScrollBarEnabled(false);
		
		// 캐시 사용하지 않도록 설정
		clearCache(true);
        
        setting = getSettings(); 
        setting.setAllowFileAccess(true);
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		// Together with the setting above, lets page script open new windows.
		setting.setSupportMultipleWindows(true);
		
		setting.setBuiltInZoomControls(true);
		setting.setSupportZoom(true);
		setting.setUseWideViewPort(true);
		
		setting.setNeedInitialFocus(false);
		
        // 캐시 사용하지 않도록 설정
        setting.setAppCacheEnabled(false);
        // Keeps DOM storage on so the pages can use localStorage even though the app cache is off.
        setting.setDomStorageEnabled(true);
        setting.setAllowFileAccess(true);
		
		setWebViewClient(new GwWebViewClient());
		setWebChromeClient(new GwWebViewChromeClient());
		
	}

	public void setTargetPage(PageType page) {
		mTargetPage = page.getValue();
	}
	 
	/**
	 * 웹페이지 기본 데이터 (JSONObject)
	 * @return
	 */
	public String getDiaryBaseData() {
	 	
	 	// Collects page, user, token, device and company identifiers plus the protocol URLs the
	 	// page calls, all read at call time.
	 	JSONObject baseInfoData 	= new JSONObject();
	 	
	 	GroupwarePreferences shared 	= GroupwarePreferences.getInstance(getContext());
	 	LoginResponse loginRes			= GroupwareTabApp.getLoginResponse();
	 	SessionData sessionData 		= GroupwareTabApp.getSessionData();
	 	
	 	try {
			baseInfoData.put("page_url", mTargetPage);
			baseInfoData.put("mobileGwid", shared.getCompCode());
			baseInfoData.put("userid", shared.getId());
			baseInfoData.put("token", loginRes.getToken());
			baseInfoData.put("deviceid", sessionData.getDeviceID());
			baseInfoData.put("co_id", sessionData.getCompanyID());
			baseInfoData.put("user_cd", loginRes.getUserId());
			baseInfoData.put("user_nm", loginRes.getMemberName());
			baseInfoData.put("urlGetAppointmentCntList", UrlConfig.getProtocolUrl("P049"));
			baseInfoData.put("urlGetAppointmentList_Month", UrlConfig.getProtocolUrl("P063"));
			baseInfoData.put("urlGetAppointmentList_Day", UrlConfig.getProtocolUrl("P050"));
			baseInfoData.put("urlGetAppointmentList_Type", UrlConfig.getProtocolUrl("P051"));
			baseInfoData.put("urlgetAppointment", UrlConfig.getProtocolUrl("P092"));
			baseInfoData.put("urlAddupAppointment", UrlConfig.getProtocolUrl("P093"));
			baseInfoData.put("urlRemoveAppointment", UrlConfig.getProtocolUrl("P094"));
			baseInfoData.put("urlGetAppotintmentOrgChart", UrlConfig.getProtocolUrl("P055"));

		} catch (JSONException e) {
			e.printStackTrace();
			// Returns null instead of partial data when a put fails, and the caller passes that
			// null on to the page.
			return null;
		}
	 	
	 	return baseInfoData.toString();
	}
	
	/** 웹화면 BackKey */
	public void goBackPressed() {
		// Hands the back key to the page's androidBack function instead of navigating the WebView
		// history.
		execJavaScripte("androidBack()");
	}
	

	public void setWebViewStateListener(GwWebViewStateListener listener) {
		this.listener = listener;
	}
	
	
	class GwWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			if(listener != null) {
				listener.onReceiveError(errorCode, description, failingUrl);
			}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// 일지Json 데이터 요청
			if(url.startsWith(WEBVIEW_REQ_BASEDATA)) {
				
				String jsName = url.substring(WEBVIEW_REQ_BASEDATA.length()).replace(";", "");
				execJavaScripte(jsName, getDiaryBaseData());

			} else if(url.startsWith(WEBVIEW_REQ_PAGE_MOVE)) {
				
				// Home is checked first, so a URL containing both Home and Menu opens the home
				// screen and does not finish this Activity.
				if(url.indexOf(PageType.APP_HOME.getValue()) > -1) {		// 통합 홈화면으로 이동
											
					Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.HOME");		// 현재 액티비티는 finish 하지 않음.
					// The MIME type directs the HOME action to this app's handler.
					intent.setType(GroupwareTabApp.APP_MIME_TYPE);
					((Activity) getContext()).startActivity(intent);
					
				} else if(url.indexOf(PageType.DIARY_MAIN.getValue()) > -1) {		// 메인 화면으로 이동
					((Activity) getContext()).finish();
				}
				
				
			} else if(url.startsWith(WEBVIEW_REQ_LOGOUT)) {		// 로그아웃 하고 로그인 화면 이동
				// Opens the login screen; this Activity is not finished here.
				ActionConfig.goLogin(getContext(), true);
			} else {
					
				// Other URLs are loaded in this same view, so links never open an external
				// browser.
				view.loadUrl(url);
			}
			
			// Always true, so the WebView never loads a URL by itself; every navigation goes
			// through the branches above.
			return true;

		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if(listener != null) {
				// Start and end events let the host show and hide a loading indicator; with no
				// listener they are ignored.
				listener.onWebLoadingStart();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if(listener != null) {
				listener.onWebLoadingEnd();
			}
		}
	}
	
	class GwWebViewChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
		
		/**
		 * Returning true tells the WebView that the app shows the dialog, and the page's confirm()
		 * waits until confirm or cancel is called on result.
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			try {
				new AlertDialog.Builder(getContext()).setTitle("")
				.setMessage(message)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.cancel();
							}
						}).setCancelable(true).create().show();
				
			} catch (Exception e) {
				// If the dialog cannot be shown, for example because the Activity is closing, the
				// error is only printed and true is still returned.
				e.printStackTrace();
			}
			return true;			
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
                final JsResult result) {
			try {
				new AlertDialog.Builder(getContext())
				.setMessage(message)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						})
				.setCancelable(false).create().show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	/**
	 * 자바스크립트 실행
	 * ex) (웹 이벤트) execJavaScripte("javascript_function _name", "argument1")
	 * @param funcName
	 * @param argument1
	 */
	private void execJavaScripte(String funcName, String argument1) {
		// Wraps the argument in single quotes. For example, "setData" and "{}" give
		// "setData('{}')".
		String target = funcName + "('" + argument1 + "')";
		// evaluateJavascript exists only from API 19, so older devices run the script as a
		// javascript: URL, which goes through navigation.
		if (Build.VERSION.SDK_INT >= 19) {	//API 19 이상.
			evaluateJavascript(target, null);
		} else {			//구형 버젼.
			loadUrl("javascript:" + target);
		}
	}
	/**
	 * 자바스크립트 실행 
	 * 
	 * @param functionName 전체 스크립트 내용
	 */
	public void execJavaScripte(String functionName) {
		// The caller passes a complete script, so no quoting is added here.
		if (Build.VERSION.SDK_INT >= 19) {	//API 19 이상.
			evaluateJavascript(functionName, null);
		} else {			//구형 버젼.
			loadUrl("javascript:" + functionName);
		}
	}
	
}
