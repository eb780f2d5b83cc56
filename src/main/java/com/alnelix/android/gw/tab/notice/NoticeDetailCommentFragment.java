/*
 * Shows the reply list for one board post and handles writing, editing and deleting replies,
 * including file attachments. setData reads the post's board kind and message id from the passed
 * detail info, sets up the input bar and requests the reply list. Each server call goes out
 * through requestData(CommonRequest), and onHttpReceive branches on the transaction code of the
 * response. A reply with new files runs as a chain: attach info (P032), then the file upload, then
 * P023, then the reply send. replyInfo, currentRequest and the attachment lists carry state
 * between these steps. Edit mode is held by the list adapter's isEditable flag and selected reply;
 * many methods read it to choose between creating a reply and updating one.
 */
package com.alnelix.android.gw.tab.notice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.FileUploadListener;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.data.UploadFileInfo;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.http.error.UploadFailException;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.DialogBarProgress;
import com.alnelix.android.gw.tab.dialog.DialogMenuMessage;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.protocol.BoardReplyDelRequest;
import com.alnelix.android.gw.tab.http.protocol.BoardReplyDelResponse;
import com.alnelix.android.gw.tab.http.protocol.BoardReplyListRequest;
import com.alnelix.android.gw.tab.http.protocol.BoardReplyListResponse;
import com.alnelix.android.gw.tab.http.protocol.BoardReplySendRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachFileRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachInfoRequest;
import com.alnelix.android.gw.tab.http.protocol.NoteAttachInfoResponse;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.mail.common.dialog.FileSelectorDialog;
import com.alnelix.android.gw.tab.notice.data.BoardInfo;
import com.alnelix.android.gw.tab.notice.data.BoardReplyInfo;
import com.alnelix.android.gw.tab.notice.data.NoticeFileInfo;
import com.alnelix.android.gw.tab.notice.data.NoticeInfo;
import com.alnelix.android.gw.tab.notice.data.SendReplyInfo;
import com.alnelix.android.gw.tab.permission.CheckPermission;
import com.alnelix.android.gw.tab.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 * (게시판 댓글 fragment ) NoticeDetailCommentFragment
 * </pre>
 */
public class NoticeDetailCommentFragment extends OnCommonNoticeViewFragment {

	private static final String	TAG	= StringUtils.getTag(NoticeDetailCommentFragment.class);
	/**
	 * Compared with the size of each reply list response; more than 15 replies makes the "more"
	 * footer visible.
	 */
	private static final int	PAGE_ROW_COUNT	= 15;
	
	/**
	 * Request codes passed to startActivityForResult and told apart in onActivityResult;
	 * REQUEST_FILES_MODIFY is the result of the attachment edit list activity.
	 */
	private static final int REQUEST_FILES			= 0x02;
	private static final int REQUEST_FILES_MODIFY	= 0x03;
	private static final int REQUEST_CAMERA			= 0x04;
	private static final int REQUEST_GALLERY		= 0x05;
	
	private View					mProgressBar;
	private View					mListMoreButton		= null;
	private ListView				mListView;
	
	/**
	 * Stays 1 in this class; it is used for the first load and for the reload after a reply is
	 * sent.
	 */
	private int						mCurrentPage		= 1;

	private NoticeCommentListAdapter mListAdapter;
	/**
	 * Holds the latest step of the send or upload chain; the retry dialog resubmits it, and
	 * cancelling the progress dialog closes the work for its service code.
	 */
	private CommonRequest			currentRequest		= null;
	/**
	 * Built in requestSendComment, then given attachment ids by the P032 response and delete ids
	 * before the final send request.
	 */
	private SendReplyInfo							replyInfo			= null;
	
	/**
	 * Null while no progress dialog is shown; the dismiss listener resets it so the next upload
	 * creates a new dialog.
	 */
	private Dialog							barProgressDialog	= null;
	private DialogMessageConfirm			retryMsgDialog		= null;
	
	private boolean					bCreated			= false;
	private String					boardKind			= null;
	private String					msgId				= null;
	private NoticeDetailViewFragment.NoticeDetailInfo	mNoticeDetailInfo	= null;		// 게시글 상세 데이터
	
	private ArrayList<String>		attachFileDatas		= null;						// 신규로 업로드 하기 위한 파일리스트
	private ArrayList<NoticeFileInfo>		attachFileEditList	= null;						// 수정중인 첨부파일 리스트
	private ArrayList<String>		attachDeleteIdList	= null;						// 제거된 첨부파일 ID(GUID) list
	
	private DialogMenuMessage		menuDialog			= null;
	/**
	 * Set just before the camera is launched, and read when the camera returns without a data URI.
	 */
	private String					cameraImagePath		= null;
	
	/**
	 * In date format patterns, "kk" is the hour of the day counted 1 to 24.
	 */
	public static final String TIME_FORMAT = "kk:mm:ss";
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	
	/**
	 * What-codes posted by uploadListener; an upload normally sends READY, START, any number of
	 * ING, then END, or ERROR on failure.
	 */
	private static final int PROGRESS_READY = 1000;
	private static final int PROGRESS_START = 1001;
	private static final int PROGRESS_ING = 1002;
	private static final int PROGRESS_END = 1003;
	private static final int PROGRESS_ERROR = 1004;
	
	/**
	 * Only used to post the delayed scroll to the reply being edited.
	 */
	private Handler selectHandler = new Handler();

