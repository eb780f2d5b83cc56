/*
 * Lets the user compose and send a note, filling recipients, file paths and text from the
 * launching intent and keeping a draft in preferences between onPause and onStart. Sending is a
 * chain driven by CustomHttpResponseHandler. With local files, it first requests attachment info,
 * then uploads the files, with progress passed from uploadListener through mGwProgressHandler to a
 * bar dialog, and then sends the note. Without files, it sends the note directly. currentRequest
 * and noteSendStatus are shared by each step, by the retry dialog and by onHttpError, so a failed
 * step can be resent unchanged. After a finished send, NoteReceiverAdapter refreshes note data and
 * chooses where to go before the screen closes.
 */
package com.alnelix.android.gw.tab.note;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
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
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.alnelix.android.gw.tab.CommonActivityStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.c2dm.C2DMReceiver;
import com.alnelix.android.gw.tab.c2dm.PushMessageData;
import com.alnelix.android.gw.tab.dialog.COptionMenu;
import com.alnelix.android.gw.tab.dialog.DialogBarProgress;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.fax.data.ForwardData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachFileRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachInfoRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachInfoResponse;
import com.alnelix.android.gw.tab.http.protocol.NoteSendRequest;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.note.vo.Note;
import com.alnelix.android.gw.tab.note.vo.NoteFileInfo;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.note.vo.SendNote;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.alnelix.android.gw.tab.receiver.NoteReceiver;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 쪽지 보내기 Activity
 */
public class NoteWriteActivity extends CommonActivityStructor {
	
	protected static final String TAG = StringUtils.getTag(NoteWriteActivity.class);
	
	/** 신규 쪽지 보내기 데이터 Extra Key */
	public static final String EXTRA_ADD_ATTACHFILE = "add_attachfile";
	
	/** 쪽지 답장 데이터 Extra Key */
	public static final String EXTRA_DATA = "note_data";
	
	/** MMS-FAX 서비스 데이터 Extra Key */
	public static final String EXTRA_FAX_DATA = "fax_data";
	
	/** 쪽지 발송 완료후 쪽지 그룹 목록 데이터 새로고침 여부 */
	private boolean isNoteGroupDataReflash = false;
	
	/** 신규 쪽지 보내기 - 쪽지 수신자 추가 요청 ActivityCode */
	private static final int REQUEST_PERSON = 100;
	
	/** 신규 쪽지 보내기 - 첨부파일 리스트 조회 및 수정 요청 ActivityCode */
	private static final int REQUEST_FILES_MODIFY = 101;
	
	/** 쪽지 메시지 Edit Max String Length */
	private final static int MAX_TEXT_SIZE = 3000;
	
	/** 쪽지 현재 전송 상태 : 전송 되지 않은 상태 */
	private static final int SEND_NONE = 0;
	/** 쪽지 현재 전송 상태 : 전송 중인 상태 */
	private static final int SEND_ING = 1;
	/** 쪽지 현재 전송 상태 : 전송 실패 상태 */
	private static final int SEND_FAIL = 2;
	
	/** 전송 업로드 - 상태 READY */
	private static final int PROGRESS_READY = 1000;
	/** 전송 업로드 - 상태 START */
	private static final int PROGRESS_START = 1001;
	/** 전송 업로드 - 상태 ING */
	private static final int PROGRESS_ING = 1002;
	/** 전송 업로드 - 상태 END */
	private static final int PROGRESS_END = 1003;
	/** 전송 업로드 - 상태 ERROR */
	private static final int PROGRESS_ERROR = 1004;
	
	/** 전송 중인 요청 객체 */
	private CommonRequest currentRequest = null;
	
	/** 보낼 첨부 파일 경로 정보 */
	private ArrayList<String> attachFileDatas=null;
	
	/** 쪽지 send 데이터 */
	private SendNote mSendNote = null;
	
	/** 쪽지 메시지 내용 */
	private EditText mEditText = null;
	
	/** 재전송 여부 확인 Dialog */
	private DialogMessageConfirm retryMsgDialog = null;
	
	/** FileDelete 여부 확인 Dialog */
	private DialogMessageConfirm fileDelMsgDialog = null;
	
	/** Bar 형태 Progress Dialog */
	private Dialog barProgressDialog = null;
	
	/** 쪽지 전송 상태 */
	private int noteSendStatus = SEND_NONE;
	
	/** 받은 쪽지 forward 쪽지 여부 */
	private boolean bForwardNote = false;
	
	/** 옵션 메뉴 Dialog */
	private COptionMenu menuDialog = null;
	
