package com.alnelix.android.gw.tab.note;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.http.FileUploadListener;
import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.data.UploadFileInfo;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.http.error.UploadFailException;
import com.ixriren.android.common.installer.DownloadManager;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.note.NoteDBHelper;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.MenuConfig;
import com.alnelix.android.gw.tab.dialog.DialogBarProgress;
import com.alnelix.android.gw.tab.dialog.DialogInputMessage;
import com.alnelix.android.gw.tab.dialog.DialogMenuMessage;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachFileRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachInfoRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachInfoResponse;
import com.alnelix.android.gw.tab.http.protocol.NoteDetailRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteSendRequest;
import com.alnelix.android.gw.tab.keyphone.KeyphoneRecorder;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.note.vo.Note;
import com.alnelix.android.gw.tab.note.vo.NoteDetail;
import com.alnelix.android.gw.tab.note.vo.NoteFileInfo;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.note.vo.SendNote;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.alnelix.android.gw.tab.receiver.NoteReceiver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteInteractiveFragment extends NoteCommonDetailFragment {

	/** 최대 문자 길이 */
	private static final int MAX_TEXT_SIZE = 3000;
	/**
	 * 요청 데이터 전송등의 자원이 소요되는 작업을 요청하고 있는 객체 항목 값<br>
	 * 진행 중인 작업 요청외에는 null 값으로 세팅한다.
	 */
	private CommonRequest currentRequest = null;
	/** 첨부 파일 경로 목록 */
	private ArrayList<String> attachFileDatas = null;
	/** 상호보기 그룹 아이디 */
	private String interactiveGroupIds = null;
	/**
	 * 화면에 표시할 그룹 구성원 이름 문자열<br>
	 * 값이 없으면 그룹 아이디로 조회한 이름으로 채운다.<br>
	 */
	private String interactiveGroupNames = null;
	/**
	 * 상호보기 검색 조건 쪽지 객체<br>
	 * 로딩 후 해당 쪽지 위치로 목록을 이동한다.<br>
	 */
	private Note interactiveSearchNote = null;
	/** 상호보기 검색중 마지막 전송 받은 컨텐츠 */
	private Note interactiveLastReceiveNote = null;
	/** 전송시 생성할 객체 항목 값 */
	private SendNote mSendNote = null;
	/** 상호보기 List 아답터 */
	private InteractiveListAdapter listAdapter = null;
	/** 본문 입력 UI 항목 값 */
	private EditText mEditText = null;
	/** 쪽지 상세 요청 처리할 자원 객체 항목 값 */
	private HashMap<Long, String> hmRequestNoteDetail = new HashMap<Long, String>();
	/** List 다중 선택한 쪽지 자원 객체 항목 값 */ 
	private HashMap<Long, Note> hmSelectNote = new HashMap<Long, Note>();
	/** All, Delete, Forward 관련 기능 모드가 활성화 되어 있는 여부 항목 값 */
	private boolean isEditable = false;
	/** 쪽지 전송 상태 코드 항목 값 {@link #SEND_NONE}, {@link #SEND_ING}, {@link #SEND_FAIL}*/
	private int noteSendStatus = 0;
	/** List 선택한 쪽지 전송 옵션 {@link #SET_RECEIVE_TOTAL}, {@link #SET_RECEIVE_SENDER}*/
	private int noteReceiverStatus = SET_RECEIVE_TOTAL;
	/** 전송 대상 선택 다이얼로그 */
	private DialogMenuMessage menuDialog = null;
	/** 쪽지 전송 에러 처리후 선택 재전송 요청 다이얼로그 */
	private DialogMessageConfirm retryMsgDialog = null;
	/** 쪽지 전송시 표시할 진행 다이얼로그 */
	private Dialog barProgressDialog = null;
	/** 쪽지 리스트 아이템 캡쳐시 표시할 팝업 */
	private ProgressDialog mCaptureDialog = null;
	/** 공통 핸들러 */
	private Handler handler = new Handler();
	/** 첨부 파일 선택 화면 요청 코드 */
	private static final int REQUEST_FILES_MODIFY = 100;
	/** sendNote status is NONE */
	private static final int SEND_NONE = 0;
	/** sendNote status is SEND_ING which has send request process. */
	private static final int SEND_ING = 1;
	/** sendNote status is SEND_FAIL. */
	private static final int SEND_FAIL = 2;
	private static final int SET_RECEIVE_TOTAL = 10;
	private static final int SET_RECEIVE_SENDER = 11;
	/** 상호보기에서 파라미터로 넘기는 키 상수문자 (첨부파일 리스트 요청) */
	public static final String REQUEST_NOTE_DETAIL_FILELIST = "NOTE_DETAIL_FILELIST";
	/** 상호보기에서 파라미터로 넘기는 키 상수문자 (쪽지 전달) */
	public static final String REQUEST_NOTE_DETAIL_FORWARD = "NOTE_DETAIL_FORWARD";
	/** 상호보기에서 파라미터로 넘기는 키 상수문자 (음성 쪽지 요청) */
	public static final String REQUEST_KEYPHONE_DATA = "KEYPHONE_DATA";
	/** 음성 쪽지 재생기 */
	private KeyphoneRecorder mRecorder = null;
	/**
	 * 한번에 펼칠 데이터 로딩 수량<br>
	 * 최초에도 해당 수량 만큼 미리 DB 로부터 데이터 로딩<br>
	 * 상호 보기에서 List 최상단으로 스크롤 할때도 해당 수량 만큼 로딩<br>
	 */
	private static final int ROW_PAGE_COUNT = 30;
	
	/** 쪽지 전송시 표시 하는 프로그래스바 (시작) */
	private static final int PROGRESS_START = 1001;
	/** 쪽지 전송시 표시 하는 프로그래스바 (백분율) */
	private static final int PROGRESS_ING = 1002;
	/** 쪽지 전송시 표시 하는 프로그래스바 (종료) */
	private static final int PROGRESS_END = 1003;
	/** 쪽지 전송시 표시 하는 프로그래스바 (에러 발생) */
	private static final int PROGRESS_ERROR = 1004;
	/** 쪽지 전송시 표시 하는 프로그래스바 (메세지 초기화) */
	private static final int PROGRESS_READY = 1000;

	/**
	 * 최초 생성시 호출
	 * 
	 * @param depth
	 *            프래그 먼트 위치
	 * @return 상호보기 프래그 먼트
	 */
	public static NoteInteractiveFragment newInstance(int depth) {
		NoteInteractiveFragment f = new NoteInteractiveFragment();
		f.setDepth(depth);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_note_interactive, container, false);
		// Without session data the view is returned unset: mEditText, the adapter and the
		// listeners stay null.
		if (GroupwareTabApp.getSessionData() == null) {
			return view;
		}

		isEditable = false;
		// Runs before init, so the adapter is still null and only visibilities change.
		settingEditMode(view, view.findViewById(R.id.btn_edit), isEditable);
		init(view);
		if (onCommonFragmentListener != null) {
			onCommonFragmentListener.createView(view);
		}


		changeBackground(view, getActivity().getResources().getConfiguration());
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// The draft is stored per group id and restored once, then cleared.
		if(interactiveGroupIds == null){
			return;
		}
		
		GroupwarePreferences preference = GroupwarePreferences.getInstance(getActivity());
		String tempContentText = preference.getTempWriteContent(interactiveGroupIds);
		
		if(tempContentText != null) {
			mEditText.setText(tempContentText);
		}
		
		preference.resetTempWriteContent();
	}
	@Override
	public void onPause() {
		super.onPause();
		// 화면에서 벗어날 때 텍스트 임시 저장.
		String contentText = mEditText != null ? mEditText.getText().toString() : null;
		GroupwarePreferences preference = GroupwarePreferences.getInstance(getActivity());
		
		// An empty input clears the stored draft instead of saving it.
		if(contentText != null && !(contentText.length() == 0)){
			preference.setTempWriteContent(interactiveGroupIds, contentText);
		}else if (contentText != null){
			preference.resetTempWriteContent();		
		}
		
		
		//Dialog 가 표시된 상황에서 화면이 전환되면 Leak 에러가 발생하기때문에 Pause 시점에 처리한다.
		if(mCaptureDialog != null && mCaptureDialog.isShowing()){
			mCaptureDialog.dismiss();
		}
		
		// Stops voice playback when leaving the screen.
		if(mRecorder != null){
			mRecorder.stop();
		}
	}

	/**
	 * 쪽지 상호 보기 그룹 아이디를 반환한다.
	 * 
	 * @return 상호 보기 그룹 아이디
	 */
	public String getInteractiveGroupId() {
		return interactiveGroupIds;
	}

	/**
	 * 쪽지 메인 화면 컨트롤 객체로 부터, 상호보기 리스트 처리를 위한 요청 정보를 전달 받는다.
	 * 
	 * @param interactiveGroupId
	 *            상호 보기 그룹 아이디
	 * @param isGroupList
	 *            true 이면 로딩 후 목록 선택 위치를 이동한다.
	 */
	public void changeLoadingData(String interactiveGroupId, boolean isGroupList) {
		changeLoadingData(interactiveGroupId, null, isGroupList);
	}

	/**
	 * 쪽지 메인 화면 컨트롤 객체로 부터, 상호보기 리스트 처리를 위한 요청 정보를 전달 받는다.
	 * 
	 * @param interactiveGroupId
	 *            상호 보기 그룹 아이디
	 * @param searchNote
	 *            상호 보기 조회 검색 조건 정보 객체
	 * @param isGroupList
	 *            true 이면 로딩 후 목록 선택 위치를 이동한다.
	 */
	public void changeLoadingData(String interactiveGroupId, Note searchNote, boolean isGroupList) {
		if (barProgressDialog != null) {
			barProgressDialog.dismiss();
		}
		
		if (interactiveGroupId == null) {
			reset();
			return;
		}
		// The placeholder row is dropped only when switching to another group. The list is cleared
		// a few lines later in either case.
		if (!interactiveGroupId.equals(interactiveGroupIds)) {
			removeSendingListRow();
		}
		interactiveGroupIds = interactiveGroupId;
		interactiveGroupNames = null;
		interactiveSearchNote = searchNote;
		interactiveLastReceiveNote = null;
		// All send state is reset for the new group. Selection must be cleared before
		// settingEditMode redraws the list.
		currentRequest = null;
		noteSendStatus = SEND_NONE;
		if (attachFileDatas != null) {
			attachFileDatas.clear();
		}
		if (hmRequestNoteDetail != null) {
			hmRequestNoteDetail.clear();
		}
		if (hmSelectNote != null) {
			hmSelectNote.clear();
		}
		if (mSendNote != null) {
			mSendNote.resetData();
		}
		isEditable = false;
		View layoutView = this.getView();
		settingEditMode(layoutView, layoutView.findViewById(R.id.btn_edit), isEditable);
		if (listAdapter != null) {
			listAdapter.clear();
		}
		selectAttachFile(layoutView);
		// Must run after interactiveGroupIds is set: both the recipient lookup and the DB query
		// read it.
		dataLoading(layoutView, isGroupList);
	}

	/**
	 * DB 로부터 상호 보기 리스트 데이터를 검색 로드한다.
	 * 
	 * @param layoutView
	 *            Fragment 의 레이아웃 뷰
	 */
	private void dataLoading(View layoutView, boolean isGroupList) {
		// Recipients are set before loading so that a placeholder row built during loading uses
		// this group's send data.
		settingSendNote(layoutView);
		searchNote(layoutView, interactiveSearchNote, ROW_PAGE_COUNT, true, isGroupList);
	}

	/**
	 * 화면 구성 요소와 리스너, 어댑터를 생성 초기화한다.
	 * 
	 * @param layoutView
	 *            Fragment 의 레이아웃 뷰
	 */
	void init(final View layoutView) {
		mEditText = ((EditText) layoutView.findViewById(R.id.et_input_msg));
		attachFileDatas = new ArrayList<String>();
		mSendNote = new SendNote();
		settingSendNote(layoutView);
		/* 파일 첨부 버튼 */
		layoutView.findViewById(R.id.btn_attachfile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.alnelix.android.gw.tab.action.NOTE_SELECT_FILE_LIST");
				intent.putExtra("extra_attach_file_info", attachFileDatas);
				intent.setType("alnelix/groupware");
				startActivityForResult(intent, REQUEST_FILES_MODIFY);
			}
		});
		/* 유저 편집시 버튼 (편집 진입) 리스너 등록 */
		layoutView.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goEdit(v);
			}
		});
		/* 유저 편집시 버튼 (편집 취소) 리스너 등록 */
		layoutView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goEdit(v);
			}
		});
		/* List 선택 쪽지 삭제 요청 */
		layoutView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDelete(v);
			}
		});
		/* 선택 쪽지 전달 요청 */
		layoutView.findViewById(R.id.btn_forward).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onForward(v);
			}
		});
		/* 입력 메세지와, 첨부 파일 데이터를 전송 */
		layoutView.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One recipient sends directly. More than one asks whether to reply to the last
				// sender or send to the whole group.
				if (mSendNote.loadPersonsCount() == 1) {
					sendProcess(null);
				} else {
					onSelectSendClick();
				}
			}
		});
		layoutView.findViewById(R.id.tv_person_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goRecipientMore(v);
			}
		});
		listAdapter = new InteractiveListAdapter(getActivity(), R.layout.view_list_row_note_interactive, new ArrayList<Note>());
		final ListView listView = (ListView) layoutView.findViewById(R.id.list);
		listView.setAdapter(listAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Only becomes true after the user has moved the list out of the idle state. Scroll
			// callbacks caused by layout or programmatic selection therefore never trigger paging.
			private boolean isFindData = false;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState != SCROLL_STATE_IDLE) {
					isFindData = true;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (!isFindData) {
					return;
				}
				/*
				 * totalItemCount == 0 (최초 ListView 셋팅시에 리스트 내에 데이터가 하나도 없는 경우, 리스너
				 * 콜백이 호출되는 경우를 회피 처리하기 위해서 사용)
				 */
				if (isFindData && firstVisibleItem == 0 && firstVisibleItem != totalItemCount) {
					/* 현재 보여 있는 항목 카운팅 */
					int startRowCount = listAdapter.getCount();
					// Prepends an older page without clearing. Selection then jumps by the number
					// of added rows so the same rows stay on screen. For example, with 30 rows
					// shown and 30 added, setSelection(30) keeps the previously first row at the
					// top.
					searchNote(layoutView, null, ROW_PAGE_COUNT, false, false);
					/* 머리 부분에 새로운 항목이 추가된 이후의 항목 카운팅 */
					int endRowCount = listAdapter.getCount();
					if (startRowCount != endRowCount) {
						/* 증분값 보정 이동 */
						moveListViewSelection(getView(), endRowCount - startRowCount);
					}
					// Reset after each page so that loading the next page needs another user
					// scroll.
					isFindData = false;
				}
			}
		});
		selectAttachFile(layoutView);
	}

	/**
	 * 화면 방향에 맞추어, 리스트 화면 캡처용 비트맵을 생성후 리턴한다.
	 * 
	 * @param configuration
	 *            현재 화면 설정
	 * @param capture
	 *            캡처한 행 비트맵
	 * @return 캡처 이미지를 가운데 배치한 비트맵
	 */
	private Bitmap getListRowCapture(Configuration configuration, Bitmap capture) {
		int pdfDefaultWidth = 0;
		int pdfDefaultHeight = 0;
		
		// The canvas size is fixed per orientation: 1230x562 in landscape, 750x1042 in portrait.
		if( configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			pdfDefaultWidth = 1230;
			pdfDefaultHeight = 562;
		} else if ( configuration.orientation == Configuration.ORIENTATION_PORTRAIT ){
			pdfDefaultWidth = 750;
			pdfDefaultHeight = 1042;
		}

		Bitmap alphaBmp = Bitmap.createBitmap(pdfDefaultWidth, pdfDefaultHeight, Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(alphaBmp);
		if (capture != null) {
			float srcWidth = capture.getWidth();
			float srcHeight = capture.getHeight();
			float alphaBmpWidth = alphaBmp.getWidth();
			float alphaBmpHeight = alphaBmp.getHeight();
			float alphaOrignalX = alphaBmpWidth - srcWidth;
			float alphaOrignalY = alphaBmpHeight - srcHeight;
			alphaOrignalX = alphaOrignalX / 2;
			alphaOrignalY = alphaOrignalY / 2;
			alphaOrignalX = Math.max(alphaOrignalX, 0);
			alphaOrignalY = Math.max(alphaOrignalY, 0);
			// A capture smaller than the canvas on both axes is drawn centred at its own size.
			// Otherwise it is scaled to fit, keeping aspect ratio, and then centred. For example,
			// in portrait an 800x200 row gives scale min(750/800, 1042/200) = 0.9375, so 750x187
			// is drawn at (0, 427).
			if (alphaOrignalX <= 0 || alphaOrignalY <= 0) {
				float scaleWidth = (float) pdfDefaultWidth / srcWidth;
				float scaleHeight = (float) pdfDefaultHeight / srcHeight;
				float percentage = Math.min(scaleWidth, scaleHeight);
				int iWidth = (int) (srcWidth * percentage);
				int iHeight = (int) (srcHeight * percentage);
				capture = Bitmap.createScaledBitmap(capture, iWidth, iHeight, true);
				alphaOrignalX = (alphaBmp.getWidth() - iWidth) / 2;
				alphaOrignalY = (alphaBmp.getHeight() - iHeight) / 2;
				alphaOrignalX = Math.max(alphaOrignalX, 0);
				alphaOrignalY = Math.max(alphaOrignalY, 0);
			}

			tempCanvas.drawBitmap(capture, alphaOrignalX, alphaOrignalY, null);
		}
		return alphaBmp;
	}

	/**
	 * 리스트 아이템의 캡쳐 처리 버튼 클릭 이벤트 핸들러
	 * 
	 * @param capture
	 *            캡처할 행 뷰
	 * @param selectedNote
	 *            캡처할 행의 쪽지
	 */
	private void onListViewCaptureClick(View capture, Note selectedNote) {
		// The row is drawn on white only while its drawing cache is read, then set back to
		// transparent for the list.
		capture.setBackgroundColor(Color.WHITE);
		capture.setDrawingCacheEnabled(true);
		Bitmap captrueBitmap = getListRowCapture(getActivity().getResources().getConfiguration(), capture.getDrawingCache());
		capture.setBackgroundColor(Color.TRANSPARENT);
		long ts = System.currentTimeMillis();
		// Names have one-second resolution and a 12-hour hour field, so a capture with the same
		// name overwrites the earlier file.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_hhmmss");
		String fileName = sdf.format(new Date(ts)) + ".png";
		FileOutputStream fos = null;
		try {
			File captrueDir = new File(GroupwareTabApp.CAPTURE_DIR);
			if (!captrueDir.isDirectory()) {
				captrueDir.mkdirs();
			}
			fos = new FileOutputStream(captrueDir.getAbsolutePath() + File.separator + fileName);
			captrueBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (mCaptureDialog != null && mCaptureDialog.isShowing()) {
				mCaptureDialog.dismiss();
			}
			Toast.makeText(getActivity(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			// The PDF screen is started from finally whenever a file with that name exists,
			// regardless of whether this write succeeded.
			File captureFile = new File(GroupwareTabApp.CAPTURE_DIR + File.separator + fileName);
			if (captureFile.exists()) {
				/* 캡쳐 결과 PDF Write Activiy 호출 */
				Intent pdf = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.PDF_WRITE");
				pdf.putExtra("capture_data", 3);
				pdf.putExtra("selected_person", selectedNote);
				pdf.putExtra("saved_path", captureFile.getAbsolutePath());
				pdf.setType("alnelix/groupware");
				startActivity(pdf);
			} else {
				System.out.println("File not found Error : ( " + captureFile.getAbsolutePath() + " )");
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeBackground(getView(), newConfig);
		if (menuDialog != null) {
			menuDialog.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * 가로모드와 세로 모드에 따른 좌측 여백 처리
	 * 
	 * @param layoutView
	 *            Fragment 의 레이아웃 뷰
	 * @param configuration
	 *            현재 Configuration 의 정보<br>
	 *            회전시킨 방향 등을 제공한다.<br>
	 */
	private void changeBackground(View layoutView, Configuration configuration) {
		if (layoutView == null || configuration == null) {
			return;
		}
		View mainLayout = (View) layoutView.findViewById(R.id.main_layout);
		if (mainLayout == null) {
			return;
		}
		// Left padding is 7 dp in portrait and 11 dp in landscape. Other orientations keep the
		// current padding.
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mainLayout.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 7), 0, 0, 0);
		} else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mainLayout.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11), 0, 0, 0);
		}
	}

	/**
	 * 상호 보기 대상 정보와 목록, 화면 상태를 초기화한다.
	 */
	public void reset() {
		// Unlike changeLoadingData, this keeps attachments, send status, edit mode and the last
		// received note.
		interactiveGroupIds = null;
		interactiveGroupNames = null;
		interactiveSearchNote = null;
		currentRequest = null;
		if (hmRequestNoteDetail != null) {
			hmRequestNoteDetail.clear();
		}
		if (hmSelectNote != null) {
			hmSelectNote.clear();
		}
		if (mSendNote != null) {
			mSendNote.resetData();
		}
		if (listAdapter != null) {
			listAdapter.clear();
			listAdapter.notifyDataSetChanged();
		}
		selectAttachFile(getView());
		settingSendNote(getView());
	}

	/**
	 * 전송 대상 정보 표시 처리
	 * 
	 * @param layoutView
	 *            Fragment 의 레이아웃 뷰
	 */
	private void settingSendNote(View layoutView) {
		TextView personInfo = (TextView) layoutView.findViewById(R.id.tv_person_info);
		boolean isEnable = interactiveGroupIds != null && interactiveGroupIds.length() != 0;
		if (!isEnable) {
			interactiveGroupNames = null;
			personInfo.setText(null);
			settingTitle(layoutView);
			return;
		}
		// Always resets mSendNote's recipients to the whole group. Names are taken from the lookup
		// only when none were set.
		String receiverInfo = settingReceiver(interactiveGroupIds);
		if(interactiveGroupNames == null || interactiveGroupNames.length() ==0){
			interactiveGroupNames = receiverInfo;
		}
		if (interactiveGroupNames != null) {
			StringBuffer personsBuffer = new StringBuffer();
			String displayString = interactiveGroupNames;
			if (displayString.startsWith("|")) {
				displayString = displayString.substring(1);
			}
			if (displayString.endsWith("|")) {
				displayString = displayString.substring(0, displayString.length() - 1);
			}
			// Cut to 100 chars before bars become commas, so the last name may be partial. For
			// example, "|A|B|" displays as "(2" + person label + ")A,B". The count is the number
			// of employees found, not the number of ids.
			if (displayString.length() > 100) {
				displayString = displayString.substring(0, 100);
			}
			personInfo.setText(personsBuffer.append('(').append(mSendNote.loadPersonsCount()).append(getString(R.string.person)).append(')').append(displayString.replace('|', ',')).toString());
		} else {
			personInfo.setText(null);
		}
		settingTitle(layoutView);
		return;
	}

	/**
	 * '|' 로 구분된 EID 목록으로 직원을 조회하여 전송 대상으로 설정하고,<BR>
	 * 조회된 직원 이름을 '|' 로 구분한 문자열을 만든다.
	 * 
	 * @param checkEids
	 *            EID 값 문자열 값
	 * @return 직원 이름 문자열
	 */
	private String settingReceiver(String checkEids) {
		// Accepts ids separated by "|", with or without a leading or trailing bar. The result
		// starts and ends with "|", and is "|" alone when no employee is found. mSendNote's
		// recipients are replaced even when the list is empty, which then blocks sending.
		String result = null;
		if (checkEids == null || checkEids.length() == 0) {
			return null;
		}
		ArrayList<NotePerson> selectedList = new ArrayList<NotePerson>();
		String searchEids = checkEids;
		if (searchEids.startsWith("|")) {
			searchEids = searchEids.substring(1);
		}
		if (searchEids.endsWith("|")) {
			searchEids = searchEids.substring(0, searchEids.length() - 1);
		}
		/* 직원 리스트 DB 조회를 위한 조회 인스턴스 생성 */
		UcDataBaseHelper ucDataBaseHelper = UcDataBaseHelper.getInstance(getActivity());
		String[] splits = searchEids.split("\\|");
		if (splits != null && splits.length > 0) {
			StringBuffer personBuffer = new StringBuffer();
			personBuffer.append("|");
			Cursor cursor = ucDataBaseHelper.searchEmployee(splits);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					/* 조회 결과를 NotePerson 으로 변환하여 전송 대상 리스트에 더한다. */
					NotePerson sendPerson = new NotePerson(cursor);
					selectedList.add(sendPerson);
					personBuffer.append(sendPerson.getName());
					personBuffer.append("|");
				} while (cursor.moveToNext());
			}
			result = personBuffer.toString();
			if (cursor != null) {
				cursor.close();
			}
		}
		mSendNote.setPersons(selectedList);
		return result;
	}
	public void onSendRetry(View view){
		String strRetryQuestion = getString(R.string.error_upload_fail);
		showRetryUploadDialog(strRetryQuestion);
	}

	/**
	 * 수정 모드 (All, Delete, Forward) 진입 및 나가기 처리 핸들러<br>
	 * 
	 * @param view
	 *            클릭한 View 객체
	 */
	public void goEdit(View view) {
		// Edit mode cannot toggle while a send is pending.
		if (noteSendStatus == SEND_ING) {
			return;
		}
		if (!isEditable) {
			isEditable = true;
		} else {
			isEditable = false;
		}
		settingEditMode(getView(), view, isEditable);
	}

	/**
	 * 수정 모드 (All, Delete, Forward) UI 진입 및 취소 처리<br>
	 * 
	 * @param layoutView
	 *            Fragment 의 레이아웃 뷰
	 * @param view
	 *            클릭한 View 객체
	 * @param isEditable
	 *            수정 모드 (All, Delete, Forward) UI 진입 여부<br>
	 *            true : 수정 모드 (All, Delete, Forward) 및 컨트롤 진입
	 */
	private void settingEditMode(View layoutView, View view, boolean isEditable) {
		View btnEidt = layoutView.findViewById(R.id.btn_edit);
		View inputLayout = layoutView.findViewById(R.id.input_layout);
		View groupEditLayout = layoutView.findViewById(R.id.edit_mode_layout);
		if (isEditable) {
			btnEidt.setVisibility(View.GONE);
			inputLayout.setVisibility(View.GONE);
			groupEditLayout.setVisibility(View.VISIBLE);
		} else {
			// Leaving edit mode always drops the selection.
			hmSelectNote.clear();
			btnEidt.setVisibility(View.VISIBLE);
			inputLayout.setVisibility(View.VISIBLE);
			groupEditLayout.setVisibility(View.GONE);
		}
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 수정 모드 (All, Delete) 컨트롤 수행 태스크 진행 요청<br>
	 * 
	 * @param view
	 *            클릭한 View 객체
	 */
	public void onDelete(View view) {
		// Errors are shown through the activity's dialog id 1, with the text under "msg"; this
		// pattern is used throughout.
		if (hmSelectNote == null || hmSelectNote.isEmpty()) {
			Bundle bundle = new Bundle();
			bundle.putString("msg", getString(R.string.error_delete_file_not_select));
			getActivity().showDialog(1, bundle);
			return;
		}
		showDeleteDialog();
		return;
	}

	/**
	 * 수정 모드 (All, Forward) 컨트롤 수행 태스크 진행 요청<br>
	 * 
	 * @param view
	 *            클릭한 View 객체
	 */
	public void onForward(View view) {
		// Forwarding needs exactly one selected note, and secure notes are refused. Missing
		// details are fetched first, and the P004 reply then opens the forward menu.
		if (hmSelectNote.isEmpty() || hmSelectNote.size() != 1) {
			Bundle bundle = new Bundle();
			if (hmSelectNote.isEmpty()) {
				bundle.putString("msg", getString(R.string.error_forward_note_not_select));
			} else {
				bundle.putString("msg", getString(R.string.error_forward_note_not_one_select));
			}
			getActivity().showDialog(1, bundle);
			return;
		}
		Collection<Note> listCollection = hmSelectNote.values();
		if (listCollection == null || listCollection.isEmpty()) {
			return;
		}
		Note[] selectNote = listCollection.toArray(new Note[listCollection.size()]);
		if ("Y".equals(selectNote[0].getSecuYn())) {
			Bundle bundle = new Bundle();
			bundle.putString("msg", getString(R.string.error_not_forward_secu));
			getActivity().showDialog(1, bundle);
			return;
		}
		if (!selectNote[0].isDetailData()) {
			requestNoteDetail(selectNote[0], null, REQUEST_NOTE_DETAIL_FORWARD);
		} else {
			showFowardSelDialog(selectNote[0]);
		}
	}

	/**
	 * 수신자 목록 화면 호출<br>
	 * 
	 * @param view
	 *            클릭한 View 객체
	 */
	public void goRecipientMore(View view) {
		if (noteSendStatus == SEND_ING) {
			return;
		}
		ArrayList<NotePerson> arrSelected = null;
		if (mSendNote != null) {
			arrSelected = (ArrayList<NotePerson>) mSendNote.loadPersons();
		}
		/* 수신자 목록 액티비티 호출 */
		Intent intent = new Intent("com.alnelix.android.gw.tab.action.NOTE_SELECT_RECIPIENT_LIST");
		intent.putExtra("select_recipient_mode", 10);
		intent.putParcelableArrayListExtra("select_recipient_info", arrSelected);
		intent.setType("alnelix/groupware");
		startActivity(intent);
	}

	/**
	 * 쪽지 전송 처리<br>
	 * 전송 요청 후 List 의 가장 아랫 부분에 전송중인 쪽지를 임시 표시한다.<br>
	 * 
	 * @param request
	 *            재전송할 이전의 전송 요청 객체<br>
	 *            null 이면 입력 내용으로 새로 전송한다.<br>
	 */
	private void sendProcess(CommonRequest request) {
		// Sends either a new note from the input, or, when request is non-null, the earlier
		// request again as it was, whatever stage it reached. With attachments the chain is:
		// attach info request, then the P032 reply starts the upload, then the P023 reply starts
		// the note send request, then P006 ends it.
		if (noteSendStatus == SEND_ING) {
			return;
		}
		if (mSendNote.loadPersonsCount() == 0) {
			return;
		}
		// A new send first drops any leftover placeholder row and the file info from the previous
		// send. Only then does it validate recipients, body and length.
		if (request == null) {
			/* 이전에 전송처리하지 못한 송신 List Row 가 있다면 제거한다. */
			removeSendingListRow();
			/* 이전 전송시 설정된 첨부파일 정보 초기화 */
			mSendNote.resetFileInfo();
			/* 유효성 검사(전송 대상, 본문, 본문 길이)를 처리한다. */
			Bundle bundle = new Bundle();
			if (mSendNote.loadPersons() == null || mSendNote.loadPersons().size() < 1) {
				/* 수신자가 한명 이상이어야 한다. */
				bundle.putString("msg", getString(R.string.error_note_recipient));
				getActivity().showDialog(1, bundle);
				return;
			}
			if (!StringUtils.isNotNullString(mEditText.getText().toString())) { // 본문이 입력되었는지 여부 체크
				bundle.putString("msg", getString(R.string.error_note_mtext));
				getActivity().showDialog(1, bundle);
				return;
			}
			// The limit is MAX_TEXT_SIZE (3000) chars of the edit text. Longer text is refused
			// with a dialog, not cut short.
			if (mEditText.getText().length() > MAX_TEXT_SIZE) { // 전송시 본문 최대 길이를 체크한다.
				/* 본문 최대 길이 초과 경고 메시지 */
				bundle.putString("msg", getString(R.string.error_note_mtext_limit));
				getActivity().showDialog(1, bundle);
				return;
			}
			/* 입력 텍스트 설정 */
			mSendNote.setText(mEditText.getText().toString());
			if (attachFileDatas.size() > 0) {
				/* 첨부 파일이 있으면 첨부 정보를 먼저 요청한다. (업로드는 P032 응답 이후 처리) */
				currentRequest = new NoteAttachInfoRequest(getActivity(), sessionData, attachFileDatas);
				MessagingController.getInstance(getActivity()).request(currentRequest, new CustomHttpResponseHandler());
			} else {
				/* 첨부 파일이 없는 경우 바로 전송 요청 */
				currentRequest = new NoteSendRequest(getActivity(), sessionData, mSendNote);
				MessagingController.getInstance(getActivity()).request(currentRequest, new CustomHttpResponseHandler());
			}
			/* 입력 텍스트 초기화 */
			mEditText.setText(null);
			/* 첨부 파일 정보 초기화 */
			attachFileDatas.clear();
		}
		else{
			/* 이전 요청을 그대로 재요청한다. */
			this.currentRequest = request;
			MessagingController.getInstance(getActivity()).request(currentRequest, new CustomHttpResponseHandler());
		}
		/* 전송 상태를 전송중으로 변경하고 UI 를 처리한다. */
		noteSendStatus = SEND_ING;
		settingSending();
		inputListViewSendTempData();
	}

	/**
	 * list 의 가장 아랫 부분에 전송중 임시 표시 데이터가 남아 있다면, 이를 삭제한다.<br>
	 */
	private void removeSendingListRow() {
		// Only the last row is inspected. The placeholder is the only row whose id and mid are
		// both 0.
		if (listAdapter.isEmpty()) {
			return;
		}
		/* 상호 보기 List 의 가장 마지막 Row 항목을 구한다. */
		Note noteListRow = listAdapter.getItem(listAdapter.getCount() - 1);
		/* 전송중 임시 데이터는 mid 와 id가 모두 0 이다. */
		if (noteListRow != null && noteListRow.getId() == 0 && noteListRow.getMid() == 0) {
			listAdapter.remove(noteListRow);
		}
	}

	/**
	 * 전송중인 쪽지를 리스트 마지막 행에 임시로 표시한다.<br>
	 * 전송 상태가 없으면 처리하지 않는다.
	 */
	public void inputListViewSendTempData() {
		// Builds the placeholder from mSendNote as it is at call time. It first removes the old
		// placeholder so there is never more than one.
		if (noteSendStatus == SEND_NONE) {
			return;
		}
		/* 이전의 임시 리스트 데이터 항목을 제거한다. */
		removeSendingListRow();
		/* 새로운 임시보여주기 항목을 리스트에 삽입한다. */
		Note content = new Note(mSendNote);
		listAdapter.add(content);
		/* 목록 마지막 항목이 보이도록 스크롤 */
		moveListViewSelection(getView(), null);
	}

	/**
	 * 전송 상태에 따라 전송 버튼 활성화 여부를 처리한다.<br>
	 */
	private void settingSending() {
		View sendButton = getView().findViewById(R.id.btn_send);
		if (noteSendStatus == SEND_ING) {
			sendButton.setEnabled(false);
		} else {
			sendButton.setEnabled(true);
		}
		settingTitle(getView());
	}

	/**
	 * 사원 프로파일 화면 표시 처리를 수행한다.<br>
	 * 
	 * @param employeeInfo 사원 데이터
	 */
	public void onProfileView(EmployeeInfo employeeInfo) {
		Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.ORGANIZATION_INFO");
		intent.putExtra("data", employeeInfo);
		startActivity(intent);
	}

	/**
	 * [전송] 버튼 클릭 이벤트 핸들러<br>
	 * 마지막 발신자 회신 또는 전체 전송을 선택하는 메뉴를 표시한다.
	 */
	public void onSelectSendClick() {
		if (noteSendStatus == SEND_ING) {
			return;
		}
		// A non-null menuDialog means the menu is open. The dismiss listener clears it so the menu
		// can open again.
		if (menuDialog != null) {
			return;
		}
		menuDialog = new DialogMenuMessage(getActivity());
		if (interactiveLastReceiveNote != null) {
			//{이름님에게~}
			menuDialog.addMenu(getString(R.string.note_total_person, interactiveLastReceiveNote.getSenderName()));
		}
		//{전체에게~}
		menuDialog.addMenu(getString(R.string.note_total_send));
		menuDialog.addFocusedMenu(R.string.cancel);
		menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				menuDialog = null;
			}
		});
		menuDialog.setCOptionMenuListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Menu positions shift with the reply entry. With a last received note, 0 replies
				// and 1 sends to all; without it, 0 sends to all.
				switch (v.getId()) {
					case 0 : {
						if (interactiveLastReceiveNote != null) {
							messageSendReply();
						} else {
							/* 회신 대상이 없으면 첫 메뉴는 전체 전송이다. */
							messageSendTotal();
						}
						break;
					}
					case 1 : {
						if (interactiveLastReceiveNote != null) {
							messageSendTotal();
						} else {
							noteReceiverStatus = SET_RECEIVE_TOTAL;
						}
						break;
					}
					case 3 : {
						noteReceiverStatus = SET_RECEIVE_TOTAL;
						break;
					}
				}
			}
		});
		menuDialog.show();
	}

	/**
	 * 그룹 전체를 전송 대상으로 설정하여 전송한다.
	 */
	private void messageSendTotal() {
		// settingReceiver must run before sendProcess, because sendProcess reads mSendNote's
		// recipients.
		settingReceiver(interactiveGroupIds);
		sendProcess(null);
		noteReceiverStatus = SET_RECEIVE_TOTAL;
	}

	/**
	 * 마지막으로 받은 쪽지의 발신자만 전송 대상으로 설정하여 전송한다.
	 */
	private void messageSendReply() {
		if (interactiveLastReceiveNote == null) {
			return;
		}
		// Recipients stay narrowed to this sender until settingReceiver runs again with the group
		// ids. With one recipient, the send button then sends directly without the menu.
		settingReceiver(interactiveLastReceiveNote.getSenderId());
		sendProcess(null);
		noteReceiverStatus = SET_RECEIVE_SENDER;
	}

	/**
	 * 전송 실패시 재전송 여부를 묻는 다이얼로그를 표시한다.<br>
	 * 
	 * @param message
	 *            전송 실패 메시지
	 */
	private void showRetryUploadDialog(String message) {
		try {
			// Created once and reused. Confirm resends the failed stage's request. Cancel removes
			// the placeholder and drops the request.
			if (retryMsgDialog == null) {
				retryMsgDialog = new DialogMessageConfirm(getActivity());
				retryMsgDialog.setButtonGroupSection(1);
				retryMsgDialog.setMessage(message);
				retryMsgDialog.setCancelButtonName(getString(R.string.cancel));
				retryMsgDialog.setConfirmButtonName(getString(R.string.ok));
				retryMsgDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
					@Override
					public void onConfirmClick(View view, Object obj) {
						sendProcess(currentRequest);
					}
				});
				retryMsgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						removeSendingListRow();
						listAdapter.notifyDataSetChanged();
						currentRequest = null;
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

	/**
	 * 쪽지 상세 정보를 요청한다.
	 * 
	 * @param note
	 *            상세 정보를 요청할 쪽지
	 * @param password
	 *            보안 쪽지 비밀번호
	 * @param requestType
	 *            상세 정보 수신 후 처리 구분
	 */
	private void requestNoteDetail(Note note, String password, String requestType) {
		// Does nothing when details are already loaded. The purpose is stored by note id, and a
		// later request for the same note replaces the earlier purpose.
		if (note == null || note.isDetailData()) {
			return;
		}
		NoteDetailRequest request = new NoteDetailRequest(getActivity(), sessionData, String.valueOf(note.getMid()));
		if (password != null && password.length() > 0) {
			request.setPassword(password);
		}
		MessagingController.getInstance(getActivity()).request(request, new CustomHttpResponseHandler(note));
		hmRequestNoteDetail.put(note.getId(), requestType);
	}

	/**
	 * 쪽지 첨부 파일 목록 화면을 호출한다.
	 */
	private void goFileListActivity(Note note) {
		Intent intent = new Intent("com.alnelix.android.gw.tab.action.NOTE_FILE_LIST");
		intent.setType("alnelix/groupware");
		intent.putExtra("id", note.getId());
		startActivity(intent);
	}

	/**
	 * DB 로부터 상호 보기 쪽지를 조회하여 리스트에 추가한다.
	 * 
	 * @param layoutView
	 *            Fragment 의 레이아웃 뷰
	 * @param searchNote
	 *            선택 위치로 이동할 쪽지
	 * @param rowCount
	 *            한번에 조회할 수량
	 * @param isClear
	 *            리스트 초기화 여부
	 * @param isMoveSelection
	 *            조회 후 선택 위치 이동 여부
	 */
	private void searchNote(View layoutView, Note searchNote, int rowCount, boolean isClear, boolean isMoveSelection) {
		UcDataBaseHelper ucDataBaseHelper = UcDataBaseHelper.getInstance(getActivity());
		if (!ucDataBaseHelper.isOpen()) {
			ucDataBaseHelper.open();
		}
		if (isClear) {
			listAdapter.clear();
		}
		// The list is considered complete once it holds at least as many rows as the group has in
		// the DB. The check runs after the optional clear, so a full reload always proceeds when
		// the group has rows.
		int totalCount = (int) getDataBaseCount();
		if (listAdapter.getCount() >= totalCount) {
			return;
		}
		Note selectionNote = addNoteData(ucDataBaseHelper, totalCount, searchNote, rowCount);
		// Re-adds the sending placeholder after a clear. Because pages are inserted at the front,
		// it stays the last row.
		inputListViewSendTempData();
		if (isMoveSelection) {
			listAdapter.notifyDataSetInvalidated();
			moveListViewSelection(layoutView, selectionNote);
		} else {
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 지정 쪽지 위치로, 쪽지가 없으면 마지막 항목으로 목록을 이동한다.
	 */
	private void moveListViewSelection(final View layoutView, final Note selectionNote) {
		// Posted so the selection applies after the list has laid out the changed data. A null
		// note selects the last row.
		handler.post(new Runnable() {
			@Override
			public void run() {
				ListView listView = (ListView) layoutView.findViewById(R.id.list);
				if (selectionNote != null) {
					listView.setSelection(listAdapter.getPosition(selectionNote));
				} else if (!listAdapter.isEmpty()) {
					listView.setSelection(listAdapter.getCount() - 1);
				}
			}
		});
	}

	/**
	 * 지정 위치로 목록을 이동한다.
	 */
	private void moveListViewSelection(final View layoutView, final int position) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				((ListView) layoutView.findViewById(R.id.list)).setSelection(position);
			}
		});
	}

	/**
	 * DB 조회 결과를 리스트 앞쪽에 추가한다.<br>
	 * 찾는 쪽지가 아직 로드되지 않았으면 다음 페이지를 이어서 조회한다.
	 * 
	 * @return 찾는 쪽지에 해당하는 리스트 항목
	 */
	private Note addNoteData(UcDataBaseHelper helper, long totalCount, Note searchNote, int rowCount) {
		// Loads one page of older notes and puts them in front of the list. The query returns
		// newest first, and each row is inserted at position 0, so the list ends up oldest first
		// on screen. Returns the row matching searchNote when it was loaded in this call or in a
		// recursive call.
		GroupwarePreferences preference = GroupwarePreferences.getInstance(getActivity());
		Note selectionNote = null;
		if (helper == null) {
			return null;
		}
		Cursor cursor = helper.rawQuery(getSearchQuery(rowCount, true, false));
		int cursorCount = cursor.getCount();
		if (cursor != null && cursor.moveToFirst()) {
			/* 이전 조회 결과와 겹치는 항목 확인용 */
			HashMap<String, Note> duplicateCheckList = new HashMap<String, Note>();
			// The page query bounds on the first list row with "<=", so that row comes back again.
			// The first two list rows are recorded by "mid_type" so the repeated boundary row is
			// skipped. For example, if the list starts at mid 500, the next page returns 500 again
			// plus up to 29 older rows, and 500 is dropped.
			if (listAdapter != null && !listAdapter.isEmpty()) {
				int checkCount = Math.min(listAdapter.getCount(), 2);
				for (int i = 0; i < checkCount; i++) {
					Note item = listAdapter.getItem(i);
					duplicateCheckList.put(item.getMid() + "_" + item.getType(), item);
				}
			}
			do {
				Note rowNote = new Note(cursor);
				if (!duplicateCheckList.containsKey(rowNote.getMid() + "_" + rowNote.getType())) {
					// Type "0" marks a received note, the same test the adapter uses for left-side
					// rows. The one with the highest mid becomes the target of the reply menu
					// entry.
					if ("0".equals(rowNote.getType())) {
						if (interactiveLastReceiveNote == null || interactiveLastReceiveNote.getMid() <= rowNote.getMid()) {
							interactiveLastReceiveNote = rowNote;
						}
						int num;
						try {
							num = Integer.parseInt(rowNote.getNum());
						} catch (Exception e) {
							e.printStackTrace();
							num = 0;
						}
						// When no search note is set, a received row is not shown if its num
						// parses above 1 and its sender id equals the user's own eid. A num that
						// fails to parse counts as 0, so that row is kept.
						if (interactiveSearchNote == null && num > 1) {
							String myEid = preference.getMyEid();
							if (rowNote.getSenderId().equals(myEid)) {
								continue;
							}
						}
					}
					listAdapter.insert(rowNote, 0);
					if (searchNote != null && searchNote.getId() == rowNote.getId()) {
						selectionNote = rowNote;
					}
					"0".equals(rowNote.getStatus());
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		// If the searched note is still missing, the next older page is loaded recursively. This
		// stops when a page returns no rows or the list holds at least totalCount rows.
		if (searchNote != null && selectionNote == null) {
			if (cursorCount == 0 || listAdapter.getCount() >= totalCount) {
				return selectionNote;
			}
			selectionNote = addNoteData(helper, totalCount, searchNote, rowCount);
		}
		return selectionNote;
	}

	/**
	 * 현재 그룹의 쪽지 전체 수를 조회한다.
	 * 
	 * @return 쪽지 수, 조회 오류시 -1
	 */
	private long getDataBaseCount() {
		// Returns 0 when the cursor is null or empty, and -1 if reading the count throws. With -1,
		// searchNote's "count >= total" test is always true, so no rows load.
		Cursor cursor = UcDataBaseHelper.getInstance(getActivity()).rawQuery(getSearchQuery(-1, true, true));
		long count = 0L;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					count = cursor.getLong(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				count = -1L;
			} finally {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * 상호 보기 쪽지 조회 쿼리를 만든다.
	 * 
	 * @param limit
	 *            조회 수량 (0 이하면 제한 없음)
	 * @param isDesc
	 *            내림차순 정렬 여부
	 * @param isCount
	 *            개수 조회 여부
	 */
	private String getSearchQuery(int limit, boolean isDesc, boolean isCount) {
		// limit <= 0 appends no limit clause. Count queries get neither ordering nor limit.
		StringBuffer queryBuffer = new StringBuffer();
		if (isCount) {
			queryBuffer.append(" select count(*) from ");
			queryBuffer.append("NOTE_DATA");
		} else {
			queryBuffer.append(" select * from ");
			queryBuffer.append("NOTE_DATA");
		}
		queryBuffer.append(" where ");
		queryBuffer.append(getQueryNoteIdWhere(isCount));
		if (!isCount) {
			queryBuffer.append(" order by ");
			queryBuffer.append("sDate");
			if (isDesc) {
				queryBuffer.append(" desc");
			} else {
				queryBuffer.append(" asc");
			}
			queryBuffer.append(",");
			queryBuffer.append("sTime");
			if (isDesc) {
				queryBuffer.append(" desc");
			} else {
				queryBuffer.append(" asc");
			}
			if (limit > 0) {
				queryBuffer.append(" limit ");
				queryBuffer.append(limit);
			}
		}
		return queryBuffer.toString();
	}

	/**
	 * 그룹 아이디 조건과, 개수 조회가 아니면 리스트 첫 항목 이전 쪽지 조건을 만든다.
	 */
	private String getQueryNoteIdWhere(boolean isCount) {
		StringBuffer whereBuffer = new StringBuffer();
		whereBuffer.append("groupId");
		whereBuffer.append("='");
		// Single quotes are doubled so the id fits inside the SQL string literal. String.valueOf
		// turns a null id into the text "null".
		whereBuffer.append(String.valueOf(interactiveGroupIds).replace("'", "''"));
		whereBuffer.append("'");
		// Adds an upper bound at the list's first row, by its date plus time and, when that row's
		// mid is non-zero, by mid. Each page therefore continues from where the previous one
		// ended. Count queries skip this bound and count the whole group.
		if (!isCount && listAdapter != null && listAdapter.getCount() > 0) {
			Note firstNote = listAdapter.getItem(0);
			String mid;
			if (firstNote.getMid() == 0L) {
				mid = null;
			} else {
				mid = String.valueOf(firstNote.getMid());
			}
			String sdate = firstNote.getSdate();
			firstNote.getStime();
			String dateTime = firstNote.getSdate() + firstNote.getStime();
			whereBuffer.append("and (");
			if (sdate != null) {
				whereBuffer.append("NOTE_DATA");
				whereBuffer.append('.');
				whereBuffer.append("sDate");
				whereBuffer.append("+");
				whereBuffer.append("sTime");
				whereBuffer.append("<='");
				whereBuffer.append(dateTime);
				whereBuffer.append("'");
			}
			if (mid != null) {
				whereBuffer.append(" and ");
				whereBuffer.append("NOTE_DATA");
				whereBuffer.append('.');
				whereBuffer.append("mId");
				whereBuffer.append("<=");
				whereBuffer.append(mid);
			}
			whereBuffer.append(")");
		}
		return whereBuffer.toString();
	}

	/**
	 * 날짜 문자열을 Calendar 로 변환한다.
	 * 
	 * @param format
	 *            날짜 형식
	 * @param dateString
	 *            날짜 문자열
	 * @return 변환된 Calendar, 실패시 null
	 */
	public static Calendar getCalendar(String format, String dateString) {
		// Returns null for empty input or an unparsable date. Uses the default locale and time
		// zone.
		if (format == null || format.length() == 0 || dateString == null || dateString.length() == 0) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date;
		try {
			date = sdf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		} catch (NullPointerException e) {
			e.printStackTrace();
			return null;
		}
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	@Override
	protected void onHttpError(TmozErrorInfo errorInfo) {
		// Errors from the attach-info or send stage mark the send as failed, which turns the
		// placeholder into a retry button. Upload-stage errors are not passed to the superclass
		// here. Any other request's error goes to the superclass.
		if (currentRequest instanceof NoteAttachInfoRequest || currentRequest instanceof NoteSendRequest) {
			noteSendStatus = SEND_FAIL;
			settingSending();
			listAdapter.notifyDataSetChanged();
		} else if (!(currentRequest instanceof NoteAttachFileRequest)) {
			super.onHttpError(errorInfo);
		}
	}

	/**
	 * 전송 진행 다이얼로그를 표시하거나 진행 상태를 갱신한다.
	 * 
	 * @param title
	 *            제목
	 * @param message
	 *            메시지
	 * @param max
	 *            최대 진행값
	 * @param progress
	 *            현재 진행값
	 */
	private void showBarProgressShow(String title, String message, int max, int progress) {
		try {
			if (barProgressDialog == null) {
				// The first call creates the dialog and later calls only update it. The dismiss
				// listener clears the field so the next send creates a new dialog.
				barProgressDialog = DialogBarProgress.show(getActivity(), title, message, new DialogInterface.OnCancelListener() {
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
					@Override
					public void onCancel(DialogInterface dialog) {
						/* 진행중인 요청 작업을 종료한다. */
						if (currentRequest != null) {
							MessagingController.MessageWork messageWork = MessagingController.getInstance(getActivity()).getMessageWork(currentRequest.getServiceCode());
							if (messageWork != null) {
								messageWork.close();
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

	/**
	 * 파일 업로드 진행 상태를 표시하는 Handler 객체
	 */
	private Handler mGwTitleProgressHandler = new Handler() {
		// Runs progress updates on the main thread. For PROGRESS_START and PROGRESS_ING, arg1 is
		// the progress and arg2 the maximum.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_READY:
				showBarProgressShow(null, getString(R.string.message_upload_ready), 100, 0);
				break;
			case PROGRESS_START:
				showBarProgressShow(null, getString(R.string.message_sending), msg.arg2, msg.arg1);
				break;
			case PROGRESS_ING:
				showBarProgressShow(null, getString(R.string.message_sending), msg.arg2, msg.arg1);
				break;
			case PROGRESS_END:
				showBarProgressShow(null, getString(R.string.message_send_complete), 100, 100);
				break;
			case PROGRESS_ERROR:
				// PROGRESS_ERROR is posted only by the upload listener, while currentRequest is
				// the NoteAttachFileRequest. setRetryMode gives it the failed file's info before a
				// later resend of that request.
				UploadFileInfo uploadFile = (UploadFileInfo) msg.obj;
				noteSendStatus = SEND_FAIL;
				settingSending();
				/* 파일 업로드 진행 다이얼로그 종료 */
				if (barProgressDialog != null) {
					barProgressDialog.dismiss();
				}
				/* 실패한 업로드 정보로 재전송 모드 설정 */
				if (currentRequest != null) {
					((NoteAttachFileRequest) currentRequest).setRetryMode(uploadFile);
				}
				listAdapter.notifyDataSetInvalidated();
				break;
			}
		}
	};

	/**
	 * 파일 업로드 단계별 진행 정보를 진행 표시 핸들러로 전달한다.<br>
	 */
	FileUploadListener uploadListener = new FileUploadListener() {
		/** 전체 업로드 퍼센티지 */
		final int maxPercent = 100;
		/** 현재 업로드 퍼센티지 */
		int curPercent = 0;
		/** 현재 업로드중인 파일 명 */
		String curUploadFileName = null;

		@Override
		public void onUploadBegin(UploadFileInfo uploadInfo) {
			mGwTitleProgressHandler.sendMessage(Message.obtain(mGwTitleProgressHandler, PROGRESS_READY));
		}

		@Override
		public void onFilePartUploadStart(UploadFileInfo uploadInfo) {
		}

		@Override
		public void onFilePartUploadEnd(UploadFileInfo uploadInfo) {
		}

		@Override
		public void onFileUploadStart(UploadFileInfo uploadInfo) {
			curUploadFileName = uploadInfo.getCurrentFile().getName();
			// Each file restarts the bar at 0 of 100. Progress is therefore shown per file, not
			// for the whole upload.
			mGwTitleProgressHandler.sendMessage(Message.obtain(mGwTitleProgressHandler, PROGRESS_START, 0, maxPercent));
		}

		@Override
		public void onFileUploadEnd(UploadFileInfo uploadInfo) {
		}

		@Override
		public void onUploadFinish(UploadFileInfo uploadInfo) {
			mGwTitleProgressHandler.sendMessage(Message.obtain(mGwTitleProgressHandler, PROGRESS_END));
		}

		@Override
		public void onFileUploadError(UploadFailException failException) {
			UploadFileInfo failInfo = failException.getFileInfo();
			mGwTitleProgressHandler.sendMessage(Message.obtain(mGwTitleProgressHandler, PROGRESS_ERROR, maxPercent, maxPercent, failInfo));
		}

		@Override
		public void onProgress(int percent) {
			curPercent = percent;
			mGwTitleProgressHandler.sendMessage(Message.obtain(mGwTitleProgressHandler, PROGRESS_ING, curPercent, maxPercent));
		}
	};

	/**
	 * 쪽지 요청 응답 처리 핸들러 클래스
	 */
	class CustomHttpResponseHandler extends HttpResponseHandler {

		/**
		 * The no-argument form serves the send chain and leaves note null. The note form is used
		 * for detail requests and requires a non-null note, which the P004 branch and the
		 * P008/P009 branch read.
		 */
		private Note note = null;

		CustomHttpResponseHandler() {
			note = null;
		}

		CustomHttpResponseHandler(Note selectedNote) {
			this.note = selectedNote;
			if (this.note == null) {
				throw new NullPointerException("note is null");
			}
		}

		@Override
		public void onReceive(String resCode, Object objData) {
			System.out.println("(CustomHttpResponseHandler.onReceive)code : " + resCode);
			System.out.println("(CustomHttpResponseHandler.onReceive)obj : " + objData);
			// The send finished. Input and attachments are cleared again, and the mid from the
			// reply is kept. After NoteReceiver has synced, the group list is refreshed for the
			// group of that note, or for the current group if it is not found locally.
			if ("P006".equals(resCode)) {
				/* 전송에 사용한 첨부 파일 정보 초기화 */
				mSendNote.resetFileInfo();
				/* 전송 UI 자원을 초기화 */
				mEditText.setText(null);
				attachFileDatas.clear();
				selectAttachFile(getView());
				String mid = null;
				try {
					JSONObject json = new JSONObject(objData.toString());
					if (json.has("mid")) {
						mid = json.getString("mid");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (barProgressDialog != null) {
					showBarProgressShow(null, getString(R.string.message_sending), 100, 100);
				}
				final String sendMid = mid;
				/* 쪽지 리시버 처리 후 쪽지 목록을 갱신한다. */
				NoteReceiver.setNoteReceiverListener(((NoteMainActivity) getActivity()).getNewInstanceNoteReceiverAdapter(false, true, new NoteMainActivity.OnNoteReceiverListener() {
					@Override
					public void execNoteReceiverProcess(JSONObject json) {
						currentRequest = null;
						Note lastNote = getNote(sendMid);
						String groupId = interactiveGroupIds;
						if (lastNote != null) {
							groupId = lastNote.getGroupId();
						}
						NoteGroupListFragment rightView = (NoteGroupListFragment) getActivity().getFragmentManager().findFragmentById(R.id.noteListFragment);
						if (rightView != null) {
							rightView.resetSearchCondition(true);
							rightView.dataReflash(304, groupId);
						}
					}
				}));
				NoteReceiver.startNoteReceiver(getActivity(), sessionData);
				noteSendStatus = SEND_NONE;
				settingSending();
			} else if ("P032".equals(resCode)) {
				// The P032 reply is read as the answer to the attach-info request, so
				// currentRequest must still be that request here. Its mid and did go into
				// mSendNote. The uid and block size start the upload.
				if (!(currentRequest instanceof NoteAttachInfoRequest)) {
					return;
				}
				NoteAttachInfoRequest attachInfoRequest = (NoteAttachInfoRequest) currentRequest;
				NoteAttachInfoResponse attachInfoResponse = (NoteAttachInfoResponse) JSONUtils.toBeanObject(objData.toString(), NoteAttachInfoResponse.class);
				mSendNote.setMid(attachInfoResponse.getMid());
				mSendNote.setDid(attachInfoResponse.getDid());
				/* UID 정보를 서버로 부터 수신한후 업로드 요청 */
				ArrayList<NoteFileInfo> fileList = new ArrayList<NoteFileInfo>();
				for (int i = 0; i < attachInfoRequest.getAttachFileCount(); i++) {
					File file = attachInfoRequest.getAttachFile(i);
					// Sizes are taken from File.length at this point, so they reflect the files at
					// upload time.
					fileList.add(new NoteFileInfo(Long.toString(file.length()), file.getName(), null, null));
				}
				mSendNote.setNoteFiles(fileList);
				currentRequest = new NoteAttachFileRequest(getActivity(), sessionData, attachInfoResponse.getUid(), attachInfoResponse.getBlocksize(), attachInfoRequest.getAttachFileList());
				((NoteAttachFileRequest) currentRequest).setFileUploadListener(uploadListener);
				MessagingController.getInstance(getActivity()).request(currentRequest, new CustomHttpResponseHandler());
			} else if ("P023".equals(resCode)) {
				// The P023 reply starts the final note send using mSendNote, which the P032 branch
				// filled with mid, did and file list.
				currentRequest = new NoteSendRequest(getActivity(), sessionData, mSendNote);
				MessagingController.getInstance(getActivity()).request(currentRequest, new CustomHttpResponseHandler());
			} else if ("P004".equals(resCode)) {
				/* 받은 쪽지 상세 정보를 Note 객체에 설정하고 DB 를 갱신한다. */
				NoteDetail noteDetailData = (NoteDetail) JSONUtils.toBeanObject(String.valueOf(objData), NoteDetail.class);
				note.setNoteDetailData(noteDetailData);
				long noteId = note.getId();
				ContentValues values = new ContentValues();
				values.put("senderCoId", noteDetailData.getSendercoid());
				values.put("senderDeptId", noteDetailData.getSenderdeptid());
				values.put("receiverCoId", noteDetailData.getReceivercoid());
				values.put("receiverDeptId", noteDetailData.getReceiverdeptid());
				values.put("fMid", noteDetailData.getFmid());
				values.put("fDid", noteDetailData.getFdid());

				UcDataBaseHelper ucDataBaseHelper = UcDataBaseHelper.getInstance(getActivity());
				// Stored detail columns are updated, and the note's file rows are deleted and
				// re-inserted from the reply. Repeated detail requests therefore never duplicate
				// file rows.
				NoteDBHelper.updateNoteData(ucDataBaseHelper.getDatabase(), values, noteId);
				/* 기존에 저장된 파일 리스트가 있다면 지운다. */
				NoteDBHelper.deleteAllNoteFile(ucDataBaseHelper.getDatabase(), noteId);
				List<NoteFileInfo> files = noteDetailData.getFileList();
				for (NoteFileInfo fileInfo : files) {
					try {
						JSONObject fileJson = new JSONObject(JSONUtils.toJsonString(fileInfo));
						NoteDBHelper.insertNoteFile(ucDataBaseHelper.getDatabase(), fileJson, noteId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The purpose recorded in requestNoteDetail is consumed once. Without one, the
				// reply only updates the note and the DB.
				String noteDetailRequestType = null;
				if (hmRequestNoteDetail.containsKey(note.getId())) {
					noteDetailRequestType = hmRequestNoteDetail.get(note.getId());
					hmRequestNoteDetail.remove(note.getId());
				}
				if (noteDetailRequestType == null) {
					return;
				}
				if (noteDetailRequestType.equals(REQUEST_NOTE_DETAIL_FILELIST)) {
					goFileListActivity(note);
				} else if (noteDetailRequestType.equals(REQUEST_NOTE_DETAIL_FORWARD)) {
					showFowardSelDialog(note);
				} else if (noteDetailRequestType.equals(REQUEST_KEYPHONE_DATA)) {
					listAdapter.startDownload(files.get(0));
				}
			} else if ("P009".equals(resCode) || "P008".equals(resCode)) {
				/* 삭제 진행 다이얼로그 종료 */
				getActivity().removeDialog(0);
				NoteDBHelper.deleteNote(UcDataBaseHelper.getInstance(getActivity()).getDatabase(), note.getId());
			}
		}

		@Override
		public void onResponsError(TmozErrorInfo errorInfo) {
			NoteInteractiveFragment.this.onHttpError(errorInfo);
		}

		public Note getRequestNoteInfo() {
			return note;
		}
	}

	/**
	 * 상호보기 리스트 전용 어댑터
	 */
	class InteractiveListAdapter extends ListArrayAdapter<Note> implements View.OnClickListener, View.OnLongClickListener {

		private DownloadManager mDownloadManager;
		private ProgressBar downloadProgress;
		private ImageButton btnKeyphoneMsg;
		private AnimationDrawable anime;

		public InteractiveListAdapter(Context context, int resId, List<Note> objects) {
			super(context, resId, objects);
		}

		@Override
		public void onDrawListView(int position, Note data, View rowView) {

			TextView name = (TextView) rowView.findViewById(R.id.tv_name);
			name.setTag(data);
			final TextView msg = (TextView) rowView.findViewById(R.id.tv_msg);
			msg.setTag(data);
			msg.setLongClickable(true);
			// Records the raw touch point on every touch. The long-click handler installed here
			// uses it to place the toast 110 px left of and 70 px above the finger. Returning
			// false leaves the event to the normal click handling.
			msg.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(final View touchView, MotionEvent event) {
					final float eventX = event.getRawX();
					final float eventY = event.getRawY();
					touchView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View view) {
							Note noteInfo = (Note) view.getTag();
							ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
							/* 본문을 클립보드에 복사한다. */
							ClipData appClipData = ClipData.newPlainText(noteInfo.getSenderName(), noteInfo.getMtext());
							clipboard.setPrimaryClip(appClipData);
							if (!clipboard.hasPrimaryClip()) {
								return false;
							}
							/* 진동 동작 */
							((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
							/* 완료 메시지 표시 */
							Toast toast = Toast.makeText(getActivity(), getActivity().getString(R.string.clip_complete_message), 0);
							/* 메시지 표시 위치는 터치 위치로 부터 고정값 */
							toast.setGravity(Gravity.TOP | Gravity.LEFT, (int) eventX - 110, (int) eventY - 70);
							/* 메시지 표시 */
							toast.show();
							return false;
						}
					});
					return false;
				}

			});
			View progsressView = rowView.findViewById(R.id.view_progresss);
			/* 아직 전송되지 않은 쪽지 객체는 mid 와 id가 모두 0 이다. */
			if (data.getId() == 0 && data.getMid() == 0) {
				progsressView.setVisibility(View.VISIBLE);
			} else {
				progsressView.setVisibility(View.GONE);
			}

			View interactiveListLayout = rowView.findViewById(R.id.interactive_layout);
			View btnCapture = rowView.findViewById(R.id.btn_capture);
			btnCapture.setTag(R.string.key_capture_list_row, interactiveListLayout);
			btnCapture.setTag(R.string.key_selected_note_person, data);
			btnCapture.setOnClickListener(this);
			/* 선택 상태 체크박스 */
			CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.list_check);
			checkBox.setTag(data);

			// The listener is attached before setChecked below, so restoring the state fires it
			// with this row's note. Since that state already matches the map, the map is
			// unchanged. Selection is keyed by note id.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Note checkBoxNote = (Note) buttonView.getTag();
					long mid = checkBoxNote.getId();
					if (isChecked) {
						if (!hmSelectNote.containsKey(mid)) {
							hmSelectNote.put(mid, checkBoxNote);
						}
					} else {
						if (hmSelectNote.containsKey(mid)) {
							hmSelectNote.remove(mid);
						}
					}
					notifyDataSetChanged();
				}
			});
			if (hmSelectNote.containsKey(data.getId())) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			boolean isReceive = "0".equals(data.getType());
			if (isEditable) {
				checkBox.setVisibility(View.VISIBLE);
				btnCapture.setVisibility(View.GONE);
			} else {
				checkBox.setVisibility(View.GONE);
				btnCapture.setVisibility(View.VISIBLE);
			}
			/* 수신 쪽지일 경우만, 선택적인 사원 프로파일 조회 가능하도록 처리. */
			View icon = rowView.findViewById(R.id.icon_human);
			if (isReceive) {
				name.setVisibility(View.VISIBLE);
				icon.setVisibility(View.VISIBLE);
				/* 수신 쪽지 배경 처리 */
				settingReceiveType(interactiveListLayout);
				// Cuts the sender name at the first "(" or "[", whichever comes first. For
				// example, "A(Dept)[Rank]" shows as "A". A bracket at index 0 leaves the name
				// whole.
				String senderName = data.getSenderName();
				if (senderName != null) {
					int left = senderName.indexOf("(");
					int middle = senderName.indexOf("[");
					int index;
					if (left >= 0 && middle >= 0) {
						index = Math.min(left, middle);
					} else {
						index = Math.max(left, middle);
					}
					if (index > 0) {
						senderName = senderName.substring(0, index);
					}
				}
				name.setText(senderName);
				name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View btnView) {
						Note itemData = (Note) btnView.getTag();
						/* 사원 프로파일 데이터를 뽑아내기 위해 검색 진행 */
						EmployeeInfo employeeRow = getEmployeeInfo(itemData.getSenderId());
						if (employeeRow != null) {
							onProfileView(employeeRow);
						}
					}
				});
			} else {
				/* 송신 쪽지 배경 처리 */
				settingSendType(interactiveListLayout);
				name.setText("");
				name.setVisibility(View.GONE);
				icon.setVisibility(View.GONE);
				name.setOnClickListener(null);
			}
			TextView date = (TextView) rowView.findViewById(R.id.tv_date);
			date.setText(data.getCustomDate());
			View attachLayout = (View) rowView.findViewById(R.id.attach_layout);
			attachLayout.setTag(data);
			if ("Y".equals(data.getFileYn())) {
				attachLayout.setVisibility(View.VISIBLE);
				attachLayout.setOnClickListener(this);
			} else {
				attachLayout.setVisibility(View.GONE);
				attachLayout.setOnClickListener(null);
			}
			
			// Voice notes are recognised only by an exact match of the body text. Their text view
			// is hidden and the play controls are shown instead.
			boolean isKeyphone = data.getMtext().equals("음성전송");
			
			View layoutKeyphoneMsg = rowView.findViewById(R.id.layout_keyphone_msg);
			ImageButton btnKeyphoneMsgPlay = (ImageButton) rowView.findViewById(R.id.btn_keyphone_msg_play);
			ProgressBar progressDownloadStatus = (ProgressBar) rowView.findViewById(R.id.progress_download_status);
			if(isKeyphone) {
				msg.setVisibility(View.GONE);
				layoutKeyphoneMsg.setVisibility(View.VISIBLE);
				progressDownloadStatus.setVisibility(View.GONE);
				if(isReceive) {
					layoutKeyphoneMsg.setBackgroundResource(R.drawable.key_bubble_left_voice);
					// anime is shared by all rows. The static icon is set only when no animation
					// is running, so a redraw does not reset the row that is playing.
					if(anime==null || !anime.isRunning()) {
						btnKeyphoneMsgPlay.setImageResource(R.drawable.key_msg_voice_left);
					}
				} else {
					layoutKeyphoneMsg.setBackgroundResource(R.drawable.bubble_right);
					if(anime==null || !anime.isRunning()) {
						btnKeyphoneMsgPlay.setImageResource(R.drawable.key_msg_voice_right);
					}
				}
			} else {
				msg.setVisibility(View.VISIBLE);
				layoutKeyphoneMsg.setVisibility(View.GONE);
			}
			
			// Secure notes show only a title and ask for the password on tap. Voice controls are
			// not wired for them.
			if ("Y".equals(data.getSecuYn())) {
				msg.setText(getString(R.string.note_secu_title));
				msg.setClickable(true);
				msg.setOnClickListener(this);
			}else {
				if(isKeyphone) {
					btnKeyphoneMsgPlay.setTag(R.id.layout_keyphone_msg, rowView);
					btnKeyphoneMsgPlay.setTag(data);
					btnKeyphoneMsgPlay.setClickable(true);
					btnKeyphoneMsgPlay.setOnClickListener(this);
					progressDownloadStatus.setClickable(true);
					progressDownloadStatus.setOnClickListener(this);
					attachLayout.setVisibility(View.GONE);
					attachLayout.setOnClickListener(null);
				}else {
					msg.setText(data.getMtext());
					msg.setClickable(false);
					msg.setOnClickListener(null);
				}
			}
			
			settingNoteSendFaile(data, rowView, isReceive);
		}

		/**
		 * 송신 쪽지에 대한 배경 처리
		 * 
		 * @param rowView
		 *            Row Layout Root View
		 */
		private void settingSendType(View rowView) {
			if (rowView == null) {
				return;
			}
			/* 좌우 여백 설정 */
			int leftMg = getContext().getResources().getDimensionPixelSize(R.dimen.row_note_interactive_send_padding_left);
			int rightMg = getContext().getResources().getDimensionPixelSize(R.dimen.row_note_interactive_send_padding_right);
			LinearLayout layout = (LinearLayout) rowView;
			layout.setPadding(leftMg, layout.getPaddingTop(), rightMg, layout.getPaddingBottom());
			/* 글자 정렬 처리 */
			layout.setGravity(Gravity.RIGHT);
			/* 이름 항목 제거 */
			TextView name = (TextView) rowView.findViewById(R.id.tv_name);
			name.setVisibility(View.GONE);
			/* tv_msg 배경 처리 */
			TextView msg = (TextView) rowView.findViewById(R.id.tv_msg);
			msg.setBackgroundResource(R.drawable.bubble_right);
		}

		/**
		 * 수신 쪽지에 대한 배경 처리
		 * 
		 * @param rowView
		 *            Row Layout Root View
		 */
		private void settingReceiveType(View rowView) {
			if (rowView == null) {
				return;
			}
			/* 좌우 여백 설정 */
			int leftMg = getContext().getResources().getDimensionPixelSize(R.dimen.row_note_interactive_receive_padding_left);
			int rightMg = getContext().getResources().getDimensionPixelSize(R.dimen.row_note_interactive_receive_padding_right);
			LinearLayout layout = (LinearLayout) rowView;
			layout.setPadding(leftMg, layout.getPaddingTop(), rightMg, layout.getPaddingBottom());
			/* 글자 정렬 처리 */
			layout.setGravity(Gravity.LEFT);
			/* 이름 항목 표시 */
			TextView name = (TextView) rowView.findViewById(R.id.tv_name);
			name.setVisibility(View.VISIBLE);
			/* tv_msg 배경 처리 */
			TextView msg = (TextView) rowView.findViewById(R.id.tv_msg);
			msg.setBackgroundResource(R.drawable.bubble_left);
		}

		/**
		 * 쪽지 송신이 실패한 경우 송신 실패부 처리
		 * 
		 * @param note
		 *            표시할 쪽지 객체
		 * @param rowView
		 *            해당 데이터 행의 부모 뷰
		 */
		private void settingNoteSendFaile(Note note, View rowView, boolean isRecive) {
			if (note == null || rowView == null) {
				return;
			}
			View dateLayout = rowView.findViewById(R.id.date_layout);
			View btnSendFaile = rowView.findViewById(R.id.btn_send_fail);
			View progsressView = rowView.findViewById(R.id.view_progresss);
			/* 서버에 저장되지 않은 쪽지이고 전송이 실패한 상태 */
			if (note.getId() <= 0 && noteSendStatus == SEND_FAIL) {
				dateLayout.setVisibility(View.GONE);
				btnSendFaile.setVisibility(View.VISIBLE);
				
				btnSendFaile.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onSendRetry(v);
					}
				});
				progsressView.setVisibility(View.GONE);
			} else {
				dateLayout.setVisibility(View.VISIBLE);
				btnSendFaile.setOnClickListener(null);
				btnSendFaile.setVisibility(View.GONE);
			}
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tv_msg:
				Note note = (Note) view.getTag();
				showPasswordInputDialog(note);
				break;
			case R.id.attach_layout:
				note = (Note) view.getTag();
				if ("Y".equals(note.getSecuYn())) {
					showPasswordInputDialog(note);
					return;
				}
				if (!note.isDetailData()) {
					requestNoteDetail(note, null, REQUEST_NOTE_DETAIL_FILELIST);
					return;
				}
				/* 쪽지 파일 리스트 표시 */
				goFileListActivity(note);
				break;
			case R.id.btn_capture:
				View interactiveListLayout = (View) view.getTag(R.string.key_capture_list_row);
				Note selectedNote = (Note) view.getTag(R.string.key_selected_note_person);
				if (interactiveListLayout != null && selectedNote != null) {
					/* 캡처 작업 진행 메시지 다이얼로그 생성 및 보여주기 */
					if (mCaptureDialog == null) {
						mCaptureDialog = new ProgressDialog(getActivity());
					}
					mCaptureDialog.setMessage(getActivity().getString(R.string.capture_dialog_message));
					mCaptureDialog.setCancelable(false);
					mCaptureDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							mCaptureDialog = null;				
						}
					});
					mCaptureDialog.show();
					/* 다이얼로그 표시 후 캡처 처리 */
					handler.postDelayed(new RunnableCapture(selectedNote, interactiveListLayout), 100);
				}
				break;
				
			case R.id.btn_keyphone_msg_play:
				if(view.getTag() == null || view.getTag(R.id.layout_keyphone_msg) == null) {
					return;
				}
				 
				Note keyNote = (Note) view.getTag();
				View layoutDetail = (View) view.getTag(R.id.layout_keyphone_msg);
				if(mRecorder == null) {
					mRecorder = new KeyphoneRecorder();
				}
				final boolean isReceiveType;
				if ("0".equals(keyNote.getType())) {
					isReceiveType = true;
				}else {
					isReceiveType = false;
				}
				// These adapter fields point at the row tapped last. The recorder and download
				// listeners update only that row.
				btnKeyphoneMsg = (ImageButton)layoutDetail.findViewById(R.id.btn_keyphone_msg_play);
				downloadProgress = (ProgressBar)layoutDetail.findViewById(R.id.progress_download_status);
				
				mRecorder.setOnStateChangedListener(new KeyphoneRecorder.OnStateChangedListener() {

					@Override
					public void onStateChanged(int state) {
						// State 0 restores the static icon. Any other state swaps in the animated
						// play drawable and starts it.
						if(state == 0) {
							if(anime!=null) {
								anime.stop();
							}
							if(isReceiveType) {
								btnKeyphoneMsg.setImageResource(R.drawable.key_msg_voice_left);
							}else {
								btnKeyphoneMsg.setImageResource(R.drawable.key_msg_voice_right);
							}
						}else {
							if(isReceiveType) {
								btnKeyphoneMsg.setImageResource(R.drawable.icon_keyphone_play_left);
							}else {
								btnKeyphoneMsg.setImageResource(R.drawable.icon_keyphone_play_right);
							}
							anime = (AnimationDrawable)btnKeyphoneMsg.getDrawable();
							anime.start();
						}
					}

					@Override
					public void onError(int error) {
					}
				});
				
				// Playback needs loaded details with at least one file. Otherwise the detail
				// request is sent and its P004 reply calls startDownload with the first file.
				if (keyNote.getFileYn().equals("Y")) {
					if (!keyNote.isDetailData() || keyNote.getNoteDetailData().getFileList().size() <= 0) {
						btnKeyphoneMsg.setVisibility(View.GONE);
						downloadProgress.setVisibility(View.VISIBLE);
						requestNoteDetail(keyNote, null, REQUEST_KEYPHONE_DATA);
						return;
					}
					btnKeyphoneMsg.setVisibility(View.VISIBLE);
					downloadProgress.setVisibility(View.GONE);
					startPlayingFile(keyNote.getNoteDetailData().getFileList().get(0).getFileData());
				}else {
					Toast.makeText(getActivity(), "재생 할 파일이 없습니다", Toast.LENGTH_LONG).show();
				}
				
				break;
			case R.id.progress_download_status:
				if(mDownloadManager == null) {
					return;
				}
				// Tapping the download progress clears the download manager and shows the play
				// button again.
				mDownloadManager.clear();
				btnKeyphoneMsg.setVisibility(View.VISIBLE);
				downloadProgress.setVisibility(View.GONE);
				break;
			}
		}

		public void startDownload(NoteFileInfo info) {
			// Only the last path component of the file name is used, saved under FILE_DIR_PATH. If
			// a file of that name already exists it is played without downloading.
			String saveFileName = new File(String.valueOf(info.getFname())).getName();
			final File saveFile = new File(GroupwareTabApp.FILE_DIR_PATH + File.separator + saveFileName);
			if(mDownloadManager == null) {
				mDownloadManager = new DownloadManager();
			}
			mDownloadManager.setOnDownloadListener(new DownloadManager.OnDownloadListener() {
				
				@Override
				public void OnDownloadingMessage(int totalByte, int downByte) {
					// Integer percent. For example, 512 of 2048 bytes gives 25.
					int percent = (downByte * 100) / totalByte;
					downloadProgress.setProgress(percent);
					
				}
				
				@Override
				public void OnDownloadStatus(int status) {
					switch(status) {
					case 100:
						/* 다운로드 완료 */
						btnKeyphoneMsg.setVisibility(View.VISIBLE);
						downloadProgress.setVisibility(View.GONE);
						startPlayingFile(saveFile);
						break;
					case 101:
						/* 다운로드 실패 */
						btnKeyphoneMsg.setVisibility(View.VISIBLE);
						downloadProgress.setVisibility(View.GONE);
						break;
					default:
						break;
					
					}
					
				}
				@Override
				public void OnDownloadException(Exception e) {
					btnKeyphoneMsg.setVisibility(View.VISIBLE);
					downloadProgress.setVisibility(View.GONE);
					
				}
			});
			if(saveFile.exists()) {
				btnKeyphoneMsg.setVisibility(View.VISIBLE);
				downloadProgress.setVisibility(View.GONE);
				startPlayingFile(saveFile);
			}else {
				mDownloadManager.startDownload(info.getFpath(), saveFile.getAbsolutePath());
			}

		}
		
		/**
		 * Toggles playback: it starts when the recorder reports state 0, otherwise it stops.
		 */
		private void startPlayingFile(File voiceFile) {
			mRecorder.setVoiceFile(voiceFile);
			if (mRecorder.state() == 0) {
				mRecorder.startPlayback();
			} else {
				mRecorder.stopPlayback();
			}
		}
		
		@Override
		public boolean onLongClick(View view) {
			return false;
		}
	}

	/**
	 * 리스트 행 캡처를 지연 실행하기 위한 Runnable
	 */
	class RunnableCapture implements Runnable {
		private View captureView;
		private Note note;

		public RunnableCapture(Note note, View captureView) {
			this.note = note;
			this.captureView = captureView;
		}

		@Override
		public void run() {
			onListViewCaptureClick(captureView, note);
		}
	}

	/**
	 * 타이틀 표시 처리
	 * 
	 * @param layoutView
	 *            Fragment 의 레이아웃 뷰
	 */
	private void settingTitle(View layoutView) {
	}

	@Override
	protected void onHttpReceive(String resCode, Object objData) {
	}

	@Override
	protected void onNewIntent(Intent intent) {
	}

	/**
	 * 첨부 파일 선택 결과를 처리한다.
	 * 
	 * @param requestCode
	 *            액티비티 실행 요청 구분 코드
	 * @param resultCode
	 *            액티비티 실행 반환 코드
	 * @param data
	 *            반환된 데이터 객체
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/* 선택 첨부파일 목록 처리 */
		if (requestCode == REQUEST_FILES_MODIFY) {
			if (resultCode != Activity.RESULT_OK) {
				return;
			}
			// The picker's list replaces the attachments completely. Cancelling leaves them as
			// they were.
			attachFileDatas.clear();
			ArrayList<String> fileInfos = (ArrayList<String>) data.getStringArrayListExtra("extra_attach_file_info");
			if (fileInfos != null) {
				attachFileDatas.addAll(fileInfos);
			}
			selectAttachFile(getView());
		}
	}

	/**
	 * 첨부파일 유무에 따라 첨부 버튼 이미지를 처리한다.
	 * 
	 * @param layoutView
	 *            Fragment 의 레이아웃 뷰
	 */
	private void selectAttachFile(View layoutView) {
		ImageView btnAttachFile = (ImageView) layoutView.findViewById(R.id.btn_attachfile);
		if (attachFileDatas.isEmpty()) {
			btnAttachFile.setImageResource(R.drawable.btn_add_unread);
		} else {
			btnAttachFile.setImageResource(R.drawable.btn_add_none);
		}
	}

	/**
	 * EID 기준으로 데이터베이스에서 사원 정보를 조회한다.
	 * 
	 * @param eid
	 *            조회하려는 사원 아이디
	 * @return 사원 정보 데이터 컨테이너 객체
	 */
	private EmployeeInfo getEmployeeInfo(String eid) {
		UcDataBaseHelper ucDataBaseHelper = UcDataBaseHelper.getInstance(getActivity());
		Cursor csEmpInfoData = null;
		EmployeeInfo employeeRow = null;

		try {
			// Looks up the employee by eid through a bound argument. A match is then filled with
			// profile data.
			csEmpInfoData = ucDataBaseHelper.getDatabase().query("EMPLOYEE", null, "eid=?", new String[] { eid }, null, null, null);
			if (csEmpInfoData.moveToFirst()) {
				employeeRow = new EmployeeInfo(csEmpInfoData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (csEmpInfoData != null) {
				csEmpInfoData.close();
			}
		}

		/* 사원 프로파일 정보 설정 */
		if (employeeRow != null) {
			OrganizationUtils.getProfile(getActivity(), employeeRow);
		}

		return employeeRow;
	}
	
	/**
	 * 쪽지 고유 아이디로 가장 최근 쪽지를 조회한다.<br>
	 * 
	 * @param mid 쪽지 고유 아이디
	 * @return 조회된 쪽지 객체
	 */
	public Note getNote(String mid) {
		// With a null mid this returns the newest note of the whole table. Otherwise it returns
		// the newest note with that mid.
		StringBuffer noteBuffer = new StringBuffer();
		noteBuffer.append("select ");
		noteBuffer.append(" * ");
		noteBuffer.append(" from ");
		noteBuffer.append("NOTE_DATA");
		if (mid != null) {
			noteBuffer.append(" where ");
			noteBuffer.append(" ");
			noteBuffer.append("mId");
			noteBuffer.append('=');
			noteBuffer.append(mid);
		}
		noteBuffer.append(" order by ");
		noteBuffer.append("NOTE_DATA");
		noteBuffer.append('.');
		noteBuffer.append("sDate");
		noteBuffer.append(" desc");
		noteBuffer.append(',');
		noteBuffer.append(' ');
		noteBuffer.append("NOTE_DATA");
		noteBuffer.append('.');
		noteBuffer.append("sTime");
		noteBuffer.append(" desc");
		noteBuffer.append(" limit 1");

		Cursor cursor = UcDataBaseHelper.getInstance(getActivity()).rawQuery(noteBuffer.toString());
		Note returnNote = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				returnNote = new Note(cursor);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return returnNote;
	}

	public void reLoadData() {
		// Reloads at least as many rows as are shown now, and never fewer than ROW_PAGE_COUNT, so
		// earlier pages are not lost.
		int scrollIndex = 0;
		if (listAdapter != null && !listAdapter.isEmpty()) {
			scrollIndex = listAdapter.getCount();
		}
		int rowsCount = Math.max(scrollIndex, ROW_PAGE_COUNT);
		searchNote(getView(), null, rowsCount, true, true);
	}

	/**
	 * List 선택한 쪽지를 삭제하기 위한 다이얼로그를 표시한다.<br>
	 */
	private void showDeleteDialog() {
		if (hmSelectNote == null || hmSelectNote.isEmpty()) {
			return;
		}
		final DialogMessageConfirm confirm = new DialogMessageConfirm(getActivity());
		confirm.setButtonGroupSection(1);
		confirm.setMessage(getString(R.string.delete_yn));
		confirm.setCancelButtonName(getString(R.string.cancel));
		confirm.setConfirmButtonName(getString(R.string.ok));
		confirm.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			@Override
			public void onConfirmClick(View view, Object obj) {
				// Deletes the selected notes from the local DB, then reloads the list. It also
				// updates the group row: if nothing is left the group is deleted, otherwise the
				// group summary is rewritten from the newest remaining note.
				NoteGroupListFragment rightView = (NoteGroupListFragment) getActivity().getFragmentManager().findFragmentById(R.id.noteListFragment);
				/* 쪽지 목록 화면이 그룹 리스트를 보고 있는지 여부 */
				boolean isGroupList = ((NoteGroupListFragment) (rightView)).isGroupList();
				/* 선택된 쪽지가 삭제되어 목록 갱신이 필요한지 여부 */
				boolean isRefreshDetailView;
				/* 목록 갱신 요청 코드 */
				int reqCode;
				Bundle bundle = new Bundle();
				bundle.putString("msg", getString(R.string.message_deleting));
				/* 삭제 진행 다이얼로그 표시 */
				getActivity().showDialog(0, bundle);
				UcDataBaseHelper ucDataBaseHelper = UcDataBaseHelper.getInstance(getActivity());
				Set<Long> selectKeys = hmSelectNote.keySet();
				Long[] selectIds = selectKeys.toArray(new Long[selectKeys.size()]);
				NoteDBHelper.deleteNote(ucDataBaseHelper.getDatabase(), selectIds);
				isRefreshDetailView = false;
				reqCode = 302;
				// In a non-group list, request code 300 replaces 302 when the note selected in the
				// right-hand list is among the deleted ones. This test must run before
				// hmSelectNote is cleared.
				if (!isGroupList) {
					Object ob = rightView.getSelectListData();
					if (ob != null && ob instanceof Note) {
						Note refreshNote = (Note) ob;
						if (hmSelectNote.containsKey(refreshNote.getId())) {
							isRefreshDetailView = true;
							reqCode = 300;
						}
					}
				}
				searchNote(getView(), null, ROW_PAGE_COUNT, true, true);
				hmSelectNote.clear();
				getActivity().removeDialog(0);
				boolean isNeedGroupListRefresh = false;
				// Counted after deletion. Zero remaining notes removes the group and sets request
				// code 301.
				if (getDataBaseCount() <= 0) {
					/* 남은 쪽지가 없으면 그룹도 삭제한다. */
					NoteDBHelper.deleteNoteGroup(ucDataBaseHelper.getDatabase(), interactiveGroupIds);
					isNeedGroupListRefresh = true;
					reqCode = 301;
				} else {
					Cursor cursor = NoteDBHelper.searchNoteInGroupId(ucDataBaseHelper.getDatabase(), interactiveGroupIds, true, "1");
					if (cursor != null) {
						try {
							if (cursor.moveToFirst()) {
								Note note = new Note(cursor);
								/* 그룹의 최근 쪽지 정보로 그룹 데이터를 갱신한다. */
								NoteDBHelper.GroupKeyInfo info = new NoteDBHelper.GroupKeyInfo();
								info.setMtext(note.getMtext());
								info.setFileYn(note.getFileYn());
								info.setType(note.getType());
								info.setUpdateDate(note.getSdate() + 
												   note.getStime());
								ContentValues values = new ContentValues();
								values.put("mText", info.getMtext());
								values.put("fileYn", info.getFileYn());
								values.put("type", info.getType());
								values.put("updateDate", info.getUpdateDate());
								NoteDBHelper.updateNoteGroup(getActivity(), 
															 ucDataBaseHelper.getDatabase(), 
															 interactiveGroupIds, 
															 values);
								if (isGroupList) {
									isNeedGroupListRefresh = true;
									reqCode = 302;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				}
				// The right-hand list is refreshed only when the group row or its selected note
				// changed.
				if (isNeedGroupListRefresh || isRefreshDetailView) {
					rightView.dataReflash(reqCode);
				}
			}
		});
		confirm.show();
	}

	private void showFowardSelDialog(Note note) {
		GroupwarePreferences preference = GroupwarePreferences.getInstance(getActivity());
		// Falls back to note forwarding when the mail menu is off or external mail is in use.
		if (!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MAIL) || preference.getExtEmailUseYn()) {
			procecssForword(note);
			return;
		}
		DialogMenuMessage message = new DialogMenuMessage(getActivity());
		message.addMenu(getString(R.string.forward_to_note));
		message.addMenu(getString(R.string.forward_to_mail));
		message.addFocusedMenu(R.string.cancel);
		message.setCOptionMenuListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case 0 :
					/* 쪽지 전달 */
					procecssForword(note);
					break;
				case 1 :
					/* 메일 전달 */
					if (!MenuConfig.isEnableMenu(MenuConfig.KEY_MENUFUNC_MAIL) || preference.getExtEmailUseYn()) {
						return;
					}
					String replyText = getReplyText(note);
					Bundle bundle = new Bundle();
					bundle.putString("text", replyText + "");
					if ("Y".equals(note.getFileYn())) {
						bundle.putParcelable("ext_notedata", note.getNoteDetailData());
					}
					Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.WEB_MAIL_WRITE");
					intent.putExtras(bundle);
					intent.setType("alnelix/groupware");
					startActivity(intent);
					break;
				}
			}
		});
		message.show();
	}

	private void procecssForword(Note note) {
		/* 쪽지 전달 */
		ArrayList<NotePerson> persons = new ArrayList<NotePerson>();
		// Needs the note's detail data. Both callers reach this only after details are loaded.
		persons.add(new NotePerson(note.getSenderName(), note.getNoteDetailData().getSendercoid(), note.getNoteDetailData().getSenderdeptid(), note.getSenderId()));
		SendNote forwardNote = new SendNote(null, note.getNoteDetailData().getFileList(), note.getNoteDetailData().getFmid(), note.getNoteDetailData().getFdid(), getReplyText(note));
		/* 쪽지 작성 액티비티 호출 */
		Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.NOTE_WRITE");
		intent.putExtra("note_data", forwardNote);
		intent.setType("alnelix/groupware");
		startActivity(intent);
	}

	/**
	 * The quoted block is a separator line, sender, time, another separator, then the body.
	 */
	private String getReplyText(Note note) {
		if (note == null) {
			return null;
		}
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("\n");
		stringBuilder.append("----------------------------------------\n");
		stringBuilder.append(getString(R.string.sender));
		stringBuilder.append(" : ");
		stringBuilder.append(note.getSenderName());
		stringBuilder.append("\n");
		stringBuilder.append(getString(R.string.send_time));
		stringBuilder.append(" : ");
		stringBuilder.append(note.getCustomDate());
		stringBuilder.append("\n");
		stringBuilder.append("----------------------------------------\n");
		stringBuilder.append(note.getMtext());
		return stringBuilder.toString();
	}
	/**
	 * 보안 쪽지의 비밀번호 입력 다이얼로그<br>
	 * 입력 후 OK 버튼 클릭시 쪽지 보기 화면을 호출한다.<br>
	 * 
	 * @param note
	 *            보안 쪽지
	 */
	public void showPasswordInputDialog(final Note note) {
		DialogInputMessage message = new DialogInputMessage(getActivity());
		message.setInputType(1);
		message.setButtonGroupSection(1);
		message.setMessage(getString(R.string.insert_password));
		message.setCancelButtonName(getString(R.string.cancel));
		message.setConfirmButtonName(getString(R.string.ok));
		message.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			@Override
			public void onConfirmClick(View view, Object keypadDialog) {
				if (keypadDialog instanceof String) {
					String password = (String) keypadDialog;
					Intent intent = new Intent("com.alnelix.android.gw.tab.action.NOTE_VIEW");
					intent.putExtra("note_type", note.getType());
					intent.putExtra("note_id", note.getMid());
					intent.putExtra("note_data", note);
					// The password extra is added only when something was typed.
					if (password != null && password.length() > 0) {
						intent.putExtra("note_password", password);
					}
					intent.setType("alnelix/groupware");
					startActivity(intent);
				}
			}
		});
		message.show();
	}
}