	/**
	 * A Handler built without a Looper argument is bound to the thread that creates the fragment,
	 * so the dialog updates run there whatever thread calls the upload listener.
	 */
	private Handler	mGwTitleProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case PROGRESS_READY:
					// Opens or updates the bar at 0 of 100 before the file transfer begins.
					showBarProgressShow(null, getString(R.string.message_upload_ready), 100, 0);
					break;
				case PROGRESS_START:
					// arg1 is the progress and arg2 the maximum; onFileUploadStart sends 0 and
					// 100.
					showBarProgressShow(null, getString(R.string.message_sending), msg.arg2, msg.arg1);
					break;
				case PROGRESS_ING:
					showBarProgressShow(null, getString(R.string.message_sending), msg.arg2, msg.arg1);
					break;
				case PROGRESS_END:
					// Draws a full bar, then dismisses it; the dismiss listener clears
					// barProgressDialog.
					showBarProgressShow(null, getString(R.string.message_send_complete), 100, 100);
					if(barProgressDialog != null) {
						barProgressDialog.dismiss();
					}
					break;
				case PROGRESS_ERROR:
					// obj carries the failed file's info; the request is put into retry mode with
					// it, so confirming the retry dialog resubmits the same currentRequest.
					UploadFileInfo fileInfo = (UploadFileInfo) msg.obj;
					if(barProgressDialog != null) {
						barProgressDialog.dismiss();
					}
					if(currentRequest != null) {
						((NoteAttachFileRequest) currentRequest).setRetryMode(fileInfo);
					}
					showRetryUploadDialog(getActivity().getString(R.string.error_upload_fail));
					break;
			}
		}
	};
	
	/**
	 * Attached to the NoteAttachFileRequest built in onHttpReceive. Part start, part end and file
	 * end events are ignored; the other events post progress messages.
	 */
	FileUploadListener uploadListener = new FileUploadListener() {
		int curPercent = 0;
		final int maxPercent =100;
		
		@Override
		public void onUploadBegin(UploadFileInfo fileInfo) {
			mGwTitleProgressHandler.sendMessage(Message.obtain(mGwTitleProgressHandler, PROGRESS_READY));
		}
		
		@Override
		public void onFilePartUploadStart(UploadFileInfo fileInfo) {
		}
		
		@Override
		public void onFilePartUploadEnd(UploadFileInfo fileInfo) {
		}

		@Override
		public void onFileUploadStart(UploadFileInfo fileInfo) {
			mGwTitleProgressHandler.sendMessage(Message.obtain(mGwTitleProgressHandler, PROGRESS_START, 0, 100));
		}
		
		@Override
		public void onFileUploadEnd(UploadFileInfo fileInfo) {
		}
		
		@Override
		public void onUploadFinish(UploadFileInfo fileInfo) {
			mGwTitleProgressHandler.sendMessage(Message.obtain(mGwTitleProgressHandler, PROGRESS_END));
		}
		
		@Override
		public void onFileUploadError(UploadFailException e) {
			UploadFileInfo fileInfo = e.getFileInfo();
			mGwTitleProgressHandler.sendMessage(Message.obtain(mGwTitleProgressHandler, PROGRESS_ERROR, 100, 100, fileInfo));
		}
		
		@Override
		public void onProgress(int percent) {
			// Example: onProgress(40) posts PROGRESS_ING with arg1 40 and arg2 100, and the bar
			// shows 40 of 100.
			curPercent = percent;
			mGwTitleProgressHandler.sendMessage(Message.obtain(mGwTitleProgressHandler, PROGRESS_ING, curPercent, maxPercent));
		}
    };
	
	/**
	 * The detail info goes into the arguments under the key that onCreateView reads back; position
	 * is handed to setDepth.
	 */
	public static NoticeDetailCommentFragment newInstance(int position, NoticeDetailViewFragment.NoticeDetailInfo noticeDetailInfo) {
		
		NoticeDetailCommentFragment	fragmentObj	= new NoticeDetailCommentFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("ext_notice_detail_info", noticeDetailInfo);
		fragmentObj.setArguments(bundle);
		fragmentObj.setDepth(position);
		return fragmentObj;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * <pre>
	 * 게시판 댓글 FragmentView
	 * 
	 *
	 * </pre>
	 * @param inflater LayoutInflater
	 * @param container ViewGroup
	 * @param savedInstanceState Bundle
	 * @return View
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_notice_detail_comment, container, false);
		
		// Without session data, only the inflated layout is returned: no listeners are set and no
		// data is loaded.
		if (GroupwareTabApp.getSessionData() == null) {
			return rootView;
		}
		// Created here because clearAttachFileListes, selectAttachFile and onActivityResult call
		// methods on these lists.
		attachFileDatas = new ArrayList<String>();
		attachDeleteIdList = new ArrayList<String>();
		
		mProgressBar = rootView.findViewById(R.id.view_progresss);
		
		// Footer row of the list, hidden until moreViewVisible finds more than PAGE_ROW_COUNT
		// replies; a tap asks for the next page.
		mListMoreButton = inflater.inflate(R.layout.more_list_row, null);
		mListMoreButton.setVisibility(View.GONE);
		mListMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				moreNotice();
			}
		});
		
		mListView = (ListView) rootView.findViewById(R.id.list);
		mListView.setVerticalFadingEdgeEnabled(false);
		mListView.addFooterView(mListMoreButton);
		
		// An empty listener still makes the bottom bar consume taps, so they do not reach the list
		// or the dim view behind it.
		rootView.findViewById(R.id.bottom_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// dummy click
			}
		});
		// 하단 첨부파일 추가 버튼
		rootView.findViewById(R.id.btn_attachfile).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View vew) {
				// Edit mode means the adapter has a reply selected for editing.
				boolean modify = mListAdapter != null && mListAdapter.isEditable() ? true : false;
				// With no attachments for the current mode, the source menu opens; otherwise the
				// edit list activity opens with the current files and returns as
				// REQUEST_FILES_MODIFY.
				if ((!modify && (attachFileDatas == null || attachFileDatas.isEmpty())) || 
						modify && (attachFileEditList == null || attachFileEditList.isEmpty())) {
					onSearchFileClick();
				} else {
					Intent i = new Intent(getActivity(), NoticeUploadFileListEditActivity.class);
					if (modify) {
						i.putParcelableArrayListExtra("flist", attachFileEditList);
					} else {
						// When writing a new reply, only local paths are held, so each one is
						// wrapped as a NoticeFileInfo for the edit activity.
						ArrayList<NoticeFileInfo> flist = new ArrayList<NoticeFileInfo>();
						for (String attachFile : attachFileDatas) {
							File f = new File(attachFile);
							if (f != null) {
								flist.add(new NoticeFileInfo(f));
							}
						}
						i.putParcelableArrayListExtra("flist", flist);
					}
					startActivityForResult(i, REQUEST_FILES_MODIFY);
				}
			}
		});
		// 하단 댓글 전송 버튼
		rootView.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestSendComment();
			}
		});
		// The dim view is shown only in edit mode; tapping it leaves edit mode and discards the
		// input and attachments.
		rootView.findViewById(R.id.dim_view).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				settingCommentEditMode(getView(), false);
			}
		});

		/* argument extra(NoticeInfo) 설정되었으면 초기 실행 */
		Bundle bundle = getArguments();
		// Arguments are set by newInstance; when the detail info is present, setData starts the
		// first reply load.
		if (bundle != null && bundle.containsKey("ext_notice_detail_info")) {
			NoticeDetailViewFragment.NoticeDetailInfo noticeDetailInfo = bundle.getParcelable("ext_notice_detail_info");
			if (noticeDetailInfo != null) {
				setData(rootView, noticeDetailInfo);
			}
		}
		// Applies the orientation padding at creation, then hands the root view to the listener
		// inherited from the superclass.
		changeBackground(rootView, getActivity().getResources().getConfiguration());
		if (listener != null) {
			listener.createView(rootView);
		}
		return rootView;
	}
	
	/**
	 * <pre>
	 * 댓글 Data setting
	 * 
	 *
	 * </pre>
	 * @param data Object
	 * @return boolean
	 */
	@Override
	public boolean setData(Object data) {
		// Needs the created view; calling this before onCreateView throws.
		if (getView() == null) {
			throw new NullPointerException();
		}
		return setData(getView(), data);
	}
	
	/**
	 * <pre>
	 * 댓글 Data setting
	 * 
	 *
	 * </pre>
	 * @param v View
	 * @param data Object
	 * @return boolean
	 */
	@Override
	public boolean setData(View v, Object data) {
		// Any other data type returns false and leaves all state unchanged.
		if (!(data instanceof NoticeDetailViewFragment.NoticeDetailInfo)) {
			return false;
		}
		mNoticeDetailInfo = (NoticeDetailViewFragment.NoticeDetailInfo) data;
		boardKind = mNoticeDetailInfo.getBoardKind();
		BoardInfo boardInfo = mNoticeDetailInfo.getBoardInfo();
		msgId = boardInfo != null ? boardInfo.getBoardId() : null;
		if (mNoticeDetailInfo == null) {
			throw new NullPointerException("mNoticeDetailInfo is null~!!");
		}
		if (boardInfo == null) {
			throw new NullPointerException("boardInfo is null~!!");
		}
		if (msgId == null) {
			throw new NullPointerException("msgId is null~!!");
		}
		System.out.println(boardInfo.toString());
		// Board settings decide whether the reply input bar is shown and whether files can be
		// attached.
		v.findViewById(R.id.bottom_layout).setVisibility(boardInfo.isReplyAddYn() ? View.VISIBLE : View.GONE);
		v.findViewById(R.id.btn_attachfile).setEnabled(boardInfo.isReplyAttachYn());
		
		// Syncs the attach button, resets to new-reply mode, then loads the replies.
		selectAttachFile(v);
		settingCommentEditMode(v, false);
		requestData(mCurrentPage);
		return true;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (!bCreated) {
			bCreated = true;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Both onPause and onResume redraw the rows so they match the adapter's current edit
		// state.
		listNotifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		listNotifyDataSetChanged();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Recomputes the side padding for the new orientation before passing the change on.
		changeBackground(getView(), newConfig);
		super.onConfigurationChanged(newConfig);
	}
	
	public void goCancle(View view) {
		settingCommentEditMode(getView(), false);
	}
	
	@Override
	public void removeFragment() {
		// While a reply is being edited, a removal only leaves edit mode; a second removal then
		// removes the fragment.
		boolean modify = mListAdapter != null && mListAdapter.isEditable() ? true : false;
		if (modify) {
			settingCommentEditMode(getView(), false);
		} else {
			super.removeFragment();
		}
	}
	
	/**
	 * <pre>
	 * 다음 페이지 요청
	 * 
	 *
	 * </pre>
	 */
	private void moreNotice() {
		// requestData uses the page number only to decide whether the list stays visible while the
		// request is in flight.
		requestData(mCurrentPage + 1);
	}
	
	/**
	 * <pre>
	 * 요청 List
	 * 
	 *
	 * </pre>
	 * @param page int
	 */
	public void requestData(int page) {
		// For page 1 the list is hidden until the P088 response shows it again; for later pages it
		// stays visible. The request itself is built only from boardKind and msgId.
		if (page == 1) {
			mListView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.VISIBLE);
		}
		mProgressBar.setVisibility(View.VISIBLE);
		
		BoardReplyListRequest replyRequest = new BoardReplyListRequest(getActivity(), sessionData, boardKind, msgId);
		
		System.out.println("BoardListRequest : " + replyRequest.getUrlParam());
		
		requestData(replyRequest);
	}
	
	/**
	 * <pre>
	 * 댓글 삭제 요청
	 *
	 * </pre>
	 * @param replyId String
	 */
	public void reqeustDelete(String replyId) {
		
		// A null or empty id is ignored. The P090 response removes the adapter's selected reply,
		// so the delete button sets that selection before calling here.
		if (replyId == null || replyId.length() == 0) {
			return;
		}
		mProgressBar.setVisibility(View.VISIBLE);
		
		BoardReplyDelRequest request = new BoardReplyDelRequest(getActivity(), sessionData, boardKind, msgId, replyId);
		requestData(request);
	}
	
	public void requestSendComment() {
		EditText contentSendView = ((EditText) getView().findViewById(R.id.et_input_msg));
		Bundle bundle = new Bundle();
		// Blank text opens activity dialog 1 with the message under "msg", and nothing is sent.
		if (!StringUtils.isNotNullString(contentSendView.getText().toString())) {
			bundle.putString("msg", getString(R.string.error_comment));
			getActivity().showDialog(1, bundle);
			return;
		}
		// A board kind equal to the NOTICE value sends as NOTICE; any other value, null included,
		// sends as PLACARD.
		mProgressBar.setVisibility(View.VISIBLE);
		/* 의견댓글 */
		if (SendReplyInfo.BoardKind.NOTICE.getValue().equals(boardKind)) {
			replyInfo = new SendReplyInfo(SendReplyInfo.BoardKind.NOTICE, msgId, contentSendView.getText().toString());
		} else {
			replyInfo = new SendReplyInfo(SendReplyInfo.BoardKind.PLACARD, msgId, contentSendView.getText().toString());
		}
		// In edit mode the selected reply's id goes into replyInfo, so the send refers to that
		// reply.
		boolean editable = mListAdapter != null && mListAdapter.isEditable() ? true : false;
		if (editable) {
			replyInfo.setReplyId(mListAdapter.getSelectObjet().getBoardReplyId());
		}
		
		/* 업로드 할 첨부파일이 있으면 */
		if (attachFileDatas != null && !attachFileDatas.isEmpty()) {
			// New files first ask for attachment info; the chain then continues in onHttpReceive
			// at P032, runs the upload, and at P023 adds the delete ids and sends the reply.
			currentRequest = new NoteAttachInfoRequest(getActivity(), sessionData, attachFileDatas);
			requestData(currentRequest);
		} else {
			/* 업로드 없으면 바로 보냄 */
			if (editable) {
				// With nothing to upload, the delete ids queued by the edit list activity are
				// added here and the reply is sent at once.
				for (String deleteId : attachDeleteIdList) {
					replyInfo.addDeleteFileId(deleteId);
				}
			}
			currentRequest = new BoardReplySendRequest(getActivity(), sessionData, replyInfo);
			requestData(currentRequest);
		}
		System.out.println("currentRequest : " + currentRequest.getUrlParam());
	}
	
	/**
	 * A null request is ignored. removeAllRequest runs before each submission, and the response
	 * goes to the handler from getResponseHandler.
	 */
	private void requestData(CommonRequest request) {
		if (request == null)
			return;
		
		removeAllRequest();
		MessagingController.getInstance(getActivity()).request(request, getResponseHandler());
	}
	
	private void setEditTextEditMode(View rootView, final BoardReplyInfo info) {
		// Uses the adapter's flag, which the edit button has just set to true, then loads the
		// reply's text and its server file list into attachFileEditList.
		settingCommentEditMode(rootView, mListAdapter.isEditable());
		EditText editText = ((EditText) rootView.findViewById(R.id.et_input_msg));
		ImageView attachFileImageView = ((ImageView) rootView.findViewById(R.id.btn_attachfile));
		editText.setText(info == null ? null : info.getContent());
		attachFileEditList = (ArrayList<NoticeFileInfo>) info.getFileList();
		/* 첨부파일이 있으면, */
		if (info.getAttachFileCount() > 0) {
			attachFileImageView.setSelected(true);
		} else {
			attachFileImageView.setSelected(false);
		}
		
		// Scrolls to the edited reply after 200 ms, once the adapter refresh queued by the edit
		// click has had time to run.
		selectHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setSelection(mListAdapter.getPosition(info));
			}
		}, 200);
	}
	
	/**
	 * <pre>
	 * 댓글 입력(수정) 모드 설정
	 * 
	 *
	 * </pre>
	 * @param v View
	 * @param value boolean
	 */
	private void settingCommentEditMode(View v, boolean value) {
		EditText contentSendView = ((EditText) v.findViewById(R.id.et_input_msg));
		View dimView = v.findViewById(R.id.dim_view);
		InputMethodManager keypad = (InputMethodManager)contentSendView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Edit mode shows the dim view, widens the input to 6 lines and toggles the soft keyboard.
		if (value) {
			dimView.setVisibility(View.VISIBLE);
			contentSendView.setLines(6);
			keypad.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			// Leaving edit mode clears the text and every attachment list and hides the keyboard;
			// the adapter's setEditable(false) also drops its selected reply.
			dimView.setVisibility(View.GONE);
			contentSendView.setLines(1);
			contentSendView.setText("");

			clearAttachFileListes(v);
			keypad.hideSoftInputFromWindow(contentSendView.getWindowToken(), 0);
		}
		if (mListAdapter != null) {
			mListAdapter.setEditable(value);
		}
	}
	
	private void clearAttachFileListes(View v) {
		// attachFileEditList is set to null rather than cleared, so the next attach tap in edit
		// mode opens the source menu.
		attachFileDatas.clear();
		attachDeleteIdList.clear();
		attachFileEditList = null;
		((ImageView) v.findViewById(R.id.btn_attachfile)).setSelected(false);
	}
	
	/**
	 * <pre>
	 * progress bar 생성 및 메시지 set
	 * 
	 *
	 * </pre>
	 * @param title String
	 * @param message String
	 * @param max int
	 * @param progress int
	 */
	private void showBarProgressShow(String title, String message, int max, int progress) {
		try {
			// The first call creates the dialog; later calls only update its message, maximum and
			// progress.
			if (barProgressDialog == null) {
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
				// Cancelling closes the message work for the current request's service code and
				// removes the pending requests, which stops the upload chain.
				barProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						if (currentRequest != null) {
							MessagingController.MessageWork mw = MessagingController.getInstance(getActivity()).getMessageWork(currentRequest.getServiceCode());
							if (mw != null) {
								mw.close();
								removeAllRequest();
							}
						}
					}
				});
			} else {
				DialogBarProgress.setProgressMessage(barProgressDialog, title, null, message, max, progress);
			}
		} catch (Exception e) {
			// Any failure while showing or updating the dialog is printed and otherwise ignored.
			e.printStackTrace();
		}
	}
	
	private void changeBackground(View rootView, Configuration newConfig) {
		// Left padding comes from GroupwareTabApp.getApplyPixcelFromDPI with 7 in portrait and 11
		// in landscape; any other orientation leaves the padding unchanged.
		if (rootView == null || newConfig == null) {
			return;
		}
		View view = rootView.findViewById(R.id.main_layout);
		if (view == null) {
			return;
		}
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			view.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 7), 0, 0, 0);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			view.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11), 0, 0, 0);
		}
		view.invalidate();
	}
	
	@Override
	public void listRowUnSelected() {
		if (mListAdapter != null) {
			// Clears the highlighted reply and redraws the rows.
			mListAdapter.markSelected(null);
		}
	}
	
	@Override
	public void listNotifyDataSetChanged() {
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * <pre>
	 * 서버 응답 처리
	 *
	 * </pre>
	 * @param transCode String
	 * @param obj Object
	 */
	@Override
	protected void onHttpReceive(String transCode, Object obj) {
		// Responses that arrive after the view is gone, or before detail info is set, are dropped.
		Log.i(TAG, "(onHttpReceive)obj.toString() : " + obj.toString());
		View v = getView();
		if (v == null) {
			return;
		}
		if (mNoticeDetailInfo == null) {
			return;
		}
		BoardInfo boardInfo = mNoticeDetailInfo.getBoardInfo();
		
		// The progress bar is hidden for every transaction code.
		mProgressBar.setVisibility(View.GONE);
		if("P088".equals(transCode)) {
			mListView.setVisibility(View.VISIBLE);
			// 댓글 목록 binding
			BoardReplyListResponse response = JSONUtils.toBeanObject(obj.toString(), BoardReplyListResponse.class);
			List<BoardReplyInfo> list = response.getList();
			boardInfo.setReplyCount(Integer.toString(list == null ? 0 : list.size()));
			if(list == null || list.size() == 0) {
				// 댓글이 없습니다.
				v.findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
			} else {
				v.findViewById(R.id.view_empty).setVisibility(View.GONE);
				initList(list);
			}
		} else if ("P090".equals(transCode)) {
			
			/* 삭제 성공 */
			BoardReplyDelResponse response = JSONUtils.toBeanObject(obj.toString(), BoardReplyDelResponse.class);
			// P090 is the delete result: the adapter's selected reply, set by the delete click, is
			// removed.
			mListAdapter.remove(mListAdapter.getSelectObjet());
			mListAdapter.notifyDataSetChanged();
		} else if("P089".equals(transCode)) {
			
			// P089 means the reply was sent: edit mode is left and the reply list is loaded again.
			v.findViewById(R.id.view_empty).setVisibility(View.GONE);
			settingCommentEditMode(v, false);
			// Refresh List
			requestData(mCurrentPage);
		} else if("P032".equals(transCode)) {
			// 업로드를 하기 위한 정보를 받아옴,
			NoteAttachInfoResponse response = JSONUtils.toBeanObject(obj.toString(), NoteAttachInfoResponse.class);
			// P032 returns the ids the attachments must carry; they are stored on replyInfo, then
			// each queued path becomes a File for the upload request with the returned uid and
			// block size.
			replyInfo.setAttachMid(response.getMid());
			replyInfo.setAttachDid(response.getDid());
			replyInfo.setAttachUid(response.getUid());
			
			// 업로드를 하기 위한 File list생성.
			ArrayList<File> files = new ArrayList<File>();
			for (int i = 0; i < attachFileDatas.size(); i++) {
				files.add(new File(attachFileDatas.get(i)));
			}
			currentRequest = new NoteAttachFileRequest(getActivity(), sessionData, response.getUid(), response.getBlocksize(), files);
			((NoteAttachFileRequest) currentRequest).setFileUploadListener(uploadListener);
			requestData(currentRequest);
		} else if("P023".equals(transCode)) {
			// 파일 업로드 완료 후 본문을 보냄.
			boolean modify = mListAdapter != null && mListAdapter.isEditable() ? true : false;
			// P023 follows the finished upload: in edit mode the queued delete ids are added, then
			// the reply itself is sent.
			if (modify) {
				for (String deleteId : attachDeleteIdList) {
					replyInfo.addDeleteFileId(deleteId);
				}
			}
			currentRequest = new BoardReplySendRequest(getActivity(), sessionData, replyInfo);
			requestData(currentRequest);
		}
	}
	
	/**
	 * <pre>
	 * 서버 문제시
	 * 
	 *
	 * </pre>
	 * @param errorInfo TmozErrorInfo
	 */
	@Override
	protected void onHttpError(TmozErrorInfo errorInfo) {
		// super.onHttpError runs only while the view exists; the list is then hidden and the empty
		// view shown.
		View v = getView();
		if (v == null) {
			return;
		}
		super.onHttpError(errorInfo);

		mProgressBar.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		v.findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
	}

	////////////////////////////////////////// List ///////////////////////////////////////////
	
	/**
	 * <pre>
	 * List 초기화
	 * 
	 *
	 * </pre>
	 * @param list List<BoardReplyInfo>
	 */
	private void initList(List<BoardReplyInfo> list) {
		
		// The first list response creates the adapter; later responses replace its contents.
		if (mListAdapter == null) {
			// First Refresh
			mListAdapter = new NoticeCommentListAdapter(getActivity(), R.layout.view_list_row_notice_comment, list);
			mListView.setAdapter(mListAdapter);
		} else {
			// Second ~ Refresh
			mListAdapter.clear();
			mListAdapter.addAllItems(list);
		}
		// Example: 16 replies against 15 makes the footer visible; 15 or fewer hide it.
		moreViewVisible(PAGE_ROW_COUNT, list.size());

		mListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * <pre>
	 * 댓글이 row_count개보다 많을 때 하단에 View visible
	 * 
	 *
	 * </pre>
	 * @param row_count int
	 * @param size int
	 */
	private void moreViewVisible(int row_count, int size) {
		if (row_count >= size) {
			mListMoreButton.setVisibility(View.GONE);
		} else {
			mListMoreButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * <pre>
	 * 첨부파일을 붙이기 위한 activity 결과 값 받음
	 * 
	 *
	 * </pre>
	 * @param requestCode int
	 * @param resultCode int
	 * @param data Intent
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Needs the created view, since the attach button state is updated at the end.
		View btnAttachFile = getView().findViewById(R.id.btn_attachfile);
		
		if (requestCode == REQUEST_FILES) {
			
			if (resultCode == Activity.RESULT_OK) {
				// Chosen paths are appended; a null array returns early, which skips the button
				// update and the super call.
				String[] files = data.getStringArrayExtra("AttachFiles");
				if (files == null) {
					return;
				}
				for (int i = 0; i < files.length; i++) {
					attachFileDatas.add(files[i]);
				}
			}
		} else if (requestCode == REQUEST_FILES_MODIFY) {
			if (resultCode == Activity.RESULT_OK) {
				// Example: the edit list held server files A and B, and the result holds A plus
				// local file x. Then attachFileDatas becomes [x], B's id is queued for deletion,
				// and attachFileEditList becomes [A].
				attachFileDatas.clear();
				ArrayList<NoticeFileInfo> notModifyList = data.getParcelableArrayListExtra("flist");
				if (notModifyList != null) {
					HashMap<String, NoticeFileInfo> attachMap = new HashMap<String, NoticeFileInfo>();
					for (NoticeFileInfo attachFileInfo : notModifyList) {
						if (attachFileInfo.isLocalData()) {
							attachFileDatas.add(attachFileInfo.getFpath());
						} else {
							attachMap.put(attachFileInfo.getFid(), attachFileInfo);
						}
					}
					// 신규 작성 중에는 수정중인 첨부파일 리스트가 없음
					if (attachFileEditList != null) {
						for (NoticeFileInfo attachFileInfo : attachFileEditList) {
							if (!attachMap.containsKey(attachFileInfo.getFid())) {
								attachDeleteIdList.add(attachFileInfo.getFid());
							}
						}
						attachFileEditList.clear();
						attachFileEditList.addAll(attachMap.values());
					}
				}
			}
		} else if(requestCode == REQUEST_CAMERA) {
			 if(resultCode == Activity.RESULT_OK) {
				 
				 // Some camera apps return no data URI; in that case the file written to
				 // cameraImagePath is used and announced to the media scanner.
				 Uri photoUri = data == null ? null : data.getData();
				 
				 // 사진의 위치가 없으면 촬영 경로의 파일 사용
				 if(photoUri == null && cameraImagePath != null) {
					 
					  File imageFile = new File(cameraImagePath);
					  
					  if(imageFile.exists()) { 
						 photoUri = Uri.fromFile(imageFile);
						 getActivity().sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
					  }
				 }
				if(photoUri != null) {
					attachFileDatas.add(photoUri.getPath());
				}
			 }
		} else if (requestCode == REQUEST_GALLERY) {
			if(resultCode == Activity.RESULT_OK) {
				// The file path is read from the DATA column of the first row the picked URI
				// returns; if that column is missing, nothing is added.
				Uri photoUri = data.getData();
				Cursor cursor = null;
	
				cursor = getActivity().getContentResolver().query(photoUri, null, null, null, null);
	
		        if (cursor != null && cursor.moveToNext() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
		            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		        	String path = cursor.getString(column_index);
		            attachFileDatas.add(path);
		        }
		        
		        if (cursor != null) {
		        	cursor.close();
		        }
			}
		}
		
		// The button is deselected only in edit mode with both lists empty; in every other case it
		// is shown as selected.
		boolean modify = mListAdapter != null && mListAdapter.isEditable() ? true : false;
		// 하단 첨부파일 확인
		if ((attachFileDatas == null || attachFileDatas.isEmpty()) && modify && (attachFileEditList == null || attachFileEditList.isEmpty())) {
			btnAttachFile.setSelected(false);
		} else {
			btnAttachFile.setSelected(true);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * <pre>
	 * 첨부파일 버튼 선택 상태 설정
	 * 
	 *
	 * </pre>
	 * @param rootView View
	 */
	private void selectAttachFile(View rootView) {
		// Selected state reflects only the new-upload list.
		ImageView btnAttachFile = (ImageView) rootView.findViewById(R.id.btn_attachfile);
		if (attachFileDatas.isEmpty()) {
			btnAttachFile.setSelected(false);
		} else {
			btnAttachFile.setSelected(true);
		}
	}
	
	////////////////////////////////////////// Button Event ///////////////////////////////////////////
	
	/**
	 * <pre>
	 * 하단 file select Listener
	 * 1.파일 선택
	 * 2.카메라
	 * 3.앨범
	 * 4.취소
	 *
	 * </pre>
	 */
	public void onSearchFileClick() {
		// A non-null menuDialog means the menu is already open, so a second tap does nothing until
		// it is dismissed.
		if (menuDialog != null) {
			return;
		}
		
		menuDialog = new DialogMenuMessage(getActivity());
		menuDialog.addMenu(getString(R.string.select_attachfile));
		menuDialog.addMenu(getString(R.string.select_camera));
		menuDialog.addMenu(getString(R.string.select_gallery));
		menuDialog.addFocusedMenu(R.string.cancel);
		menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				menuDialog = null;
			}
		});
		menuDialog.setCOptionMenuListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The ids 0 to 2 follow the order of the addMenu calls; the focused cancel entry
				// has no case here.
				switch (v.getId()) {
				case 0:
					final Intent fistIntent = new Intent(getActivity(), FileSelectorDialog.class);
					fistIntent.putExtra("SetMode", "modeFileAll");
					startActivityForResult(fistIntent, REQUEST_FILES);
					break;
				case 1:
					PermissionListener listener = new PermissionListener() {
						@Override
						public void onPermissionGranted(List<String> grantedPermissions) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The photo goes into the download cache directory, which is created
							// if it is missing.
							File file = new File(GroupwareTabApp.DOWNLOAD_CACHE_DIR);
							if(!file.exists()) {
								file.mkdirs();
							}
							// The file is named after the current time in milliseconds, so each
							// capture gets a new name.
							cameraImagePath = file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
							startActivityForResult(intent, REQUEST_CAMERA);
						}

						@Override
						public void onPermissionDenied(List<String> deniedPermissions) {}
					};
					// The camera starts only once the permission is granted; a denial does
					// nothing.
					CheckPermission.checkCameraPermission(getActivity(), null, listener);
					break;
				case 2:
					Intent galleryIntent = new Intent(Intent.ACTION_PICK);
					// Picks from external image storage; the result is resolved to a path in
					// onActivityResult.
					galleryIntent.setType("vnd.android.cursor.dir/image");
					galleryIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(galleryIntent, REQUEST_GALLERY);
					break;
				}
			}
		});
		
		menuDialog.show();
	}
	
	/**
	 * <pre>
	 * 업로드에 문제가 생겼을 시 재시도 확인
	 *
	 * </pre>
	 * @param title String
	 */
	private void showRetryUploadDialog(String title) {
		try {
			// The dialog is built once and reused; later failures show it again only if it is
			// hidden.
			if (retryMsgDialog == null) {
				retryMsgDialog = new DialogMessageConfirm(getActivity());
				retryMsgDialog.setButtonGroupSection(1);
				retryMsgDialog.setMessage(title);
				retryMsgDialog.setCancelButtonName(getString(R.string.cancel));
				retryMsgDialog.setConfirmButtonName(getString(R.string.ok));
				retryMsgDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
					@Override
					public void onConfirmClick(View view, Object obj) {
						// Resubmits the request that was put into retry mode; cancelling instead
						// sets currentRequest to null, which ends the chain.
						requestData(currentRequest);
					}
				});
				retryMsgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						currentRequest = null;
					}
				});
				retryMsgDialog.show();
			} else if (!retryMsgDialog.isShowing()) {
				retryMsgDialog.show(); // show current retryMsgDialog;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Adapter **/
	class NoticeCommentListAdapter extends ListArrayAdapter<BoardReplyInfo> {
		
		/**
		 * isEditable marks the list as being in reply edit mode, and selectObj is the reply being
		 * edited or deleted.
		 */
		private boolean	isEditable	= false;
		private BoardReplyInfo	selectObj;
		
		public NoticeCommentListAdapter(Context context, int textViewResourceId, List<BoardReplyInfo> list) {
			super(context, textViewResourceId, list);
		}
		
		/**
		 * <pre>
		 * Override listview setData
		 * 
		 * 
		 * </pre>
		 * @param pos int
		 * @param item BoardReplyInfo
		 * @param v View
		 */
		@Override
		public void onDrawListView(final int pos, final BoardReplyInfo item, View v) {
			
			View contentLayout = v.findViewById(R.id.notice_comment_layout);
			TextView nameText = (TextView) contentLayout.findViewById(R.id.notice_comment_name);
			TextView contentText = (TextView) contentLayout.findViewById(R.id.notice_comment_content);
			ImageView attachfileButton = (ImageView) contentLayout.findViewById(R.id.notice_comment_attachfile_img);
			TextView attachfileText = (TextView) contentLayout.findViewById(R.id.notice_comment_attachfile_count);
			
			View buttonLayout = contentLayout.findViewById(R.id.notice_comment_button_layout);
			View editButton = buttonLayout.findViewById(R.id.btn_comment_edit);
			View deleteButton = buttonLayout.findViewById(R.id.btn_comment_delete);
			
			/* 기본설정 */
			nameText.setText(null);
			// Every field, visibility and listener is reset first, so nothing left from an earlier
			// draw of this view remains.
			contentText.setText(null);
			attachfileText.setText(null);
			attachfileButton.setVisibility(View.GONE);
			attachfileText.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.GONE);
			editButton.setOnClickListener(null);
			deleteButton.setOnClickListener(null);
			
			// 1.exception
			if (item == null) {
				return;
			}
			
			// 2. init
			StringBuffer nameBuffer = new StringBuffer();
			// Posts of the anonymous menu type show a fixed anonymous label in place of the
			// writer's name.
			if (NoticeInfo.MenuType.MTYPE_F_ANONY.equals(mNoticeDetailInfo.getNoticeInfo().getMenuType())) {
				nameBuffer.append(NoticeDetailCommentFragment.this.getString(R.string.anonyous));
			} else {
				nameBuffer.append(item.getWriter());
			}
			// The name line has the form "writer [registDate]".
			nameText.setText(nameBuffer.append(' ').append('[').append(item.getRegistDate()).append(']').toString());
			contentText.setText(item.getContent());
			
			// 4. 첨부파일이 있을 경우만
			if (item.getAttachFileCount() != 0) {
				// The count is shown in parentheses, and a tap opens the file list through an
				// implicit intent with a custom action and type.
				attachfileButton.setVisibility(View.VISIBLE);
				attachfileText.setVisibility(View.VISIBLE);
				attachfileText.setText("(" + item.getAttachFileCount() + ")");
				final ArrayList<NoticeFileInfo> files = (ArrayList<NoticeFileInfo>) item.getFileList();
				attachfileButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent("com.alnelix.android.gw.tab.action.NOTICE_FILE_LIST");
						intent.setType("alnelix/groupware");
						intent.putParcelableArrayListExtra("ext_files", files);
						startActivity(intent);
					}
				});
			}
			
			// 5.List EditMode check... 수정 및 삭제버튼 visible 처리
			if (isEditable == false) {
				/* 삭제와 수정이 가능한 셀일때 */
				buttonLayout.setVisibility(View.VISIBLE);
				
				// Outside edit mode, the edit and delete buttons follow each reply's own
				// permissions; the tag holds the reply that the click handlers use.
				if (item.getEditable()) {
					editButton.setVisibility(View.VISIBLE);
					editButton.setTag(item);
					editButton.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							
							Object tagObj = v.getTag();
							if (tagObj == null || !(tagObj instanceof BoardReplyInfo)) {
								return;
							}
							// Enters edit mode for the tagged reply, redraws to hide the buttons
							// and highlight it, then loads it into the input bar.
							isEditable = true;
							selectObj = (BoardReplyInfo) tagObj;
							
							notifyDataSetChanged();
							setEditTextEditMode(NoticeDetailCommentFragment.this.getView(), selectObj);
						}
					});
				} else {
					editButton.setVisibility(View.GONE);
				}
				
				if (item.getDeleteable()) {
					deleteButton.setVisibility(View.VISIBLE);
					deleteButton.setTag(item);
					deleteButton.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
	
							Object tagObj = v.getTag();
							if (tagObj == null) {
								return;
							}
							
							// Sets the selection without entering edit mode, because the P090
							// response removes the selected reply.
							selectObj = (BoardReplyInfo) tagObj;
							reqeustDelete(selectObj.getBoardReplyId());
						}
					});
				} else {
					deleteButton.setVisibility(View.GONE);
				}
			} else {
				buttonLayout.setVisibility(View.GONE);
				
				editButton.setTag(null);
				editButton.setOnClickListener(null);
				deleteButton.setTag(null);
				deleteButton.setOnClickListener(null);
			}
			
			// 6. EditMode여부에 따른 선택 상태 변경
			if (isEditable == true) {
				// In edit mode only the selected reply is highlighted, and the buttons stay hidden
				// on every row.
				if (selectObj == item) {
					nameText.setSelected(true);
					contentText.setSelected(true);
				} else {
					nameText.setSelected(false);
					contentText.setSelected(false);
				}
				
				buttonLayout.setVisibility(View.GONE);
			} else {
				nameText.setSelected(false);
				contentText.setSelected(false);
			}
		}
		
		public boolean isEditable() {
			return this.isEditable;
		}
		
		public void setEditable(boolean value) {
			this.isEditable = value;
			// Leaving edit mode always drops the selection, so a later delete response or edit
			// send has no stale reply.
			if (this.isEditable == false) {
				selectObj = null;
			}
			notifyDataSetChanged();
		}
		
		public BoardReplyInfo getSelectObjet() {
			return this.selectObj;
		}
		
		public void markSelected(BoardReplyInfo object) {
			// Sets or clears the selection without changing edit mode, then redraws the rows.
			this.selectObj = object;
			notifyDataSetChanged();
		}
	}
}