	/**
	 * Builds the window, then reads one source of data from the intent. EXTRA_DATA, which marks a
	 * reply or forward, wins over EXTRA_ADD_ATTACHFILE. EXTRA_FAX_DATA is read only when neither
	 * of those is present.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView below, because Android rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Removes the window's background drawable, so only the layout set next paints the window
		// over the dimmed screen behind it.
		getWindow().setBackgroundDrawable(null);

		setContentView(R.layout.activity_note_write);
	
		// When this check returns true, creation stops here. attachFileDatas, mSendNote and
		// mEditText stay unset and no button listeners are bound.
		if(GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME"))
		{
			return;
		}
		
		//첨부파일 데이터 조회 메모리 할당 
		attachFileDatas = new ArrayList<String>();
		
		//intent 인자값 체크
		Intent paramData = getIntent();
		// Holds text to prefill from whichever source applies, and stays null when the intent
		// carries none of the known extras.
		String viewDataContent = null;
		if (paramData.hasExtra(EXTRA_DATA) || paramData.hasExtra(EXTRA_ADD_ATTACHFILE)) //쪽지보내기 답장 또는 신규쪽지보내기 데이터 제어
		{
			if (paramData.hasExtra(EXTRA_DATA))	{ //쪽지보내기 답장 데이터 조회
				this.mSendNote = (SendNote) paramData.getParcelableExtra(NoteWriteActivity.EXTRA_DATA);
				// Besides marking a reply, bForwardNote picks the draft key used in onStart and
				// onPause, and it makes the attach button offer deletion of the attached files.
				bForwardNote = true;
			}
			else { //신규쪽지보내기
				this.mSendNote = (SendNote) paramData.getParcelableExtra(NoteWriteActivity.EXTRA_ADD_ATTACHFILE);
				bForwardNote = false;
			}
			// A missing parcel leaves mSendNote null, and it is replaced by an empty SendNote
			// further down.
			if(mSendNote != null) {
				settingReciver();
				List<NoteFileInfo> atchFilelist = mSendNote.getNoteFiles();
				if (atchFilelist != null) {
					// Forwarded files stay on the server (sent again by the note's Mid/Did), so only
					// local files of a new note go to the upload list; both show their names.
					ArrayList<String> filePaths = bForwardNote ? new ArrayList<String>() : attachFileDatas;
					for(NoteFileInfo data : atchFilelist)
					{
						// Null entries in the note's file list are skipped rather than shown.
						if(data == null) continue;
						filePaths.add(data.getFpath());
					}
					// Only the first file name and the count of the others are shown, so a list of
					// one path shows just that name.
					settingAttachFile(filePaths);
				}
				// The carried note text becomes the initial message, unless a saved draft replaces
				// it in onStart.
				viewDataContent = mSendNote.getText();
				
				// 메모 화면에서 넘어왔는지 여부 체크
				if(paramData.hasExtra("pdf_write_activity"))
				 isSendedFromMemo = paramData.getBooleanExtra("pdf_write_activity", false);
			}
		} else if (paramData.hasExtra(EXTRA_FAX_DATA)) { //MMS-FAX 전송 데이터 조회
			ForwardData obj = (ForwardData) paramData.getParcelableExtra(EXTRA_FAX_DATA);
			// Each item of the forward data is taken as a file path to upload, in item order.
			if(obj!=null && obj.getItemCount()>0){
				for(int index=0; index<obj.getItemCount(); index++) attachFileDatas.add(obj.getItem(index));
			}
			if (obj != null) viewDataContent = obj.getMessageText(this);
			// Runs even when obj is null, in which case the empty list clears the attachment
			// label.
			settingAttachFile(attachFileDatas);
		}
		
		// From here on mSendNote is non-null, which sendProcess, goRecipientAdd and the dialogs
		// rely on.
		if (mSendNote == null) {
			mSendNote = new SendNote();
		}
		
		mEditText = (EditText) findViewById(R.id.et_input_msg);
		
		// Only non-empty text is written, so an empty or missing message leaves the field as the
		// layout defines it.
		if (viewDataContent != null && viewDataContent.length() > 0) {
			mEditText.setText(viewDataContent);
		}
		
		initialize();
	}
	
	/** 쪽지 보내기 전송상태 업로드 핸들러 */
	private Handler mGwProgressHandler = new Handler() {
		// The handler is built with the activity, on the thread that created it, so listener
		// callbacks reach the dialogs through that thread's looper. For START and ING, arg1 is the
		// progress and arg2 the maximum. For example, onProgress(40) arrives as arg1 40 and arg2
		// 100 and moves the bar to 40 of 100.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_READY: //프로그래스 Dialog 등록
				showBarProgressShow(null, getString(R.string.message_upload_ready), 100, 0);
				break;
			case PROGRESS_START:
				showBarProgressShow(null, getString(R.string.message_sending), msg.arg2, msg.arg1);
				break;
			case PROGRESS_ING://파일업로드 완료 percent update 저장
				showBarProgressShow(null, getString(R.string.message_sending), msg.arg2, msg.arg1);
				break;
			case PROGRESS_END://프로그래스 Dialog 종료 요청
				showBarProgressShow(null, getString(R.string.message_send_complete), 100, 100);
				break;
			case PROGRESS_ERROR: //업로드 오류 발생 전송 실패 및 재전송 Dialog 등장
				// obj holds the info of the file that failed. Putting the current upload request
				// into retry mode with it lets the retry dialog resend that same request through
				// sendProcess. The cast holds because only uploadListener posts this message, and
				// that listener is attached only to NoteAttachFileRequest.
				UploadFileInfo curFileInfo = (UploadFileInfo) msg.obj;
				noteSendStatus = SEND_FAIL;
				if (currentRequest != null) ((NoteAttachFileRequest) currentRequest).setRetryMode(curFileInfo);
				showRetryUploadDialog(getString(R.string.error_upload_fail));
				break;
			}
		};
	};

	/** 전송 업로드 Listener */
	FileUploadListener uploadListener = new FileUploadListener() {
		// Keeps the latest percentage from onProgress; the maximum is fixed at 100.
		private int curPercent = 0;
		private final int maxPercent = 100;
		private String curUploadFileName = null;
		@Override
		public void onUploadBegin(UploadFileInfo uploadFileInfo) {
			// The first upload callback opens the bar dialog in its ready state, at 0 of 100.
			mGwProgressHandler.sendMessage(Message.obtain(mGwProgressHandler, PROGRESS_READY));
		}
			
		@Override
		public void onFileUploadStart(UploadFileInfo uploadFileInfo) {
			curUploadFileName = uploadFileInfo.getCurrentFile().getName();
			// Each file's start puts the bar back to 0 of 100 before its progress arrives.
			mGwProgressHandler.sendMessage(Message.obtain(mGwProgressHandler, PROGRESS_START, 0, 100));
		}
		
		@Override
		public void onFilePartUploadEnd(UploadFileInfo uploadFileInfo) {/*NA*/}

		@Override
		public void onFileUploadEnd(UploadFileInfo uploadFileInfo) {/*NA*/}

		@Override
		public void onUploadFinish(UploadFileInfo uploadFileInfo) {
			mGwProgressHandler.sendMessage(Message.obtain(mGwProgressHandler, PROGRESS_END));
		}

		@Override
		public void onFilePartUploadStart(UploadFileInfo uploadFileInfo) {/*NA*/}

		@Override
		public void onFileUploadError(UploadFailException fileUploadException) {
			UploadFileInfo fileInfo = fileUploadException.getFileInfo();
			// The handler's error branch reads only obj, so the two percentage arguments play no
			// part there.
			mGwProgressHandler.sendMessage(Message.obtain(mGwProgressHandler, PROGRESS_ERROR, maxPercent, maxPercent, fileInfo));
		}
		
		@Override
		public void onProgress(int progress) {
			this.curPercent = progress;
			mGwProgressHandler.sendMessage(Message.obtain(mGwProgressHandler, PROGRESS_ING, this.curPercent, maxPercent));
		}
	};
	
	/**
	 * Taken from the "pdf_write_activity" extra. When true, a finished send closes this screen
	 * instead of opening the note's conversation.
	 */
	private boolean isSendedFromMemo = false;
	
	@Override
    protected void onStart() {
        super.onStart();
        
    	// Registered on every start. A push whose separator equals "01" sets
    	// isNoteGroupDataReflash, which makes finish() open the note main screen. Every path,
    	// including a null push, returns 2.
    	C2DMReceiver.setListener(new C2DMReceiver.OnC2dmBroadCastReceiverListener() {
    		
    		@Override
    		public int OnC2dmBroadCastReceiverEvent(PushMessageData data) { //C2dm으로 Push 메시지 수신시 무조건
    			
    			if (data == null) return 2;
    			
    			String sperator = data.getSperator();
    			if (sperator.equals("01")) { //쪽지 알림 정보인경우 메시지를 전달하기위한 그룹데이터의 새로고침 필요함.(갱신) 
    				isNoteGroupDataReflash = true;
    			}
    			
    			return 2;	
    		}
    				
    		@Override
    		public void OnC2dmBroadCastReceiverRegId(String regId) {} 
    			
    	});
    	
    	// 임시 저장한 쪽지 내용 읽어오기
    	GroupwarePreferences prefs = GroupwarePreferences.getInstance(this);
    	
    	String cont = null;
    	
    	// Replies restore the draft stored under the EXTRA_DATA key, and every other case uses the
    	// EXTRA_FAX_DATA key, new notes included. Because onStart runs after onCreate, a saved
    	// draft overrides text taken from the intent.
    	if (bForwardNote) {
    		cont = prefs.getTempWriteContent(EXTRA_DATA);
    	} else {
    		cont = prefs.getTempWriteContent(EXTRA_FAX_DATA);
    	}
    	
    	if (cont != null) {
    		mEditText.setText(cont);
    	}
    	
    	// The draft is cleared right after it is read, so each saved draft is restored at most
    	// once.
    	prefs.resetTempWriteContent();
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        
        // 작성 중인 쪽지 내용을 임시 저장
        
        String cont = mEditText.getText().toString();
        
        GroupwarePreferences prefs = GroupwarePreferences.getInstance(this);
        
        // An empty field clears any draft. Otherwise the text is stored under the same key onStart
        // reads. For example, typing "hi" in a reply and leaving stores "hi" under EXTRA_DATA, and
        // the next onStart restores it and clears it.
        if (cont == null || cont.length() == 0) {
        	prefs.resetTempWriteContent();
        } else {
        	if (bForwardNote) {
            	prefs.setTempWriteContent(EXTRA_DATA, cont);
        	} else {
        		prefs.setTempWriteContent(EXTRA_FAX_DATA, cont);
        	}
        }
        
	}
	
	/**
	 * Binds the three buttons: send starts a fresh send with no prior request, attach either
	 * offers to drop forwarded files or opens the file picker, and the person button opens the
	 * recipient picker.
	 */
	void initialize(){
		
		//전송
		findViewById(R.id.btn_title_right_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendProcess(null);
			}
		});
		
		//첨부 파일 전송
		findViewById(R.id.btn_attch_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For a reply that still has files on the note, the picker stays closed until
				// those files are dropped through the dialog. Once they are dropped, the same
				// button opens the picker.
				if (bForwardNote && mSendNote.getNoteFiles() != null && mSendNote.getNoteFiles().size() > 0) {
					showForwardFileDelDialog(getString(R.string.delete_attachfile_yn));
				} else {
					Intent it = new Intent("com.alnelix.android.gw.tab.action.NOTE_SELECT_FILE_LIST");
					// Passes the current path list so the picker can edit it. The edited list
					// returns in onActivityResult under REQUEST_FILES_MODIFY.
					it.putExtra("extra_attach_file_info", attachFileDatas);
					it.setType("alnelix/groupware");
					startActivityForResult(it, REQUEST_FILES_MODIFY);
				}
			}
		});
		
		//수신자 추가
		findViewById(R.id.btn_person_add).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				goRecipientAdd(v);
			}
		});
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.menuDialog != null) this.menuDialog.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void finish() {
		try {
            // Set by a push or by the send result. Opening the note main screen before closing
            // lets its group list be refreshed. Any failure there is printed and ignored, so
            // super.finish() still runs.
            if(isNoteGroupDataReflash) { //쪽지 그룹데이터 새로고침을 위해 쪽지 메인으로 이동
            	Intent it = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.NOTE_MAIN");
            	it.setType("alnelix/groupware");
            	startActivity(it);
    		}
		}
		catch(Exception e) { e.printStackTrace(); } //tab이동 문제발생시 무시
		
		super.finish();
	}

	public void onPersonInfo(View v){
		// Recipients cannot be edited while a send is running.
		if (this.noteSendStatus == SEND_ING) {
			return;
		}

		if (mSendNote == null) {
			return;
		}
		
		List<NotePerson> receivers = mSendNote.loadPersons();
		// The picker opens only when recipients already exist, and they go under
		// "select_recipient_info". The result returns under REQUEST_PERSON.
		if (receivers != null && !receivers.isEmpty()) {
			Intent it = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_NOTE");
	    	it.putParcelableArrayListExtra("select_recipient_info", (ArrayList<NotePerson>)receivers);
	    	it.setType("alnelix/groupware");
	    	startActivityForResult(it, REQUEST_PERSON);
		}
	}

	/**
	 * 수신자 추가
	 */
	public void goRecipientAdd(View v){
		// Blocked while a send is running, like the other recipient action.
		if (this.noteSendStatus == SEND_ING) {
			return;
		}

		Intent it = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.ORGANIZATION_SELECT_NOTE");
		it.setType("alnelix/groupware");
		ArrayList<NotePerson> persons = (ArrayList<NotePerson>) mSendNote.loadPersons();
		// Current recipients go under "receiver_note", the same key onActivityResult reads the
		// picker's result from.
		it.putParcelableArrayListExtra("receiver_note", persons);
		startActivityForResult(it, REQUEST_PERSON);
	}
	
	/**
	 * 쪽지 전송 프로세스
	 * - 입력값 유효성 및 신규 첨부파일 업로드
	 */
	private void sendProcess(CommonRequest sendRequest) {
		// A null request means a new send: validate and start the chain. A non-null request is the
		// retry path and is issued again as it is. Validation failures return before
		// noteSendStatus changes.
		if (this.noteSendStatus == SEND_ING) {
			return;
		}
		
		//전송 요청
		if (sendRequest == null) {
			//입력값 유효성 체크
			Bundle bundle = new Bundle();

			// At least one recipient is required before anything is sent.
			if (mSendNote.loadPersons() == null || mSendNote.loadPersons().size() < 1) {
				bundle.putString("msg", getString(R.string.error_note_recipient));
				showDialog(1, bundle);
				return;
			}

			if (!StringUtils.isNotNullString(mEditText.getText().toString())) {
				bundle.putString("msg", getString(R.string.error_note_mtext));
				showDialog(1, bundle);
				return;
			}
			
			// The limit is inclusive: 3000 characters pass and 3001 show the limit message.
			if (mEditText.getText().length() > MAX_TEXT_SIZE) {
				bundle.putString("msg", getString(R.string.error_note_mtext_limit));
				showDialog(1, bundle);
				return;
			}
			
			// The text is stored before any request is built, so the NoteSendRequest made now or
			// after the upload carries it.
			mSendNote.setText(mEditText.getText().toString());
			
			// With files, the chain starts with the attachment info request, and the bar appears
			// later from upload callbacks. Without files, the note is sent at once and the bar is
			// shown at 0 of 100 immediately.
			if (attachFileDatas.size() > 0) {
				currentRequest = new NoteAttachInfoRequest(this, this.sessionData, attachFileDatas);
				MessagingController.getInstance(this).request(currentRequest, new CustomHttpResponseHandler());
			} else {
				currentRequest = new NoteSendRequest(this, this.sessionData, mSendNote);
				MessagingController.getInstance(this).request(currentRequest, new CustomHttpResponseHandler());
				mGwProgressHandler.sendMessage(Message.obtain(mGwProgressHandler, PROGRESS_START, 0, 100));
			}
		} else { //재전송 요청
			// Reuses currentRequest. After an upload error, that request has already been put into
			// retry mode by the handler.
			this.currentRequest = sendRequest;
			MessagingController.getInstance(this).request(currentRequest, new CustomHttpResponseHandler());
		}
		
		// Set only after a request has been issued. It is reset to SEND_NONE by the final send
		// reply or by cancelling the retry dialog, and set to SEND_FAIL on errors.
		this.noteSendStatus = SEND_ING;
	}

	/**
	 * 전송 결과 처리 Callback
	 */
	class CustomHttpResponseHandler extends HttpResponseHandler {

		/**
		 * Only the second constructor sets this. Every handler created in this class uses the
		 * no-argument one, so note stays null for them.
		 */
		private Note note = null;
		
		CustomHttpResponseHandler() {
			this.note = null;
		}

		CustomHttpResponseHandler(Note note) {
			this.note = note;
			
			if (this.note == null) {
				throw new NullPointerException("note is null");
			}
		}
		
		/// 요청전송 성공
		@Override
		public void onReceive(String serviceCode, Object obj) {
			
			// Reads the reply's "mid" field, since the key is lowercased before lookup. A
			// malformed reply or a missing key leaves mid null, and the adapter then simply closes
			// the screen.
			if ("P006".equals(serviceCode)) {
				String mid = null;
				
				try {
					JSONObject jObj = new JSONObject(obj.toString());
					if (jObj.has("mId".toLowerCase())) {
						mid = jObj.getString("mId".toLowerCase());
					}
				 } catch (JSONException e) {
					 System.err.println(e.getMessage() + "obj : " + obj.toString());
					 e.printStackTrace();
				}
				
				//쪽지 전송 처리후 프로그래스 Dialog가 동작중이면 업로드 종료를 작성
				if (barProgressDialog != null) {
					showBarProgressShow(null, getString(R.string.message_sending), 100, 100);
				}
				
				currentRequest = null;
				// The adapter is registered before the receiver starts, so the refresh result
				// reaches it. Status returns to SEND_NONE only after that.
				NoteReceiver.setNoteReceiverListener(new NoteReceiverAdapter(NoteWriteActivity.this, false, mid));
				NoteReceiver.startNoteReceiver(NoteWriteActivity.this, sessionData);
				
				noteSendStatus = SEND_NONE;
			} else if ("P032".equals(serviceCode)) { //첨부파일 정보 업데이트
				// This branch casts currentRequest to NoteAttachInfoRequest, so it treats the
				// reply as the attachment info step and needs that request still set.
				if (currentRequest == null) {
					throw new NullPointerException("currentRequest is null~!!");
				}
				
				NoteAttachInfoRequest infoReq = (NoteAttachInfoRequest) currentRequest;
				NoteAttachInfoResponse infoResp = 
					(NoteAttachInfoResponse) JSONUtils.toBeanObject(obj.toString(), NoteAttachInfoResponse.class);
				
				// The ids from the reply are copied onto the note so the later NoteSendRequest
				// refers to the uploaded files.
				mSendNote.setMid(infoResp.getMid());
				mSendNote.setDid(infoResp.getDid());
				
				// Replaces the note's file list with the size and name of each local file. For
				// example, files of 2048 and 512 bytes become entries with sizes "2048" and "512"
				// and null for the other two fields.
				ArrayList<NoteFileInfo> noteFiles = new ArrayList<NoteFileInfo>();
				
				// 첨부파일 정보 추가	
				for (int i = 0 ; i < infoReq.getAttachFileCount() ; i++) {
					File obtainFile = infoReq.getAttachFile(i);
					noteFiles.add(new NoteFileInfo(Long.toString(obtainFile.length()), obtainFile.getName(), 
												   null, null));
				}
				mSendNote.setNoteFiles(noteFiles);
				
				// The upload uses the uid and block size from the reply. uploadListener is
				// attached before the request is issued so that every callback, including the
				// first, reaches the progress handler.
				currentRequest = new NoteAttachFileRequest(NoteWriteActivity.this, sessionData, infoResp.getUid(),
							   		   infoResp.getBlocksize(), infoReq.getAttachFileList());
				((NoteAttachFileRequest) currentRequest).setFileUploadListener(uploadListener);
				MessagingController.getInstance(NoteWriteActivity.this).request(currentRequest, new CustomHttpResponseHandler());
				
			} else if ("P023".equals(serviceCode)) { //첨부파일 전송후 무조건
				// After the upload reply, the note, now holding its ids and file list, is sent as
				// the last step.
				currentRequest = new NoteSendRequest(NoteWriteActivity.this, sessionData, mSendNote);
				MessagingController.getInstance(NoteWriteActivity.this).request(currentRequest, new CustomHttpResponseHandler());
			}
		}
		
		@Override
		public void onResponsError(TmozErrorInfo error) {
			// Errors go to the activity's onHttpError, which decides by the type of
			// currentRequest.
			NoteWriteActivity.this.onHttpError(error);
		}
		
		public Note getRequestNoteInfo() {
			return this.note;
		}
	}
	
	/**
	 * 쪽지 그룹 데이터 갱신을 위한 Callback
	 */
	class NoteReceiverAdapter implements NoteReceiver.NoteReceiverListener {
		
		/**
		 * Used only for the database lookup in getNote.
		 */
		private Context context = null;
		/**
		 * When true, a delivery only sets the refresh flag. Every construction in this file passes
		 * false.
		 */
		private boolean isC2dmPush = false;
		private String mid = null;
		
		public NoteReceiverAdapter(Context context, boolean c2dmPush) {
			this(context, c2dmPush, null);
		}
		
		public NoteReceiverAdapter(Context context, boolean c2dmPush, String mid) {
			this.context = context;
			this.isC2dmPush = c2dmPush;
			this.mid = mid;
		}
		
		@Override
		public void onNoteRequestStart() {}
		
		/**
		 * On the send path, the bar is dismissed first. With no mid, the screen closes with the
		 * refresh flag set. From a memo, it just closes. Otherwise the sent note is looked up
		 * locally and its conversation opened before closing. Closing calls the parent finish(),
		 * so the override's jump to note main is skipped.
		 */
		@Override
		public void onNoteReceiver(JSONObject records, boolean isEndData, boolean isHaveData) {
			
			if (isC2dmPush) { //쪽지 알림 메시지 전달
				NoteWriteActivity.this.isNoteGroupDataReflash = true;
			} else {
				NoteWriteActivity.this.isNoteGroupDataReflash = false;  //쪽지 상세보기 갱신
				
				if (barProgressDialog != null) { //쪽지 전송 처리후 프로그래스 Dialog가 동작중이면 종료
					barProgressDialog.dismiss();
				}
				
				if (mid == null || mid.length() == 0) {
					NoteWriteActivity.this.isNoteGroupDataReflash = true;
					
					NoteWriteActivity.super.finish();
				} else {
					
					if (isSendedFromMemo) {
						NoteWriteActivity.super.finish();
					} else {
						Note sent = getNote(mid);
						
						if (sent != null && sent.getGroupId() != null) goNoteInteractiveList(sent.getGroupId());
					}
				}
				NoteWriteActivity.super.finish();
			}
			
			// Unregisters itself so later receipts no longer reach this activity.
			NoteReceiver.setNoteReceiverListener(null);
		}

		private void goNoteInteractiveList(String groupId) {
			
			// Nothing is opened for an empty group id.
			if (groupId == null || groupId.length() == 0) return;
			
			Intent it = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.NOTE_MAIN");
			it.putExtra("interactive_group_id", groupId);
			it.setType("alnelix/groupware");
			startActivity(it);
		}
		
		@Override
		public void onNoteReceiverError(Exception e) {}
		
		/**
		 * Serves as the column list, so the query begins "select  *  from NOTE_DATA".
		 */
		private final String WHERE = " * ";
		
		/**
		 * With mId "123", the query is "select  *  from NOTE_DATA where  mId='123' order by
		 * NOTE_DATA.sDate desc, NOTE_DATA.sTime desc limit 1". sqlEscapeString quotes the id and
		 * doubles any quote inside it. A null mId drops the where clause and returns the newest
		 * row. No row gives null, and the cursor is closed in both cases.
		 */
		private Note getNote(String mId) {
			
	        StringBuffer sql = new StringBuffer();
			
			sql.append("select ").append(WHERE).append(" from ").append("NOTE_DATA");
			
			if (mId != null) {
				sql.append(" where ").append(" ").append("mId").append('=').append(DatabaseUtils.sqlEscapeString(mId));
			}
			
			sql.append(" order by " ).append("NOTE_DATA").append('.').append("sDate").append(" desc")
				.append(',').append(' ').append("NOTE_DATA").append('.').append("sTime").append(" desc")
				.append(" limit 1");
	        
	        Cursor c = UcDataBaseHelper.getInstance(context).rawQuery(sql.toString());

	        Note note = null;
	        if (c != null &&  c.moveToFirst()) {
	        	note = new Note(c);
	        }
			
	        if (c != null ) c.close();
	        
	        return note;
		}
	}
	
	/** 쪽지 수신자 정보 표시 */
	public void settingReciver() {
		
		// Forwarded notes and files from other screens come without recipients.
		List<NotePerson> persons = mSendNote.loadPersons() == null ? new ArrayList<NotePerson>() : mSendNote.loadPersons();
		TextView personTxt  = (TextView)findViewById(R.id.tv_person_info);
		
		// One recipient shows just the name. Several are split into departments, meaning part
		// entries that are not employees, and others. With departments A and B plus three people,
		// the label is A, the except text, 1 and the department word, then a space, 3 and the
		// person word. With only people P, Q and R, it is P, the except text, 2 and the person
		// word. When departments lead, the people count is not reduced by one.
		if(persons.size()==1) {
			personTxt.setText(persons.get(0).name);
		} else if(persons.size()>1) {
			
			StringBuffer buf = new StringBuffer();
			
			List<NotePerson> part = new ArrayList<NotePerson>();
			List<NotePerson> other = new ArrayList<NotePerson>();
			
			for (NotePerson person : persons) {
				if (person.isPartInfo() && !person.isEmployeeInfo())
					part.add(person);
				else
					other.add(person);
			}
			
			if (part.size() > 0) {
				buf.append(part.get(0).name).append(getString(R.string.except));
				
				if (part.size() > 1) {
					buf.append(part.size()-1).append(getString(R.string.piece_part));
				}
			}
			
			if (other.size() > 0) {
				if (buf.length() > 0) {
					buf.append(" ").append(other.size()).append(getString(R.string.person));
				} else {
					buf.append(other.get(0).name).append(getString(R.string.except))
							.append(other.size()-1).append(getString(R.string.person));
				}
			}
			
			personTxt.setText(buf.toString());
		} else {
			personTxt.setText(null);
		}
	}
	
	/** 쪽지 Image/File 재첨부 데이터 조회 */
	public void settingAttachFile(ArrayList<String> filePaths) {

		// Shows the first path's file name, the part after the last '/', plus a count of the rest.
		// For example, ["/sd/a.jpg", "/sd/b.pdf", "/x/c.txt"] shows a.jpg, the except text, 2 and
		// the piece word. A null or empty list clears the label.
		TextView fileListTxt  = (TextView)findViewById(R.id.tv_attach_info);
		
		if (filePaths == null || filePaths.isEmpty()) {
			fileListTxt.setText(null);
			return;
		}
		
		String name = filePaths.get(0);
		
		int index = name.lastIndexOf("/");
		if(index>=0) name = name.substring(index+1, name.length());
		
		int size = filePaths.size();
		
		if (size == 1) {
			fileListTxt.setText(name);
		} else if (size > 1) {
			fileListTxt.setText(new StringBuffer().append(name)
					.append(getString(R.string.except)).append(filePaths.size()-1).append(getString(R.string.piece)).toString());
		} else {
			fileListTxt.setText(null);
		}
	}
	
	/** 
	 * 문자열을 SimpleDateFormat을 통해 Calendar 객체형태로 변환한다.
	 * @param pattern 날짜 문자열 패턴
	 * @param textDate 날짜 문자열
	 * @return 변환된 Calendar 객체
	 */
	public static Calendar getCalendar(String pattern, String textDate) {
		
		// Null or empty arguments, a parse failure or a null parse result all return null. Parsing
		// uses SimpleDateFormat with the default locale, and the result is placed in a Calendar
		// for the default time zone.
		if (pattern == null || pattern.length() == 0 ||
	   		textDate == null || textDate.length() == 0)
		{
			return null;
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date date = null;

		try {
			date = sdf.parse(textDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
			
			return null;
		} catch (NullPointerException ex) {
			ex.printStackTrace();
			
			return null;
		}
		
		if (date == null) {
			return null;
		}

		Calendar cal = Calendar.getInstance();
		
		cal.setTime(date);
		
		return cal;
	}

	/**
	 * Left empty because each request in this screen is answered through
	 * CustomHttpResponseHandler.
	 */
	@Override
	protected void onHttpReceive(String serviceCode, Object obj) {
		//@see CustomHttpResponseHandler
	}

	@Override
	protected void onHttpError(TmozErrorInfo error) {
		
		// A failed info or send request marks the send failed and offers to resend currentRequest
		// as it is. Upload request errors are left to the upload listener's error path. Errors
		// from any other request go to the parent handler.
		if (currentRequest instanceof NoteAttachInfoRequest || currentRequest instanceof NoteSendRequest) {
			this.noteSendStatus = SEND_FAIL;
			//쪽지 전송 오류 재전송 요청
			showRetryUploadDialog(getString(R.string.error_note_send_fail));
		} else if (currentRequest instanceof NoteAttachFileRequest) { /*NA*/ }
		else
			super.onHttpError(error);
	}
	
	/** 전송 요청에 대한 Error 처리, 재전송 전송 성공시 또는 전송 취소시 ERROR Dialog 삭제 */
	private void showRetryUploadDialog(String message) {
		try {
			// The dialog is built once and reused. Its message is set only when it is built, so
			// later calls show it again with the first text.
			if (retryMsgDialog == null) {
				retryMsgDialog = new DialogMessageConfirm(this);
				retryMsgDialog.setButtonGroupSection(1);
				retryMsgDialog.setMessage(message);
				retryMsgDialog.setCancelButtonName(getString(R.string.cancel));
				retryMsgDialog.setConfirmButtonName(getString(R.string.ok));
				retryMsgDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
					
					@Override
					public void onConfirmClick(View view, Object id) {
						// Confirming resends the stored request, so the chain picks up at the step
						// that failed.
						sendProcess(currentRequest);
					}
				});
				retryMsgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling ends the send attempt: status goes back to SEND_NONE and the
						// request is dropped, so the next send starts fresh.
						noteSendStatus = SEND_NONE;
						currentRequest = null;
						removeDialog(0);
					}
				});
				retryMsgDialog.show();
			} else if (!retryMsgDialog.isShowing()) {
				retryMsgDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showForwardFileDelDialog(String message) {
		try {
			if (fileDelMsgDialog == null) {
				fileDelMsgDialog = new DialogMessageConfirm(this);
				fileDelMsgDialog.setButtonGroupSection(1);
				fileDelMsgDialog.setMessage(message);
				fileDelMsgDialog.setCancelButtonName(getString(R.string.cancel));
				fileDelMsgDialog.setConfirmButtonName(getString(R.string.ok));
				fileDelMsgDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
					
					@Override
					public void onConfirmClick(View view, Object id) {
						// Clears the forwarded attachments from the note and blanks the label,
						// after which the attach button opens the picker.
						mSendNote.clearAttachFileInfo();
						settingAttachFile(null);
					}
				});
				fileDelMsgDialog.show();
			} else if (!fileDelMsgDialog.isShowing()) {
				fileDelMsgDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 전송상태에 대한 Progress Show/Show 처리로 Dialog 화면에 보이기가 항상 호출됨*/
	private void showBarProgressShow(String title, String message, int max, int progress) {
	
		try{
			// A showing retry dialog is dismissed first, so only one of the two dialogs is
			// visible. The first call builds the bar with only the title and message, ignoring max
			// and progress. Later calls update it. Dismissing sets the field to null, so the next
			// call builds a new bar.
			if(retryMsgDialog != null && retryMsgDialog.isShowing())//전송상태에 RetryUploadDialog 화면에 보이기 상태일때 제거( 재전송, 전송취소버튼중 하나 클릭만 화면에 보여짐.)
			{
				retryMsgDialog.dismiss();
			}
			
			if (barProgressDialog == null) {
				barProgressDialog = DialogBarProgress.show(NoteWriteActivity.this, title, message,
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
				barProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						// Cancelling the bar closes the messaging work registered for the current
						// request's service code, if there is one.
						if (currentRequest != null) {
							MessagingController.MessageWork work = MessagingController.getInstance(NoteWriteActivity.this).getMessageWork(currentRequest.getServiceCode());
							if (work != null) work.close();
						}
					}
				});
			} else {
				DialogBarProgress.setProgressMessage(barProgressDialog, title, null, message, max, progress);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//요청에 대한 액티비티 Callback 처리
	@Override
	protected void onActivityResult(int waitProcessCode, int ResultCode, Intent intent) {

		// A recipient result replaces the note's recipients and refreshes their label. A file
		// result replaces the whole path list, leaving it empty when none comes back. Any other
		// case, or a result that is not OK, goes to the parent.
		switch(waitProcessCode) {
		case REQUEST_PERSON: //수신자 추가 처리에 대한 요청
			if (ResultCode == Activity.RESULT_OK) { //수신자 목록이 있는 경우 Activity에 표시
				List<NotePerson> recievers = intent.getParcelableArrayListExtra("receiver_note");
				System.out.println("recieve person size : "+recievers.size());
				mSendNote.setPersons(recievers);
				settingReciver();
				return;
			}
			break;
			
		case REQUEST_FILES_MODIFY: //첨부파일 수정 처리에 대한 요청
			if (ResultCode == Activity.RESULT_OK) {
				attachFileDatas.clear();
				ArrayList<String> list =  intent.getStringArrayListExtra("extra_attach_file_info");
				if (list != null) {
					attachFileDatas.addAll(list);
				}
				
				settingAttachFile(attachFileDatas);
				
				return;
			}
			break;
		}
		super.onActivityResult(waitProcessCode, ResultCode, intent);
	}
}
