/*
 * Shows one board post in a detail pane. newInstance stores a NoticeDetailInfo in the fragment
 * arguments, onCreateView passes it to setData, and setData sends a BoardDetailRequest whose
 * "P026" reply initDetail renders into header fields, a WebView and an attachment row. The delete
 * button sends a BoardDelRequest; its "P087" reply makes the fragment one step down in the
 * parent's stack drop the post, then closes this pane. setData stores mNoticeDetailInfo and
 * boardKind, and the button handlers and initDetail later read them. Every request goes through
 * requestData, which calls removeAllRequest before sending.
 */
package com.alnelix.android.gw.tab.notice;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.StringUtils;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.config.ActionConfig;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.protocol.BoardDelRequest;
import com.alnelix.android.gw.tab.http.protocol.BoardDetailRequest;
import com.alnelix.android.gw.tab.http.protocol.BoardDetailResponse;
import com.alnelix.android.gw.tab.mail.common.utils.EmailHtmlUtil;
import com.alnelix.android.gw.tab.mail.imap.MailHandler;
import com.alnelix.android.gw.tab.note.vo.NoteFileInfo;
import com.alnelix.android.gw.tab.notice.data.BoardInfo;
import com.alnelix.android.gw.tab.notice.data.NoticeInfo;
import com.alnelix.android.gw.tab.notice.data.SendNotice;

import java.util.ArrayList;

/**
 * 게시판 - 게시판 상세 보기
 */
public class NoticeDetailViewFragment extends OnCommonNoticeViewFragment
{
	/**
	 * Bundle key under which newInstance stores the NoticeDetailInfo and onCreateView reads it
	 * back.
	 */
	public static final String EXTRA_NOTICE_DETAIL_INFO = "ext_notice_detail_info";
	private BoardDetailRequest mRequestObject = null;
	private BoardDetailResponse mResponseObject = null;
	/**
	 * Set only in setData and then read by the reply and delete handlers, initDetail and the
	 * comment screen, so it stays null when setData never ran.
	 */
	private NoticeDetailInfo mNoticeDetailInfo = null;
	private boolean bCreated =false;
	/**
	 * Copied from the detail info in setData; the delete handler uses it to choose between the
	 * NOTICE and PLACARD request kinds.
	 */
	private String boardKind;
	/**
	 * Posts the delayed layout call after a comment fragment is pushed; onDestroyView sets it to
	 * null so that callNoticeCommentFragment then skips the post.
	 */
	private Handler handler = new Handler();
	
	public NoticeDetailViewFragment()
	{
		super();
		
	}

	/**
	 * Depth is this fragment's position in the parent's fragment stack: the title tap compares it
	 * with stackSize, and the delete reply uses depth - 1 to reach the list that opened this post.
	 */
	public static NoticeDetailViewFragment newInstance(int depth, final NoticeDetailInfo noticeDetailInfo)
	{
		NoticeDetailViewFragment fragment = new NoticeDetailViewFragment();
		Bundle args = new Bundle();
		args.putParcelable(EXTRA_NOTICE_DETAIL_INFO, noticeDetailInfo);
		fragment.setArguments(args);
		
		fragment.setDepth(depth);
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_notice_detail_view, container, false);
		// Without session data only the bare layout is returned: no request is sent and no
		// listeners are attached.
		if (GroupwareTabApp.getSessionData() == null)
		{
			return view;
		}
		Bundle bundle = getArguments();
		if(bundle != null){
			if(bundle.containsKey(EXTRA_NOTICE_DETAIL_INFO)){
				NoticeDetailInfo noticeDetailInfo = bundle.getParcelable(EXTRA_NOTICE_DETAIL_INFO);
				if(noticeDetailInfo != null){
					setData(view, noticeDetailInfo);
				}	
			}
		}
		settingButtonListener(view);
		
