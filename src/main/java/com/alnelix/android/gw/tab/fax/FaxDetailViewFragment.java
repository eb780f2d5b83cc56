/*
 * Shows the pages of one fax as images in a web view and lets the user page through them, save or
 * forward the current page, or inspect its details. setDetailData sends a detail request for the
 * chosen fax, and onHttpReceive parses the reply for action tag "P039", stores the page URL list,
 * resets to the first page and calls showPageView, which copies that page's image into the
 * download cache and loads it from file. onSaveClick and onForwardClick each install a fresh
 * progressHandler and then call saveTempImageFile, whose background thread downloads the current
 * page into the file directory and reports SAVE_START, SAVE_END or SAVE_ERROR to that handler.
 * hideFragment hides this fragment and updates the fax detail stack kept by the hosting activity.
 */
package com.alnelix.android.gw.tab.fax;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.alnelix.android.gw.tab.CommonFragmentConStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.fax.data.ForwardData;
import com.alnelix.android.gw.tab.http.protocol.GetFaxBoxCountResponse;
import com.alnelix.android.gw.tab.http.protocol.GetFaxDetailRequest;
import com.alnelix.android.gw.tab.http.protocol.GetFaxDetailResponse;
import com.alnelix.android.gw.tab.http.protocol.GetFaxListResponse;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.mail.common.utils.FileUtils;
import com.alnelix.android.gw.tab.sign.EditTextPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FaxDetailViewFragment extends CommonFragmentConStructor {
	
	/**
	 * Bundle key for the fax list entry in newInstance, also reused as the intent extra key that
	 * carries ForwardData to the note writer.
	 */
	public static final String EXTRA_FAX_DATA	= "fax_data";
	public static final String EXTRA_FAX_TYPE	= "fax_type";
	public static final String EXTRA_FAX_TITLE	= "fax_title";

	public interface FaxDetailViewFragmentListener {
		public boolean createView(View v);
	}
	
	/**
	 * Stores the fax entry and its box info as parcelable arguments under EXTRA_FAX_DATA and
	 * EXTRA_FAX_TYPE.
	 */
	public static FaxDetailViewFragment newInstance(GetFaxListResponse.FaxListInfo faxInfo, GetFaxBoxCountResponse.FaxBoxInfo faxTypeObj) {
		FaxDetailViewFragment frag = new FaxDetailViewFragment();
		Bundle fnArgs = new Bundle();
		fnArgs.putParcelable(EXTRA_FAX_DATA, faxInfo);
		fnArgs.putParcelable(EXTRA_FAX_TYPE, faxTypeObj);
		frag.setArguments(fnArgs);
		return frag;
	}

	
	private GroupwareTabApp groupwareTabApp;

	private FaxDetailViewFragmentListener 		listener;
	private SessionData sessionData;

	private GetFaxListResponse.FaxListInfo mFaxInfo  		= null;
	/**
	 * Null until a "P039" reply has been parsed; onDetailClick and saveTempImageFile both stop
	 * early while it is null.
	 */
	private GetFaxDetailResponse mFaxDetailResponse 		= null;
	private String mFaxTitle								= null;	
	/**
	 * mTotalPage is the size of the page URL list, and mCurPage is a zero-based index into it; the
	 * title shows mCurPage+1.
	 */
	private int mTotalPage									= 0;
	private int mCurPage									= 0;
	
	private View mProgressView;
	private WebView mPageView;
	
	/**
	 * Replaced on every save or forward click; the worker thread reads this field each time it
	 * posts, so messages go to whichever handler was installed last.
	 */
	private Handler progressHandler = null;
	/**
	 * One dialog is shared by save and forward, and both click handlers do nothing while it is
	 * showing.
	 */
	private DialogMessageConfirm confirmDialog		= null;
	private EditTextPopupWindow mPopupWindow;
	
	/**
	 * Values for Message.what sent by saveTempImageFile; a SAVE_END message carries the saved
	 * file's absolute path in obj.
	 */
	public static final int SAVE_START = 0;
	public static final int SAVE_END = 1;
	public static final int SAVE_ERROR = 2;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupwareTabApp = (GroupwareTabApp)getActivity().getApplication();
		sessionData = GroupwareTabApp.getSessionData();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_fax_detail_view, container, false);
		// Without session data the bare layout is returned, and mProgressView and mPageView stay
		// null.
		if(GroupwareTabApp.getSessionData() == null){
			return v;
		}
		mProgressView = v.findViewById(R.id.progresss);
		mPageView = (WebView)v.findViewById(R.id.webview);
		mProgressView.setVisibility(View.GONE);
		mPageView.setVisibility(View.VISIBLE);
		
		// Tapping either the header or the title hides this fragment.
		v.findViewById(R.id.fax_detail_view_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideFragment();
			}
		});
		
		v.findViewById(R.id.fax_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideFragment();
			}
		});
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void setListener(FaxDetailViewFragmentListener g) {
		listener = g;
	}

	/**
	 * Returns false only when both arguments are null. Otherwise it shows the page layout, titles
	 * it with the box name, shows the progress view and sends a GetFaxDetailRequest built from the
	 * box's fax type and the fax id. The reply arrives in onHttpReceive. getView must be non-null,
	 * so call this only after onCreateView.
	 */
	public boolean setDetailData(GetFaxListResponse.FaxListInfo faxListInfo, GetFaxBoxCountResponse.FaxBoxInfo faxTypeObj) {

		if (faxListInfo == null && faxTypeObj == null) {
			return false;
		}
		
		// Applies the same orientation padding that onConfigurationChanged applies later.
		Configuration config = getView().getResources().getConfiguration();
		changeBackground(getView(), config);
		
		View view = getView().findViewById(R.id.fax_view_page_layout);
		view.setVisibility(View.VISIBLE);
		
		String tmp = faxTypeObj.getFaxType();
		mFaxTitle = faxTypeObj.getBoxName();
		
		TextView title = (TextView)this.getView().findViewById(R.id.fax_title);
		title.setText(mFaxTitle);
		
		// Progress stays up until the web view finishes or fails a load, or until onHttpError.
		setProgressVisible(true);
		MessagingController mc = MessagingController.getInstance(getActivity());
		GetFaxDetailRequest request = new GetFaxDetailRequest(getActivity(), sessionData, tmp, faxListInfo.getFaxId());
        mc.request(request, getResponseHandler());
        
		return true;
	}
	
	/**
	 * Shows exactly one of the two views: the progress view or the page view.
	 */
	private void setProgressVisible (boolean visible){
		if (visible){
			mProgressView.setVisibility(View.VISIBLE);
			mPageView.setVisibility(View.GONE);
		}
		else{
			mProgressView.setVisibility(View.GONE);
			mPageView.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Recycles the bitmap when the drawable is a BitmapDrawable; for any non-null drawable it also
	 * clears the drawable's callback.
	 */
	private static void recycleBitmap(ImageView iv) {
		final Drawable d = iv.getDrawable();
		if (d == null) {
			return;
		}
		if (d instanceof BitmapDrawable) {
			final BitmapDrawable bmpDrawable = (BitmapDrawable) d;
			final Bitmap bmp = bmpDrawable.getBitmap();
			bmp.recycle();
		}
		d.setCallback(null);
	}
	
	// Downloads the page image into the cache directory and loads it into the web view
	private void showPageView(int pos){
		// Zoom and wide viewport let the user scale the single page image.
		mPageView.getSettings().setSupportZoom(true);
		mPageView.getSettings().setBuiltInZoomControls(true);
		mPageView.getSettings().setUseWideViewPort(true);
		
		// Ties the progress view to page loading: it is shown when a load starts and hidden on
		// finish or error.
		mPageView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				setProgressVisible(true);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				setProgressVisible(false);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				setProgressVisible(false);
			}
		});
		
		mPageView.loadUrl(null);
		
		// Rejects indices off either end, for example -1 from the left arrow on the first page, or
		// mTotalPage from the right arrow on the last. mCurPage then stays unchanged. With
		// mTotalPage at 0, every index is rejected.
		if (pos < 0 || pos >= mTotalPage){
			System.out.println("invalide page number");
			setProgressVisible(false);
			return;
		}
		
		View prev = this.getView().findViewById(R.id.arrow_left);
		View next = this.getView().findViewById(R.id.arrow_right);
		
		// Selection marks whether an arrow can move. For 3 pages, pos 0 leaves prev unselected and
		// next selected, and pos 2 does the reverse.
		if (pos <= 0){
			prev.setSelected(false);
		}
		else{
			prev.setSelected(true);
		}
		
		if (pos >= mTotalPage-1){
			next.setSelected(false);
		}
		else{
			next.setSelected(true);
		}
		
		// A single page hides both arrows and shows the plain box name; otherwise pos 1 of 3 shows
		// "Box (2/3)".
		if (mTotalPage == 1){
			prev.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
			
			TextView title = (TextView)this.getView().findViewById(R.id.fax_title);
			title.setText(mFaxTitle);
			
		}else{
			prev.setVisibility(View.VISIBLE);
			next.setVisibility(View.VISIBLE);
			TextView title = (TextView)this.getView().findViewById(R.id.fax_title);
			title.setText(String.format("%s (%d/%d)", mFaxTitle, pos+1, mTotalPage));
		}
		
		InputStream is1 = null;
		FileOutputStream fos = null;
		
		try {
			String path = mFaxDetailResponse.getUrlList().get(pos).toString();
			
			URL imageUrl = new URL(path);
			URLConnection conn = imageUrl.openConnection();
			conn.connect();
							
			// Only content types containing "image" are written. For any other type the progress
			// view is hidden and mCurPage still moves to pos, but nothing is loaded.
			if (conn.getContentType().indexOf("image") > -1){
				
				// Emptying the cache directory first leaves only the current page's image there.
				// The file name is "imagecache." plus the subtype, so "image/png" gives
				// "imagecache.png".
				FileUtils.deleteFileInDirectory(new File(GroupwareTabApp.DOWNLOAD_CACHE_DIR));
				
				File outFile = new File(GroupwareTabApp.DOWNLOAD_CACHE_DIR + File.separator + "imagecache"+"."+this.getExtendString(conn.getContentType()));
				
				File outDir = outFile.getParentFile();
				if (!outDir.isDirectory()) {
					outDir.mkdirs();
				}
				
				if (outFile.exists()) {
					outFile.delete();
				}
				
				outFile.createNewFile();
				
				is1 = (InputStream) conn.getContent();
				fos = new FileOutputStream(outFile);
				byte[] buf = new byte[2048];
				int read = -1;
				while ((read = is1.read(buf)) != -1) {
					fos.write(buf, 0, read);
				}

				fos.flush();
				fos.close();
				is1.close();
				
				// Loads the local copy; the web view client hides the progress view when the load
				// finishes.
				mPageView.loadUrl("file://"+outFile.getAbsolutePath());
				
				
				System.gc();
				mCurPage = pos;
			}
			else{
				setProgressVisible(false);
				mCurPage = pos;
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is1 != null) {
					is1.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Saves the current page in the background, then asks whether to forward it to a note. On
	 * confirm it starts the NOTE_WRITE action with a ForwardData holding the response, the page
	 * number and the saved path. SAVE_ERROR only hides the progress view.
	 */
	public void onForwardClick(View v){
		if(confirmDialog != null && confirmDialog.isShowing()){
			return;
		}
		
		progressHandler = new Handler() {
			@SuppressWarnings("incomplete-switch")
			@Override
			public void handleMessage(Message msg) {
				
				// Declared final so the confirm listener can use it; it is null for START and
				// ERROR messages.
				final String savedPath = (String)msg.obj;

				switch (msg.what) {
				case SAVE_START:
					mProgressView.setVisibility(View.VISIBLE);
					break;
				case SAVE_END:
					mProgressView.setVisibility(View.GONE);
					
					if(confirmDialog == null){
						confirmDialog = new DialogMessageConfirm(getActivity());
					}
					confirmDialog.setButtonGroupSection(1);
					confirmDialog.setMessage(getString(R.string.forward_to_note_comment));
					confirmDialog.setCancelable(true);
					confirmDialog.setCancelButtonName(getString(R.string.cancel));
					confirmDialog.setConfirmButtonName(getString(R.string.ok));
					confirmDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
						@Override
						public void onConfirmClick(View view, Object data) {
							// Converts the zero-based index to a page number, so index 0 becomes
							// page 1; mCurPage is read when the user confirms, not when the save
							// finished.
							ForwardData forwardData = new ForwardData(mFaxDetailResponse, mCurPage+1);
							forwardData.addImagePath(savedPath);
							
							Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.NOTE_WRITE");
							intent.putExtra(EXTRA_FAX_DATA, forwardData);
							intent.setType("alnelix/groupware");
							startActivity(intent);
						}
					});
					confirmDialog.show();
					
					break;
				case SAVE_ERROR:
					mProgressView.setVisibility(View.GONE);
					
					break;
				}
			}

		};
		
		saveTempImageFile();
	}
	
	/**
	 * Saves the current page in the background and reports the outcome in the shared dialog: the
	 * saved path followed by the completion text, or a failure message.
	 */
	public void onSaveClick(View v){
		if(confirmDialog != null && confirmDialog.isShowing()){
			return;
		}
		
		progressHandler = new Handler() {
			@SuppressWarnings("incomplete-switch")
			@Override
			public void handleMessage(Message msg) {
				
				// The dialog is created on the first message of any kind, including SAVE_START.
				if(confirmDialog == null){
					confirmDialog = new DialogMessageConfirm(getActivity());
				}
				
				String savedPath = (String)msg.obj;

				switch (msg.what) {
				case SAVE_START:
					mProgressView.setVisibility(View.VISIBLE);
					break;
				case SAVE_END:
					mProgressView.setVisibility(View.GONE);
					confirmDialog.setButtonGroupSection(0);
					confirmDialog.setMessage(savedPath+getString(R.string.save_complete));
					confirmDialog.setConfirmButtonName(getString(R.string.ok));
					confirmDialog.show();
					break;
				case SAVE_ERROR:
					mProgressView.setVisibility(View.GONE);
					confirmDialog.setButtonGroupSection(0);
					confirmDialog.setMessage(getString(R.string.error_save_fail));
					confirmDialog.setConfirmButtonName(getString(R.string.ok));
					confirmDialog.show();
					break;
				}
			}

		};
		
		saveTempImageFile();
	}
	
	/**
	 * Attaches the detail response to the clicked view as its tag before passing that view to
	 * EditTextPopupWindow.
	 */
	public void onDetailClick(View v) {

		if(mFaxDetailResponse == null){
			return;
		}
		v.setTag(mFaxDetailResponse);
			
		mPopupWindow = new EditTextPopupWindow(v, 12);
	}

	public void onNewFaxClick(View v){
		// Starts the FAX_SEND action with request code 0.
		Intent gotoFaxSend = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.FAX_SEND");
		gotoFaxSend.setType("alnelix/groupware");
		startActivityForResult(gotoFaxSend, Integer.valueOf("0")); 
	}
	
	/**
	 * Takes the text after the last slash and removes semicolons, so "image/jpeg" gives "jpeg" and
	 * "image/png;" gives "png".
	 */
	private String getExtendString(String contentType){
		return contentType.substring(contentType.lastIndexOf("/")+1).replaceAll(";", "");
	}
	
	/**
	 * Set on the calling thread before the worker starts and cleared by the worker before each
	 * return, so a click during a running save starts no second thread.
	 */
	private boolean bSaveProcess = false;
	private void saveTempImageFile(){
		if(bSaveProcess)
			return;
		bSaveProcess = true;
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (progressHandler != null){
					// SAVE_START makes the installed handler show the progress view before the
					// download begins.
					progressHandler.sendMessage(Message.obtain(progressHandler, SAVE_START));
				}
				if (mFaxDetailResponse == null){
					if (progressHandler != null){
						progressHandler.sendMessage(Message.obtain(progressHandler, SAVE_ERROR));
					}
					bSaveProcess = false;
					return;
				}
				
				InputStream is1 = null;
				FileOutputStream fos = null;
				
				String path = null;
				try {
					path = mFaxDetailResponse.getUrlList().get(mCurPage).toString();
				} catch (Exception e) {
					e.printStackTrace();
					if (progressHandler != null){
						progressHandler.sendMessage(Message.obtain(progressHandler, SAVE_ERROR));
					}
				}
				
				File file = null;
				try {
					// The file name is the fax date with hyphens, colons and whitespace removed,
					// then an underscore and the receive number.
					String fileName = mFaxDetailResponse.getFaxDate().replaceAll("-|:|\\s", "")+"_"+mFaxDetailResponse.getReceiveNum();
					
					URL imageUrl = new URL(path);
					URLConnection conn = imageUrl.openConnection();
					conn.connect();
					
					// Saved under FILE_DIR_PATH with the content type's subtype as the extension,
					// and an existing file of the same name is replaced. Unlike showPageView, this
					// path does not check whether the content is an image.
					file = new File(GroupwareTabApp.FILE_DIR_PATH + File.separator + fileName +"."+getExtendString(conn.getContentType()));
					if (file.exists()) {
						file.delete();
					}
					
					file.createNewFile();
					
					fos = new FileOutputStream(file);
					
					is1 = (InputStream) conn.getContent();
					
					byte[] buf = new byte[2048];
					int read = -1;
					while ((read = is1.read(buf)) != -1) {
						fos.write(buf, 0, read);
					}

					fos.flush();
					fos.close();
					is1.close();
	 
				} catch (Exception e) {
					e.printStackTrace();
					if (progressHandler != null){
						progressHandler.sendMessage(Message.obtain(progressHandler, SAVE_ERROR));
					}
					bSaveProcess = false;
					return;
				} finally {
					if (fos != null){
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (is1 != null){
						try {
							is1.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// A non-null file here means the copy loop completed, so SAVE_END carries its
				// absolute path.
				if (progressHandler != null){
					if(file == null){
						progressHandler.sendMessage(Message.obtain(progressHandler, SAVE_ERROR));
					}else{
						progressHandler.sendMessage(Message.obtain(progressHandler, SAVE_END, file.getAbsolutePath()));
					}
				}
				
				bSaveProcess = false;
			}
		}).start();
	}
	
	/**
	 * Paging relies on showPageView to reject indices off either end.
	 */
	public void onPageLeft(View v){
		showPageView(mCurPage-1);
	}
	
	public void onPageRight(View v){
		showPageView(mCurPage+1);
	}
	
	
	@Override
	protected void onHttpReceive(String actionTag, Object obj) {
		if(this.getView() == null)
			return;

		if("P039".equals(actionTag)){
			mFaxDetailResponse  = JSONUtils.toBeanObject(String.valueOf(obj), GetFaxDetailResponse.class);
			if(mFaxDetailResponse == null){
				return;
			}
			
			mCurPage = 0;
			
			try {
				mTotalPage = mFaxDetailResponse.getUrlList().size();
			} catch (Exception e) {
				e.printStackTrace();
			}

			showPageView(mCurPage);
		}
	}
	@Override
	protected void onHttpError(TmozErrorInfo e) {
		// Hides the progress view before the base class handles the error.
		this.setProgressVisible(false);
		super.onHttpError(e);
	}
	
	/**
	 * Does nothing when the fragment is already hidden or the host's stack is empty. Otherwise it
	 * unselects the row on the top FaxDetailFragment and lays it out again for the stack size, and
	 * refreshes the list counts when that fragment is at depth 0. It then clears this view's
	 * margins, hides the fragment in a transaction and slides the view out to the right over 500
	 * ms.
	 */
	public void hideFragment(){
		
		if(isHidden()){
			return;
		}
		
		// The host activity must be a FaxMainFragment, because the stack methods below are called
		// on it.
		FaxMainFragment fragment = (FaxMainFragment)getActivity();
		
		if(fragment.stackEmpty()){
			return;
		}
		Animation slideToRight = AnimationUtils.loadAnimation(fragment, R.anim.slide_out_right);
		slideToRight.setDuration(500);
		
		FaxDetailFragment detailFragment = fragment.stackPeek();
		detailFragment.listRowUnSelected();
		detailFragment.fragmentLayout(fragment.stackSize());
		
		if (detailFragment.getDepth() == 0){
			FaxListFragment faxListFragment = 
					(FaxListFragment) getFragmentManager().findFragmentById(R.id.faxListFragment);
			
			faxListFragment.refreshCount();
		}
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		View v = this.getView();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();
		params.rightMargin = 0;
		params.leftMargin = 0;
		
		ft.hide(this);
		ft.commit();
		v.startAnimation(slideToRight);
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		changeBackground(this.getView(), newConfig);
	    super.onConfigurationChanged(newConfig);
	}	
	
	/**
	 * Sets a left padding of 7 dp in portrait or 11 dp in landscape, converted to pixels, on
	 * main_layout. Any other orientation leaves the padding as it is, and a null view, null config
	 * or missing layout makes this a no-op.
	 */
	private void changeBackground(View v, Configuration config){
		if (v == null || config == null)
			return;
		View view = v.findViewById(R.id.main_layout);
		
		if (view == null){
			return;
		}else if (config.orientation == Configuration.ORIENTATION_PORTRAIT){
			view.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 7), 0, 0, 0);
		}else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE){
			view.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11), 0, 0, 0);
		}
		view.invalidate();
	}
}
