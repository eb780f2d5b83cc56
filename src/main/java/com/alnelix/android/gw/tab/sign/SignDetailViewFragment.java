/*
 * Shows one approval document. The list row and box info arrive as fragment arguments, and setData
 * sends a detail request for the row. The detail reply's HTML body is written to a cache file and
 * loaded into the PageView, after which an attachment request fills the attachment, comment and
 * approval-line rows. Every server reply comes back through onHttpReceive, keyed by protocol id,
 * or through onHttpError. currentRequest holds the last stored request so errors can be told
 * apart. Title buttons open the write screen with a numeric sign type and return through
 * onActivityResult. The receiver-edit path chains a search, an organization picker and an edit
 * request, then reloads the detail.
 */
package com.alnelix.android.gw.tab.sign;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.view.web.PageView;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.protocol.LoginResponse;
import com.alnelix.android.gw.tab.http.protocol.SignBoxResponse;
import com.alnelix.android.gw.tab.http.protocol.SignDetailRequest;
import com.alnelix.android.gw.tab.http.protocol.SignDetailResponse;
import com.alnelix.android.gw.tab.http.protocol.SignFileRequest;
import com.alnelix.android.gw.tab.http.protocol.SignFileResponse;
import com.alnelix.android.gw.tab.http.protocol.SignListResponse;
import com.alnelix.android.gw.tab.http.protocol.SignReceiptEditRequest;
import com.alnelix.android.gw.tab.http.protocol.SignReceiptSearchRequest;
import com.alnelix.android.gw.tab.http.protocol.SignReceiptSearchResponse;
import com.alnelix.android.gw.tab.http.protocol.SignWriteRequest;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.alnelix.android.gw.tab.sign.data.SignApprovalPerson;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment keeps the current row, company info and approver list between calls. setData must
 * run before any button handler, response handler or init, because they all read mSignRow and
 * mSignComInfo without further checks.
 */
public class SignDetailViewFragment extends OnCommonSignViewFragment {
	/**
	 * Request codes that onActivityResult uses to tell results apart. REQUEST_SIGN is for every
	 * write-screen launch, and REQUEST_RECIEPT_MODIFY is for the organization picker opened from
	 * the receiver-edit button.
	 */
	private static final int REQUEST_SIGN = 100;
	private static final int REQUEST_RECIEPT_MODIFY = 101;
	
	/** 결재 1건 객체 */
	private SignListResponse.SignRow mSignRow;
	/**
	 * Assigned in setData and null before it, which is why onResume and onPause check it before
	 * touching cookies.
	 */
	private PageView mPageView;
	private View mProgress;
	/**
	 * Starts as portrait. onHttpReceive compares against it to decide whether the files layout
	 * becomes visible when a reply arrives.
	 */
	private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Read from preferences in setData. Its company and department ids go into every request this
	 * fragment builds, including the ones sent later from buttons and dialogs.
	 */
	private LoginResponse.SignCompanyInfo mSignComInfo;
	/**
	 * Last request sent through the shared response handler: the detail, write or receipt-edit
	 * request. The attachment request and the receipt search are not stored here. As a result, a
	 * failed attachment request reaches onHttpError as a non-write request and closes the screen.
	 */
	private CommonRequest currentRequest;
	
	/**
	 * Null until a detail reply arrives. showFinalistView hides the approval-line row while this
	 * is null or empty. onFinalistClick hands it to the next screen as it is.
	 */
	private List<SignApprovalPerson> listSignApprovalPersons = null;
	/**
	 * Created with no looper argument, so it binds to the looper of the thread that constructs the
	 * fragment. It posts the PDF viewer launch back from the download thread and delays the layout
	 * pass after pushing the comment fragment.
	 */
	private Handler handler = new Handler();
	
	
	public static final String EXTRA_SIGN_DATA = "sign_data";
	public static final String EXTRA_BOX_INFO = "box_info";
	
	private static Bundle args;
	
	/**
	 * create new Instance<br>
	 * 
	 * @param depth
	 * @param row
	 * @param boxInfo
	 * @return
	 */
	public static SignDetailViewFragment newInstance(int depth, SignListResponse.SignRow row, SignBoxResponse.BoxInfo boxInfo) {
		// The row and box info travel as parcelables in the arguments, and onViewInitialize reads
		// them back from there. The depth is compared with the activity's stack size in
		// onTitleClick.
		SignDetailViewFragment instance = new SignDetailViewFragment();
		args = new Bundle();
		args.putParcelable(EXTRA_SIGN_DATA, row);
		args.putParcelable(EXTRA_BOX_INFO, boxInfo);
		instance.setArguments(args);
		instance.setDepth(depth);
		return instance;
	}
	
