/*
 * Composes and sends a mail from a form with subject, body, To, Cc and attachment fields.
 * Recipients live in two maps that are filled from intent extras, from the message being replied
 * to or forwarded, and from picker activities whose results come back through onActivityResult.
 * Sending reads the maps and fields and builds a MailSendRequest2 marked as a normal, reply or
 * forward mail. With local files attached, the response handler chains the steps: action P032
 * starts the file upload, P023 sends the mail, and P081 or P085 report the result. Upload progress
 * flows from a FileUploadListener through a Handler to a bar dialog, and a failed upload offers to
 * retry the current request.
 */
package com.alnelix.android.gw.tab.mail.web;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriren.android.common.http.FileUploadListener;
import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.data.UploadFileInfo;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.http.error.UploadFailException;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.StringUtils;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.UploadFileListActivity;
import com.alnelix.android.gw.tab.dialog.DialogBarProgress;
import com.alnelix.android.gw.tab.dialog.DialogMenuMessage;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachFileRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachInfoRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachInfoResponse;
import com.alnelix.android.gw.tab.http.protocol.mail.MailContentResponse;
import com.alnelix.android.gw.tab.http.protocol.mail.MailSendRequest2;
import com.alnelix.android.gw.tab.http.protocol.mail.MailSendResponse;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.mail.common.dialog.DialogCircleProgress;
import com.alnelix.android.gw.tab.mail.common.dialog.FileSelectorDialog;
import com.alnelix.android.gw.tab.mail.data.MailMessageInfo;
import com.alnelix.android.gw.tab.note.vo.NoteDetail;
import com.alnelix.android.gw.tab.note.vo.NoteFileInfo;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.permission.CheckPermission;
import com.alnelix.android.gw.tab.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class MailWriteActivity extends CommonActivity {
	
	private static final String TAG = "MailWriteActivity";
	/**
	 * Request codes for startActivityForResult. Recipient pickers and the attachment editor use
	 * the view id that launched them as the request code instead, so onActivityResult switches on
	 * both kinds of value.
	 */
	private static final int REQUEST_PERSON = 1;
	private static final int REQUEST_FILES = 2;
	private static final int REQUEST_FILES_MODIFY = 3;
	private static final int REQUEST_CAMERA = 4;
	private static final int REQUEST_GALLERY = 5;
	
	/**
	 * Carries a list of file paths to attach; onCreate removes duplicates before adding them.
	 */
	public static final String EXTRA_DATA = "note_data";
	
	public final static String DATE_FORMAT = "yyyy-MM-dd";
	public final static String TIME_FORMAT = "kk:mm:ss"; 
	
	/**
	 * Holds WRITE_REPLY, WRITE_REPLY_ALL or WRITE_FOWARD; when absent the screen writes a new
	 * mail.
	 */
	public final static String EXTRA_WRITE_TYPE = "ext_mail_type";
	
	public final static String EXTRA_CONTENT_INFO = "ext_content_info";
	public final static String EXTRA_MAIL_CONTENT = "ext_mail_content";
	
	/**
	 * Reply Write
	 */
	public final static String WRITE_REPLY = "re";
	/**
	 * Reply all Write
	 */
	public final static String WRITE_REPLY_ALL = "re-all";
	/**
	 * forward Write
	 */
	public final static String WRITE_FOWARD = "tran";
	
	/**
	 * Selects which map (mHmReceiver or mHmCc) and which view the recipient helpers work on; any
	 * other value makes them change nothing.
	 */
	private static int ADDRESS_TYPE_RECV = 0;
	private static int ADDRESS_TYPE_CC = 1;
	
	private Handler handler = new Handler();
	
	/**
	 * Local paths of the files to upload; the label shows the first entry's file name plus a count
	 * of the rest.
	 */
	private ArrayList<String> attachFileDatas = null;
	
	/**
	 * Null for a new mail; otherwise compared against the WRITE_ constants to pick the title, the
	 * prefill and the send mode.
	 */
	private String mRecvType = null;
	private MailMessageInfo mRecieveInfo = null;
	private MailContentResponse mRecieveContent = null;
	
	private NoteDetail mRecvNotedetail = null;
	/**
	 * Set only when the source mail has attachments, and cleared if the user confirms removing
	 * them; when set, a forward send passes it to setForwardMail.
	 */
	private String mRecvMessageAttachKey = null;
	
	/**
	 * The request now in flight. During an attachment send it moves from NoteAttachInfoRequest to
	 * NoteAttachFileRequest, and both the retry dialog and the bar dialog's cancel act on whatever
	 * it holds at that moment.
	 */
	private CommonRequest currentRequest = null;
	
	/**
	 * Kept while attachments upload so the P032 handler can add the attachment ids to it and the
	 * P023 handler can send it.
	 */
	private MailSendRequest2 mSendRequest = null;
	
	/**
	 * Keys come from getMailMapKey or from the raw address string, so adding the same key again
	 * replaces the earlier person and each recipient shows once.
	 */
	public HashMap<String, NotePerson> mHmReceiver = null;
	public HashMap<String, NotePerson> mHmCc = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_write_activity);
        
        // When this check returns true, setup stops here, before the maps and the attachment list
        // are created.
        if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) return;
        
        changeScreen(getResources().getConfiguration().orientation);
        
        // These must exist before the regEmailAddress calls below, which write into them.
        mHmReceiver = new HashMap<String, NotePerson>();
        mHmCc = new HashMap<String, NotePerson>();
        attachFileDatas = new ArrayList<String>();

        final Intent intent = getIntent();
        
        if (intent.hasExtra(MailWriteActivity.EXTRA_WRITE_TYPE)) {
        	mRecvType = intent.getStringExtra(MailWriteActivity.EXTRA_WRITE_TYPE);
        }
        
        if (intent.hasExtra(MailWriteActivity.EXTRA_CONTENT_INFO)) {
        	mRecieveInfo = intent.getParcelableExtra(MailWriteActivity.EXTRA_CONTENT_INFO);
        }
        if (intent.hasExtra(MailWriteActivity.EXTRA_MAIL_CONTENT)) {
        	mRecieveContent = intent.getParcelableExtra(MailWriteActivity.EXTRA_MAIL_CONTENT);
        }
        
        // The receive_to and receive_cc extras are comma-separated address strings, parsed by
        // regEmailAddress(int, String).
        if (intent.hasExtra("receive_to")) {
        	regEmailAddress(ADDRESS_TYPE_RECV, intent.getStringExtra("receive_to"));
        }
        
        if (intent.hasExtra("receive_cc")) {
        	regEmailAddress(ADDRESS_TYPE_CC, intent.getStringExtra("receive_cc"));
        }
        
        if (intent.hasExtra("subject")) {
        	((TextView)findViewById(R.id.et_subject)).setText(intent.getStringExtra("subject")); 
        }
        
        if (intent.hasExtra("text")) {
        	((TextView)findViewById(R.id.messageContent)).setText(intent.getStringExtra("text")); 
        }
        
        if (intent.hasExtra("ext_notedata")) {
        	mRecvNotedetail = intent.getParcelableExtra("ext_notedata");
        }
        
        /* 전달받은 파일 목록이 있으면 첨부파일에 추가 */
        if (intent.hasExtra(EXTRA_DATA)) {
        	// Duplicates are removed through a HashSet, so the order of the passed paths is not
        	// kept.
        	ArrayList<String> files = overlappedFilesFilter(intent.getStringArrayListExtra(EXTRA_DATA));
        	if (files != null) {
	        	attachFileDatas.addAll(files);	
	        }
        	settingAttachFileUI();
        }

        /**
         * titlebar
         */
        TextView txtTitle = (TextView)findViewById(R.id.titlebar_text);
    	// A null type gives the new-mail title, re and re-all give the reply title, and any other
    	// value gives the forward title.
    	if (mRecvType == null) {
    		txtTitle.setText(R.string.mail_writemail);
    	} else if (mRecvType.equals(WRITE_REPLY) || mRecvType.equals(WRITE_REPLY_ALL)) {
    		txtTitle.setText(R.string.mail_reply);
    	} else {
    		txtTitle.setText(R.string.mail_foward);
    	}
        
        TextView btnCancel = (TextView)findViewById(R.id.titlebar_btn_L);
        btnCancel.setText(R.string.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MailWriteActivity.this.finish();
			}
		});
        
        TextView btnSave = (TextView)findViewById(R.id.titlebar_btn_R);
        btnSave.setText(R.string.send);
        btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessageProcess();
			}
		});
        
       // One listener serves five views and dispatches on view id. The maps are copied into lists
       // first so a picker receives the current selection and can return an edited full list.
       View.OnClickListener ocListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<NotePerson> receivers = new ArrayList<NotePerson>();
	    		receivers.addAll(mHmReceiver.values());
				ArrayList<NotePerson> ccs = new ArrayList<NotePerson>();
				ccs.addAll(mHmCc.values());
				switch(v.getId()) {
				case R.id.btn_add_attach:
					// Adding an attachment goes through checkRecvAttachFile, so the user first
					// confirms dropping any forwarded attachments before the menu opens.
					checkRecvAttachFile(runableAttachOptionMenu);
					break;
				case R.id.et_receiver:
	    			gotoSelectRecipientList(R.id.et_receiver, receivers);
	    			break;
	    		case R.id.btn_add_receiver:
	    			showAddressOptionMenu(R.id.btn_add_receiver, receivers);
	    			break;
	    		case R.id.et_cc:
	    			gotoSelectRecipientList(R.id.et_cc, ccs);
	    			break;
	    		case R.id.btn_add_cc:
	    			showAddressOptionMenu(R.id.btn_add_cc, ccs);
	    			break;
				}
			}
		};
		
		EditText etRecver = (EditText)findViewById(R.id.et_receiver);
		// TYPE_NULL keeps the soft keyboard away; a tap opens a picker instead, and the text is
		// only ever set by initRecipientView.
		etRecver.setInputType(InputType.TYPE_NULL);
		etRecver.setOnClickListener(ocListener);		
		EditText etCc = (EditText)findViewById(R.id.et_cc);
		etCc.setInputType(InputType.TYPE_NULL);
		etCc.setOnClickListener(ocListener);
		
		// Prefill happens only when both parcels were passed. The code below calls equals on
		// mRecvType, so these extras are expected together with a write type.
		if (mRecieveInfo != null && mRecieveContent != null) {
			if (mRecvType.equals(WRITE_REPLY) || mRecvType.equals(WRITE_REPLY_ALL)) {
				// Both reply modes put the original sender into To.
				regEmailAddress(ADDRESS_TYPE_RECV, mRecieveInfo.getFrom());
			} 
			
			// Reply-all also adds the original To when it holds an '@', and merges the original Cc
			// and Bcc into Cc; for example Cc "a@x" and Bcc "b@y" become "a@x,b@y". An empty merge
			// is ignored by regEmailAddress.
			if (mRecvType.equals(WRITE_REPLY_ALL)) {
				if (mRecieveInfo.getTo() != null && -1 != mRecieveInfo.getTo().indexOf("@")) {
					regEmailAddress(ADDRESS_TYPE_RECV, mRecieveInfo.getTo());
				}
				
				StringBuilder sb = new StringBuilder();
				if (mRecieveContent.getCc() != null && -1 != mRecieveContent.getCc().indexOf("@")) {
					sb.append(mRecieveContent.getCc());
				}
				if (mRecieveContent.getBcc() != null && -1 != mRecieveContent.getBcc().indexOf("@")) {
					if (sb.length() > 0) sb.append(",");
					sb.append(mRecieveContent.getBcc());
				}
				regEmailAddress(ADDRESS_TYPE_CC, sb.toString());
			}  
			
			String sendDate = mRecieveContent.getSendDate();
			String sendUser = mRecieveInfo.getFrom();
			String toUser = mRecieveInfo.getTo();
			
			TextView etSubj = (TextView)findViewById(R.id.et_subject);
			if (mRecvType.equals(WRITE_FOWARD)) {
				// Forward prefixes the subject, so "Plan" becomes "Fwd: Plan"; replies below use
				// "Re: ", and any other type keeps the subject unchanged.
				etSubj.setText("Fwd: "+mRecieveContent.getSubject());
				
				String fwd = String.format(getString(R.string.original_message_foward), 
						sendUser, sendDate, mRecieveContent.getSubject(), toUser, getString(R.string.tag_br));
				
			} else if (mRecvType.equals(WRITE_REPLY) || mRecvType.equals(WRITE_REPLY_ALL)) {
				etSubj.setText("Re: "+mRecieveContent.getSubject());
				
				String fwd = String.format(getString(R.string.original_message_reward2), 
						sendDate, sendUser, getString(R.string.tag_br));
			} else {
				etSubj.setText(mRecieveContent.getSubject());
			}
		}

		/**
		 * AttachFile Setting
		 */
		TextView tvFileAttach = (TextView)findViewById(R.id.et_attachfile);
		// The label shows the forward-file text when a note detail came in or when the source mail
		// has attachments. In the second case the main key is kept for setForwardMail.
		if (mRecvNotedetail != null) {
			tvFileAttach.setText(getString(R.string.forward_file));
		} else if (mRecieveInfo != null && mRecieveInfo.getAttach()){
			/* MessageData AttachFile Exist */
			mRecvMessageAttachKey = mRecieveInfo.getMainKey();
			tvFileAttach.setText(getString(R.string.forward_file));
		}
		
		// Tapping the label edits the current list. checkRecvAttachFile may first ask whether to
		// drop forwarded attachments, and runableAttachModifyActivity then opens the list only
		// when it is not empty.
		tvFileAttach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkRecvAttachFile(runableAttachModifyActivity);
			}
		});
		
		
		findViewById(R.id.btn_add_receiver).setOnClickListener(ocListener);
		findViewById(R.id.btn_add_cc).setOnClickListener(ocListener);
		findViewById(R.id.btn_add_attach).setOnClickListener(ocListener);
       
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeScreen(newConfig.orientation);
	}
	
	/**
	 * Only portrait and landscape resize the window. Portrait fills the display; landscape keeps
	 * the full height but takes 80% of the width, so a 1280-pixel-wide display gives a 1024-pixel
	 * window.
	 */
	private void changeScreen(int orientation) {
		if (orientation != Configuration.ORIENTATION_PORTRAIT && 
				orientation != Configuration.ORIENTATION_LANDSCAPE) {
			return;
		}
		
		Display display = ((WindowManager)getWindowManager()).getDefaultDisplay();
		int displayWidth = display.getWidth();
		int displayHeight = display.getHeight();
		
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			params.width = displayWidth;
			params.height = displayHeight;
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			params.width = (int)(displayWidth * 0.8f);
			params.height = displayHeight;
		} 
		getWindow().setAttributes(params);
	}
	
	/**
	 * Address Input 메뉴 표시
	 */
	private void showAddressOptionMenu(final int requestId, final ArrayList<NotePerson> savedlist) {
		// The button id is passed on as the request code so onActivityResult can tell a To result
		// from a Cc result, and the current list goes along as "receiver_note". The switch treats
		// ids 0, 1 and 2 as the three entries in the order they were added, and 99 as cancel.
		DialogMenuMessage optionMenuDlg = new DialogMenuMessage(MailWriteActivity.this);
		optionMenuDlg.addMenu(R.string.btn_email_address_input);
		optionMenuDlg.addMenu(R.string.org_main);
		optionMenuDlg.addMenu(R.string.btn_contract);
		optionMenuDlg.addFocusedMenu(R.string.cancel);
		optionMenuDlg.setCOptionMenuListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				switch (v.getId()) {
				case 0:
					intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.MAIL_ADDR_INPUT");
					break;
				case 1:
					intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_MAIL");
					break;
				case 2:
					// Contacts need a runtime permission. The intent is started from the grant
					// callback, and a denial finishes the whole compose screen.
					PermissionListener permissionListener = new PermissionListener() {
						@Override
						public void onPermissionGranted(List<String> deniedPermissions) {
							Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.PHONECONTACTS");
							if (savedlist != null && savedlist.size() > 0) {
								intent.putParcelableArrayListExtra("receiver_note", savedlist);
							}
							if (intent != null) {
								intent.setType("alnelix/groupware");
								startActivityForResult(intent, requestId);
							}
						}

						@Override
						public void onPermissionDenied(List<String> deniedPermissions) {
							finish();
						}
					};
					// Returns here because the contacts intent is started later, from the
					// permission callback, and not by the shared code below.
					CheckPermission.checkContactPermission(MailWriteActivity.this, getString(R.string.permission_search_phone_contact), permissionListener);
					return;
				case 99:
					return;
				}
				// Only the manual-input and organization entries reach this point, with the intent
				// built by IntentBuilder.
				if (savedlist != null && savedlist.size() > 0) {
					intent.putParcelableArrayListExtra("receiver_note", savedlist);
				}
				if (intent != null) {
					intent.setType("alnelix/groupware");
					startActivityForResult(intent, requestId);
				}
			}
		});
		optionMenuDlg.show();
	}
	
	/**
	 * Opens the attachment list editor with the current paths, using R.id.et_attachfile as the
	 * request code; its result replaces attachFileDatas.
	 */
	private Runnable runableAttachModifyActivity = new Runnable() {
		public void run() {
			if (attachFileDatas != null) {
				if (attachFileDatas.size() > 0) {
					Intent intent = new Intent(MailWriteActivity.this, UploadFileListActivity.class);
					intent.putExtra("flist", attachFileDatas);
					startActivityForResult(intent, R.id.et_attachfile);
				}
			}
		}
	};
	
	/**
	 * Offers three sources: the file selector (REQUEST_FILES, which replaces the list), the camera
	 * and the gallery (each of which appends one path).
	 */
	private Runnable runableAttachOptionMenu = new Runnable() {
		public void run() {
			DialogMenuMessage optionMenuDlg = new DialogMenuMessage(MailWriteActivity.this);
			optionMenuDlg.addMenu(R.string.select_attachfile);
			optionMenuDlg.addMenu(R.string.select_camera);
			optionMenuDlg.addMenu(R.string.select_gallery);
			optionMenuDlg.addFocusedMenu(R.string.cancel);
			optionMenuDlg.setCOptionMenuListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case 0:
						Intent intent = new Intent(MailWriteActivity.this, FileSelectorDialog.class);
						intent.putExtra("SetMode", "modeFileAll");
						startActivityForResult(intent, REQUEST_FILES);
						break;
					case 1:
						PermissionListener permissionListener = new PermissionListener() {
							@Override
							public void onPermissionGranted(List<String> deniedPermissions) {
								Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// The photo is written to a timestamped .jpg in the download cache
								// directory. The path is kept in cameraImagePath because the
								// camera may return no data Uri, and onActivityResult then falls
								// back to this file.
								File downDir = new File(GroupwareTabApp.DOWNLOAD_CACHE_DIR);
								if (!downDir.exists()) downDir.mkdirs();
								
								cameraImagePath = downDir.getAbsolutePath()+File.separator+System.currentTimeMillis()+".jpg";
								cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
								
								startActivityForResult(cameraIntent, REQUEST_CAMERA);
							}

							@Override
							public void onPermissionDenied(List<String> deniedPermissions) {

							}
						};
						// A denied camera permission does nothing, so the menu simply closes.
						CheckPermission.checkCameraPermission(MailWriteActivity.this, null, permissionListener);
						break;
					case 2:
						Intent galleryIntent = new Intent(Intent.ACTION_PICK);
						galleryIntent.setType("vnd.android.cursor.dir/image");
						galleryIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(galleryIntent, REQUEST_GALLERY);
						break;
					}
				}
			});
			optionMenuDlg.show();
		}
	};
	
	/**
	 * When forwarded attachments exist, a confirm dialog must be accepted before afterRunObj runs.
	 * Accepting clears the label and drops the forwarded source so the send no longer includes it;
	 * cancelling leaves everything as it was and skips the action. A note detail counts only when
	 * both fdid and fmid are non-empty; otherwise the action runs at once, and the mail-attachment
	 * branch is not checked.
	 */
	private void checkRecvAttachFile(final Runnable afterRunObj) {
		if (mRecvNotedetail != null) {
			
			String fdid = mRecvNotedetail.getFdid();
			String fmid = mRecvNotedetail.getFmid();
			if (fdid != null && fmid != null && fdid.length() > 0 && fmid.length() > 0) {
				final DialogMessageConfirm dialog = new DialogMessageConfirm(this);
				dialog.setButtonGroupSection(1);
				dialog.setMessage(getString(R.string.delete_attachfile_yn));
				dialog.setCancelButtonName(getString(R.string.cancel));
				dialog.setConfirmButtonName(getString(R.string.ok));
				dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
					@Override
					public void onConfirmClick(View Button, Object data) {
						dialog.dismiss();
						((TextView)findViewById(R.id.et_attachfile)).setText("");
						mRecvNotedetail = null;
						
						afterRunObj.run();
					}
				});
				dialog.show();
				return;
			}
		} else if (mRecieveInfo != null && mRecieveInfo.getAttach()) {
			// Same confirmation for a forwarded mail's attachments, except that confirming clears
			// mRecvMessageAttachKey; mRecieveInfo itself stays, so the body is still attached on
			// send.
			final DialogMessageConfirm dialog = new DialogMessageConfirm(this);
			dialog.setButtonGroupSection(1);
			dialog.setMessage(getString(R.string.delete_attachfile_yn));
			dialog.setCancelButtonName(getString(R.string.cancel));
			dialog.setConfirmButtonName(getString(R.string.ok));
			dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
				@Override
				public void onConfirmClick(View Button, Object data) {
					dialog.dismiss();
					((TextView)findViewById(R.id.et_attachfile)).setText("");
					mRecvMessageAttachKey = null;
					
					afterRunObj.run();
				}
			});
			dialog.show();
			return;
		}
		
		// Reached when there is nothing forwarded to remove, or when the note ids are empty.
		afterRunObj.run();
		
		
	}
	
	/**
	 * Recipient 선택화면 호출
	 */
	private void gotoSelectRecipientList(final int requestId, final ArrayList<NotePerson> savedlist) {
		// The field id is the request code, and the picker gets the current selection so its
		// result can replace the map.
		Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.MAIL_SELECT_RECIPIENT");
		if (savedlist != null && savedlist.size() > 0) {
			intent.putParcelableArrayListExtra("receiver_note", savedlist);
		}
		intent.setType("alnelix/groupware");
		startActivityForResult(intent, requestId);
	}

	/**
	 * Both progress dialogs are dismissed so they do not outlive the activity's window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (barProgressDialog != null) {
			barProgressDialog.dismiss();
			barProgressDialog = null;
		}
	}
	
	/**
	 * Set when the camera is launched and read back when its result arrives.
	 */
	private String cameraImagePath = null;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		TextView et_attachfile;
		switch (requestCode) {
		// Uses the returned Uri when present. Otherwise it uses the saved file, if it exists, and
		// broadcasts a media scan so the photo is indexed. getPath() of the Uri is stored as the
		// attachment.
		case REQUEST_CAMERA:
			if (RESULT_OK == resultCode) {
				Uri uri = (data == null) ? null : data.getData();
				if (uri == null && cameraImagePath != null) {
					File file = new File(cameraImagePath);
					if (file.exists()) {
						uri = Uri.fromFile(file);
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
					}
				}
				
				if (uri == null) break;
				attachFileDatas.add(uri.getPath());
				settingAttachFileUI();
			}
			break;
		// Looks up the picked image's DATA column to get a file path. If the row or the column is
		// missing, nothing is added, but the label is still refreshed.
		case REQUEST_GALLERY:
			if (RESULT_OK == resultCode) {
				Uri originalUri = data.getData();
				
				Cursor c = getContentResolver().query(originalUri, null, null, null, null);
				if (c != null && c.moveToNext() && c.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
					String path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
					attachFileDatas.add(path);
				}
				settingAttachFileUI();
				if (c != null) c.close();
			}
			break;
		// The selector's result replaces the whole list. A null array returns with the label
		// cleared and the list empty.
		case REQUEST_FILES:
			if (RESULT_OK == resultCode) {
				((TextView)findViewById(R.id.et_attachfile)).setText("");
				attachFileDatas.clear();
				
				String[] fileList = data.getStringArrayExtra("AttachFiles");
				if (fileList == null) return;
				for (int i = 0; i < fileList.length; i++) {
					attachFileDatas.add(fileList[i]);
				}
				settingAttachFileUI();
			}
			break;
		// The editor's result replaces the list after removing duplicates. An empty result must
		// clear the label here because settingAttachFileUI returns early on an empty list.
		case R.id.et_attachfile:
			if (RESULT_OK == resultCode) {
				attachFileDatas.clear();
				ArrayList<String> files = overlappedFilesFilter(data.getStringArrayListExtra("flist"));
				 if (files != null) {
					 attachFileDatas.addAll(files);	
				 }
				et_attachfile = (TextView)findViewById(R.id.et_attachfile);
				if (attachFileDatas.isEmpty()) {
					et_attachfile.setText("");
				} else {
					settingAttachFileUI();
				}
			}
			break;
		// The picker returns the full selection, so the map is cleared before refilling; otherwise
		// removed recipients would stay.
		case R.id.et_cc:
		case R.id.btn_add_cc:
				if (RESULT_OK == resultCode) {
					mHmCc.clear();
					regEmailAddress(ADDRESS_TYPE_CC, data);
				}
				break;
			case R.id.et_receiver:
			case R.id.btn_add_receiver:
				if (RESULT_OK == resultCode) {
					mHmReceiver.clear();
					regEmailAddress(ADDRESS_TYPE_RECV, data);
				}
				break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the first path's file name and the number of other files. For ["/a/b.jpg", "/c/d.pdf",
	 * "/e/f.txt"] it writes "b.jpg", then the except text, "2" and the piece2 text. On an empty
	 * list the label is left untouched.
	 */
	private void settingAttachFileUI() {
		if (attachFileDatas.isEmpty())
			return;
		TextView et_attachfile = (TextView)findViewById(R.id.et_attachfile);
		StringBuffer buffer = new StringBuffer();
		int start = attachFileDatas.get(0).lastIndexOf(File.separator);
		int end = attachFileDatas.get(0).length();
		buffer.append(attachFileDatas.get(0).substring(start+1, end));
		if (attachFileDatas.size() > 1) {
			buffer.append(getString(R.string.except));
			buffer.append(attachFileDatas.size() -1);
			buffer.append(getString(R.string.piece2));
		}
		et_attachfile.setText(buffer.toString());
	}
	
	/**
	 * Keys a person by email when there is one, otherwise by the id triple; compId "C1", deptId
	 * "D2" and userId "U3" give "C1_D2_U3". A null person gives null.
	 */
	public static String getMailMapKey(NotePerson person) {
		if (person == null) return null;
		if (person.email != null && person.email.length() > 0) return person.email;
		return (person.compId+"_"+person.deptId+"_"+person.userId);
	}
	
	/**
	 * Adds every non-null person from the "receiver_note" list to the chosen map and then redraws
	 * that field. A missing extra only logs and leaves the map as the caller left it, which for
	 * onActivityResult is already cleared.
	 */
	private void regEmailAddress(int addressType, Intent data) {
		if (data.hasExtra("receiver_note")) {
			List<NotePerson> receivers = data.getParcelableArrayListExtra("receiver_note");
			
			if (receivers != null) {
				for (NotePerson person : receivers) {
					
					if (person == null) continue;
					
					String key = getMailMapKey(person);
					if (ADDRESS_TYPE_RECV == addressType) {
						mHmReceiver.put(key, person);
					} else if (ADDRESS_TYPE_CC == addressType) {
						mHmCc.put(key, person);
					}
				}
				
				initRecipientView(addressType);
			} 
		} else {
			Log.v(TAG, "hasExtra is null");
		}
		
	}
	
	
	/**
	 * Splits on commas and skips entries without '@'. "Sales <s@h>" gives the name "Sales " with
	 * its trailing space and the email "s@h"; a missing '>' takes the rest of the entry; with no
	 * '<' the whole entry, spaces included, is the email and the name is null. Entries are keyed
	 * by the email string.
	 */
	private void regEmailAddress(int addressType, String emailAddress) {
		if (emailAddress == null || emailAddress.length() == 0) return;
		String[] values = emailAddress.split(",");
		for (int index=0; index < values.length; index++) {
			if (values[index].contains("@")) {
				String userName = null;
				String email = null;
				int idx = values[index].indexOf("<");
				int lastIdx = values[index].lastIndexOf(">");
				if (lastIdx == -1) lastIdx = values[index].length();
				if (idx != -1) {
					email = values[index].substring(idx+1, lastIdx);
					userName = values[index].substring(0, idx);
				} else {
					email = values[index];
				}
				
				if (email != null) {
					if (ADDRESS_TYPE_RECV == addressType) {
						mHmReceiver.put(email, new NotePerson(userName, email));	
					} else if (ADDRESS_TYPE_CC == addressType) {
						mHmCc.put(email, new NotePerson(userName, email));
					}
				}
			} 
		}
		
		initRecipientView(addressType);
	}
	
	/**
	 * Joins the non-empty email addresses in the chosen map with commas, in HashMap iteration
	 * order; persons without an email are sent through getRecipientIds instead.
	 */
	private String getRecipientes(int addressType) {
		StringBuilder sb = new StringBuilder();
		ArrayList<NotePerson> receivers = new ArrayList<NotePerson>();
		if (ADDRESS_TYPE_RECV == addressType) {
			receivers.addAll(mHmReceiver.values());
		} else if (ADDRESS_TYPE_CC == addressType) {
			receivers.addAll(mHmCc.values());
		}
		NotePerson person = null;
		
		Iterator<NotePerson> iterator = receivers.iterator();
		while(iterator.hasNext()) {
			person = iterator.next();
			if (person == null) continue;
			if (person.email != null && person.email.length() > 0) {
				sb.append(person.email);
				if (iterator.hasNext()) sb.append(",");
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * The counterpart to getRecipientes: it joins getValue() of each person that has no email, so
	 * every recipient goes into exactly one of the two strings.
	 */
	private String getRecipientIds(int addressType) {
		StringBuilder sb = new StringBuilder();
		ArrayList<NotePerson> receivers = new ArrayList<NotePerson>();
		if (ADDRESS_TYPE_RECV == addressType) {
			receivers.addAll(mHmReceiver.values());
		} else if (ADDRESS_TYPE_CC == addressType) {
			receivers.addAll(mHmCc.values());
		}
		NotePerson person = null;
		Iterator<NotePerson> iterator = receivers.iterator();
		while(iterator.hasNext()) {
			person = iterator.next();
			if (person == null) continue;
			if (person.email == null || person.email.length() == 0) {
				sb.append(person.getValue());
				if (iterator.hasNext()) sb.append(",");
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Builds the field text. For email-only persons it writes the name when present followed by
	 * the address in angle brackets, so name "Sales " and email "s@h" show as "Sales <s@h>". Other
	 * persons show their name or "NO NAME". Entries are joined with commas.
	 */
	private void initRecipientView(int addressType) {
		ArrayList<NotePerson> receivers = new ArrayList<NotePerson>();
		TextView recipientView = null;
		if (ADDRESS_TYPE_RECV == addressType) {
			receivers.addAll(mHmReceiver.values());
			recipientView = (TextView)findViewById(R.id.et_receiver);
		} else if (ADDRESS_TYPE_CC == addressType) {
			receivers.addAll(mHmCc.values());
			recipientView = (TextView)findViewById(R.id.et_cc);
		}
		StringBuffer buffer = new StringBuffer();
		
		Iterator<NotePerson> iterator = receivers.iterator();
		NotePerson person = null; 
		while(iterator.hasNext()) {
			person = iterator.next();
			
			if (person.isOnlyEmail()) {
				
				if (person.email != null && person.email.length() != 0) {
					if (person.getName() != null && person.getName().length() > 0) {
						buffer.append(person.getName());	
					}
					
					buffer.append('<');
					buffer.append(person.email);
					buffer.append('>');
				} else {
					buffer.append(person.getName());
				}
			} else {
				if (person.getName() != null && person.getName().length() > 0) {
					buffer.append(person.getName());
				} else {
					buffer.append("NO NAME");
				}
			}
			
			if (iterator.hasNext()) {
				buffer.append(",");
			}
		}
		if (recipientView != null) {
			recipientView.setText(buffer.toString());
		}
	}
	
	/**
	 * 첨부파일 중복 제거
	 * @param files 첨부파일 경로 목록
	 * @return 중복이 제거된 목록
	 */
	private ArrayList<String> overlappedFilesFilter(ArrayList<String> files) {
		// A HashSet drops duplicates but loses order: ["/a", "/b", "/a"] gives two entries in set
		// order.
		ArrayList<String> result = new ArrayList<String>();
		Set<String> set = new HashSet<String>(files);
		Iterator<String> iterator = set.iterator();
		String value = null;
		while(iterator.hasNext()) {
			value = iterator.next();
			result.add(value);
		}
		return result;
	}
	
	/**
	 * The upload request takes a Vector, so the list is copied; without files the plain send path
	 * is used.
	 */
	private void sendMessageProcess() {
		if (attachFileDatas.size() > 0) {
			Vector<String> vtAttachFiles = new Vector<String>();
			vtAttachFiles.addAll(attachFileDatas);

			requestSendMessage(null, vtAttachFiles);
		} else {
			requestSendMessage();
		}
	}

	/**
	 * Sends with no extra comment and no files.
	 */
	private void requestSendMessage() {	
		requestSendMessage(null);
	}

	private void requestSendMessage(String comment) {
		requestSendMessage(comment, null);
	}
	
	/**
	 * Reads the fields and maps at call time. To is built only from email addresses, so recipients
	 * that have only ids leave it empty and the send stops at the first check.
	 */
	private void requestSendMessage(String comment, Vector<String> fileVector) {
		TextView et_subject = (TextView)findViewById(R.id.et_subject); 
		TextView et_content = (TextView)findViewById(R.id.messageContent);
		String to = getRecipientes(ADDRESS_TYPE_RECV);
		String cc = getRecipientes(ADDRESS_TYPE_CC);
		String user_id = getRecipientIds(ADDRESS_TYPE_RECV);
		String cc_id = getRecipientIds(ADDRESS_TYPE_CC);
		String subject = et_subject.getText().toString();
		String content = et_content.getText().toString() + (comment == null ? "" : comment);
		
		System.out.println("to : "+to);
		System.out.println("cc : "+cc);
		System.out.println("to id : "+user_id);
		System.out.println("cc id : "+cc_id);
		// Both checks stop with an alert that keeps the screen open (false), so the user can fix
		// the input.
		if (!StringUtils.isNotNullString(to)) {
			alert(getString(R.string.error_invalide_address), false);
			return;
		}
		
		if (!StringUtils.isNotNullString(subject)) {
			alert(getString(R.string.error_subject), false);
			return;
		}
		
		// The progress dialog is shown before any request starts; the error paths in the response
		// handler dismiss it.
		progressShow(getString(R.string.message_sending));
		
		// The request object is built again on every send, so subject, body and recipients are
		// read as they are now.
		mSendRequest = null;
		if (mSendRequest == null) {
			mSendRequest = new MailSendRequest2(this, sessionData, to, cc, user_id, cc_id, subject, content);
			// A null type sends a normal mail. Replies attach the source content. A forward
			// attaches the source mail's files only while mRecvMessageAttachKey is still set, and
			// then attaches the content.
			if(mRecvType == null) {
				mSendRequest.setNormalMail();
	    	} else {
	    		if (mRecvType.equals(MailWriteActivity.WRITE_REPLY) || mRecvType.equals(MailWriteActivity.WRITE_REPLY_ALL)) {
	    			mSendRequest.setReplyMail();
	    			/* 본문을 붙임 */
	    			if (mRecieveInfo != null) {
	    				mSendRequest.addMailContent(mRecieveInfo);
	    			}
	    		} else if (mRecvType.equals(MailWriteActivity.WRITE_FOWARD)) {
	    			/* 수신한 첨부파일을 체크함 */
	    			if (mRecvMessageAttachKey != null) { 
	    				mSendRequest.setForwardMail(mRecvMessageAttachKey);
	    			}
	    			/* 본문을 붙임 */
	    			if (mRecieveInfo != null) {
	    				mSendRequest.addMailContent(mRecieveInfo);
	    			}
	    		}
	    	}
		}
		
		// With local files, the attachment-info request goes first and mSendRequest waits for the
		// P032 and P023 responses. With a forwarded note, its ids are set on the send request,
		// which is sent directly; otherwise the mail is sent directly.
		if (fileVector != null && fileVector.size() > 0) {
			//UID, BlockSize 를 가져와서 새로 Request 를 날려야 함.
			currentRequest = new NoteAttachInfoRequest(this, sessionData, fileVector);
			((NoteAttachInfoRequest)currentRequest).setMailAttach(true);
		} else if(mRecvNotedetail != null) {
			/* 전달받은 노트 첨부파일이 있을 경우 */
			mSendRequest.setNoteAttachFile(mRecvNotedetail.getFmid(), mRecvNotedetail.getFdid());
			currentRequest = mSendRequest;
		} else {
			currentRequest = mSendRequest;
		}
		
		// The first request of the chain is issued from a new thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MessagingController.getInstance(MailWriteActivity.this).request(currentRequest, new CustomHttpResponseHandler());
			}
		}).start();
	}
	
	/**
	 * This form finishes the activity when the user taps the button.
	 */
	private void alert(String message) {
		alert(message, true);
	}
	
	/**
	 * The bFinishActivity flag decides whether dismissing the alert also closes the compose
	 * screen.
	 */
	private void alert(String message, final boolean bFinishActivity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (bFinishActivity) {
					MailWriteActivity.this.finish();
				}
			}
		});
		builder.show();
	}
	
	/**
	 * A successful send closes the screen once the user confirms.
	 */
	private void sendSuccessProcess() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.alert);
		builder.setMessage(R.string.mail_send_success);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				MailWriteActivity.this.finish();
			}
		});
		builder.show();
	}
	
	/**
	 * Created once and reused; later failures only show it again if it is hidden.
	 */
	private DialogMessageConfirm retryMsgDialog = null;
	
	/**
	 * Confirming re-issues currentRequest, which the PROGRESS_ERROR case has already put into
	 * retry mode for the failed file. Any exception while building or showing the dialog is only
	 * printed.
	 */
	public void showUploadRetryDialog() {
		try {
			if (retryMsgDialog == null) {
				retryMsgDialog = new DialogMessageConfirm(MailWriteActivity.this);
				retryMsgDialog.setButtonGroupSection(1);
				retryMsgDialog.setMessage(getString((R.string.error_upload_fail)));
				retryMsgDialog.setCancelButtonName(getString(R.string.cancel));
				retryMsgDialog.setConfirmButtonName(getString(R.string.ok));
				retryMsgDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
					@Override
					public void onConfirmClick(View Button, Object data) {
						retryMsgDialog.dismiss();
						MessagingController.getInstance(MailWriteActivity.this).request(currentRequest, new CustomHttpResponseHandler());
					}
				});
				retryMsgDialog.show();
			} else {
				// retry 확인 메세지가 보여지고 있는 상태가 아니면 다시 띄움
				if (!retryMsgDialog.isShowing()) {
					retryMsgDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Left empty because every request here gets its own CustomHttpResponseHandler.
	 */
	@Override
	protected void onHttpReceive(String action, Object result) {}
	
	/**
	 * Drives the send chain by action code; each step issues the next request with a fresh
	 * handler.
	 */
	class CustomHttpResponseHandler extends HttpResponseHandler {
		@Override
		public void onReceive(String action, Object result) {
			// P081 and P085 carry the final send result; a failure alert closes the screen when
			// tapped.
			if ("P081".equals(action) || "P085".equals(action)) {
				MailSendResponse response = JSONUtils.toBeanObject(result.toString(), MailSendResponse.class);
				// The two fields are cleared only on success. A failed send leaves mSendRequest
				// in place, and the next tap builds it again from the current input.
				if (response.isSuccess()) {
					sendSuccessProcess();
					currentRequest = null;
					mSendRequest = null;
				} else {
					alert(getString(R.string.error_mail_send_fail));
				}
				
			} else if ("P032".equals(action)) {
				
				// P032 only arrives after the attachment-info request, so currentRequest must
				// still hold it for the cast below.
				if (currentRequest == null) throw new NullPointerException("currentRequest is null~!!");

				NoteAttachInfoResponse jsonResult = JSONUtils.toBeanObject(result.toString(), NoteAttachInfoResponse.class);
				
				// The returned mid, did and uid are set on the send request before the upload, so
				// the mail refers to the uploaded files once it is sent.
				mSendRequest.setAttachFile(jsonResult.getMid(), jsonResult.getDid(), jsonResult.getUid());
				
				NoteAttachInfoRequest request = (NoteAttachInfoRequest)currentRequest;
				
				ArrayList<NoteFileInfo> fileInfos = new ArrayList<NoteFileInfo>();
				
				for (int i = 0; i < request.getAttachFileCount(); i++) {
					File attFile = request.getAttachFile(i);
					fileInfos.add(new NoteFileInfo(Long.toString(attFile.length()), attFile.getName(), null, null));
				}
				
				// AttachFile 추가를 위한 RequestAction 변경 진행
				currentRequest = new NoteAttachFileRequest(MailWriteActivity.this, 
						sessionData, jsonResult.getUid(), jsonResult.getBlocksize(), request.getAttachFileList());
				
				((NoteAttachFileRequest)currentRequest).setFileUploadListener(uploadListener);
				
				// currentRequest now holds the upload request, built from the returned uid and
				// block size, so retry and cancel act on the upload. The listener set on it feeds
				// the bar dialog.
				MessagingController.getInstance(MailWriteActivity.this).request(currentRequest, new CustomHttpResponseHandler());
			} else if ("P023".equals(action)) {
				// P023 means the files are uploaded; mSendRequest, with the attachment ids already
				// set, is sent now.
				if (mSendRequest == null) throw new NullPointerException("Send Request is null~!!");
				MessagingController.getInstance(MailWriteActivity.this).request(mSendRequest, new CustomHttpResponseHandler());
			} else {
				// Unknown actions end the chain and only close the spinner.
				Log.v(TAG, "Recieve Data parsing Fail!");
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}

		/**
		 * Errors close the spinner without an alert, and the screen stays open for another try.
		 */
		@Override
		public void onResponsError(TmozErrorInfo error) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Cancelling the spinner finishes the activity. Its dismiss listener clears this field, so the
	 * next progressShow creates a new dialog instead of updating a dead one.
	 */
	private Dialog progressDialog;
	private void progressShow(String msg) {
		// A null or empty message falls back to the loading text.
		if (msg == null || msg.length() == 0) msg = getString(R.string.message_loadding);
		if (progressDialog == null) {
			progressDialog = DialogCircleProgress.show(this, msg,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							progressDialog.dismiss();
							MailWriteActivity.this.finish();
						}
					});
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					progressDialog = null;
				}
			});
		} else {
			// A dialog that is already showing only has its message changed.
			DialogCircleProgress.setProgressMessage(progressDialog, msg);
		}
	}
	
	/**
	 * Message codes posted by uploadListener to mProgressHandler.
	 */
	private static final int PROGRESS_READY = 1000;
	private static final int PROGRESS_START = 1001;
	private static final int PROGRESS_ING = 1002;
	private static final int PROGRESS_END = 1003;
	private static final int PROGRESS_ERROR = 1004;
	
	/**
	 * Cleared by its own dismiss listener, so the next progress message creates it again.
	 */
	private Dialog barProgressDialog = null;
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * constructs the activity. Upload callbacks only post messages, and all dialog work happens in
	 * handleMessage.
	 */
	private Handler mProgressHandler = new Handler() {
		String currentSendFileName = null;
		int nPercent = 0;
		@Override
		public void handleMessage(Message msg) {
			// Each case redraws the bar against a maximum of 100, so the listener's percent maps
			// straight onto it.
			switch(msg.what) {
			case PROGRESS_READY:
				currentSendFileName = null;
				nPercent = 0;
				// READY resets the file name and percent, so a new upload starts at 0.
				showBarProgressShow(null, getString(R.string.message_upload_ready), 100, nPercent);
				break;
			case PROGRESS_START:
				currentSendFileName = (String)msg.obj;
				showBarProgressShow(null, getString(R.string.message_sending), 100, nPercent);
				break;
			case PROGRESS_ING:
				nPercent = (Integer)msg.obj;
				showBarProgressShow(null, getString(R.string.message_sending), 100, nPercent);
				break;
			case PROGRESS_END:
				showBarProgressShow(null, getString(R.string.message_send_complete), 100, 100);
				break;
			// ERROR puts the upload request into retry mode for the failed file, then asks the
			// user whether to retry.
			case PROGRESS_ERROR:
				UploadFileInfo fileInfo = (UploadFileInfo)msg.obj;
				if (currentRequest != null) {
					((NoteAttachFileRequest)currentRequest).setRetryMode(fileInfo);
				}
				showUploadRetryDialog();
				break;
			}
		}
	};
	
	/**
	 * Forwards the begin, file start, progress, error and finish callbacks as handler messages;
	 * the part-start, part-end and file-end callbacks do nothing.
	 */
	FileUploadListener uploadListener = new FileUploadListener() {
		String curUploadFileName = null;
		int curPercent = 0;
		@Override
		public void onUploadBegin(UploadFileInfo fileInfo) {
			mProgressHandler.sendMessage(
					Message.obtain(mProgressHandler, PROGRESS_READY));
		}
		@Override
		public void onFilePartUploadStart(UploadFileInfo fileInfo) {
			
		}
		
		@Override
		public void onFileUploadStart(UploadFileInfo fileInfo) {
			curUploadFileName = fileInfo.getCurrentFile().getName();
			mProgressHandler.sendMessage(
					Message.obtain(mProgressHandler, PROGRESS_START, curUploadFileName));
		}

		@Override
		public void onProgress(int percent) {
			curPercent = percent;
			mProgressHandler.sendMessage(
					Message.obtain(mProgressHandler, PROGRESS_ING, Integer.valueOf(percent)));
		}

		@Override
		public void onFileUploadError(UploadFailException ufe) {
			// The failed file's info goes with the message so the handler can set retry mode for
			// it.
			UploadFileInfo fileInfo = ufe.getFileInfo();
	    	
			mProgressHandler.sendMessage(
					Message.obtain(mProgressHandler, PROGRESS_ERROR, fileInfo));
		}
		@Override
		public void onFilePartUploadEnd(UploadFileInfo fileInfo) {
			
		}
		@Override
		public void onFileUploadEnd(UploadFileInfo fileInfo) {
			
		}
		@Override
		public void onUploadFinish(UploadFileInfo fileInfo) {
			mProgressHandler.sendMessage(
					Message.obtain(mProgressHandler, PROGRESS_END));
		}
	};
	
	/**
	 * Every progress update first hides the retry dialog, for example once a retried upload
	 * reports progress. The first call creates the dialog with only the title and message; later
	 * calls pass the size and current value.
	 */
	private void showBarProgressShow(final String title, final String msg, final int maxSize, final int curSize) {
		try {
			if (retryMsgDialog != null && retryMsgDialog.isShowing()) {
				retryMsgDialog.dismiss();
			}
			
			if (barProgressDialog == null) {
				barProgressDialog = DialogBarProgress.show(MailWriteActivity.this, title, msg,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							barProgressDialog.dismiss();
						}
					});
				barProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						barProgressDialog = null;
					}
				});
				// On cancel, the controller's work for the current request's service code is
				// closed, if the controller has one.
				barProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						if (currentRequest != null) {
							MessagingController controller = MessagingController.getInstance(MailWriteActivity.this);
							MessagingController.MessageWork work = controller.getMessageWork(currentRequest.getServiceCode());
							if (work != null) {
								work.close();
							}
						}
					}
				});
			} else {
				// The size and position are applied only here, on calls after the dialog exists.
				DialogBarProgress.setProgressMessage(barProgressDialog, title, null, msg, maxSize, curSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