		return view;
	}

	private void settingButtonListener(final View view){
		view.findViewById(R.id.notice_view_top_left_menu_layout).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View onClickView){
			}
		});
		view.findViewById(R.id.notice_view_top_right_menu_layout).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View onClickView){
			}
		});
		view.findViewById(R.id.main_layout).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view){
			}
		});
		view.findViewById(R.id.title_layout).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View onClickView){
				NoticeMainFragment activty = (NoticeMainFragment) getActivity();
				// The no-argument removeFragment is used only when this pane is on top of the
				// stack. For example, depth 1 with stack size 2 is the top, while depth 1 with
				// stack size 3 has a pane above it and passes this fragment explicitly.
				if(getDepth() == activty.stackSize() -1 ){
					removeFragment();
				}else{
					removeFragment(NoticeDetailViewFragment.this);
				}
			}
		});
		view.findViewById(R.id.btn_modify).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View onClickView){
				
			}
		});
		view.findViewById(R.id.btn_reply).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View onClickView){
				
				// A reply targets the post's menu id, and the post's board id becomes the original
				// post id; both are null when the detail info has no board info.
				String menuId = mNoticeDetailInfo.getBoardInfo() != null ? mNoticeDetailInfo.getBoardInfo().getMenuId() : null;
				String boardId = mNoticeDetailInfo.getBoardInfo() != null ? mNoticeDetailInfo.getBoardInfo().getBoardId() : null;
				SendNotice sendNotice = new SendNotice(SendNotice.BoardKind.REPLY, menuId);
				sendNotice.setOriginalNoticeId(boardId);
				// Opens the write screen through an implicit action with the app's custom MIME
				// type and also passes the category NoticeInfo.
				Intent intent = new Intent("com.alnelix.android.gw.tab.action.NOTICE_WRITE");
				intent.putExtra("notice_write_data", sendNotice);
				intent.putExtra("notice_box_data", mNoticeDetailInfo.getNoticeInfo());
				intent.setType("alnelix/groupware");
				startActivity(intent);
			}
		});
		view.findViewById(R.id.btn_delete).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View onClickView){
				if(mNoticeDetailInfo == null) return;
				BoardInfo boardInfo = mNoticeDetailInfo.getBoardInfo();
				
				if(boardInfo == null) return;
				
				Bundle bundle = new Bundle();
				bundle.putString("msg", getString(R.string.message_deleting));
				
				// The spinner stays visible until onHttpReceive handles "P087" or onHttpError
				// hides it.
				NoticeDetailViewFragment.this.showProgress(getView(), true);
				
				String menuId = boardInfo != null ? boardInfo.getMenuId() : null;
				String boardId = boardInfo != null ? boardInfo.getBoardId() : "";
				BoardDelRequest delRequest = null;
				// equals is called on the constant, so a null boardKind does not throw; any value
				// other than NOTICE, null included, is deleted as PLACARD.
				if(BoardDelRequest.BoardKind.NOTICE.equals(boardKind)){
					delRequest = new BoardDelRequest(getActivity(), sessionData,
								BoardDelRequest.BoardKind.NOTICE, menuId, boardId, BoardDelRequest.BoardDelOption.DELETE_ALL);
				}
				else{
					delRequest = new BoardDelRequest(getActivity(), sessionData,
							BoardDelRequest.BoardKind.PLACARD, menuId, boardId, BoardDelRequest.BoardDelOption.DELETE_ALL);
				}
				requestData(delRequest);
			}
			
		});
	}
	
	/**
	 * A null request is ignored. Replies come back through getResponseHandler into onHttpReceive
	 * or onHttpError.
	 */
	private void requestData(CommonRequest request){
		if(request == null) return;
		removeAllRequest();
		MessagingController.getInstance(getActivity()).request(request, getResponseHandler());
	}
	
	/**
	 * Shows or hides the view with id progresss. A null root is ignored, which covers calls made
	 * before the fragment's view exists.
	 */
	private void showProgress(View view, boolean bShow)
	{
		if(view == null)
		{
			return;
		}
		View progressView = view.findViewById(R.id.progresss);
		if (bShow)
		{
			progressView.setVisibility(View.VISIBLE);
		}
		else
		{
			progressView.setVisibility(View.GONE);
		}
	}
	/**
	 * Stores the detail info and boardKind before validating, so both are already set even when it
	 * returns false. It returns false for a wrong object type or for missing board info, board id
	 * or menu id, and no request is sent in that case. On success it adjusts the padding, makes
	 * the content view visible and requests the post body.
	 */
	@Override
	public boolean setData(View view, Object object)
	{
		if (!(object instanceof NoticeDetailInfo))
		{
			return false;
		}
		mNoticeDetailInfo = (NoticeDetailInfo) object;
		
		boardKind = mNoticeDetailInfo.getBoardKind();
		
		BoardInfo boardInfo = mNoticeDetailInfo.getBoardInfo();
	
		String title = mNoticeDetailInfo.getTitle();
		String boardId = boardInfo != null ? boardInfo.getBoardId() : "" ;
		String menuId = boardInfo != null ? boardInfo.getMenuId() : null;
		// boardId falls back to "" only when boardInfo is null, and that case returns anyway, so
		// only a null id inside BoardInfo blocks the request.
		if(boardInfo == null || boardId == null || menuId == null){
			return false;
		}
		
		changeBackground(view, view.getResources().getConfiguration());
		
		view.findViewById(R.id.notice_view).setVisibility(View.VISIBLE);
		
		// When setData is called from onCreateView, getView() still returns null, so on that path
		// this line shows nothing.
		showProgress(getView(), true);
		
		mRequestObject = new BoardDetailRequest(getActivity(), sessionData, boardKind, menuId, boardId);
		requestData(mRequestObject);
		
		return true;
	}
	
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		if (!bCreated) {
		
			bCreated = true;
		}
	}

	@Override
	protected void onHttpReceive(String actionId, Object obj)
	{
	    // A reply that arrives after the view is destroyed is dropped, and the spinner and fields
	    // are left untouched.
	    if(getView() == null){
	    	return;
	    }
		// "P026" is the detail reply: obj is turned into text and parsed into a
		// BoardDetailResponse before rendering.
		if ("P026".equals(actionId))
		{
			initDetail((BoardDetailResponse) JSONUtils.toBeanObject(obj.toString(), BoardDetailResponse.class));
			showProgress(getView(), false);
		}else if("P087".equals(actionId)){
			
			showProgress(getView(), false);
			if(mNoticeDetailInfo == null) return;
			// 삭제완료 후 상위의 글목록에서 해당 글정보를 제거한다.
			NoticeDetailFragment detailFragment = (NoticeDetailFragment)((NoticeMainFragment) getActivity()).stackGet(getDepth() - 1);
			detailFragment.removeData(mNoticeDetailInfo.getBoardInfo());
			removeFragment();
		}
	}

	
	
	@Override
	protected void onHttpError(TmozErrorInfo errorInfo)
	{
	    if(getView() == null){
	    	return;
	    }
		// The spinner is hidden before the base class handles the error.
		showProgress(getView(), false);
		super.onHttpError(errorInfo);
	}
	
	
	
	@Override
	public void onDestroyView()
	{
		handler = null;
		super.onDestroyView();
	}

	public void onTopButtonClick(View v)
	{
		v.getTag().equals("modify");
	}
	
	/**
	 * Fills the screen from the reply. Modify is always disabled, while reply and delete follow
	 * the reply's permission flags. The new and top icons come from the list's board info and
	 * default to hidden when it is null.
	 */
	private void initDetail(BoardDetailResponse response)
	{
		mResponseObject = response;
		
		String title = response.getSubject();
		BoardInfo boardInfo = mNoticeDetailInfo.getBoardInfo();
		getView().findViewById(R.id.btn_modify).setEnabled(false);
		getView().findViewById(R.id.btn_reply).setEnabled(response.getAnswerWriteable());
		getView().findViewById(R.id.btn_delete).setEnabled(response.getDeleteable());
		boolean isNewNoti = (boardInfo != null) ?boardInfo.isNewNotiYn():false;
		boolean isTopNoti = boardInfo != null ?boardInfo.isTopNotiYn():false;
		getView().findViewById(R.id.notice_list_top_noti).setVisibility(isTopNoti ? View.VISIBLE : View.GONE);
		((TextView) getView().findViewById(R.id.notice_list_date)).setText(response.getRegDate());
		// For an anonymous menu type the fixed anonymous string replaces the writer's name.
		if (NoticeInfo.MenuType.MTYPE_F_ANONY.equals(mNoticeDetailInfo.getNoticeInfo().getMenuType())) {
			((TextView) getView().findViewById(R.id.notice_writer_name)).setText(R.string.anonyous);
		}else{
			((TextView) getView().findViewById(R.id.notice_writer_name)).setText(response.getUserName());
		}
		((TextView) getView().findViewById(R.id.notice_subject)).setText(title);
		getView().findViewById(R.id.notice_icon_new).setVisibility(isNewNoti?View.VISIBLE:View.GONE);
		Button btnNoticeComment = ((Button)getView().findViewById(R.id.btn_notice_comment));
		// Comments can be opened when adding is allowed or comments already exist. For example,
		// with adding not allowed and 2 comments the button stays enabled so the comments can be
		// read; its label is the comment count put into the comment_format string.
		btnNoticeComment.setEnabled(response.getReplyAddable() || (boardInfo.getReplyCount() > 0));
		btnNoticeComment.setText(String.format(getString(R.string.comment_format), boardInfo.getReplyCount()));
		btnNoticeComment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				callNoticeCommentFragment();	
				
			}
		});
		
		WebView webViewContent = (WebView) getView().findViewById(R.id.notice_view);
		webViewContent.setVerticalScrollbarOverlay(false);
		webViewContent.setVerticalScrollBarEnabled(true);
		webViewContent.setHorizontalScrollbarOverlay(false);
		webViewContent.setHorizontalScrollBarEnabled(true);
		
		// JavaScript is enabled, while file URLs may not reach other files or other origins.
		webViewContent.getSettings().setJavaScriptEnabled(true);
		webViewContent.getSettings().setAllowFileAccessFromFileURLs(false);
		webViewContent.getSettings().setAllowUniversalAccessFromFileURLs(false);
		
		String filePath = MailHandler.saveHtmlInCache(EmailHtmlUtil.setEncodingDataToHtml("utf-8", response.getContent()));
		if (filePath != null)
		{
			webViewContent.loadUrl("file://" + filePath);
		}
		
		ViewGroup viewFiles = (ViewGroup)getView().findViewById(R.id.note_view_files);
		// A positive attach count shows the file row. If the file list is null, the row stays
		// visible with its default text and the method ends here.
		if(response.getAttachCount() > 0){
			viewFiles.setVisibility(View.VISIBLE);
			final ArrayList<NoteFileInfo> files = (ArrayList<NoteFileInfo>) response.getFileList();
			if(files == null){
				return;
			}
			View wrapLayout = viewFiles.findViewById(R.id.view_touch_layout);
			wrapLayout.setSelected(false);
			
			TextView txtFileTitle = (TextView) wrapLayout.findViewById(R.id.note_file_title);
			TextView txtFileInfo = (TextView) wrapLayout.findViewById(R.id.note_file_info);
			// 첫번째 파일정보 설정
			final NoteFileInfo file = files.get(0);
			// With more than one file, the row shows the first name, the except string, the
			// remaining count and the piece string; for 3 files the count is 2. Tapping the row
			// opens the full list in NoticeFileListActivity.
			if(files.size() > 1){
				txtFileTitle.setText(file.getFname()+getString(R.string.except)+(files.size() - 1)+getString(R.string.piece));
				txtFileInfo.setVisibility(View.GONE);
				
				wrapLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent("com.alnelix.android.gw.tab.action.NOTICE_FILE_LIST");
						intent.setType("alnelix/groupware");
						intent.putParcelableArrayListExtra(NoticeFileListActivity.EXTRA_FILES, files);
						startActivity(intent);
					}
				});
			}else
			{
				txtFileTitle.setText(file.getFname());
				
				// finfo holds the size in bytes as text; a non-numeric value throws
				// NumberFormatException.
				int fileSize = Integer.parseInt(file.getFinfo());
				// Sizes above 1024 bytes are shown as whole KB by integer division: 5000 gives 4
				// KB, and 1024 stays 1,024 Bytes.
				if(fileSize > 1024){
					fileSize = fileSize / 1024;
					txtFileInfo.setText(StringUtils.getCommaNumber(String.valueOf(fileSize), true) + " KB");
				}else{
					txtFileInfo.setText(StringUtils.getCommaNumber(String.valueOf(fileSize), true) + " Bytes");
				}
				
				wrapLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent("com.alnelix.android.gw.tab.action.NOTE_FILE_LOAD");
						intent.setType("alnelix/groupware");
						intent.putExtra("file", file);
						// Request code 0 is what onActivityResult checks to open the returned
						// file.
						startActivityForResult(intent, 0);
					}
				});
			}
		}else
		{
			viewFiles.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Pushes a comment fragment one level deeper when the stack is empty or this pane is on top.
	 * If a comment fragment is already on top, it calls removeFragment(this) instead.
	 */
	private void callNoticeCommentFragment()
	{
		final NoticeMainFragment activty = (NoticeMainFragment) getActivity();
		final Animation inAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
		android.app.FragmentTransaction transaction = activty.getFragmentManager().beginTransaction();
		OnCommonNoticeViewFragment oncommonNoticeViewFragment = activty.stackPeek();
		if(oncommonNoticeViewFragment == null || this == oncommonNoticeViewFragment){
				final  NoticeDetailCommentFragment noticeCommentDetailFragment = NoticeDetailCommentFragment.newInstance(getDepth() + 1,  mNoticeDetailInfo);
				activty.stackPush(R.id.noticeDetailFragmentGroup, transaction, noticeCommentDetailFragment);
				// The slide-in animation starts when the comment fragment reports that its view
				// was created.
				noticeCommentDetailFragment.setListener(new OnCommonNoticeViewFragmentListener(){
					@Override
					public boolean createView(View view){
						view.startAnimation(inAnimation);
						return true;
					}
				});
				transaction.show(noticeCommentDetailFragment);
				transaction.commit();
				if(handler != null){
					// fragmentLayout runs 50 ms after the commit, using the stack size that
					// includes the new comment fragment.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							fragmentLayout(activty.stackSize());
						}
					}, 50);
				}
		}else if( oncommonNoticeViewFragment instanceof  NoticeDetailCommentFragment){
			removeFragment(NoticeDetailViewFragment.this);
		}
	}
	
	/**
	 * Handles the result of the single-file load started from the attachment row; the returned
	 * "file" string is passed to ActionConfig to choose how to open it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 0 && data != null)
		{
			ActionConfig.goSelectAttachFileOpenType(getActivity(), data.getStringExtra("file"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 공지사항 상세정보를 담고있는 class
	 */
	public static class NoticeDetailInfo implements Parcelable
	{
		/**
		 * Rebuilds instances through the Parcel constructor, which reads the fields in the order
		 * writeToParcel writes them.
		 */
		public static final Parcelable.Creator<NoticeDetailInfo> CREATOR = new Parcelable.Creator<NoticeDetailInfo>()
		{
			public NoticeDetailInfo createFromParcel(Parcel in)
			{
				return new NoticeDetailInfo(in);
			}

			public NoticeDetailInfo[] newArray(int size)
			{
				return new NoticeDetailInfo[size];
			}
		};

		private BoardInfo info;
		
		private NoticeInfo notiInfo;
		private String title;
		
		public NoticeDetailInfo(BoardInfo info, NoticeInfo notiInfo, String title){
			this.info = info;
			this.notiInfo = notiInfo;
			this.title = title;
			
		}
		
		/**
		 * The read order (board info, category, title) must match writeToParcel exactly, or the
		 * fields are read into the wrong places.
		 */
		public NoticeDetailInfo(Parcel in)
		{
			info = in.readParcelable(BoardInfo.class.getClassLoader());
			notiInfo = in.readParcelable(NoticeInfo.class.getClassLoader());
			title = in.readString();
		}

		/**
		 * get 글정보 변수 값 반환
		 */
		public BoardInfo getBoardInfo(){
			return info;
		}
		
		/**
		 * get 카테고리 변수 값 반환
		 */
		public NoticeInfo getNoticeInfo()
		{
			return notiInfo;
		}
		
		
		/**
		 * Delegates to the category info, so a NoticeDetailInfo built with a null NoticeInfo
		 * throws NullPointerException here, and setData calls it first.
		 */
		public String getBoardKind()
		{
			return notiInfo.getBoardKind();
		}

		public String getTitle()
		{
			return title;
		}
		
		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeParcelable(info, 0);
			dest.writeParcelable(notiInfo, 0);
			dest.writeString(title);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Re-applies the orientation-specific padding when the device rotates.
		changeBackground(getView(), newConfig);
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Sets the left padding of main_layout to 7 dp in portrait or 11 dp in landscape, converted to
	 * pixels by GroupwareTabApp. Any other orientation leaves the padding unchanged, and a null
	 * view, configuration or root makes this a no-op.
	 */
	private void changeBackground(View view, Configuration newConfig)
	{
		if (view == null || newConfig == null)
		{
			return;
		}
		View rootView = view.findViewById(R.id.main_layout);
		if (rootView == null)
		{
			return;
		}

		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			rootView.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 7), 0, 0, 0);

		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			rootView.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11), 0, 0, 0);

		}
		rootView.invalidate();
	}
	
}