	@Override
	protected void onViewInitialize(View view) {
		// Without session data the view is left unbound and no request is sent.
		if(GroupwareTabApp.getSessionData() == null){
			return ;
		}
		((TextView)view.findViewById(R.id.txt_title_word)).setText(R.string.sign_detail_view);
		// The web view and both progress indicators start hidden. setData shows the ones it needs.
		view.findViewById(R.id.webview).setVisibility(View.GONE);
		view.findViewById(R.id.progresss).setVisibility(View.GONE);
		view.findViewById(R.id.sign_view_file_progress).setVisibility(View.GONE);
		
		// All title buttons share one listener, which branches on the clicked view's id.
		view.findViewById(R.id.btn_title_left_approval).setOnClickListener(listener);
		view.findViewById(R.id.btn_title_left_approval_pre).setOnClickListener(listener);
		view.findViewById(R.id.btn_title_left_approval_post).setOnClickListener(listener);
		view.findViewById(R.id.btn_title_left_abort).setOnClickListener(listener);
		view.findViewById(R.id.btn_title_left_wait).setOnClickListener(listener);
		view.findViewById(R.id.btn_title_left_approval_cancle).setOnClickListener(listener);
		
		view.findViewById(R.id.btn_title_left_enforce_mgr).setOnClickListener(listener);
		view.findViewById(R.id.btn_title_right_referer_modify).setOnClickListener(listener);
		// Both the title area and the title text act as the back action.
		view.findViewById(R.id.title_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTitleClick();
			}
		});
		
		view.findViewById(R.id.txt_title_word).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTitleClick();
			}
		});
		
		// A missing key yields null. setData then keeps any earlier row, and a null box info hides
		// both button bars.
		Bundle bundle = getArguments();
		if(bundle != null){
			SignListResponse.SignRow mSrow = bundle.containsKey(SignDetailViewFragment.EXTRA_SIGN_DATA) ? 
					(SignListResponse.SignRow) bundle.getParcelable(SignDetailViewFragment.EXTRA_SIGN_DATA) : null;
					
					SignBoxResponse.BoxInfo boxInfo = bundle.containsKey(SignDetailViewFragment.EXTRA_BOX_INFO) ? 
							(SignBoxResponse.BoxInfo) bundle.getParcelable(SignDetailViewFragment.EXTRA_BOX_INFO) : null;
							setData(view, mSrow, boxInfo);
		}
	}
	
	
	/**
	 * goto back
	 */
	private void onTitleClick(){
		// When this fragment is the top of the stack (depth equals stack size minus one), the
		// no-argument removeFragment is called; otherwise this fragment is passed explicitly.
		// Example: depth 1 with stack size 2 counts as top.
		SignMainFragment main = (SignMainFragment) getActivity();
		if(getDepth() == main.stackSize()-1){
			removeFragment();
		}else {
			removeFragment(this);
		}
	}
	
	public void setData(View view, final SignListResponse.SignRow mSignRow, SignBoxResponse.BoxInfo boxInfo) {
		// A null row keeps the previously stored mSignRow, so a repeated call with null reuses the
		// same document.
		if(mSignRow != null) this.mSignRow = mSignRow;
		
		// Applies the orientation padding before anything else is shown.
		onChangeBackground(view, view.getResources().getConfiguration());
		
		/* title btn initialize */
		ViewGroup layoutLeft = (ViewGroup) view.findViewById(R.id.layout_left);
		ViewGroup layoutRight = (ViewGroup) view.findViewById(R.id.layout_right);

		/* 결재함 유형이 001, 012인 경우 결재 버튼 표시 */
		if(boxInfo != null && (boxInfo.getBoxType().equals("001") || boxInfo.getBoxType().equals("012"))){
			layoutLeft.setVisibility(View.VISIBLE);
			for (int i = 0; i < layoutLeft.getChildCount(); i++) {
				View v = layoutLeft.getChildAt(i);
				if(v !=null) v.setVisibility(View.GONE);
			}
			View approval = layoutLeft.findViewById(R.id.btn_title_left_approval);
			approval.setTag(Integer.valueOf(1));
			approval.setVisibility(View.VISIBLE);
			layoutLeft.findViewById(R.id.btn_title_left_abort).setVisibility(View.VISIBLE);
			layoutRight.setVisibility(View.INVISIBLE);
		}else {
			// INVISIBLE rather than GONE keeps the bars' space in the title layout.
			layoutLeft.setVisibility(View.INVISIBLE);
			layoutRight.setVisibility(View.INVISIBLE);
		}
		
		/* web view */
		view.findViewById(R.id.sign_view_file_progress).setVisibility(View.VISIBLE);
		
		mSignComInfo = GroupwarePreferences.getInstance(getActivity()).getSignInfo();
		// The detail request is keyed by the row's box type and aid. Its URL is also used to set
		// up the PageView cookie.
		currentRequest = new SignDetailRequest(this.getActivity(), sessionData, mSignComInfo.getCompanyId(), mSignComInfo.getDeptId(), this.mSignRow.getBoxtype(), this.mSignRow.getAid());
		mPageView = (PageView) view.findViewById(R.id.webview);
		mProgress = view.findViewById(R.id.progresss);
		if (this.mSignRow == null) {
			mPageView.setVisibility(View.INVISIBLE);
			mPageView.setOnPageViewListener(null);
			return;
		}
		// Zoom is enabled and caching is turned off, so every load of the document fetches fresh
		// content. The file-URL access setters exist from Jelly Bean on, so they are applied only
		// there.
		mPageView.setVisibility(View.VISIBLE);
		mPageView.getSettings().setSupportZoom(true);
		mPageView.getSettings().setBuiltInZoomControls(true);
		mPageView.getSettings().setAppCacheEnabled(false);
		mPageView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mPageView.getSettings().setAllowFileAccessFromFileURLs(false);
			mPageView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		// Cookies are created for the request URL here and started and stopped in onResume and
		// onPause.
		mPageView.createCookie(((SignDetailRequest)currentRequest).getUrl());
		mPageView.setProgressBar((ProgressBar) mProgress);
		mPageView.setOnPageViewListener(new PageView.OnWebPageViewListener() {
			// Links of the form "app:attach;<id>" open an attachment of the body. For example,
			// "app:attach;A7" splits into ["app:attach", "A7"], which gives the id "A7".
			final static String WEBVIEW_REQ_ATTACHFILE = "app:attach;";
			@Override
			public void onWebPageStarted(PageView webView, String url) {
			}
	
			@Override
			public void onWebPageFinished(PageView webView, String url) {
			}
			@Override
			public void onWebPageAppUrlLoading(WebView view, String url) {
				
				if(url == null || url.length() == 0){
					return;
				}
				
				//첨부파일 보기 처리
				if(url.startsWith(WEBVIEW_REQ_ATTACHFILE)){
					String[] attach = url.split(";");
					// A link with no id after the prefix is ignored.
					if(attach == null || attach.length < 2){
						return ;
					}
					String attachId = attach[1];
					// Opens the same attachment screen as onFileClick, adding the body attachment
					// id so that one file is targeted.
					Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.SIGN_FILE");
					intent.setType("alnelix/groupware");
					intent.putExtra("sign_data", SignDetailViewFragment.this.mSignRow);
					intent.putExtra("sign_body_attach_id", attachId);
					startActivity(intent);
				}
			}
			@Override
			public boolean onValidationUrl(WebView view, String url) {
	        	// pdf인 경우 기기에 다운로드 후 처리 
	        	final String tmpUrl = url;
				// The extension after the last dot is lowercased and mapped to a MIME type. For
				// example, ".../report.PDF" becomes "pdf" and then "application/pdf". A URL
				// without a dot uses the whole string as the extension and gets no match.
				String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(tmpUrl.substring(tmpUrl.lastIndexOf(".")+ 1,tmpUrl.length()).toLowerCase());
	        	if("application/pdf".equals(mimeType)){
	        		// 내려받기는 UI 스레드 밖에서 (UI 스레드의 네트워크는 NetworkOnMainThreadException)
	        		final Context appContext = getActivity().getApplicationContext();
	        		new Thread(new Runnable() {
						
						@Override
						public void run() {
							OutputStream output = null;
					        InputStream input = null;

					        try {
					            // The file name is the URL's last segment, taken from the last
					            // separator. Any earlier file with that name in the public
					            // Downloads folder is deleted and recreated.
					            String temp = tmpUrl.substring(tmpUrl.lastIndexOf(File.separator));
					            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+File.separator+temp);
					            if(file.exists()){
					            	file.delete();
					            }
					            file.createNewFile();
					            URL hpage = new URL(tmpUrl);
					            URLConnection con = hpage.openConnection();
					            input = con.getInputStream();
					            output = new FileOutputStream(file);
					          
		                        // Copies in 8 KB chunks until read returns -1.
		                        byte[] buf = new byte[8192];
		                        int len;
		                        while ((len = input.read(buf)) > -1) {
		                        	output.write(buf, 0, len);
		                        }
		                        output.flush();
					          
					            // The streams are closed before the viewer intent is built, so the
					            // file is complete when another app opens it. The finally block
					            // closes them again.
					            output.close();
					            input.close();
					            
								final Intent intent = new android.content.Intent(Intent.ACTION_VIEW);
								intent.addCategory(Intent.CATEGORY_DEFAULT);
								// The file is exposed through the provider URI with a read grant,
								// so the external PDF viewer can open it.
								intent.setDataAndType(ActionConfig.getFileProviderUri(appContext, file), "application/pdf");
					            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					            
					            // The viewer is started back on the handler's thread. The activity
					            // is checked for null because the fragment may have been detached
					            // during the download.
					            handler.post(new Runnable() {
					            	@Override
					            	public void run() {
					            		Activity activity = getActivity();
					            		if (activity != null) activity.startActivity(intent);
					            	}
					            });
					        } catch (IOException e) {
					            // An I/O failure is only logged. No viewer opens and no message is
					            // shown.
					            e.printStackTrace();
					        } finally {
					        	try {
									if (input != null)
									input.close();
									if (output != null)
									output.close();
					            } catch (IOException e) {
					                    e.printStackTrace();
					            }
					        }

						}
					}).start();
        			
        			// Returns true once the download thread has started. Every non-PDF URL shows
        			// the not-supported toast and returns false. What the return value means is up
        			// to PageView.
        			return true;
	        	}
	        	
				Toast.makeText(getActivity(), getActivity().getString(R.string.error_nosupport_file), Toast.LENGTH_LONG).show();
				return false;
			}
		
		});
		
		// The reply comes back through the shared response handler to onHttpReceive. init then
		// wires the touch rows.
		MessagingController.getInstance(getActivity()).request((SignDetailRequest) currentRequest, getResponseHandler());
		init(view);
	}
	
	
	/**
	 * Rebuilds the row listeners and titles from mSignRow. setCommentCount calls it again after
	 * the comment count changes.
	 */
	private void init(View view){
		if(mSignRow == null ){
			return ;
		}		
		// The three touch rows open the approval line, the comments and the attachments.
		View line1 = view.findViewById(R.id.sign_view_finalist_touch_layout);
		View line3 = view.findViewById(R.id.sign_view_comment_touch_layout);
		View line5 = view.findViewById(R.id.sign_view_file_touch_layout);
		
		//결재선 리스트 보기
		line1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFinalistClick(v);
			}
		});
		
		//댓글 리스트 보기
		line3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCommentClick(v);
			}
		});
		
		//첨부파일 보기
		line5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFileClick(v);
			}
		});
		
		if(mSignRow.getComentcnt() > 0){
			line3.setSelected(false);
		}else {
			line3.setSelected(false);
		}
		
		if(mSignRow.getFile() > 0){
			line5.setSelected(false);
		}else {
			line5.setSelected(false);
		}
		
		((TextView)view.findViewById(R.id.sign_file_title)).setText(getString(R.string.attach_file) + " (" + mSignRow.getFilecnt() + ")");
		((TextView)view.findViewById(R.id.sign_comment_title)).setText(getString(R.string.sign_comment) + " (" + mSignRow.getComentcnt() + ")");
		
		// The first call runs before any detail reply, while the list is still null, so the
		// approval-line row starts hidden.
		showFinalistView(listSignApprovalPersons);
	}
	
	/**
	 * update comment count
	 * @param cnt
	 */
	public void setCommentCount(int cnt){
		// Stores the new count and rebuilds the rows only while the view exists.
		if(mSignRow == null) return ;
		mSignRow.setComentcnt(cnt);
		if(getView() != null){
			init(getView());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Cookie handling follows the fragment lifecycle: started in onResume, stopped in onPause.
		if(mPageView!=null) mPageView.startCookie();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(mPageView!=null) mPageView.stopCookie();
	}
	
	
	private Button mBtnHidden;
	private View mHiddenView;

	/**
	 * 숨김 info 보기 버튼 처리
	 * @param v
	 */
	public void onHiddenClick(View v){
		// The button's tag holds the current state. A tag that is neither "ON" nor "OFF",
		// including a null tag read as "null", changes nothing.
		String tag = String.valueOf(v.getTag());
		if(BTN_HIDDEN_OFF.equals(tag)){
			setHiddenLayer(BTN_HIDDEN_ON);
		}else {
			if(BTN_HIDDEN_ON.equals(tag)){
				setHiddenLayer(BTN_HIDDEN_OFF);
			}
		}
	}
	
	private static final String BTN_HIDDEN_ON = "ON";
	private static final String BTN_HIDDEN_OFF = "OFF";
	
	/**
	 * "OFF" hides the extra view and labels the button as detail. "ON" shows the view and labels
	 * it as hidden. Any other value leaves everything as it is.
	 */
	public void setHiddenLayer(String tag){
		if(BTN_HIDDEN_OFF.equals(tag)){
			mBtnHidden.setTag(BTN_HIDDEN_OFF);
			mBtnHidden.setText(R.string.btn_detail);
			mHiddenView.setVisibility(View.GONE);
		}else {
			if(BTN_HIDDEN_ON.equals(tag)){
				mBtnHidden.setTag(BTN_HIDDEN_ON);
				mBtnHidden.setText(R.string.btn_hidden);
				mHiddenView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Picks one approver for the approval-line row and fills its person and date text.
	 */
	private void showFinalistView(List<SignApprovalPerson> listPerson){
		if(getView() == null){
			return ;
		}
		View layout = getView().findViewById(R.id.sign_view_finalist_touch_layout);
		SignApprovalPerson lastFinalPerson = null;
		
		if(listPerson == null || listPerson.isEmpty()){
			layout.setVisibility(View.GONE);
			return ;
		}

		// Null entries and entries in state "1" are skipped. The one with the highest line number
		// is kept. Only a strictly lower number is skipped, so on ties the later entry wins.
		// Example: line numbers 1, 3, 3 keep the second 3.
		for (SignApprovalPerson p : listPerson){
			if(p == null) continue;
			//결미 상태가 1이면 제외
			if("1".equals(p.getState()))
					continue;
			//라인 순번이 가장 높은 사람 선별
			if(lastFinalPerson != null && p.getLineNo() < lastFinalPerson.getLineNo()){
				continue;
			}
			lastFinalPerson = p;
		}
				
		if(listPerson == null || listPerson.isEmpty()){
			layout.setVisibility(View.GONE);
			return ;
		}else {
			layout.setVisibility(View.VISIBLE);
		}
		
		TextView person = (TextView) layout.findViewById(R.id.sign_finallist_person);
		TextView date = (TextView) layout.findViewById(R.id.sign_finallist_date);
		
		// When every entry was skipped, the row stays visible with empty text.
		if(lastFinalPerson == null){
			person.setText(null);
			date.setText(null);
		}else {
			String position = lastFinalPerson.getPosition();
			String name = lastFinalPerson.getUserName();
			String state = lastFinalPerson.getViewState(getActivity());
			// Builds "position name (state)" with spaces only between parts that are present.
			// Example: position P, name null, state S gives "P(S)".
			StringBuffer buffer = new StringBuffer();
			if(position != null) buffer.append(position);
			if(name != null){
				if(position != null) buffer.append(" ");
				buffer.append(name);
			}
			if(state != null){
				if(name != null) buffer.append(" ");
				buffer.append("(").append(state).append(")");
			}
			person.setText(buffer.toString());
			
			date.setText(lastFinalPerson.getViewDate(getActivity()));
		}
		
	}
	
	/**
	 * @param v
	 */
	public void onFileClick(View v){
		// With no attachments, a toast is shown instead of opening the file screen.
		if (mSignRow.getFile() < 1) {
			Toast.makeText(getActivity(), R.string.attachfile_no_include, Toast.LENGTH_LONG).show();
			return ;
		}
		
		Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.SIGN_FILE");
		intent.setType("alnelix/groupware");
		intent.putExtra("sign_data", mSignRow);
        startActivity(intent);
	}
	
	
	/**
	 * @param v
	 */
	public void onCommentClick(View v){
		// With no comments, a toast is shown and nothing is pushed.
		if(mSignRow.getComentcnt() < 1){
			Toast.makeText(getActivity(), R.string.sign_no_comment, Toast.LENGTH_LONG).show();
			return ;
		}
		
		final SignMainFragment main = (SignMainFragment) getActivity();
		final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
		FragmentTransaction transaction = main.getFragmentManager().beginTransaction();
		// When the stack is empty or this fragment is on top, a comment fragment is pushed at
		// depth + 1 and slides in once its view is created. When a comment fragment is already on
		// top, this call removes this fragment instead. Any other top fragment leaves the stack
		// unchanged.
		OnCommonSignViewFragment fragment = main.stackPeek();
		
		if(fragment == null || this == fragment){
			SignDetailCommentFragment f = SignDetailCommentFragment.newInstance(getDepth()+1, mSignRow);
			main.stackPush(R.id.signDetailFrame, transaction, f);
			f.setListener(new OnCommonSignViewFragment.OnCommonSignViewFragmentListener() {
				@Override
				public boolean createView(View v) {
					v.startAnimation(animation);
					return true;
				}
			});
			transaction.show(f);
			transaction.commit();
			if(handler != null){
				// A fragment commit runs asynchronously, so the layout pass for the new stack size
				// is run after a 50 ms delay.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						fragmentLayout(main.stackSize());
					}
				}, 50);
			}
		}else if(fragment instanceof SignDetailCommentFragment){
			removeFragment(this);
		}
	}
	
	/**
	 * @param v
	 */
	public void onFinalistClick(View v){
		// Passes the approver list as it is, even when no detail reply has stored one yet.
		Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.SIGN_FINAL_LIST");
		intent.setType("alnelix/groupware");
		intent.putParcelableArrayListExtra("sign_finallist_data", (ArrayList<SignApprovalPerson>) listSignApprovalPersons);
        startActivity(intent);
	}

	
	@Override
	protected void onHttpReceive(String pId, Object obj) {
		// Replies that arrive after the view is gone are dropped.
		if(getView() == null){
			return ;
		}
		
		getView().findViewById(R.id.sign_view_file_progress).setVisibility(View.GONE);
		if(mOrientation == Configuration.ORIENTATION_PORTRAIT){
			getView().findViewById(R.id.sign_view_files_layout).setVisibility(View.VISIBLE);
		}
		
		if("P020".equals(pId)){
			//첨부파일 정보 처리
			SignFileResponse res = JSONUtils.toBeanObject(String.valueOf(obj), SignFileResponse.class);
			if(res == null){
				return ;
			}

			List<SignFileResponse.SignAttachInfo> fileList = res.getList();
			TextView titleFileInfo = (TextView)getView().findViewById(R.id.sign_file_title);
			StringBuilder builder = new StringBuilder();
			// With several files, the title becomes the first name, the "except" text, the
			// remaining count and the "piece" text. For example, 3 files give the first name plus
			// 2. With no files, the count title set by init stays.
			int size = fileList.size();
			if(size > 0){
				builder.append(fileList.get(0).getAttachName());
				if(size > 1){
					builder.append(getString(R.string.except));
					builder.append(size-1);
					builder.append(getString(R.string.piece));
				}
				titleFileInfo.setText(builder.toString());
			}
		}else if("P012".equals(pId)||"P062".equals(pId)||"P060".equals(pId)){
			//결재정보 가져오기
			SignDetailResponse res = JSONUtils.toBeanObject(String.valueOf(obj), SignDetailResponse.class);
			StringBuffer buffer = new StringBuffer();

			buffer.append("<html>\n<head>\n");
			buffer.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" >\n");
			buffer.append("<meta name='viewport' content='user-scalable=1, initial-scale=1, maximum-scale=3.0, minimum-scale=0.5, width=device-width' />");
			buffer.append("</head>\n");
			
			//본문 이미지 스타일 지정
			buffer.append("<body bgcolor='#f3f1e9'>\n");
			buffer.append("<style> img{display: inline;height: auto;max-width: 100%;} </style>\n");
			buffer.append(res.getContent());
			buffer.append("</body>\n");
			buffer.append("</html>");
			
			// Always the same cache file name, replaced on each reply. A failed write is only
			// logged, and the load below still runs.
			File file = new File(GroupwareTabApp.DOWNLOAD_CACHE_DIR, "SignView.html");
			File dir = file.getParentFile();
			if(!dir.isDirectory()) dir.mkdirs();
			if(file.isFile()) file.delete();
			
			BufferedOutputStream out = null;
			try {
				out = new BufferedOutputStream(new FileOutputStream(file));
				out.write(buffer.toString().getBytes("UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
			}finally {
				try {
					if(out!=null) out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// The page is loaded from the written file rather than from a string.
			mPageView.loadUrl("file://" + file.getAbsolutePath());
			
			listSignApprovalPersons = res.getApprovalPersons();
			/* finallist touch layout */
			showFinalistView(listSignApprovalPersons);
			
			// Every detail reply is followed by an attachment request, which returns as P020.
			MessagingController ctrl = MessagingController.getInstance(getActivity());
			SignFileRequest request = new SignFileRequest(getActivity(), sessionData, mSignComInfo.getCompanyId(), mSignComInfo.getDeptId(), mSignRow.getBoxtype(), mSignRow.getAid());
			ctrl.request(request, getResponseHandler());
		}else if("P013".equals(pId) || "P074".equals(pId)){
			removeDialog();
			try{
				DialogMessageConfirm dlg = new DialogMessageConfirm(getActivity());
				dlg.setButtonGroupSection(0);
				dlg.setMessage(getString(R.string.sign_wait_proc_complete));
				dlg.setConfirmButtonName(getString(R.string.ok));
				dlg.setOnConfirmDialogListener(new OnConfirmDialogListener() {
					@Override
					public void onConfirmClick(View v, Object dialog) {
						removeFragment();
						SignMainFragment main = (SignMainFragment) getActivity();
						main.updateAllStackedFragment();
					}
				});
				dlg.show();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}else if("P104".equals(pId)) {
			//결재선 수신처 변경
			removeDialog();
			try{
				DialogMessageConfirm dlg = new DialogMessageConfirm(getActivity());
				dlg.setButtonGroupSection(0);
				dlg.setMessage(getString(R.string.message_sign_reciept_edit_complete));
				dlg.setConfirmButtonName(getString(R.string.ok));
				dlg.show();
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			getView().findViewById(R.id.sign_view_file_progress).setVisibility(View.VISIBLE);
			
			currentRequest = new SignDetailRequest(this.getActivity(), sessionData, mSignComInfo.getCompanyId(), mSignComInfo.getDeptId(), this.mSignRow.getBoxtype(), this.mSignRow.getAid());
			MessagingController.getInstance(getActivity()).request((SignDetailRequest) currentRequest, getResponseHandler());
		}
	}
	
	@Override
	protected void onHttpError(TmozErrorInfo error) {
		if(getView() == null) return ;
		
		// Only a failed write request gets the wait-failure dialog, and confirming it closes the
		// fragment. Any other failure hides the progress indicator, goes to the base error
		// handling and closes the fragment at once.
		if(currentRequest instanceof SignWriteRequest) {
			removeDialog();
			try{
				DialogMessageConfirm dlg = new DialogMessageConfirm(getActivity());
				dlg.setButtonGroupSection(0);
				dlg.setMessage(getString(R.string.error_sign_wait_proc_fail));
				dlg.setConfirmButtonName(getString(R.string.ok));
				dlg.setOnConfirmDialogListener(new OnConfirmDialogListener() {
					@Override
					public void onConfirmClick(View v, Object dialog) {
						removeFragment();
					}
				});
				dlg.show();
			}catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			getView().findViewById(R.id.sign_view_file_progress).setVisibility(View.GONE);
			super.onHttpError(error);
			removeFragment();
		}
	}
	
	/**
	 * Shows the progress overlay and sends a write request with an empty first string argument and
	 * sign type 8. Storing it in currentRequest lets onHttpError report its failure with the
	 * wait-failure dialog.
	 */
	private void processSignWait() {
		showDialog(getString(R.string.message_sign_wait_process));
		
		currentRequest = new SignWriteRequest(getActivity(), sessionData, ""
				, mSignComInfo.getCompanyId()
				, mSignComInfo.getDeptId()
				, mSignRow.getAid()
				, mSignRow.getBoxtype()
				, 8);	
		MessagingController ctrl = MessagingController.getInstance(getActivity());
		ctrl.request((SignWriteRequest)currentRequest, getResponseHandler());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful write, this fragment is removed and the list fragment in the same
		// manager is refreshed. A cancelled result leaves the screen open.
		if(requestCode == REQUEST_SIGN){
			if(resultCode == Activity.RESULT_OK ){ //완료처리후 이전화면
				removeFragment();
				SignListFragment fragment = (SignListFragment) getFragmentManager().findFragmentById(R.id.signListFragment);
				fragment.refreshData();
			}
		} else if(requestCode == REQUEST_RECIEPT_MODIFY){
			// The picker returns the chosen receivers under "receiver_note". They are sent in a
			// receipt-edit request, whose reply, P104, reloads the detail.
			if(resultCode == Activity.RESULT_OK ){
				
				showDialog(String.format(getString(R.string.message_sign_enforce_process), getString(R.string.btn_referer_modify)));
				
				@SuppressWarnings("unchecked")
				ArrayList<NotePerson> listPersons = data.getParcelableArrayListExtra("receiver_note");
		    	currentRequest = new SignReceiptEditRequest(this.getActivity(), sessionData, mSignComInfo.getCompanyId(), mSignComInfo.getDeptId(), mSignRow.getAid(),
		    			listPersons);
		    	MessagingController.getInstance(getActivity()).request(currentRequest, getResponseHandler());
				
			}
		}
	}

	/**
	 * Each write button sends its own sign type number unchanged. The approval button's number
	 * comes from its tag, set to 1 in setData. The wait button sends its request directly instead
	 * of opening a screen.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_title_left_approval : {
					Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.SIGN_WRITE");
					intent.setType("alnelix/groupware");
					intent.putExtra("sign_type", Integer.valueOf(v.getTag().toString()));
					intent.putExtra("sign_data", mSignRow);
			        startActivityForResult(intent, REQUEST_SIGN);
				} break;
				case R.id.btn_title_left_approval_cancle : {
					Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.SIGN_WRITE");
					intent.setType("alnelix/groupware");
					intent.putExtra("sign_type", 20);
					intent.putExtra("sign_data", mSignRow);
			        startActivityForResult(intent, REQUEST_SIGN);
				} break;
				case R.id.btn_title_left_approval_post : {
					Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.SIGN_WRITE");
					intent.setType("alnelix/groupware");
					intent.putExtra("sign_type", 3);
					intent.putExtra("sign_data", mSignRow);
			        startActivityForResult(intent, REQUEST_SIGN);
				} break;
				case R.id.btn_title_left_approval_pre : {
					Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.SIGN_WRITE");
					intent.setType("alnelix/groupware");
					
					intent.putExtra("sign_type", 5);
					intent.putExtra("sign_data", mSignRow);
			        startActivityForResult(intent, REQUEST_SIGN);
				} break;
				case R.id.btn_title_left_abort : {
					Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.SIGN_WRITE");
					intent.setType("alnelix/groupware");
					intent.putExtra("sign_type", 4);
					intent.putExtra("sign_data", mSignRow);
			        startActivityForResult(intent, REQUEST_SIGN);
				} break;
				case R.id.btn_title_left_wait : {
					processSignWait();
				} break;
				case R.id.btn_title_left_enforce_mgr: {
					Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.SIGN_WRITE");
					intent.setType("alnelix/groupware");
					intent.putExtra("sign_type", 21);
					intent.putExtra("sign_data", mSignRow);
					// Enforcement data is attached only when the button's tag is a String.
					Object obj = v.getTag();
					if(obj != null && obj instanceof String){
						intent.putExtra("sign_enforce_data", (String) v.getTag());
					}
					startActivityForResult(intent, REQUEST_SIGN);
				} break;
				case R.id.btn_title_right_referer_modify: {
					
					// The receipt search uses its own handler, not onHttpReceive. It turns the
					// current receivers into NotePerson entries and passes them to the
					// organization picker as the initial selection.
					MessagingController messaging = MessagingController.getInstance(SignDetailViewFragment.this.getActivity());
					SignReceiptSearchRequest request = new SignReceiptSearchRequest(SignDetailViewFragment.this.getActivity(), 
							sessionData, mSignComInfo.getCompanyId(), mSignComInfo.getDeptId(), mSignRow.getAid());
					messaging.request(request, new HttpResponseHandler() {
						public void onResponsError(TmozErrorInfo tmozErrorInfo) {
							View v = getView();
							View file_progress = v.findViewById(R.id.sign_view_file_progress);
							file_progress.setVisibility(View.GONE);
							
							try{
								DialogMessageConfirm dlg = new DialogMessageConfirm(getActivity());
								dlg.setButtonGroupSection(0);
								dlg.setMessage(getActivity().getString(R.string.error_sign_reciept_search_fail));
								dlg.setConfirmButtonName(getString(R.string.ok));
								dlg.show();
							}catch (Exception e) {
								e.printStackTrace();
							}
						};
						public void onReceive(String pid, Object obj) {
							View v = getView();
							View file_progress = v.findViewById(R.id.sign_view_file_progress);
							file_progress.setVisibility(View.GONE);
							
							SignReceiptSearchResponse response = JSONUtils.toBeanObject(String.valueOf(obj), SignReceiptSearchResponse.class);
							List<NotePerson> listReceiver = new ArrayList<NotePerson>();

							for(SignReceiptSearchResponse.SignReceiptRow receiptRow:response.getList()){
								listReceiver.add(new NotePerson(receiptRow.getUserName(), receiptRow.getCoId(), receiptRow.getDeptId(), receiptRow.getUserId()));
							}
					    	
					    	Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_SIGN");
					    	intent.putExtra("select_recipient_info", (ArrayList<NotePerson>)listReceiver);
					    	intent.setType("alnelix/groupware");
					    	
					    	startActivityForResult(intent, REQUEST_RECIEPT_MODIFY);
						};
					});
					
				} break;
			}
		}
	};
	
	/**
	 * Shows the in-layout progress overlay with a message. It needs an attached view, because
	 * getView is not checked.
	 */
	private void showDialog(String msg){
		getView().findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
		((TextView)getView().findViewById(R.id.message)).setText(msg);
	}
	
	/**
	 * Hides the overlay shown by showDialog.
	 */
	private void removeDialog() {
		getView().findViewById(R.id.progress_layout).setVisibility(View.GONE);
	}
	
	@Override
	protected void onChangeBackground(View view, Configuration newConfig) {
		
		if(view == null || newConfig == null){
			return;
		}
		
		View mainLayout = view.findViewById(R.id.main_layout);
		if(mainLayout == null){
			return;
		}
		
		// The left padding is 7 in portrait and 11 in landscape, each passed through
		// getApplyPixcelFromDPI. Other orientations keep the current padding.
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			mainLayout.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 7), 0, 0, 0);
		}
		else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			mainLayout.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11), 0, 0, 0);
		}
		mainLayout.invalidate();
		
	}
	
	/**
	 * Layout that provides every view id this fragment looks up.
	 */
	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_sign_detail_view;
	}
	
	
}
