/*
 * Shows one electronic-approval document and either lets the user stamp a sign mark onto its first
 * PDF page or shows the page as a background, depending on the row's box type. Setup runs through
 * chained callbacks: server answers land in onHttpReceive, downloads report to DownloadManager
 * listeners, and PDF parsing runs in the LoadDocument task. Each step starts the next, so the
 * canvas, PDF converter and file list are filled in over time rather than in onCreate. On the
 * isApproval false path, a tap inside a fixed page area opens DialogSignature; its result draws a
 * white box, the drawn signature and a type stamp, saves the whole canvas as a PNG, uploads it,
 * attaches it and finally posts the sign write with a stored or typed password. Working files sit
 * in the signature directory, keyed by the row id, and only files starting with temp_ survive
 * setDeleteLocalFiles.
 */
package com.alnelix.android.gw.tab.sign.signature;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.installer.DownloadManager;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.KeyboardUtils;
import com.alnelix.android.gw.tab.CommonActivityStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.DialogInputMessage;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.http.protocol.LoginResponse;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachFileRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachInfoRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachInfoResponse;
import com.alnelix.android.gw.tab.http.protocol.SignApprovalAttachRequest;
import com.alnelix.android.gw.tab.http.protocol.SignApprovalAttachResponse;
import com.alnelix.android.gw.tab.http.protocol.SignApprovalPDFRequest;
import com.alnelix.android.gw.tab.http.protocol.SignApprovalPDFResponse;
import com.alnelix.android.gw.tab.http.protocol.SignFileRequest;
import com.alnelix.android.gw.tab.http.protocol.SignFileResponse;
import com.alnelix.android.gw.tab.http.protocol.SignListResponse;
import com.alnelix.android.gw.tab.http.protocol.SignWriteRequest;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.mail.common.dialog.FileControl;
import com.alnelix.android.gw.tab.memo.data.PDFDocumentConverter;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.alnelix.android.gw.tab.sign.signature.data.SignatureData;
import com.alnelix.android.gw.tab.sign.signature.popup.DialogSignature;
import com.alnelix.android.gw.tab.sign.signature.popup.PopupAttachList;
import com.alnelix.android.gw.tab.view.CommonRadioLayoutGroup;
import com.samsung.samm.common.SObjectImage;
import com.samsung.sdraw.CanvasView;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spensdk.SCanvasView;
import com.samsung.spensdk.applistener.HistoryUpdateListener;
import com.samsung.spensdk.applistener.SCanvasInitializeListener;
import com.samsung.spensdk.applistener.SPenTouchListener;
import com.shockwave.pdfium.PdfPasswordException;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 전자결재 상세보기 (PDF 보기 및 결재 기입)
 */
public class SignatureViewActivity extends CommonActivityStructor {
	/**
	 * Log tag, used when the pen canvas fails to close in onDestroy.
	 */
	private final String TAG = SignatureViewActivity.class.getSimpleName();
	/** 전자결재 목록 Row */
	private SignListResponse.SignRow mSignRow;
	/** 결재 기입 타입 (DialogSignature 결과) */
	private int mSignType;
	/** 기본 펜 선 굵기(정적) */
	private int mPenWidth = 1;
	/** 등록된 첨부파일 목록 */
	private List<SignFileResponse.SignAttachInfo> attachFileList;
	/** 전자결재 회사정보 */
	private LoginResponse.SignCompanyInfo mSignComInfo;
	/** 첨부파일 목록 팝업창 */
	private PopupAttachList popup;
	/** 결재 첨부 요청 객체 */
	private SignApprovalAttachRequest mSignApprovalRequest;
	/** 첨부파일 정보 요청 객체 */
	private NoteAttachInfoRequest mAttachFileInfoRequest;
	/** 펜 설정정보 */
	private SettingStrokeInfo settingInfo;
	/** 펜 선택 상태 데이터 */
	private SignatureData signatureData;
	/** 결재 기입 SObjectImage */
	private SObjectImage sObjSignImage;
	/** 결재 배경 SObjectImage */
	private SObjectImage sObjBGImage;
	/** 결재 타입 SObjectImage */
	private SObjectImage sObjSignTypeImage;
	/** PDF 변환 클래스 */
	private PDFDocumentConverter pdfDocumentConverter;
	
	/**
	 * Remembered pen panel choices, each holding one of the SELECT_* ids; settingSCanvasView
	 * starts them at red and the 4px button, and goWriteMode re-checks the matching radio buttons
	 * from them.
	 */
	private int mSelectColor;
	private int mSelectWidth;
	/**
	 * Last scale and translation of the canvas, copied in onMatrixChanged; the touch handlers
	 * multiply the fixed touch area by the zoom and add these offsets to hit-test in screen
	 * pixels. All three stay 0 until the first matrix callback.
	 */
	private float mTransX;
	private float mTransY;
	private float mZoomValue;
	/** 결재 관련 캔버스 View */
	private SCanvasView mSCanvas;
	/** 다운로드 다이얼로그 */
	private ProgressDialog mDialog;
	/** 상세보기 페이지 View */
	private FrameLayout mLayoutContainer;
	/** PDF view 캔버스 Container */
	private RelativeLayout mCanvasContainer;
	/** Redo View */
	private ImageView mRedoBtn;
	/** Undo View */
	private ImageView mUndoBtn;
	/** 입력한 결재 비밀번호 */
	private String mInputSign;
	/**
	 * Local copy of the document PDF, set in getPDFDownloadFromUrl and read again by the password
	 * prompt and by the LoadDocument retry, so it must be set before getLoadPDFFromFile is
	 * reached.
	 */
	private File savedPDFFile;
	/**
	 * Number of UC0154 errors seen by this activity instance; it is never reset, so from the
	 * second error on, the second-level message is shown.
	 */
	private int mSignPwErrorCount;
	/**
	 * Set from the box type in onCreate: true for 002 and 003, false for 001 and 012, and left
	 * false for any other type. It selects both the loading order and whether taps on the page can
	 * open the signature dialog.
	 */
	private boolean isApproval;
	private boolean isErasingMode;
	/**
	 * Raised by LoadDocument when the PDF is locked, and cleared once a non-empty password is
	 * typed.
	 */
	private boolean isNeedPdfPassword;
	private boolean isShowingPopup;
	/** PDF 패스워드 */
	private String pdfPassword;
	/** 펜 설정 패널 */
	private LinearLayout mPenSettingPopup;
	/** 결재 기입 완료 여부 확인 */
	private boolean isSignatureComplete = false;
	/** 펜 굵기 */
	private static final int MAX_PEN_WIDTH = 69;
	/**
	 * Pen panel ids: 10 to 12 are the colours, 13 the eraser and 14 to 16 the width buttons. They
	 * are only compared with mSelectColor and mSelectWidth and never reach the canvas.
	 */
	private static final int SELECT_COLOR_BLACK = 12;
	/** 펜 선택 아이디 */
	private static final int SELECT_COLOR_BLUE = 11;
	private static final int SELECT_COLOR_RED = 10;
	private static final int SELECT_ERASER = 13;
	/** 펜 굴기 선택 아이디 */
	private static final int SELECT_WIDTH_4PX = 14;
	private static final int SELECT_WIDTH_6PX = 15;
	private static final int SELECT_WIDTH_8PX = 16;
	/** 전송 결재 정보 아이디 */
	public static final String EXTRA_SIGN_AID = "sign_aid";
	/** 전자결재 결재 영역 좌측 상단 X */
	private static final float SIGN_AREA_LEFT = 588f;
	/** 전자결재 결재 영역 Y */
	private static final float SIGN_AREA_TOP = 114f;
	/** 전자결재 결재 영역 우측 하단 X */
	private static final float SIGN_AREA_RIGHT = 633f;
	/** 전자결재 결재 영역 하단 Y */
	private static final float SIGN_AREA_BOTTOM = 216f;
	/** 전자결재 기입 터치 영역 좌측 상단 X */
	private static final float TOUCH_AREA_LEFT = 538f;
	/** 전자결재 기입 터치 영역 상단 Y */
	private static final float TOUCH_AREA_TOP = 64f;
	/** 전자결재 기입 터치 영역 우측 하단 X */
	private static final float TOUCH_AREA_RIGHT = 683f;
	/** 전자결재 기입 터치 영역 하단 Y */
	private static final float TOUCH_AREA_BOTTOM = 266f;
	/** 전자결재 기입 파일 경로 */
	private static final String FILE_SIGN_PATH = GroupwareTabApp.SIGNATURE_DIR + File.separator + "sign_report_";
	
