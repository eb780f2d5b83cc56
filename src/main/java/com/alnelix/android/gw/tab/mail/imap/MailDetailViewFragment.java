/*
 * Renders one mail message inside the host MailMainActivity: the sender line, an expandable panel
 * with recipients, cc, date and subject, the body in a WebView loaded from a cached HTML file, an
 * attachment summary row and a position counter. The activity drives the fragment by sending
 * messages to fragmentHandler, which is registered with the activity in onCreateView and
 * unregistered in onDestroyView. SHOW_BODY carries a MailContentInfo in obj and fills every part,
 * SHOW_EMPTY_VIEW blanks them, and SHOW_PROGRESS and SHOW_DIM only show overlays. Toolbar buttons
 * read the activity's current message at click time. Orientation changes swap the background and
 * show or hide the portrait-only title and menu bars.
 */
package com.alnelix.android.gw.tab.mail.imap;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.mail.data.AddressInfo;
import com.ixriren.mail.data.AttachFileInfo;
import com.ixriren.mail.data.MailContentInfo;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.SelectMenuItem;
import com.alnelix.android.gw.tab.dialog.SelectMenuPopup;
import com.alnelix.android.gw.tab.mail.common.utils.EmailHtmlUtil;

import java.util.ArrayList;
import java.util.Date;

public class MailDetailViewFragment extends Fragment {
	
	/**
	 * Codes expected in msg.what by fragmentHandler; SHOW_BODY also needs a MailContentInfo in
	 * msg.obj.
	 */
	public static final int SHOW_PROGRESS = 0;
	public static final int SHOW_EMPTY_VIEW = 1;
	public static final int SHOW_BODY = 2;
	public static final int SHOW_DIM = 3;
	public static final String SPERATOR = "MailAboutFragment";
	
	/**
	 * Set on every onCreateView; the handler and all listeners look up child views through it, so
	 * they assume the view exists.
	 */
	private View rootView = null;
	private MailMainActivity parent = null;
	/**
	 * Key returned by addFragmentHandler and needed to unregister; it stays null when onCreateView
	 * returns early.
	 */
	private String mHandlerRegID = null;
	
	@Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        
        rootView = inflater.inflate(R.layout.fragment_mail_detail_view, container, false);
        
        // Without session data the bare layout is returned: parent stays null, no listeners are
        // attached and no handler is registered.
        if(GroupwareTabApp.getSessionData()==null) {
        	return rootView;
        }
        
        parent = (MailMainActivity) getActivity();
        
        setBaseLayout();
        
        // Applies the orientation in effect at creation; later changes arrive through
        // onConfigurationChanged.
        Configuration config = getActivity().getResources().getConfiguration();
        changeBackground(rootView, config);
        
        mHandlerRegID = parent.addFragmentHandler(getClass(), fragmentHandler);
       
