/*
 * Drives a screen for composing a post. It reads a required SendNotice and an optional NoticeInfo
 * from the launching Intent, lets the user edit subject and body, and collects attachment paths in
 * attachFileDatas from a file picker, the camera, the gallery or a forwarded fax. Sending
 * validates the fields and copies them into mNoticeDetail. When files are attached, sendProcess
 * starts NoteAttachInfoRequest and onHttpReceive then issues NoteAttachFileRequest and
 * BoardSendRequest as each reply code arrives. currentRequest holds the latest request so that
 * error routing, the retry dialog and cancelling the progress bar act on it, and upload callbacks
 * are posted to a Handler so dialog updates run on the thread that created the activity.
 */
package com.alnelix.android.gw.tab.notice;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriren.android.common.http.FileUploadListener;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.data.UploadFileInfo;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.http.error.UploadFailException;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.CustomEditText;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.UploadFileListActivity;
import com.alnelix.android.gw.tab.dialog.DialogBarProgress;
import com.alnelix.android.gw.tab.dialog.DialogMenuMessage;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.fax.data.ForwardData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.protocol.BoardSendRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachFileRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachInfoRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachInfoResponse;
import com.alnelix.android.gw.tab.http.protocol.NoteSendRequest;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.mail.common.dialog.FileSelectorDialog;
import com.alnelix.android.gw.tab.notice.data.NoticeInfo;
import com.alnelix.android.gw.tab.notice.data.SendNotice;
import com.alnelix.android.gw.tab.permission.CheckPermission;
import com.alnelix.android.gw.tab.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class NoticeWriteActivity extends CommonActivity {
	protected static final String TAG = "NoticeWriteActivity"; 

	// 게시글 작성 화면 요청 Extra Data Key
	public static final String EXTRA_DATA = "notice_write_data";
	
	/**
	 * Intent key for the NoticeInfo that is read in onCreate and passed on unchanged to the
	 * settings screen.
	 */
	public static final String EXTRA_BOX_DATA = "notice_box_data";

	/** 팩스에서 포워딩시 전달되는 팩스 상세 정보 Intent Extra Data Key . */
	public static final String EXTRA_FAX_DATA = "fax_data";
	
	/**
	 * Request code for the settings screen; its OK result replaces mNoticeDetail with the
	 * SendNotice it returns under EXTRA_DATA.
	 */
	private static final int REQUEST_WRITE_SETTING = 10;

	/** 연결SW실행 activity Key */
	private static final int REQUEST_FILES = 2;
	
	/** 첨부된 파일을 다시 선택하는 수정을 위한 요청코드 */
	private static final int REQUEST_FILES_MODIFY = 3;

	/** 카메라 Key */
	private static final int REQUEST_CAMERA = 4;

	/** 갤러리 Key */
	private static final int REQUEST_GALLERY = 5;
	
	/** 본문 최대 길이 */
	private static final int MAX_TEXT_SIZE = 3000;	
	
	/** UI 조작을 위한 Handler. */
	private Handler handle = new Handler();
	
	/** 업로드 실패 시 재시도 여부 메시지 다이얼로그. */
	private DialogMessageConfirm retryMsgDialog = null;
	
	private EditText 		mEditSubject;
	private CustomEditText	mEditText;
	private TextView		mTextSize;
	
	private DialogMessageConfirm fileDelMsgDialog = null;
	
	/** 업로드 bar progress dialog. */
	private Dialog barProgressDialog = null;
	
	/**
	 * Absolute paths of the files to upload, in the order added. It is created empty in onCreate
	 * before any picker can fill it, and its size decides in sendProcess whether the upload chain
	 * runs.
	 */
	private ArrayList<String> attachFileDatas = null;

	/**
	 * The request most recently handed to MessagingController. onHttpError picks its branch by
	 * this object's class, the retry dialog resends it, and cancelling the progress bar closes the
	 * work found by its service code. Set to null once the final reply arrives.
	 */
	private CommonRequest currentRequest = null;
	/**
	 * Null when the Intent has no EXTRA_BOX_DATA; passed on as is to the settings screen.
	 */
	private NoticeInfo mNoticeBoxInfo;
	/**
	 * The post being built; it must be non-null and have a menu id or onCreate throws. Subject and
	 * content are copied into it only at send time, and attachment ids from the info reply are
	 * stored on it before BoardSendRequest sends it.
	 */
	private SendNotice mNoticeDetail;
	private boolean bForwardNote = false;

	/**
	 * Path handed to the camera as its output file; read back in onActivityResult when the camera
	 * result carries no URI.
	 */
	private String cameraImagePath = null;
	/**
	 * If isValidationBasicData returns true the method returns right after setContentView, leaving
	 * every view unwired. Without EXTRA_DATA, or with a null menu id, a NullPointerException is
	 * thrown before any view is set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_write);

		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) {
			return;
		}
		
		Intent intent = getIntent();
		if ( intent != null ) {
			if ( intent.hasExtra(EXTRA_DATA) ) {
				mNoticeDetail = intent.getParcelableExtra(EXTRA_DATA);
				bForwardNote = true;
			}
			if ( intent.hasExtra(EXTRA_BOX_DATA) ) {
				mNoticeBoxInfo = intent.getParcelableExtra(EXTRA_BOX_DATA);
			}
		}
		
		if ( mNoticeDetail == null ) {
			throw new NullPointerException("mNoticeDetail is null!");
		}
		else if ( mNoticeDetail.getMenuId() == null ) {
			throw new NullPointerException("menuId is null!");
		}
		
		// 게시글 작성 타이틀
		final TextView title = (TextView) findViewById(R.id.titlebar_text);
		
		// The title depends on the board kind; a kind not listed keeps the layout's own title
		// text.
		switch (mNoticeDetail.getBoardKind()) {
		case MODIFY:
			title.setText(R.string.notice_modify_write);
			break;
		case REPLY:
			title.setText(R.string.notice_reply_write);
			break;
		case NOTICE:
		case PLACARD:
			title.setText(R.string.notice_write);
			break;
		}
		
		// 타이틀바에 왼쪽 버튼.
        final TextView cancel = (TextView) findViewById(R.id.titlebar_btn_L);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		finish();
        	}
        });
        
		// 타이틀바에 오른쪽 버튼.
        final TextView send = (TextView) findViewById(R.id.titlebar_btn_R);
        send.setText(R.string.send);
        send.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		goSend(v);
        	}
        });
		
        
        // Created before the fax branch and the picker buttons are used, so every later add has a
        // list to go to.
        attachFileDatas = new ArrayList<String>();
        
        // 게시글 작성 화면 옵션 설정을 위한 버튼
        findViewById(R.id.btn_notice_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The settings screen receives the current post and box info and returns an
				// updated post under EXTRA_DATA, handled in onActivityResult under
				// REQUEST_WRITE_SETTING.
				Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.NOTICE_WRITE_SETTING");
				intent.putExtra(EXTRA_DATA, mNoticeDetail);
				intent.putExtra(EXTRA_BOX_DATA, mNoticeBoxInfo);
				intent.setType("alnelix/groupware");
				startActivityForResult(intent, REQUEST_WRITE_SETTING);
			}
		});
        
        findViewById(R.id.btn_search_file).setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		onSearchFileClick(v);
        	}
        });
		
		mEditSubject = (EditText) findViewById(R.id.tv_subject);
		mTextSize = (TextView) findViewById(R.id.note_write_text_size);
		mEditText = (CustomEditText) findViewById(R.id.note_write_text);
		mEditText.setOnCustomEditTextListener(new CustomEditText.OnCustomEditTextListener() {
			@Override
			public void onCustomTextEditorAction(TextView v, int actionId) {
				
			}

			// Only recolours and relabels the counter; the limit itself is enforced in
			// sendProcess. Example: a count of 3001 is over MAX_TEXT_SIZE, so the counter turns to
			// text_2 and reads "3001 / 3000 byte", while 3000 stays text_1.
			@Override
			public void onCustomTextChanged(TextView v, String text, int count) {
				if ( count > MAX_TEXT_SIZE ) {
					mTextSize.setTextColor(getResources().getColor(R.color.text_2));
				}
				else {
					mTextSize.setTextColor(getResources().getColor(R.color.text_1));
				}
				mTextSize.setText(count + " / " + MAX_TEXT_SIZE + " byte");
			}
		});
		
		// A fax forward prefills the attachments and body from ForwardData, so initialize is
		// called with false to keep that body; otherwise the body comes from the post's stored
		// content.
		if ( !intent.hasExtra(EXTRA_FAX_DATA) ) {
			initialize(true);
		}
		else {
			ForwardData fwdInfo = null;
			fwdInfo = intent.getParcelableExtra(EXTRA_FAX_DATA);
			StringBuffer sb = new StringBuffer();
			
			if ( fwdInfo == null )
				return;
			
			int fileCount = 0;
			TextView fileTextView = (TextView) findViewById(R.id.notice_send_file);
			fileCount = fwdInfo.getItemCount();
			
			if ( fileCount > 0 ) {
				for (int i = 0; i < fileCount; i++) {
					attachFileDatas.add(fwdInfo.getItem(i));
				}

				// Only the part after the last separator is shown. Example: items "/x/y/a.pdf" and
				// "/x/y/b.pdf" give "a.pdf", then the except string, 1, then the piece2 string.
				int startIndex = fwdInfo.getItem(0).lastIndexOf(File.separator);
				int endIndex = fwdInfo.getItem(0).length();

				// 선택한 파일 리스트 목록의 처음 파일명을 텍스트 뷰에 적용
				sb.append(fwdInfo.getItem(0).substring(startIndex + 1, endIndex));

				// 선택한 파일 리스트 갯수가 1개 보다 크면 나머지 개수 추가
				if (fwdInfo.getItemCount() > 1) {
					sb.append(getString(R.string.except));
					sb.append(fwdInfo.getItemCount() - 1);
					sb.append(getString(R.string.piece2));
				}
				
				fileTextView.setText(sb.toString());
			}
			
			
			mEditText.setText(fwdInfo.getMessageText(this));
			initialize(false);
		}
	}

	/**
	 * Opens the attachment list for editing only when something is attached; the edited list comes
	 * back as "flist" under REQUEST_FILES_MODIFY.
	 */
	public void onClickAttachFile(View view) {
		if (attachFileDatas != null && attachFileDatas.size() > 0) {
			Intent intent = new Intent(this, UploadFileListActivity.class);
			intent.putExtra("flist", attachFileDatas);
			
			startActivityForResult(intent, REQUEST_FILES_MODIFY);
		}
	}
	
	/**
	 * 초기 화면을 보여준다.
	 * @param isDraftText 게시글 본문을 편집창에 채울지 여부
	 */
	private void initialize(boolean isDraftText) {
		// With isDraftText true the body is replaced by the post's stored content; with false the
		// current body text is left alone.
		final StringBuilder sb = new StringBuilder();
		if ( isDraftText ) {
			mEditText.setText(mNoticeDetail.getContent());
		}
	}
	
	public void goSend(View v) {
		KeyboardUtils.softKeyboardLuncher(getWindow(), false);	
		sendProcess();	
	}

	/**
	 * Checks run in order and stop at the first failure, each showing dialog 1 with a "msg" extra:
	 * empty subject, empty body, then a body longer than MAX_TEXT_SIZE characters. Only when all
	 * pass are subject and body copied into mNoticeDetail, so a failed check leaves the post
	 * unchanged.
	 */
	private void sendProcess() {
		Bundle extra = new Bundle();
		if(!StringUtils.isNotNullString(mEditSubject.getText().toString())){
			extra.putString("msg", getString(R.string.error_subject));
			showDialog(1, extra);
		}else if(!StringUtils.isNotNullString(mEditText.getText().toString())){
        	extra.putString("msg", getString(R.string.error_body_mtext));
			showDialog(1, extra);
        }else if(mEditText.getText().length() > MAX_TEXT_SIZE){
        	extra.putString("msg", getString(R.string.error_note_mtext_limit));
			showDialog(1, extra);
        }else{
        	mNoticeDetail.setSubject(mEditSubject.getText().toString());
    		mNoticeDetail.setContent(mEditText.getText().toString());
    		// With attachments the upload chain starts under the progress bar. Without them dialog
    		// 0 shows the sending message and BoardSendRequest goes out at once; that dialog is
    		// removed when the final reply arrives.
    		if(attachFileDatas.size() > 0) {
    			
    			barProgressShow(null, getString(R.string.message_upload_ready), 100, 0);
    			currentRequest = new NoteAttachInfoRequest(this, sessionData, attachFileDatas);
    			MessagingController.getInstance(this).request(currentRequest, getResponseHandler());

    		}else {
     			extra.putString("msg", getString(R.string.message_sending));
    			showDialog(0, extra);

    			currentRequest = new BoardSendRequest(this, sessionData, mNoticeDetail);
    			MessagingController.getInstance(this).request(currentRequest, getResponseHandler());
    		}
        }
	}
	
	/**
	 * Offers three sources; each result comes back through onActivityResult under its own request
	 * code and is added to attachFileDatas.
	 */
	public void onSearchFileClick(View view) {
		
		DialogMenuMessage menu = new DialogMenuMessage(this);
		menu.addMenu(getString(R.string.select_attachfile));
		menu.addMenu(getString(R.string.select_camera));
		menu.addMenu(getString(R.string.select_gallery));
		menu.addFocusedMenu(R.string.cancel);

		menu.setCOptionMenuListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cases 0, 1 and 2 follow the order in which the three items were added above; any
				// other id does nothing.
				switch (v.getId()) {
				case 0:
					Intent intent = new Intent(NoticeWriteActivity.this,
							FileSelectorDialog.class);
					intent.putExtra("SetMode", "modeFileAll");

					startActivityForResult(intent, REQUEST_FILES);
					break;
				case 1: {
					// The camera is started only once permission is granted; a denial does
					// nothing.
					PermissionListener listener = new PermissionListener() {
						@Override
						public void onPermissionGranted(List<String> grantedPermission) {
							//check complete. call camera
							Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							File dir = new File(GroupwareTabApp.DOWNLOAD_CACHE_DIR);
							if (!dir.exists()) {
								dir.mkdirs();
							}

							// Each shot gets a fresh name of the form <cache dir>/<current
							// millis>.jpg, kept in cameraImagePath for onActivityResult.
							cameraImagePath = dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";

							camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
							startActivityForResult(camera, REQUEST_CAMERA);
						}

						@Override
						public void onPermissionDenied(List<String> deniedPermission) {
						}
					};
					CheckPermission.checkCameraPermission(NoticeWriteActivity.this, null, listener);

					break;
				}
				case 2:
					// 갤러리 연동 로직 구현
					Intent galleryAct = new Intent(Intent.ACTION_PICK);
					galleryAct.setType("vnd.android.cursor.dir/image");
					galleryAct.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(galleryAct, REQUEST_GALLERY);
					break;
				default:
					break;
				}
			}
		});
		
		menu.show();
	}
	
	/**
	 * Advances the send chain one step per reply code: a P032 reply is parsed as attachment info
	 * and starts the file upload, P023 starts BoardSendRequest, and P086 closes the dialogs and
	 * finishes with RESULT_OK. Any other code is ignored.
	 */
	@Override
	protected void onHttpReceive(String serviceCode, Object result) {
		if ( "P086".equals(serviceCode) ) {
			barProgressShow(null, getString(R.string.message_send_complete), 100, 100);
			if(barProgressDialog != null){
				barProgressDialog.dismiss();
			}
			removeDialog(0);
			currentRequest = null;
			setResult(RESULT_OK);
			finish();
		}
		else if("P032".equals(serviceCode)){
			barProgressShow(null, getString(R.string.message_upload_ready), 100, 100);
			// mid, did and uid from the reply are stored on the post before it is sent; uid and
			// blocksize also configure the upload request below.
			NoteAttachInfoResponse attachInfoResponse =  JSONUtils.toBeanObject(result.toString(), NoteAttachInfoResponse.class);
			mNoticeDetail.setAttachMid(attachInfoResponse.getMid());
			mNoticeDetail.setAttachDid(attachInfoResponse.getDid());
			mNoticeDetail.setAttachUid(attachInfoResponse.getUid());
			
			// Paths become File objects in the same order as attachFileDatas.
			ArrayList<File> fList = new ArrayList<File>();
			for(int i=0 ; i<attachFileDatas.size() ; i++) {
				File f = new File(attachFileDatas.get(i));
				fList.add(f);
			}
			
			currentRequest = new NoteAttachFileRequest(this, sessionData, attachInfoResponse.getUid(), attachInfoResponse.getBlocksize(), fList);
			((NoteAttachFileRequest) currentRequest).setFileUploadListener(uploadListener);
			MessagingController.getInstance(this).request(currentRequest, getResponseHandler());
		}

		else if("P023".equals(serviceCode)){
			barProgressShow(null, String.format("%s %s", getString(R.string.note_main), getString(R.string.message_sending)), 100, 0);
			currentRequest = new BoardSendRequest(this, sessionData, mNoticeDetail);
			MessagingController.getInstance(this).request(currentRequest, getResponseHandler());
		}
	}
	
	/**
	 * Routes errors by the class of currentRequest: attachment-info failures offer a retry,
	 * file-upload failures are left to onFileUploadError in uploadListener, and every other
	 * request, BoardSendRequest included, goes to the base class.
	 */
	@Override
	protected void onHttpError(TmozErrorInfo errorInfo) {
		if (currentRequest instanceof NoteAttachInfoRequest
				|| currentRequest instanceof NoteSendRequest) {
			showRetryUploadDialog(getString(R.string.error_note_send_fail));
		} else if (currentRequest instanceof NoteAttachFileRequest) {
			// 첨부 파일 업로드 오류는 업로드 리스너에서 처리한다.
		} else {
			super.onHttpError(errorInfo);
		}
	}
	
	/**
	 * Each request code adds to or replaces attachFileDatas and rewrites the file label as one
	 * file name plus the number of other files. Every path that does not return early ends with
	 * the base class call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ( REQUEST_WRITE_SETTING == requestCode ) {
			if ( resultCode == RESULT_OK ) {
				// The settings screen returns the whole post, so this replaces mNoticeDetail
				// outright; subject and body are copied in again at send time.
				mNoticeDetail = data.getParcelableExtra(EXTRA_DATA);
			}
		}
		else if(REQUEST_FILES == requestCode){
			if(resultCode == RESULT_OK) {
				StringBuffer sb = new StringBuffer();
				// New picks are appended to what is already attached; a null array returns without
				// touching the label or calling the base class.
				String[] files = data.getStringArrayExtra("AttachFiles");
				if(files == null){
					return ;
				}
				
				TextView fileTextView = (TextView)findViewById(R.id.notice_send_file);
				
				for (int i = 0; i < files.length; i++) {
					attachFileDatas.add(files[i]);					
				}
				
				if (attachFileDatas.size() > 0) {
					// The name comes from files[0], the first of this pick, while the count covers
					// the whole list. Example: with 2 files already attached and "/d/c.txt"
					// picked, the label is "c.txt", the except string, 2, then piece2.
					int startIndex = files[0].lastIndexOf(File.separator);
					int endIndex = files[0].length();
					
					sb.append(files[0].substring(startIndex + 1, endIndex));
			        if (attachFileDatas.size() > 1) {
			        	sb.append(getString(R.string.except));
			        	sb.append(attachFileDatas.size() - 1);
			        	sb.append(getString(R.string.piece2));
			        }		
					
				}
				
				fileTextView.setText(sb.toString());
			}
		} else if (REQUEST_FILES_MODIFY == requestCode) {
			if (resultCode == RESULT_OK) {
				// The returned list replaces the current one after duplicates are removed, so each
				// path appears at most once; an empty result clears the label.
				attachFileDatas.clear();
				ArrayList<String> selectedFilesInfo = data.getStringArrayListExtra("flist");

				ArrayList<String> filteredInfo = overlappedFilesFilter(selectedFilesInfo);
				if (filteredInfo != null) {
					attachFileDatas.addAll(filteredInfo);
				}

				TextView fileTextView = (TextView) findViewById(R.id.notice_send_file);
				StringBuffer sb = new StringBuffer();

				if (attachFileDatas.isEmpty()) {
					fileTextView.setText("");
				} else {
					int startIndex = attachFileDatas.get(0).lastIndexOf(File.separator);
					int endIndex = attachFileDatas.get(0).length();

					// 선택한 파일 리스트 목록의 처음 파일명을 텍스트 뷰에 적용
					sb.append(attachFileDatas.get(0).substring(startIndex + 1, endIndex));

					// 선택한 파일 리스트 갯수가 1개 보다 크면 나머지 개수 추가
					if (attachFileDatas.size() > 1) {
						sb.append(getString(R.string.except));
						sb.append(attachFileDatas.size() - 1);
						sb.append(getString(R.string.piece2));
					}
					fileTextView.setText(sb.toString());
				}
			}
		} else if(REQUEST_CAMERA == requestCode){

			if(resultCode == RESULT_OK){

				// The result's URI is used when present; otherwise the file written at
				// cameraImagePath is taken if it exists.
				Uri photoUri = null;
				if (data == null) {
					photoUri = null;
				} else {
					photoUri = data.getData();
				}

				
				if (photoUri == null && cameraImagePath != null) {
					File photo = new File(cameraImagePath);

					if (photo.exists() == true) {
						photoUri = Uri.fromFile(photo);
						// The media scanner broadcast registers the new picture with the media
						// store.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri)); 
					}
				}
				
				// With no picture the base class is called here and the method returns, so it is
				// not called a second time at the end.
				if (photoUri == null) {
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
				attachFileDatas.add(photoUri.getPath());
				
				TextView fileTextView = (TextView)findViewById(R.id.notice_send_file);
				StringBuffer sb = new StringBuffer();
								
				// Unlike the picker branch, the label name comes from the first entry of the whole
				// list, and the new photo only changes the count.
				int startIndex = attachFileDatas.get(0).lastIndexOf(File.separator);
				int endIndex = attachFileDatas.get(0).length();
				
				sb.append(attachFileDatas.get(0).substring(startIndex + 1, endIndex));
		        if (attachFileDatas.size() > 1) {
		        	sb.append(getString(R.string.except));
		        	sb.append(attachFileDatas.size() - 1);
		        	sb.append(getString(R.string.piece2));
		        }
		        
		        fileTextView.setText(sb.toString());
			}

		} else if (REQUEST_GALLERY == requestCode) {
			if(resultCode == RESULT_OK) {

				Uri currImageURI = data.getData();
				// The picked content URI is resolved to a file path through its DATA column; if
				// there is no row or no such column, nothing is added.
				Cursor cursor= getContentResolver().query(currImageURI, null, null, null, null);
				if(cursor != null && cursor.moveToNext() && cursor.getColumnIndex(MediaStore.MediaColumns.DATA) >= 0){
					String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
					attachFileDatas.add(imagePath);
				}
				// This return happens only when no file at all is attached; the cursor is closed
				// first because the later close is skipped.
				if (attachFileDatas.isEmpty()) {
					if (cursor != null) cursor.close();
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
				
				TextView fileTextView = (TextView)findViewById(R.id.notice_send_file);
				StringBuffer sb = new StringBuffer();
				       
		        int startIndex = attachFileDatas.get(0).lastIndexOf(File.separator);
				int endIndex = attachFileDatas.get(0).length();
				
				sb.append(attachFileDatas.get(0).substring(startIndex + 1, endIndex));
		        if (attachFileDatas.size() > 1) {
		        	sb.append(getString(R.string.except));
		        	sb.append(attachFileDatas.size() - 1);
		        	sb.append(getString(R.string.piece2));
		        }
				
				fileTextView.setText(sb.toString());
				if (cursor != null) cursor.close();
			}	
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 리스트에서 중복된 파일이 존재하지 않게 하기 위해서 리스트에 아이템을 추가하는 부분에서 
	 * HashSet을 이용하여 중복을 제거한다.
	 * @param list 파일 정보 리스트
	 * @return 중복되지 않은 파일 정보 리스트
	 */
	private ArrayList<String> overlappedFilesFilter(ArrayList<String> list) {
		// The set keeps one copy of each path but not their order. Example: ["a", "b", "a"] yields
		// two entries, "a" and "b", in an unspecified order. list must not be null.
		ArrayList<String> filteredList = new ArrayList<String>();
		HashSet<String> set = new HashSet<String>(list);
		
		for (String item : set) {
			filteredList.add(item);
		}
		
		return filteredList;
	}
	
	/**
	 * Queries external images with DATA as the only column, so column 0 is the path. The last row
	 * of the default order is returned, or null when there are no rows or the query throws.
	 */
	private String getLastTakenPictureToPath() {
	    String result = null;
	    Cursor cursor = null;
	    String[] columns = {MediaStore.Images.Media.DATA};
	    
	    try {
	    	
	    	cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
	    	if( cursor != null && cursor.moveToLast() ) {
	    		result = cursor.getString(0); // 0 column is data column
	    	}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
				cursor.close();
		}

	    return result;
	}
	
	
	/**
	 * Built on the first call; later calls only reshow it, keeping the message from that first
	 * call. Confirm resends currentRequest, which for a file upload has already been put in retry
	 * mode by onFileUploadError; cancelling removes managed dialog 0.
	 */
	private void showRetryUploadDialog(String message) {
		try {
			if (retryMsgDialog == null) { // 재시도 여부 메시지 다이얼로그 객체 생성 및 표시

				retryMsgDialog = new DialogMessageConfirm(this);

				retryMsgDialog.setButtonGroupSection(1);
				retryMsgDialog.setMessage(message);
				retryMsgDialog.setCancelButtonName(getString(R.string.cancel));
				retryMsgDialog.setConfirmButtonName(getString(R.string.ok));
				retryMsgDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {

					@Override
					public void onConfirmClick(View v, Object obj) {
						// 마지막 요청을 다시 보낸다.
						MessagingController.getInstance(NoticeWriteActivity.this).request(currentRequest, getResponseHandler());
						
					}
				});
				// retry dialog가 cancel 처리되는 경우
				retryMsgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Dialog 0 is the sending dialog that sendProcess shows when there are no
						// attachments.
						removeDialog(0);
					}
				});
				retryMsgDialog.show();
			} else {
				if (retryMsgDialog.isShowing() == false) {
					retryMsgDialog.show();
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Built once like the retry dialog. Confirm clears the attachment info held on mNoticeDetail,
	 * shows the file search button again and empties the file label.
	 */
	private void showForwardFileDelDialog(String message) {
		try {
			if (fileDelMsgDialog == null) { // 첨부파일 삭제 여부 메시지 다이얼로그 객체 생성 및 표시

				fileDelMsgDialog = new DialogMessageConfirm(this);

				fileDelMsgDialog.setButtonGroupSection(1);
				fileDelMsgDialog.setMessage(message);
				fileDelMsgDialog.setCancelButtonName(getString(R.string.cancel));
				fileDelMsgDialog.setConfirmButtonName(getString(R.string.ok));
				fileDelMsgDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {

					@Override
					public void onConfirmClick(View v, Object obj) {	
						mNoticeDetail.clearAttachFileInfo();
						findViewById(R.id.btn_search_file).setVisibility(View.VISIBLE);
						TextView fileCount = (TextView)findViewById(R.id.notice_send_file);
						fileCount.setText("");
					}
				});
				fileDelMsgDialog.show();
			} else {
				if (fileDelMsgDialog.isShowing() == false) {
					fileDelMsgDialog.show();
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * bar progress dialog 표시 메소드.
	 * 
	 * @param title
	 *            progress 제목.
	 * @param message
	 * @param max
	 *            progress max 값.
	 * @param progress
	 *            progress 현재값.
	 */
	private void barProgressShow(String title, String message, int max, int progress) {
		// A visible retry dialog is dismissed first so the progress bar and the retry prompt are
		// not shown together. The first call creates the dialog; later calls only update its
		// title, message and values while it exists.
		try {
			if (retryMsgDialog != null && retryMsgDialog.isShowing()) {
				retryMsgDialog.dismiss();
			}

			if (barProgressDialog == null) {
				barProgressDialog = DialogBarProgress.show(this, title, message, new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											barProgressDialog.dismiss();
										}
									});
				// Clearing the field on dismiss makes the next call build a new dialog instead of
				// updating a closed one.
				barProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						barProgressDialog = null;
					}
				});
				// Cancelling the bar closes the MessagingController work found by the current
				// request's service code, if one is found.
				barProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (currentRequest != null) {
							MessagingController.MessageWork work = MessagingController.getInstance(NoticeWriteActivity.this).getMessageWork(currentRequest.getServiceCode());
							if (work != null) {
								work.close();
							}
						}
					}					
				});
			} else {
				DialogBarProgress.setProgressMessage(barProgressDialog, title, null, message, max, progress);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 업로드 리스너. */
	FileUploadListener uploadListener = new FileUploadListener() {

		// Progress is always out of 100. curUploadFileName and curPercent hold the latest values,
		// so each posted update shows the name and percent current when it runs, not when it was
		// posted.
		final int maxPercent = 100;
		/** 현재 업로드하는 파일 이름. */
		String curUploadFileName = null;

		/** 현재 프로그래스 값. */
		int curPercent = 0;
		
		@Override
		public void onUploadBegin(UploadFileInfo fileInfo) {
			// Every callback that touches the dialog posts through handle, so dialog calls run on
			// the thread that created the activity whatever thread the upload reports from.
			handle.post(new Runnable() {
				@Override
				public void run() {
					barProgressShow(null, getString(R.string.message_upload_ready), maxPercent, 0);
				}
			});
		}
		
		@Override
		public void onFileUploadStart(UploadFileInfo fileInfo) {
			curUploadFileName = fileInfo.getCurrentFile().getName();

			handle.post(new Runnable() {
				@Override
				public void run() {
					barProgressShow(curUploadFileName, getString(R.string.message_attaching), maxPercent, curPercent);
				}
			});
		}

		@Override
		public void onFilePartUploadStart(UploadFileInfo fileInfo) {

		}

		@Override
		public void onFilePartUploadEnd(UploadFileInfo fileInfo) {
			
		}

		@Override
		public void onProgress(int percent) {
			curPercent = percent;
			
			handle.post(new Runnable() {

				@Override
				public void run() {
					barProgressShow(curUploadFileName, getString(R.string.message_attaching), maxPercent, curPercent);
				}
			});
		}

		@Override
		public void onFileUploadEnd(UploadFileInfo fileInfo) {
		}

		@Override
		public void onFileUploadError(UploadFailException e) {
			// The failing file's info is passed to setRetryMode after the bar is dismissed and
			// before the retry prompt appears, so a confirmed retry resends the request in that
			// mode.
			final UploadFileInfo info = e.getFileInfo();
			handle.post(new Runnable() {
				@Override
				public void run() {
					if (barProgressDialog != null) {
						barProgressDialog.dismiss();
					}
					if (currentRequest != null) {
						((NoteAttachFileRequest) currentRequest).setRetryMode(info);
					}
					showRetryUploadDialog(getString(R.string.error_upload_fail));
				}
			});
		}

		@Override
		public void onUploadFinish(UploadFileInfo fileInfo) {
			// Only the bar is closed here; BoardSendRequest is started by the P023 branch of
			// onHttpReceive.
			handle.post(new Runnable() {
				@Override
				public void run() {
					if (barProgressDialog != null) {
						barProgressDialog.dismiss();
					}
				}
			});
		}
	};
}