	/**
	 * History Listener
	 * - Undo,Redo 버튼 클릭 시 적용 된다.
	 */
	private View.OnClickListener undoNredoBtnClickListener = new View.OnClickListener() {
		
		// After either action, both buttons are re-read from the canvas history, so a button turns
		// off as soon as nothing is left to undo or redo.
		@Override
		public void onClick(View v) {
			if(v.equals(mUndoBtn)) {
				mSCanvas.undo();
			} else if(v.equals(mRedoBtn)) {
				mSCanvas.redo();
			}
			mUndoBtn.setEnabled(mSCanvas.isUndoable());
			mRedoBtn.setEnabled(mSCanvas.isRedoable());
		}
	};
	private boolean DEBUG_MODE=true;
	
	/**
	 * Runs the first step of a chain that finishes in callbacks: it reads the row, picks the path,
	 * clears cached files, shows the download dialog and then starts either the canvas (isApproval
	 * true) or the two server requests (isApproval false).
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signature_view);
		
		// A true result ends setup here, leaving mSignRow and every view field unset.
		if (GroupwareTabApp.isValidationBasicData(this,
				"com.alnelix.android.gw.tab.action.HOME")) {
			return;
		}
		
		// 화면 방향 설정
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		
		Intent in = getIntent();
		// mSignRow is filled only when the sign_box extra is present; the box type checks just
		// below and nearly every later step read it.
		if (in.hasExtra("sign_box")) {
			mSignRow = (SignListResponse.SignRow) in.getParcelableExtra("sign_box");
		}

		// Box types 001 and 012 give isApproval false, which enables the tap-to-sign area; 002 and
		// 003 give true, which loads a server image or the PDF as background. Any other code keeps
		// the default false.
		if (mSignRow.getBoxtype().equals("001") || mSignRow.getBoxtype().equals("012")) {
			// 001(수신참조), 012(수신완료)
			isApproval = false;
		} else if (mSignRow.getBoxtype().equals("002") || mSignRow.getBoxtype().equals("003")) {
			// 002(결재대기), 003(결재진행)
			isApproval = true;
		}
		
		mLayoutContainer = (FrameLayout) findViewById(R.id.layout_container);
		mCanvasContainer = (RelativeLayout) findViewById(R.id.canvas_container);
		mUndoBtn = (ImageView) findViewById(R.id.btn_undo);
		mUndoBtn.setOnClickListener(undoNredoBtnClickListener);
		mRedoBtn = (ImageView) findViewById(R.id.btn_redo);
		mRedoBtn.setOnClickListener(undoNredoBtnClickListener);
		mPenSettingPopup = (LinearLayout) findViewById(R.id.view_pensetting_group);
		// Company and department ids from the stored sign info go into every server request below,
		// so they must be read before any request is sent. The cache clearing that follows removes
		// earlier report PDFs and PNGs so they are fetched again, while temp_ canvas saves are
		// kept.
		mSignComInfo = GroupwarePreferences.getInstance(this).getSignInfo();
		// 캐쉬 파일 삭제
		setDeleteLocalFiles();
		// 코멘트 목록 화면 으로 이동
		findViewById(R.id.btn_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A row with zero comments only shows a toast; otherwise the reply screen opens
				// with the row's aid.
				if (mSignRow.getComentcnt() < 1) {
					Toast.makeText(getBaseContext(), R.string.sign_no_comment, Toast.LENGTH_LONG).show();
				} else {
					Intent formWriteIntent = new Intent(SignatureViewActivity.this, SignatureReplyActivity.class);
					formWriteIntent.putExtra(EXTRA_SIGN_AID, mSignRow.getAid());
					startActivity(formWriteIntent);
				}
			}
		});
		
		// 프로그레스 다아이얼로그
		mDialog = new ProgressDialog(this);
		// The dialog shown here is dismissed by whichever later step finishes or fails: a
		// background download, setPDFView, getLoadPDFFromFile or onHttpError. Pressing back while
		// it shows also closes the activity.
		mDialog.setMessage(getString(R.string.sign_download_message));
		mDialog.setCancelable(true);
		mDialog.show();
		
		// isApproval true builds the canvas first and fetches its background afterwards; false
		// fetches the PDF first and builds the canvas only after LoadDocument has parsed it, so
		// that setPDFView then finds a converter.
		if(isApproval) {
			settingSCanvasView();			
		}else {
			initSignatureView();			
		}
		
	}
	
	/**
	 * Creates the pen canvas and wires its listeners. Everything that needs a ready canvas,
	 * including signatureData, the touch handlers and the first server request or page render,
	 * runs in onInitialized, so goWriteMode and goReadMode depend on that callback having run.
	 */
	private void settingSCanvasView() {

		mSCanvas = new SCanvasView(SignatureViewActivity.this);
		mCanvasContainer.addView(mSCanvas);
		
		SCanvasInitializeListener initListener = new SCanvasInitializeListener() {
			@Override
			public void onInitialized() {
				// 이미지 세팅
				if (signatureData == null) { 
					signatureData = new SignatureData();
				}
				
				// Zoom and moving mode start on, so the page can be panned until goWriteMode
				// toggles moving mode for drawing.
				mSCanvas.setCanvasZoomEnable(true);
				mSCanvas.setZoomEnable(true);
				mSCanvas.setMovingMode(true);
				
				mSCanvas.setSPenTouchListener(new SPenTouchListener() {
					
					// Hit-test rectangle, reused across touches and recomputed on every ACTION_UP
					// because zoom and offsets may have changed in between.
					private RectF signTouchAreaRect;
					
					@Override
					public void onTouchButtonUp(View view, MotionEvent event) {
					}
					
					@Override
					public void onTouchButtonDown(View view, MotionEvent event) {
					}
					
					@Override
					public boolean onTouchPenEraser(View view, MotionEvent event) {
						// Moving the eraser end hides an open pen panel.
						if(event.getAction() == MotionEvent.ACTION_MOVE) {
							if(mPenSettingPopup.getVisibility() == View.VISIBLE  ) {
								mPenSettingPopup.setVisibility(View.GONE);
							}
						}
						
						return false;
					}
					
					@Override
					public boolean onTouchPen(View view, MotionEvent event) {
						switch(event.getAction()) {
						case MotionEvent.ACTION_MOVE :
							if(mPenSettingPopup.getVisibility() == View.VISIBLE  ) {
								mPenSettingPopup.setVisibility(View.GONE);
							}
							break;
							
						// On release, when isApproval is false, the fixed touch area is scaled and
						// shifted into screen pixels, and the signature dialog opens if the
						// release point falls inside it. Example: the area is 683 - 538 = 145 wide
						// and 266 - 64 = 202 high; at zoom 2 with offsets (-100, 50), the
						// rectangle runs from (976, 178) to (1266, 582).
						case MotionEvent.ACTION_UP: 
							if(isApproval == false) {
								float width = TOUCH_AREA_RIGHT - TOUCH_AREA_LEFT;
								float height = TOUCH_AREA_BOTTOM - TOUCH_AREA_TOP;
								
								width *= mZoomValue;
								height *= mZoomValue;
								
								float left = (TOUCH_AREA_LEFT * mZoomValue) + mTransX;
								float right = left + width;
								float top = (TOUCH_AREA_TOP  * mZoomValue) + mTransY;
								float bottom = top + height;
								
								if(signTouchAreaRect == null) {
									signTouchAreaRect = new RectF(left, top, right, bottom);	
								}else {
									signTouchAreaRect.set(left, top, right, bottom);
								}
								
								if(signTouchAreaRect.contains(event.getX(), event.getY())) {
									Intent intent = new Intent(SignatureViewActivity.this, DialogSignature.class);
									intent.putExtra(SignatureViewActivity.EXTRA_SIGN_AID, mSignRow.getAid());
									// Request code 100 is the only one onActivityResult handles;
									// the dialog returns sign_type.
									startActivityForResult(intent, 100);
								}
								
							}
							
							break;
						}	
						
						return false;
					}
					
					@Override
					public boolean onTouchFinger(View view, MotionEvent event) {
						// Finger input follows the same rules as the pen: moves hide the panel,
						// and a release inside the touch area opens the signature dialog.
						switch(event.getAction()) {
						case MotionEvent.ACTION_MOVE :
							if(mPenSettingPopup.getVisibility() == View.VISIBLE  ) {
								mPenSettingPopup.setVisibility(View.GONE);
							}
							break;
							
						case MotionEvent.ACTION_UP: 
							if(isApproval == false) {
								float width = TOUCH_AREA_RIGHT - TOUCH_AREA_LEFT;
								float height = TOUCH_AREA_BOTTOM - TOUCH_AREA_TOP;
								
								width *= mZoomValue;
								height *= mZoomValue;
								
								float left = (TOUCH_AREA_LEFT * mZoomValue) + mTransX;
								float right = left + width;
								float top = (TOUCH_AREA_TOP  * mZoomValue) + mTransY;
								float bottom = top + height;
								
								if(signTouchAreaRect == null) {
									signTouchAreaRect = new RectF(left, top, right, bottom);	
								}else {
									signTouchAreaRect.set(left, top, right, bottom);
								}
								
								if(signTouchAreaRect.contains(event.getX(), event.getY())) {
									Intent intent = new Intent(SignatureViewActivity.this, DialogSignature.class);
									intent.putExtra(SignatureViewActivity.EXTRA_SIGN_AID, mSignRow.getAid());
									startActivityForResult(intent, 100);
								}
								
							}
							
							break;
						}	
						
						return false;
					}
				});
				
				// With the canvas ready, isApproval true asks for the server file list (P020) to
				// find a background; false renders the already loaded PDF page.
				if(isApproval == true) { // 원장 승인,진행
					getSignImageFileRequest();
				}else {
					setPDFView();
				}
				
				// Stroke settings are created once and kept across re-initialisation; goWriteMode
				// later replaces the reference with the canvas's own settings.
				if (settingInfo == null) {
					settingInfo = new SettingStrokeInfo();
				}
				mSCanvas.setSettingStrokeInfo(settingInfo);
			}
		};
		
		mSCanvas.setSCanvasInitializeListener(initListener);
		// Undo/Redo 상태 변경 Listener 설정
		mSCanvas.setHistoryUpdateListener(new HistoryUpdateListener() {

			@Override
			public void onHistoryChanged(boolean undoable, boolean redoable) {
				mUndoBtn.setEnabled(undoable);
				mRedoBtn.setEnabled(redoable);
			}
		});
		/**
		 * CanvasView가 줌 또는 스크롤 되었을 때 호출되는 Callback Interface로서 변경값들이 파라미터로
		 * 전달된다.
		 */
		mSCanvas.setOnCanvasMatrixChangeListener(new CanvasView.OnCanvasMatrixChangeListener() {
			
			// Copies scale and translation out of the 3x3 matrix; only MSCALE_X is taken as the
			// zoom, so the touch area math treats X and Y scale as equal.
			@Override
			public void onMatrixChanged(Matrix matrix) {
				float[] f = new float[9];  
				matrix.getValues(f);  
				 
				// 줌 구하기  
				mZoomValue = f[Matrix.MSCALE_X];  
			    mTransX = f[Matrix.MTRANS_X];
			    mTransY = f[Matrix.MTRANS_Y];
			}
			
			@Override
			public void onMatrixChangeEnd() {
				 
			}

		});

		// Both history buttons start off and the pen panel starts hidden; the remembered colour
		// and width default to red and the 4px button.
		mUndoBtn.setEnabled(false);
		mRedoBtn.setEnabled(false);

		mSelectColor = SELECT_COLOR_RED;
		mSelectWidth = SELECT_WIDTH_4PX;
		
		((LinearLayout) findViewById(R.id.view_pensetting_group)).setVisibility(View.GONE);
	}
	