        return rootView;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// getView() can be null before the view is created or after it is destroyed, and
    	// changeBackground returns early in that case.
    	changeBackground(getView(), newConfig);
    	super.onConfigurationChanged(newConfig);
    }
    
    private void changeBackground(View rootView, Configuration newConfig) {
    	if(rootView==null|| newConfig==null) {
    		return;
    	}
    	
    	View mailDetailLayout = rootView.findViewById(R.id.mailDetailLayout);
    	View portrateTitleLayout = rootView.findViewById(R.id.portrateTitle);
    	View portrateMenuLayout = rootView.findViewById(R.id.portrateMenu);
    	
    	// Only portrait and landscape are handled, so any other orientation value leaves the
    	// layout as it was. Portrait shows the bars that hold the box-select and prev/next buttons
    	// and adds a 7 dp left padding converted to pixels.
    	if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
    		
    		rootView.setBackgroundResource(R.drawable.bg_write_h);
    		portrateMenuLayout.setVisibility(View.VISIBLE);
    		portrateTitleLayout.setVisibility(View.VISIBLE);
    		
    		mailDetailLayout.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 7), 0, 0, 0);
    	} else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		
    		rootView.setBackgroundResource(R.drawable.bg_message_right);
    		portrateMenuLayout.setVisibility(View.GONE);
    		portrateTitleLayout.setVisibility(View.GONE);
    		
    		mailDetailLayout.setPadding(0, 0, 0, 0);
    	}
	}
    
    private void setBaseLayout() {
    	
        rootView.findViewById(R.id.btn_new).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.MAIL_SEND");
	    		intent.setType("alnelix/groupware");
	    		
	    		startActivity(intent);
			}
        });
        
        // 답장, 전달, 이동, 삭제
        rootView.findViewById(R.id.btn_reply).setOnClickListener(topButtonListener);
        rootView.findViewById(R.id.btn_forward).setOnClickListener(topButtonListener);
        rootView.findViewById(R.id.btn_move).setOnClickListener(topButtonListener);
        rootView.findViewById(R.id.btn_trash).setOnClickListener(topButtonListener);
        
        // These buttons sit in the portrait menu bar, so they can only be reached while
        // changeBackground keeps that bar visible.
        rootView.findViewById(R.id.btn_select_box).setOnClickListener(portrateButtonListener);
        rootView.findViewById(R.id.btn_prev_mail).setOnClickListener(portrateButtonListener);
        rootView.findViewById(R.id.btn_next_mail).setOnClickListener(portrateButtonListener);
        
        WebView webView = (WebView) rootView.findViewById(R.id.wv_content);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebViewChromeClient());
    }
	
	public void goHome(View v) {
    	parent.finish();
    }
    
    class MyWebViewChromeClient extends WebChromeClient {  
    	/**
    	 * Shows page alerts in an app dialog instead of the WebView's own; returning true tells
    	 * the WebView the alert was handled here.
    	 */
    	public boolean onJsAlert(WebView view, String url, String message,
    			final JsResult result) {

    		new AlertDialog.Builder(parent)
    		.setMessage(message)
    		.setPositiveButton(R.string.ok,
    				new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog,
    					int which) {
    			}
    		}).setCancelable(false).create().show();
    		return true;

    	}
    }

    class MyWebViewClient extends WebViewClient{
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    		try {
    			startActivity(intent);
    		} catch (ActivityNotFoundException e) {
    			e.printStackTrace();
    		}
    		return true; 
    	}
    	
    	@Override
    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		super.onPageStarted(view, url, favicon);
    	}
    	
    	@Override
    	public void onPageFinished(WebView view, String url) {
    		super.onPageFinished(view, url);
    	}
    	
    	/**
    	 * Reports a load failure of the cached body file or its resources in a modal dialog with
    	 * the description and failing URL.
    	 */
    	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    		super.onReceivedError(view, errorCode, description, failingUrl);
    		
    		new AlertDialog.Builder(parent)
    		.setMessage(description + "\n" + "->" + failingUrl)
    		.setPositiveButton(R.string.ok,
    				new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog,
    					int which) {
    			}
    		}).setCancelable(false).create().show();
    		
    	}
    }
    
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment; all
     * view updates for the shown message go through here.
     */
    private Handler fragmentHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		
    		Object item = msg.obj;
    		
    		switch(msg.what) {
    			// Both overlays stay visible until SHOW_BODY hides them; SHOW_EMPTY_VIEW hides
    			// only the dim view.
    			case SHOW_PROGRESS:
    				rootView.findViewById(R.id.view_progresss).setVisibility(View.VISIBLE);
    				rootView.findViewById(R.id.dim_view).setVisibility(View.VISIBLE);
    				
    				break;
    				
    			case SHOW_EMPTY_VIEW:
    				
    				rootView.findViewById(R.id.dim_view).setVisibility(View.GONE);
    				((TextView) rootView.findViewById(R.id.tv_page)).setText("");
    				
    				showEmptyView();
    				break;
    			
    			case SHOW_BODY:
    				rootView.findViewById(R.id.view_progresss).setVisibility(View.GONE);
    				rootView.findViewById(R.id.dim_view).setVisibility(View.GONE);
    				
    				// Both calls cast obj, so a SHOW_BODY message without a MailContentInfo throws
    				// instead of drawing.
    				showContentInfo((MailContentInfo) item);
    				
    				showBodyContent((MailContentInfo) item);
    				
    				break;
    				
    			case SHOW_DIM:
    				rootView.findViewById(R.id.dim_view).setVisibility(View.VISIBLE);
    				
    				break;
    		}
    	}
    };
    
    private void showRefreshMessage() {
    	
    }
    
    /**
     * Only the sender line is filled at once. The detail panel is built on each expand from the
     * contentInfo captured here, so each SHOW_BODY rebinds the more button to the new message.
     */
    private void showContentInfo(final MailContentInfo contentInfo) {
    	// 메일제목, 발신자, 시간 
        ((TextView) rootView.findViewById(R.id.tv_sender)).setText(contentInfo.getAddressString(0));
        
        rootView.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LinearLayout moreinfoContainer = (LinearLayout) rootView.findViewById(R.id.moreinfo_container);
				TextView btnMore = (TextView) rootView.findViewById(R.id.btn_more);
				
				// Each expand rebuilds the panel from scratch, so repeated toggles never duplicate
				// rows; collapsing only hides it.
				if(moreinfoContainer.getVisibility() != View.VISIBLE) {
					moreinfoContainer.setVisibility(View.VISIBLE);
					btnMore.setText(R.string.btn_hidden);
					
					moreinfoContainer.removeAllViews();
			    	LayoutInflater layoutInflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    	
			    	// 수신자
			    	ArrayList<AddressInfo> rectAddressInfos = contentInfo.getMailAddressInfo(1);
			    	 
			    	// Rows from list 1 get the reciver label and rows from list 2 get reciver_cc;
			    	// a null list adds no rows.
			    	if(rectAddressInfos != null) {
				    	for(AddressInfo receiver : rectAddressInfos) {
				    		View moreInfoitem = layoutInflater.inflate(R.layout.receiver_item_row, null); 
				    		AddressInfo info = (AddressInfo) receiver;
			    			TextView tvReceiverLabel = (TextView)  moreInfoitem.findViewById(R.id.tv_receiver_label);
				    		TextView tvReceiver = (TextView)  moreInfoitem.findViewById(R.id.tv_receiver);
				    		
			    			tvReceiverLabel.setText(R.string.reciver);
			    			tvReceiver.setText(info.getName() + " <" + info.getMailAddress() + ">");
			    			
			    			moreinfoContainer.addView(moreInfoitem);
				    	}
			    	}
			    	
			    	// 참조
			    	rectAddressInfos = contentInfo.getMailAddressInfo(2);
			    	
			    	if(rectAddressInfos != null) {
			    		for(AddressInfo receiver : rectAddressInfos) {
			    			
				    		View moreInfoitem = layoutInflater.inflate(R.layout.receiver_item_row, null); 
				    		AddressInfo info = (AddressInfo) receiver;
				    		
			    			TextView tvReceiverLabel = (TextView)  moreInfoitem.findViewById(R.id.tv_receiver_label);
				    		TextView tvReceiver = (TextView)  moreInfoitem.findViewById(R.id.tv_receiver);
				    			
					    	tvReceiverLabel.setText(R.string.reciver_cc);
				    		tvReceiver.setText(info.getName() + " <" + info.getMailAddress() + ">");
				    		
				    		moreinfoContainer.addView(moreInfoitem);
				    		
				    	}
			    	}
					
		    		// The date and subject row is always added last, below all recipient rows;
		    		// getDate() is treated as epoch milliseconds.
		    		View moreInfoitem = layoutInflater.inflate(R.layout.mail_subject_date_item_row, null); 
		    		
		    		((TextView) moreInfoitem.findViewById(R.id.tv_sendDate)).setText(DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date(contentInfo.getDate())));
		    		((TextView) moreInfoitem.findViewById(R.id.tv_subject)).setText(contentInfo.getMailSubject());
		    		
		    		moreinfoContainer.addView(moreInfoitem);
		    		
				} else {
					// detial
					moreinfoContainer.setVisibility(View.GONE);
					btnMore.setText(R.string.btn_detail);
				}
			}
        });
        
    }
    
    /**
     * The key 2 entry of getHmContent is used when it is present and non-empty:
     * escapeCharacterToHtml processes it, then setEncodingDataToHtml wraps it with utf-8.
     * Otherwise the key 1 text is wrapped without escaping.
     */
    private void showBodyContent(final MailContentInfo contentInfo) {
    	// content
    	WebView webView = (WebView) rootView.findViewById(R.id.wv_content);
    	String body ="";
    	
    	if(contentInfo.getHmContent().containsKey(2) 
	    		&& (((String) contentInfo.getHmContent().get(2)).length() >0)) {
	    	body = ((String) contentInfo.getHmContent().get(2));
	    	body = EmailHtmlUtil.escapeCharacterToHtml(body);
	    	
	    	body = EmailHtmlUtil.setEncodingDataToHtml("utf-8", body);
	    } else {
	    	String plain = ((String) contentInfo.getHmContent().get(1));

	    	body = EmailHtmlUtil.setEncodingDataToHtml("utf-8", plain);
	    	
	    }
    	
    	if((body!=null) && (body.length()>0)) {
    		// The body is loaded from a file URL, not from a string. If saving fails, the method
    		// returns here, so the attachment row and page counter are not updated for this
    		// message.
    		String fileFullPath = MailHandler.saveHtmlInCache(body);
	    	
    		if(fileFullPath == null) {
        		System.out.println("Html File Write Fail!");
        		return;
        	}
        	
        	webView.loadUrl("file://" + fileFullPath);
    	}
    	
    	// 첨부파일
    	if(contentInfo.isAttachFile()) {
    		setAttachFileItems(contentInfo);
    	} else {
    		setAttachFileItems(null);
    	}
    	
    	// 페이지번호 설정
    	StringBuilder sb = new StringBuilder();
    	
    	// The selected index is zero-based, so index 4 of 20 messages shows "5/20".
    	sb.append(parent.getSelectedMailIndex() + 1);
    	sb.append("/");
    	sb.append(parent.getMailListCount());
    	
    	System.out.println("page num : " + sb.toString());
    	
    	((TextView) rootView.findViewById(R.id.tv_page)).setText(sb.toString()); 
    }
    
    /**
     * Rebinds the more button to a no-data toast so it can no longer open the panel of a message
     * that was shown before.
     */
    private void showEmptyView() {
    	((TextView) rootView.findViewById(R.id.tv_sender)).setText("");
    	rootView.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast toast = Toast.makeText(parent, parent.getString(R.string.nodata2), 3000);
				toast.show();
			}
        });
    	
    	// content
    	((WebView) rootView.findViewById(R.id.wv_content)).clearView();
    	
    	// A null argument clears the attachment list.
    	setAttachFileItems(null);
    }
    
    /**
     * A null argument clears the list. A message with attachments has the list replaced by a
     * single summary row whose click opens the full file list.
     */
    private void setAttachFileItems(final MailContentInfo contentInfo) {
    	
    	LinearLayout line2 = (LinearLayout) rootView.findViewById(R.id.attachFileList);
    	LayoutInflater layoutInflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	
    	if(contentInfo == null) {
    		line2.removeAllViews();
    		return;
    	}
    	
    	final ArrayList<AttachFileInfo> files= contentInfo.getAttachFiles();
    	
    	// A null or empty file list returns before removeAllViews, leaving the list's current rows
    	// in place.
    	if(files==null || files.size()==0) {
    		return;
    	}
    	
    	line2.removeAllViews();
		rootView.findViewById(R.id.attachFileList).setVisibility(View.VISIBLE);
		
    	View view  = layoutInflater.inflate(R.layout.attachfile_item_row, null);
    	view.setBackgroundDrawable(null);
    	
    	if((files!=null) && (files.size()>0)) {
    		
			// 한번에 한개만 추가해서 보여줬다가 n개인 경우 이름옆에 n개 더 있음 텍스트플 추가
			View view_touch_layout = view.findViewById(R.id.view_touch_layout);
			TextView note_file_title = (TextView) view_touch_layout.findViewById(R.id.note_file_title);
			TextView note_file_info = (TextView) view_touch_layout.findViewById(R.id.note_file_info);
			
			AttachFileInfo fileInfo = files.get(0);
			// With several files only the first is named, followed by the except text, the
			// remaining count and the piece text; three files give the first name plus 2. The size
			// line is then hidden.
			if(files.size()>1) {
				
				note_file_title.setText(fileInfo.getAttachFileName() 
						+ getString(R.string.except)  
						+ (files.size()-1) 
						+ getString(R.string.piece));
				
				note_file_info.setVisibility(View.GONE);
				
			} else {
				note_file_title.setText(fileInfo.getAttachFileName());
				// The size is divided by 1024 with integer division, so 5120 shows "5 KB" and 1023
				// shows "0 KB".
				long fileSize = Integer.valueOf(fileInfo.getAttachFileSize()); // 파일 size를 KB으로 해서 보이기 
				note_file_info.setText(StringUtils.getCommaNumber(String.valueOf(fileSize/1024), true) + " KB");
			}
    		
			line2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The whole file list is passed as the files extra, not just the first file,
					// together with the activity's current folder name.
					Intent intent = new Intent("ACTION.MAIL_FILE_LIST");
					intent.putExtra("folder_name", parent.getCurrentFolderName());
					intent.putParcelableArrayListExtra("files", files); 
		    		startActivity(intent);
				}
			});
    	}
    	line2.addView(view);
    	line2.invalidate();
    }
    
	private View.OnClickListener topButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Actions use the activity's current message. When there is none, a toast is shown and
			// nothing else happens.
			MailContentInfo info = parent.getCurrentContentInfo();
			
			if(info==null) {
				Toast toast = Toast.makeText(parent, parent.getString(R.string.nodata2), 3000);
				toast.show();
				
				return;
			}
			
			switch (v.getId()) {
				case R.id.btn_reply:
					// Reply and forward both open the send screen with the current message in
					// ext_mail_content; only ext_mail_type differs, "re" or "tran".
					Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.MAIL_SEND");
					intent.setType("alnelix/groupware");
					intent.putExtra("ext_mail_type", "re");
					
					intent.putExtra("ext_mail_content", parent.getCurrentContentInfo());
					
		    		startActivityForResult(intent, R.id.btn_reply);
					break;
				case R.id.btn_forward:
					intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.MAIL_SEND");
					intent.setType("alnelix/groupware");
					intent.putExtra("ext_mail_type", "tran");
					
					intent.putExtra("ext_mail_content", parent.getCurrentContentInfo());
					
					startActivityForResult(intent, R.id.btn_reply);
					break;
				case R.id.btn_move:
					// The current message is read again when a box is chosen, because the
					// selection can change while the popup is open; a null item or message cancels
					// the move.
					parent.ShowPopupSelectMailBox(v, new SelectMenuPopup.OnSelectMenuPopupListener() {
						
						@Override
						public void onSelectMenuChecked(SelectMenuItem item) {
							if(item==null) {
								return;
							}
							
							MailContentInfo info = (MailContentInfo) parent.getCurrentContentInfo();
							
							if(info==null) {
								return;
							}
							
							// moveMail takes a list, so the single message is wrapped in one.
							ArrayList<MailContentInfo> movieInfoList = new ArrayList<MailContentInfo>();
							movieInfoList.add(info);
							// 선택한 메일 이동한다.
							parent.moveMail(movieInfoList, item.getTitle());
						}
					});
					break;
				case R.id.btn_trash:
					parent.showDeleteDialog();
					break;
				default:
					break;
			}
		}
	};
	
	private View.OnClickListener portrateButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Ids with no case here are ignored.
			switch (v.getId()) {
				case R.id.btn_select_box:
					parent.showPortrateFragment();
					break;
				case R.id.btn_prev_mail:
					parent.showPrevMail();
					break;
				case R.id.btn_next_mail:
					parent.showNextMail();
					break;
			}
		}
	};

	/**
	 * Unregisters the handler so the activity stops posting to views that are gone. When
	 * onCreateView returned early, parent is null and nothing was registered, so this step is
	 * skipped.
	 */
	public void onDestroyView() {
		super.onDestroyView();

		if (parent != null) parent.removeFragmentHandler(mHandlerRegID);
	}

	
}