	/**
	 * After the normal back handling, a still visible loading dialog is dismissed and the activity
	 * finished, so backing out during a download also ends the screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		if(mDialog.isShowing()) {
			mDialog.dismiss();
			finish();
		}
	}
	
	
	
	/**
	 * 로컬 파일 삭제
	 */
	private void setDeleteLocalFiles() {
		// Makes sure the signature directory exists, then deletes every file in it whose name does
		// not start with temp_. It runs on create and after a successful canvas close, so
		// downloaded PDFs and report PNGs are cleared on entry and on a clean exit, while temp_
		// canvas saves from onStop stay until activityFinish removes them.
		FileControl fCtrl = new FileControl();
		File file = new File(GroupwareTabApp.SIGNATURE_DIR);
		if (file.exists() == false) {
			file.mkdirs();
		}
		File [] signFiles = file.listFiles(); 
		for (int i = 0; i < signFiles.length; i++) {
			String fileName = signFiles[i].getName();
			if (fileName.startsWith("temp_") == false) {
				fCtrl.fileDelete(signFiles[i]);
			} 
		}
	}
	/**
	 * 전자결재 PDF 요청
	 */
	private void  getSignPDFFileRequest() {
		// Asks for the document's PDF; the answer arrives in onHttpReceive as P091 and carries the
		// download URL.
		MessagingController.getInstance(this).request(
				new SignApprovalPDFRequest(this, sessionData, mSignComInfo.getCompanyId(), 
						mSignComInfo.getDeptId(), mSignRow.getAid()), getResponseHandler());
	}
	/**
	 * 전자결재 파일 리스트(Image 파일) 요청
	 */
	private void getSignImageFileRequest() {
		// Asks for the files stored with the document; the answer arrives as P020, and its list
		// feeds the attachment popup and, when isApproval is true, the background search.
		MessagingController.getInstance(this).request(
				new SignFileRequest(this, sessionData, mSignComInfo.getCompanyId(), 
						mSignComInfo.getDeptId(), mSignRow.getBoxtype(), mSignRow.getAid()), getResponseHandler());
	}
	/**
	 * 전자결재 배경 이미지 설정
	 */
	private void setSignImageView(List<SignFileResponse.SignAttachInfo> fileList) {
		// Looks in the server list for a file named exactly sign_report_<aid>.png, the same name
		// setSignProcess uploads. A match is downloaded and set as the canvas background; without
		// a match, the PDF is requested instead. Status 100, status 101 and any exception all
		// close the loading dialog.
		final File savedImageFile = new File(FILE_SIGN_PATH + mSignRow.getAid() + ".png");
		DownloadManager downloadManager = new DownloadManager();
		downloadManager.setOnDownloadListener(new DownloadManager.OnDownloadListener() {
			
			@Override
			public void OnDownloadingMessage(int fileSize, int progressSize) {
			}
			
			@Override
			public void OnDownloadStatus(int status) {
				switch(status) {
				case 100: // 성공
					mSCanvas.setBGImagePath(savedImageFile.getAbsolutePath());

					if(mDialog.isShowing()) {
						mDialog.dismiss();
					}
					break;
					
				case 101: // 실패
					if(mDialog.isShowing()) {
						mDialog.dismiss();
					}
					Toast.makeText(SignatureViewActivity.this, R.string.error_download_fail, Toast.LENGTH_LONG).show();
					break;
				}
			}
			
			@Override
			public void OnDownloadException(Exception e) {
				if(mDialog.isShowing()) {
					mDialog.dismiss();
				}
				String msg = getString(R.string.error_download_fail);
				if(e != null) {
					msg = e.getMessage();
				}
				Toast.makeText(SignatureViewActivity.this, msg, Toast.LENGTH_LONG).show();
			}
		});
		
		// The flag records whether any entry matched; every matching entry starts its own download
		// to the same local path.
		boolean isPngFile = false;
		for (SignFileResponse.SignAttachInfo signAttachInfo : fileList) {
			if (signAttachInfo.getAttachName().equals(savedImageFile.getName())) {
				// 서버의 저장파일 존재
				isPngFile = true;
				downloadManager.startDownload(signAttachInfo.getAttachDir(), 
						savedImageFile.getAbsolutePath(), 20);
			}
		}
		
		// 서버에 등록된 png파일이 없는 경우 PDF 다운로드 요청
		if (isPngFile == false || fileList.size() == 0 || fileList == null) {
			// PDF 요청
			getSignPDFFileRequest();
		}
	}
	/**
	 * 결재 작성한 이미지 설정
	 */
	protected void setSignSObjImage() {
		
		// Inserts a white box over the sign area and, when a local sign_<aid>.png exists, the
		// drawn signature on top of it. The box bitmap is 633 - 588 = 45 by 216 - 114 = 102
		// pixels. Both objects are created once and reused if this runs again.
		if(sObjBGImage == null) {
			// 결재 기입 하얀색 박스 								
			sObjBGImage = new SObjectImage(); 
		}
		
		RectF bgImgRect = new RectF(SIGN_AREA_LEFT, SIGN_AREA_TOP, SIGN_AREA_RIGHT, SIGN_AREA_BOTTOM);
		sObjBGImage.setRect(bgImgRect);
		Bitmap bitmap = Bitmap.createBitmap((int) bgImgRect.width(), (int) bgImgRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		sObjBGImage.setImageBitmap(bitmap);
		mSCanvas.insertSAMMImage(sObjBGImage, false);
		
		if(sObjSignImage == null) {
			// 결재 기입 펜으로 작성한 이미지 
			sObjSignImage = new SObjectImage(); 
		}
		
		File signFile = new File(GroupwareTabApp.SIGNATURE_DIR + File.separator + "sign_" + mSignRow.getAid() + ".png");
		if(signFile.exists()) {
			int margin = 20;
			// The signature image is widened by the margin on both sides and shortened at top and
			// bottom: with margin 20, it spans (568, 134) to (653, 196), which is 85 by 62.
			RectF imgRect = new RectF(SIGN_AREA_LEFT - margin, SIGN_AREA_TOP + margin, SIGN_AREA_RIGHT + margin, SIGN_AREA_BOTTOM - margin);
			sObjSignImage.setRect(imgRect);
			sObjSignImage.setImagePath(signFile.getAbsolutePath());
		}
		mSCanvas.insertSAMMImage(sObjSignImage, false);
		
		mSCanvas.invalidate();
	}
	/**
	 * 결재 타입에 따른 이미지 설정
	 * @param type
	 */
	protected void setSignatureTypeSObjImage(int type) {
		// The type stamp covers a strip along the top of the sign area, 45 wide and 20 high.
		RectF imgRect = new RectF(SIGN_AREA_LEFT, SIGN_AREA_TOP, SIGN_AREA_RIGHT, SIGN_AREA_TOP + 20);
		
		if(sObjSignTypeImage == null) {
			// 결재 진행 방향
			sObjSignTypeImage = new SObjectImage(); 
		}
		
		sObjSignTypeImage.setRect(imgRect);
		
		Bitmap bitmap = Bitmap.createBitmap((int) imgRect.width(), (int) imgRect.height(), Bitmap.Config.ARGB_8888);
		String msg = null;
		// Type 1 uses the approval stamp and type 4 the abort stamp, each with its own progress
		// message; any other type shows the cancel toast and leaves msg null, and the save and
		// upload still start.
		if(type == 1) { // 결재
			BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.sign_type_approval);
			Bitmap typeBitmap = drawable.getBitmap();
			sObjSignTypeImage.setImageBitmap(typeBitmap);
			msg = getString(R.string.message_sign_process);
		}else if(type == 4) { // 반려
			BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.sign_type_abort);
			Bitmap typeBitmap = drawable.getBitmap();
			sObjSignTypeImage.setImageBitmap(typeBitmap);
			msg = getString(R.string.message_sign_abort_process);
		}else {
			Toast.makeText(this, getString(R.string.sign_cancel_message), Toast.LENGTH_LONG).show();
		}
		
		mSCanvas.insertSAMMImage(sObjSignTypeImage, false);
		mSCanvas.invalidate();
		if(bitmap != null) {
			bitmap.recycle();
		}
		setSignProcess(type, msg);
	}
	
	/**
	 * Shows progress dialog 0, saves the whole canvas, stamps included, as sign_report_<aid>.png
	 * and, only if the save succeeds, asks for upload info for that file (P032).
	 */
	private void setSignProcess(int type, String msg) {
		Bundle args = new Bundle();
		args.putString("msg", msg);
		showDialog(0, args);
		
		// The file name matches the one setSignImageView searches for in the server list.
		boolean isPNGSave = saveBitmapPNG(FILE_SIGN_PATH + mSignRow.getAid() + ".png", mSCanvas.getBitmap(false));
		// 배경 이미지 저장이 완료 된 후 attach 요청
		if(isPNGSave) {
			List<String> files = new ArrayList<String>();
			files.add(FILE_SIGN_PATH + mSignRow.getAid() + ".png");
			mAttachFileInfoRequest = new NoteAttachInfoRequest(this, sessionData, files);
			MessagingController.getInstance(this).request(mAttachFileInfoRequest, getResponseHandler());						
		}
	}
	
	/**
	 * 전자결재 PDF 다운로드 
	 */
	private void initSignatureView() {
		// PDF 요청
		getSignPDFFileRequest();
		// 원장 기입 배경 파일 요청
		getSignImageFileRequest();
	}
	/**
	 * 전자결재 미리 보기 PDF VIEW
	 * @param downloadUrl
	 */
	private void getPDFDownloadFromUrl(String downloadUrl) {
		// Downloads the PDF to sign_report_<aid>.pdf, or reuses a local copy, and then hands it to
		// getLoadPDFFromFile; a failed or thrown download closes the loading dialog and offers a
		// retry.
		DownloadManager downloadManager = new DownloadManager();
		downloadManager.setOnDownloadListener(new DownloadManager.OnDownloadListener() {
			
			@Override
			public void OnDownloadingMessage(int fileSize, int progressSize) {
			}
			
			@Override
			public void OnDownloadStatus(int status) {
				switch(status) {
				case 100: // 성공
					getLoadPDFFromFile(savedPDFFile.getAbsolutePath());
					break;
					
				case 101: // 실패
					if(mDialog.isShowing()) {
						mDialog.dismiss();
					}
					
					setDownloadCancelDialog();
					break;
				}
			}
			
			@Override
			public void OnDownloadException(Exception e) {
				if(mDialog.isShowing()) {
					mDialog.dismiss();
				}
				setDownloadCancelDialog();
			}
		});
		
		savedPDFFile = new File(FILE_SIGN_PATH + mSignRow.getAid() + ".pdf");
		// A copy already on disk skips the download; setDeleteLocalFiles removes such copies on
		// entry.
		if(savedPDFFile.exists()) {
			getLoadPDFFromFile(savedPDFFile.getAbsolutePath());
		}else {
			downloadManager.startDownload(downloadUrl, savedPDFFile.getAbsolutePath(), 20);
		}
	}
	/**
	 * 다운로드 재시도 다이얼록 출력
	 */
	private void setDownloadCancelDialog() {
		// Confirm restarts the activity with recreate, which runs onCreate again and so repeats
		// the requests; cancelling finishes the screen.
		DialogMessageConfirm dialog = new DialogMessageConfirm(this);
		dialog.setButtonGroupSection(1);
		dialog.setCancelable(true);
		dialog.setMessage(getString(R.string.sign_retry_message));
		dialog.setConfirmButtonName(getString(R.string.ok));
		dialog.setCancelButtonName(getString(R.string.cancel));
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				finish(); // 액티비티 종료
			}
		});
		dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			
			@Override
			public void onConfirmClick(View view, Object item) {
				SignatureViewActivity.this.recreate(); // 액티비티 재시작
			}
		});
		dialog.show();
	}
	/**
	 * 잠금 보안 PDF 요청
	 * @param fileName
	 */
	private void getLoadPDFFromFile(String fileName) {
		// Closes the loading dialog, then either asks for a password or starts LoadDocument. The
		// prompt appears only after LoadDocument has flagged the file as locked and no password is
		// held.
		if(mDialog != null) {
			if(mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
		
		if(isNeedPdfPassword == true) {
			if(pdfPassword == null || pdfPassword.length() == 0) {
				DialogInputMessage inputDlg = new DialogInputMessage(this);
				inputDlg.setInputType(InputType.TYPE_CLASS_TEXT);
				inputDlg.setButtonGroupSection(1);
				inputDlg.setMessage(getString(R.string.pdf_message_password));
				inputDlg.setCancelButtonName(getString(R.string.cancel));
				inputDlg.setConfirmButtonName(getString(R.string.ok));
				inputDlg.setOnConfirmDialogListener(new OnConfirmDialogListener() {
					
					@Override
					public void onConfirmClick(View view, Object item) {
						if(item instanceof String) {
							pdfPassword = (String) item;
							// An empty entry leaves the flag set, so the recursive call prompts
							// again; a non-empty entry clears it and goes on to load with that
							// password.
							if(pdfPassword != null && pdfPassword.length() > 0) {
								isNeedPdfPassword = false;
								isShowingPopup = false;
							}
							getLoadPDFFromFile(savedPDFFile.getAbsolutePath());
						}
					}
				});
				
				inputDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						isShowingPopup = false;
						finish();
					}
				});
				inputDlg.show();
				return;
			}
		}
		
		// The same dialog object is reused with a loading message while the file is parsed in the
		// background.
		mDialog.setMessage(getString(R.string.sign_loading_message));
		mDialog.setCancelable(true);
		mDialog.show();
		new LoadDocument().execute(fileName);
	}
	/**
	 * 이미 선언된 PDF 문서 로드
	 */
	private void setPDFView() {
		// Renders page 0 of the loaded PDF as the canvas background. It returns quietly when no
		// converter or page is available, which is the case after a failed LoadDocument, since its
		// UI step runs either way.
		if(pdfDocumentConverter == null) {
			return;
		}
		
		PdfiumCore pdfPage = pdfDocumentConverter.getPDFPage(0);
		if(pdfPage == null) {
			return;
		}
		Bitmap bitmap = null;
		try {
			final File tempImageFile = new File(GroupwareTabApp.SIGNATURE_DIR 
					+ File.separator + "temp_" + mSignRow.getAid() + ".png");
			
			// A temp_ SAMM file saved by onStop brings back earlier drawing before the background
			// is set.
			if(tempImageFile.exists()) {
				mSCanvas.loadSAMMFile(tempImageFile.getAbsolutePath(), true);
			}
			
			// 원장 결재시 PDF view
			
			int pdfCanvasWidth = (int) Math.ceil(pdfPage.getPageWidthPoint(pdfDocumentConverter.getPDFDocument(), 0) * 2f);
			int pdfCanvasHeight = (int) Math.ceil(pdfPage.getPageHeightPoint(pdfDocumentConverter.getPDFDocument(), 0) * 2f);
			
			// The bitmap is twice the page size in points, rounded up: a page of 595 by 842 points
			// gives 1190 by 1684 pixels.
			bitmap = Bitmap.createBitmap(pdfCanvasWidth, pdfCanvasHeight, Bitmap.Config.RGB_565);
			pdfPage.renderPageBitmap(pdfDocumentConverter.getPDFDocument(), bitmap, 0, 0, 0, pdfCanvasWidth, pdfCanvasHeight);
			
			// 해상도 문제 처리
			Canvas canvas = new Canvas(bitmap);
			Matrix m = new Matrix(canvas.getMatrix());
			m.setScale(2f, 2f);
			canvas.setMatrix(m);
			mSCanvas.setBackgroundImage(bitmap);
		} finally {
			// Whatever the outcome, the loading dialog is closed and the local bitmap recycled.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			
			if(bitmap != null) {
				bitmap.recycle();
			}
		}
		
	}
	
	/**
	 * PDF View 뒤로가기 클릭
	 * - float_btn_back(Content GoBack)
	 * @param v
	 */
	@Override
	public void goBack(View v){
		finish();
	}
	/**
	 * 첨부파일 목록
	 * - float_btn_upload(첨부파일 목록)
	 * @param v
	 */
	public void goAttach(View v){
		// The popup is built only once P020 has supplied the list; before that a click does
		// nothing, and later clicks rebuild it.
		if(attachFileList != null)
			popup = new PopupAttachList(v, attachFileList);
		if(popup != null)
			popup.show();
	}
	
	/**
	 * 비트맵을 PNG 파일로 저장
	 * @param filename
	 * @param bitmap
	 * @return 파일 생성, 압축, 저장이 모두 성공하면 true
	 */
	private boolean saveBitmapPNG(String filename, Bitmap bitmap) {
		// Replaces any existing file and writes the bitmap as PNG at quality 100. Returns true
		// only when createNewFile reported a new file, compress succeeded and the stream closed; a
		// null argument, a file that cannot be deleted or any IO failure gives false, with
		// exceptions printed rather than thrown.
		if (filename == null || bitmap == null) {
			return false;
		}
		
		File file = new File(filename);
		if (file.exists() && !file.delete() ) {
			return false;
		}
		
		boolean result = false;
		boolean fileCreated = false;
		boolean closed = false;
		OutputStream fout = null;
		try {
			fileCreated = file.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			fout = new FileOutputStream(file);
			result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fout != null) {
				try {
					fout.flush();
					fout.close();
					closed = true;
				} catch (IOException e) {
					e.printStackTrace();
					try {
						fout.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
			}
		}
		
		return (fileCreated && result && closed) ? true : false;
	}
	/**
	 * 펜 선택
	 * - float_btn_pen(펜 선택 버튼)
	 * @param v
	 */
	public void goWriteMode(View v) {
		// Shows the pen panel on every call; the rest runs only when the pen is not yet selected.
		// It toggles moving mode, marks the pen selected, takes the canvas's stroke settings,
		// wires the colour and width groups, then re-checks the buttons matching mSelectColor and
		// mSelectWidth. signatureData must exist, so the canvas must have initialised.
		ImageView penSetBtn = (ImageView) findViewById(R.id.btn_pen);
		
		((LinearLayout) findViewById(R.id.view_pensetting_group)).setVisibility(View.VISIBLE);
		
		if( !signatureData.isSelected()) {
			mSCanvas.setMovingMode(!mSCanvas.isMovingMode());
			penSetBtn.setSelected(true);
			signatureData.setSelected(true);
			ImageView imgClose = (ImageView) findViewById(R.id.btn_pen_close);
			imgClose.setVisibility(View.VISIBLE);
			
			settingInfo = mSCanvas.getSettingStrokeInfo();
	
			CommonRadioLayoutGroup colorGroup = (CommonRadioLayoutGroup) findViewById(R.id.btn_color_group);
			colorGroup.setOnCheckedChangeListener(new CommonRadioLayoutGroup.OnCheckedChangeListener() {
						
				@Override
				public void onCheckedChanged(CommonRadioLayoutGroup group, int checkedId) {
					switch(checkedId) {
					case R.id.btn_color_red: 		// 빨강
						if(settingInfo != null) {
							isErasingMode = false;
							// Each colour switches to pen mode, clears erasing and applies the
							// current mPenWidth.
							mSCanvas.setCanvasMode(10); // 펜 모드
							settingInfo.setStrokeStyle(0);
							settingInfo.setStrokeColor(Color.RED);
							settingInfo.setStrokeWidth(mPenWidth);
							mSCanvas.setSettingStrokeInfo(settingInfo);
							mSelectColor = SELECT_COLOR_RED;
						}
						break;
					
					case R.id.btn_color_blue: 	// 파란
						if(settingInfo != null) {
							isErasingMode = false;
							mSCanvas.setCanvasMode(10); // 펜 모드
							settingInfo.setStrokeStyle(0);
							settingInfo.setStrokeColor(Color.BLUE);
							settingInfo.setStrokeWidth(mPenWidth);
							mSCanvas.setSettingStrokeInfo(settingInfo);
							mSelectColor = SELECT_COLOR_BLUE;
						}
						break;
						
					case R.id.btn_color_black: 	// 검정
						if(settingInfo != null) {
							isErasingMode = false;
							mSCanvas.setCanvasMode(10); // 펜 모드
							settingInfo.setStrokeStyle(0);
							settingInfo.setStrokeColor(Color.BLACK);
							settingInfo.setStrokeWidth(mPenWidth);
							mSCanvas.setSettingStrokeInfo(settingInfo);
							mSelectColor = SELECT_COLOR_BLACK;
						}
						break;
						
					// The eraser ignores the chosen width and uses MAX_PEN_WIDTH, both in the
					// stroke settings and in the canvas eraser setting.
					case R.id.btn_eraser: 	// 지우개 
						if(settingInfo != null) {
							isErasingMode = true;
							mSCanvas.setCanvasMode(11); // 지우개 모드
							settingInfo.setStrokeStyle(4);
							settingInfo.setStrokeWidth(MAX_PEN_WIDTH);
							mSCanvas.setEraserStrokeSetting(MAX_PEN_WIDTH);
							mSCanvas.setSettingStrokeInfo(settingInfo);
							mSelectColor = SELECT_ERASER;
						}
						break;	
					}
				}
			});
			
			if(mSelectColor == SELECT_COLOR_RED) {
				colorGroup.check(R.id.btn_color_red);
			}else if(mSelectColor == SELECT_COLOR_BLUE) {
				colorGroup.check(R.id.btn_color_blue);
			}else if(mSelectColor == SELECT_COLOR_BLACK) {
				colorGroup.check(R.id.btn_color_black);
			}else if(mSelectColor == SELECT_ERASER) {
				colorGroup.check(R.id.btn_eraser);
			}
			
			CommonRadioLayoutGroup widthGroup = (CommonRadioLayoutGroup) findViewById(R.id.btn_width_group);
			widthGroup.setOnCheckedChangeListener(new CommonRadioLayoutGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CommonRadioLayoutGroup group, int checkedId) {
					switch(checkedId) {
					// The width buttons map 4px, 6px and 8px to stroke widths 1, 3 and 5.
					// mPenWidth is kept for the next colour change, but while erasing, the stroke
					// width is set back to MAX_PEN_WIDTH.
					case R.id.btn_width_4px: 	// 4px
						if(settingInfo != null) {
							mPenWidth = 1;
							settingInfo.setStrokeWidth(mPenWidth);
							if(isErasingMode == true) {
								settingInfo.setStrokeWidth(MAX_PEN_WIDTH);
							}
							mSCanvas.setSettingStrokeInfo(settingInfo);
							mSelectWidth = SELECT_WIDTH_4PX;
						}
						break;
					
					case R.id.btn_width_6px: 	// 6px
						if(settingInfo != null) {
							mPenWidth = 3;
							settingInfo.setStrokeWidth(mPenWidth);
							if(isErasingMode == true) {
								settingInfo.setStrokeWidth(MAX_PEN_WIDTH);
							}
							mSCanvas.setSettingStrokeInfo(settingInfo);
							mSelectWidth = SELECT_WIDTH_6PX;
						}
						break;
						
					case R.id.btn_width_8px: 	// 8px
						if(settingInfo != null) {
							mPenWidth = 5;
							settingInfo.setStrokeWidth(mPenWidth);
							if(isErasingMode == true) {
								settingInfo.setStrokeWidth(MAX_PEN_WIDTH);
							}
							mSCanvas.setSettingStrokeInfo(settingInfo);
							mSelectWidth = SELECT_WIDTH_8PX;
						}
						break;	
					}
				}
			});
			
			
			if(mSelectWidth == SELECT_WIDTH_4PX) {
				widthGroup.check(R.id.btn_width_4px);
			}else if(mSelectWidth == SELECT_WIDTH_6PX) {
				widthGroup.check(R.id.btn_width_6px);
			}else if(mSelectWidth == SELECT_WIDTH_8PX) {
				widthGroup.check(R.id.btn_width_8px);
			}
		}
	}
	
	/**
	 * 페이지 이동
	 * - float_btn_move(이동 버튼)
	 * @param v
	 */
	public void goReadMode(View v){
		ImageView penSetBtn = (ImageView) findViewById(R.id.btn_pen);
		// Reverses goWriteMode: it runs only while the pen is selected, toggles moving mode back,
		// clears the selection, and hides the close button and the panel.
		if(signatureData.isSelected()) {
			mSCanvas.setMovingMode(!mSCanvas.isMovingMode());
			penSetBtn.setSelected(false);
			signatureData.setSelected(false);
			ImageView imgClose = (ImageView) findViewById(R.id.btn_pen_close);
			imgClose.setVisibility(View.GONE);
			goPensettingClose(v);
		}
	}
	/**
	 * 전자결제 기입 
	 */
	private void setSignCompleteDialog() {
		// Asks the user to confirm the chosen signature. Confirm draws the white box and the
		// signature image; type 8 then finishes the screen without uploading, and any other type
		// adds the stamp and starts the upload chain. Cancel only dismisses.
		DialogMessageConfirm dialog = new DialogMessageConfirm(this);
		dialog.setButtonGroupSection(1);
		dialog.setCancelable(true);
		dialog.setMessage(getString(R.string.sign_complete_message));
		dialog.setConfirmButtonName(getString(R.string.ok));
		dialog.setCancelButtonName(getString(R.string.cancel));
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		
		dialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			@Override
			public void onConfirmClick(View view, Object item) {
				setSignSObjImage();
				if(mSignType == 8) {
					finish();
				}else {
					setSignatureTypeSObjImage(mSignType);
				}
			}
		});
		
		dialog.show();
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 100 with RESULT_OK and a sign_type extra opens the confirm dialog; the
		// stored type falls back to -1 if the extra cannot be read as an int.
		if(requestCode == 100 && resultCode == RESULT_OK && data != null) {
			if(data.hasExtra("sign_type")) {
				mSignType = data.getIntExtra("sign_type", -1);
				setSignCompleteDialog();	
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 펜 설정 닫기
	 * - float_btn_pen_set(펜 굵기,색상 설정 관련 레이아웃)
	 * @param v
	 */
	public void goPensettingClose(View v){
		((LinearLayout) findViewById(R.id.view_pensetting_group)).setVisibility(View.GONE);
	}
	
	@Override
	protected void onDestroy() {
		// Closes the pen canvas; only when that succeeds are the non-temp local files cleared.
		super.onDestroy();
		if (mSCanvas != null) {
			if (!mSCanvas.closeSCanvasView()) {
				Log.e(TAG, "Fail to close SCanvasView");
			}else {
				setDeleteLocalFiles();
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Any open attachment popup is dismissed on pause.
		if(popup != null) {
			popup.dismiss();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Until signing completes, and only when isApproval is false, the drawing is saved as
		// temp_<aid>.png; setPDFView loads it back and activityFinish deletes it.
		if(isSignatureComplete == false && isApproval == false && mSCanvas != null) {
			mSCanvas.saveSAMMFile(GroupwareTabApp.SIGNATURE_DIR 
					+ File.separator + "temp_" + mSignRow.getAid() + ".png");
		}
		
	}
	
	/**
	 * Handles each step of the server chain by action code: P091 gives the PDF URL, P020 the file
	 * list, P032 upload info that triggers the file upload, P023 a finished upload that sends the
	 * prepared attach request, P092 the attach result that sends the sign write, and P013 the
	 * finished write. A null parsed response ends handling for that code.
	 */
	@Override
	protected void onHttpReceive(String actionUrl, Object result) {
		// PDF 요청 결과
		if("P091".equals(actionUrl)) {
			SignApprovalPDFResponse pdfResponse = JSONUtils.toBeanObject(String.valueOf(result), SignApprovalPDFResponse.class);
			if(pdfResponse == null) {
				return;
			}
			getPDFDownloadFromUrl(pdfResponse.getApprovalPDFDownloadUrl());
		} 
		if("P020".equals(actionUrl)) { // 원장배경 이미지 파일 정보
			SignFileResponse response = JSONUtils.toBeanObject(String.valueOf(result), SignFileResponse.class);
			if(response == null) {
				return;
			}
			
			attachFileList = response.getList();
			
			// An empty list disables the attach button; the list is also kept for goAttach.
			if(attachFileList.size() <= 0) {
				ImageView imageView = (ImageView) findViewById(R.id.btn_add_file);
				imageView.setEnabled(false);
			}
			
			// Only isApproval true uses the list to pick a background; the other path already
			// asked for the PDF in initSignatureView.
			if(isApproval == true) { // 원장 승인,진행
				setSignImageView(attachFileList);
			}
		}
		
		// 전자원장 기입 이미지
		if("P032".equals(actionUrl)) {
			NoteAttachInfoResponse response = JSONUtils.toBeanObject(result.toString(), NoteAttachInfoResponse.class);
			if(response == null) {
				return;
			}
			// P023 첨부 요청 (성공 시 서명)
			mSignApprovalRequest = new SignApprovalAttachRequest(this, sessionData, mSignComInfo.getCompanyId(),
					mSignComInfo.getDeptId(), mSignRow.getAid());
			// The attach request is built now with the upload ids and held until P023 reports that
			// the file upload finished; the upload itself sends the files listed in the P032
			// request.
			mSignApprovalRequest.setAttachFile(response.getMid(), response.getDid(), response.getUid());
			MessagingController.getInstance(this).request(new NoteAttachFileRequest(this, sessionData, response.getUid(), 
					response.getBlocksize(), mAttachFileInfoRequest.getAttachFileList()), getResponseHandler());
		}
		
		if("P023".equals(actionUrl)) { // 결재 기입 이미지 
			MessagingController.getInstance(this).request(mSignApprovalRequest, getResponseHandler());
		}
		
		// 전자원장 첨부
		if("P092".equals(actionUrl)) { 
			SignApprovalAttachResponse response = JSONUtils.toBeanObject(result.toString(), SignApprovalAttachResponse.class);
			if(response == null) {
				return;
			}
			
			// A true send flag goes on to the sign write; otherwise progress dialog 0 is removed
			// and the chain stops here.
			if(response.isSendYn()) {
				SignWriteRequest request = null;
				// Type 8 sends an empty password; other types use the stored sign password,
				// falling back to the login password when it is null or empty.
				String signPassword = "";
				// 결재 타입 8인 경우 비밀번호 없이 진행
				if(mSignType == 8) {
					signPassword = "";
				}else {
					GroupwarePreferences prefs = GroupwarePreferences.getInstance(this);
					signPassword = prefs.getSignPassword();
					if(signPassword == null || signPassword.length() == 0) {
						// 접속 비밀번호를 사용
						signPassword = prefs.getPassword();
					}else {
						signPassword = prefs.getSignPassword();	 
					}
				}
				
				request = new SignWriteRequest(this, sessionData, signPassword,
						mSignComInfo.getCompanyId(), mSignComInfo.getDeptId(), 
						mSignRow.getAid(), mSignRow.getBoxtype(), mSignType);
				MessagingController.getInstance(this).request(request, getResponseHandler());
			}else {
				removeDialog(0);
			}
		}
		
		// 전자결재 서명기입
		if("P013".equals(actionUrl)) {
			// End of the chain: closes the progress dialog and keyboard, stores a password typed
			// after an error if it differs from the stored one, and leaves through activityFinish.
			removeDialog(0);
			
			KeyboardUtils.softKeyboardLuncher(getWindow(), false);
			
			GroupwarePreferences prefs = GroupwarePreferences.getInstance(this);
			String signPassword = prefs.getSignPassword();
			
			if(mInputSign != null) {
				// 입력된 번호 
				if(mInputSign.equals(signPassword) == false) {
					prefs.setSignPassword(mInputSign);
				}
			}
			// 관련 설정 및 Activity Finish
			activityFinish();
		}
		
	}
	/**
	 * 임시 파일 삭제 후 전자결재 메인 화면으로 이동
	 */
	private void activityFinish() {
		// Deletes the temp_ canvas save, sets isSignatureComplete so onStop writes no new one, and
		// opens the sign main screen with a reload flag.
		File tempFile = new File(GroupwareTabApp.SIGNATURE_DIR + File.separator + "temp_" + mSignRow.getAid() + ".png");
		FileControl fControl = new FileControl();
		if(tempFile.exists()) {
			fControl.fileDelete(tempFile);
		}
		
		isSignatureComplete = true;
		
		// 전자결재 메인 화면 새로고침
		Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.SIGN_MAIN");
		intent.putExtra("extra_reloading", true);
		intent.setType("alnelix/groupware");
		startActivity(intent);
	}
	
	@Override
	protected void onHttpError(TmozErrorInfo errorInfo) {
		// Any error closes both dialogs. Code UC0154 counts a password rejection and asks for the
		// password again; the first rejection shows the auto-entry or the plain wrong-password
		// message depending on the auto setting, and the second and later ones show a shared
		// message. Other codes go to the parent handler.
		removeDialog(0);
		if(mDialog.isShowing()) {
			mDialog.dismiss();
		}
		
		if(errorInfo.getErrorCode().equals("UC0154")){
			mSignPwErrorCount++;
			if(GroupwarePreferences.getInstance(this).isSignAutoPw()) {
				if(2 <= mSignPwErrorCount) {
					showErrorPwDialog(getString(R.string.error_sign_password2));
				} else {
					showErrorPwDialog(getString(R.string.error_sign_auto_input_password));
				}
			}else {
				if(2 <= mSignPwErrorCount){
					showErrorPwDialog(getString(R.string.error_sign_password2));
				}else{
					showErrorPwDialog(getString(R.string.error_sign_password));
				}
			}
		} else {
			super.onHttpError(errorInfo);
		}
	}
	
	private void showErrorPwDialog(String message) {
		try {
			// The confirmed text is kept in mInputSign and sent in a new sign write with the same
			// row and type; on P013 it becomes the stored sign password.
			final DialogInputMessage dlg = new DialogInputMessage(this);
			
			dlg.setButtonGroupSection(1);
			dlg.setMessage(message);
			dlg.setConfirmButtonName(getString(R.string.ok));
			dlg.setCancelable(true);
			dlg.setCancelButtonName(getString(R.string.cancel));
			
			dlg.setOnConfirmDialogListener(new OnConfirmDialogListener() {
				@Override
				public void onConfirmClick(View view, Object item) {
					mInputSign = item.toString();
					SignWriteRequest request  = null;
					request = new SignWriteRequest(SignatureViewActivity.this, sessionData, mInputSign, 
							mSignComInfo.getCompanyId(), mSignComInfo.getDeptId(), mSignRow.getAid(), 
							mSignRow.getBoxtype(), mSignType);
					MessagingController.getInstance(SignatureViewActivity.this).request(request, getResponseHandler());
				}
			});
			
			dlg.show();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses the PDF off the UI thread into pdfDocumentConverter with the current pdfPassword. The
	 * UI step in finally runs whether parsing failed or not, and onPostExecute then reports any
	 * error.
	 */
	private class LoadDocument extends AsyncTask<String, Void, Void> {
		private Throwable mException;

		@Override
		protected Void doInBackground(String... fileNames) {
			try {
				pdfDocumentConverter = new PDFDocumentConverter(SignatureViewActivity.this, fileNames[0], pdfPassword);
			} catch (Throwable ex) {
				mException = ex;
			} finally {
				// isApproval true renders the page onto the existing canvas; false builds the
				// canvas now, and its initialisation renders the page.
				SignatureViewActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(isApproval) {
							setPDFView();	
						}else {
							settingSCanvasView();	
						}	
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// A null converter with no exception gives a generic toast; out of memory and
				// other exceptions give error toasts; a locked PDF clears the password and goes
				// back through getLoadPDFFromFile, which now prompts for it.
				if(mException != null || pdfDocumentConverter == null) {
					if(mException == null) {
						showMessage(SignatureViewActivity.this, "Error loading document.");
					} else if(mException instanceof OutOfMemoryError) {
						handleException(SignatureViewActivity.this, mException, "Ran out of memory loading document.");
					} else if(mException instanceof PdfPasswordException) {
						// A locked document asks for its password and loads again.
						isNeedPdfPassword = true;
						pdfPassword = null;
						getLoadPDFFromFile(savedPDFFile.getAbsolutePath());
					} else {
						handleException(SignatureViewActivity.this, mException);
					}
				}
			} catch (Throwable th) {
				handleException(SignatureViewActivity.this, mException);
			}
		}
	}
	
	/**
	 * Posts a short centred toast on the UI thread, so it can be called from the background thread
	 * too.
	 */
	public static void showMessage(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	// Just causes a toast to appear for the user with the error message
	public static void handleException(final Activity activity, final Throwable ex) {
		// Uses the throwable's message, or its toString when the message is null or empty.
		String message = ex.getMessage();
		if(message == null || message.equals("")) {
			message = ex.toString();
		}
		handleException(activity, ex, message);
	}

	/**
	 * Logs the stack trace and shows a short centred toast on the UI thread; the toast text comes
	 * from the throwable, its message or else its toString.
	 */
	public static void handleException(final Activity activity, final Throwable ex, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("error", Log.getStackTraceString(ex));
				String message = ex.getMessage();
				if(message == null || message.equals("")) {
					Toast t = Toast.makeText(activity, ex.toString(), Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				} else {
					Toast t = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}
			}
		});
	}
	
}
