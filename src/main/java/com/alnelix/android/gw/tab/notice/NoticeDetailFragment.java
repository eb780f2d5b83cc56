/*
 * Lists the posts of one board page by page and opens a tapped post in a detail fragment pushed
 * onto the host activity's fragment stack. Loading starts in setData, which runs once from onStart
 * and again whenever the host hands over another board; it clears the list and calls
 * requestNotice. Replies arrive in onHttpReceive, which either appends a page through initList or,
 * when bRefresh is set, puts newer rows in front through refreshList. Each page request asks for
 * one row more than PAGE_ROW_COUNT, and that extra row decides whether the "more" footer is shown.
 * The search keyword in mCurrentKeyword is reused by the "more" and refresh requests.
 */
package com.alnelix.android.gw.tab.notice;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.http.protocol.BoardListRequest;
import com.alnelix.android.gw.tab.http.protocol.BoardListResponse;
import com.alnelix.android.gw.tab.notice.data.BoardInfo;
import com.alnelix.android.gw.tab.notice.data.NoticeInfo;
import com.alnelix.android.gw.tab.notice.data.SendNotice;
import com.alnelix.android.gw.tab.view.GWSearchLayout;

import java.util.ArrayList;
import java.util.List;

public class NoticeDetailFragment extends OnCommonNoticeViewFragment {

	private static final String		TAG				= StringUtils.getTag(NoticeDetailFragment.class);

	/** Extra : NoticeInfo Object */
	public static final String		EXTRA_NOTICEINFO	= "ext_notice";

	public static final String		DATE_FORMAT			= "yyyy-MM-dd";
	public static final String		TIME_FORMAT			= "kk:mm:ss";

	/**
	 * Request code for the write screen; onActivityResult refreshes the list only when this code
	 * comes back with RESULT_OK.
	 */
	public static final int			REQUEST_WRITE		= 1;

	/**
	 * Makes onStart load the board only on the first start, so returning to the fragment keeps the
	 * rows already loaded.
	 */
	private boolean					bCreated			= false;
	/**
	 * Set by refreshNotice and cleared once a non-empty reply is handled; while set, onHttpReceive
	 * routes rows to refreshList instead of initList.
	 */
	private boolean					bRefresh			= false;

	private boolean					isLandscape			= false;

	/**
	 * Created on the first non-empty reply and kept across view recreation, which is why
	 * onCreateView attaches it again when it exists.
	 */
	private NoticeListAdapter		mListAdapter;
	private ListView				mListView;
	private View					mListMoreButton		= null;

	private View					mProgressBar;

	/**
	 * Board being listed, taken from the arguments or from setData; its menu id and board kind go
	 * into every BoardListRequest.
	 */
	private NoticeInfo				mNoticeBox			= null;

	/**
	 * Rows shown per page; page requests ask for 16, so a reply with 16 rows means another page
	 * exists.
	 */
	private static final int		PAGE_ROW_COUNT		= 15;
	/**
	 * Page number starting at 1; it is reset to 1 on new data or a new or cleared search, and
	 * moreNotice increments it before sending.
	 */
	private int						mCurrentPage		= 1;
	private String					mCurrentKeyword		= null;

	/**
	 * Recreated in onCreateView and set to null in onDestroyView, so actionMoveDepth posts no
	 * delayed layout work once the view is gone.
	 */
	private Handler					handler				= new Handler();

	/**
	 * Arguments are attached only for a non-null notice; with null, mNoticeBox stays null, setData
	 * returns false in onStart and nothing is requested.
	 */
	public static NoticeDetailFragment newInstance(NoticeInfo notice, int depth) {
		NoticeDetailFragment fragment = new NoticeDetailFragment();
		fragment.setDepth(depth);

		if (notice != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable(EXTRA_NOTICEINFO, notice);
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layoutView = inflater.inflate(R.layout.fragment_notice_detail, container, false);
		handler = new Handler();
		// Without session data the bare layout is returned, so no listeners are set and the list,
		// footer and progress views are never looked up.
		if (GroupwareTabApp.getSessionData() == null) {
			// 로그인 하지 않았거나, 오류인 경우.
			return layoutView;
		}

		GWSearchLayout searchLayout = (GWSearchLayout) layoutView.findViewById(R.id.gw_search);
		// Submitting a search loads subject matches; cancel calls requestNotice with no keyword,
		// which clears the rows and restarts at page 1 when a keyword was active.
		searchLayout.setOnGwSearchLayoutListener(new GWSearchLayout.OnGwSearchLayoutListener() {
			@Override
			public void onGwSearch(String search) {
				KeyboardUtils.softKeyboardLuncher(getActivity().getWindow(), false);

				requestNotice(search);
			}
			@Override
			public void onGwSearchTextChanged(String search) {}

			@Override
			public void onGwCancelClick() {
				requestNotice();
			}
			@Override
			public void onGwDeleteClick() {}
		});

		mProgressBar = layoutView.findViewById(R.id.view_progresss);

		if (getArguments() != null) {
			mNoticeBox = (NoticeInfo) getArguments().getParcelable(EXTRA_NOTICEINFO);
		}

		// Inflated without a parent and hidden until a reply holds more rows than one page.
		mListMoreButton = inflater.inflate(R.layout.more_list_row, null);
		mListMoreButton.setVisibility(View.GONE);
		mListMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreNotice();
			}
		});

		mListView = (ListView) layoutView.findViewById(R.id.list);
		mListView.setVerticalFadingEdgeEnabled(false);

		// 더보기 추가.
		mListView.addFooterView(mListMoreButton);
		if (mListAdapter != null) {
			mListView.setAdapter(mListAdapter);
		}

		// 차단 화면일때 , 타이틀 클릭시 원상복구.
		TextView titleText = (TextView) layoutView.findViewById(R.id.notice_title_text);
		// When this fragment sits at the top of the activity's stack (depth equals size minus
		// one), removeFragment() is called with no argument; otherwise this fragment is passed to
		// it.
		titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoticeMainFragment fragment = (NoticeMainFragment) getActivity();

				if (getDepth() == fragment.stackSize() - 1) {
					removeFragment();
				} else {
					removeFragment(NoticeDetailFragment.this);
				}
			}
		});

		// 글쓰기 버튼 표시.
		View writeButton = layoutView.findViewById(R.id.btn_title_right_write);
		// Here the button needs a non-"N" board of menu type MTYPE_F_BASIC with write allowed;
		// setData decides again later using getRegYn and without the menu type check.
		if (mNoticeBox != null && !"N".equals(mNoticeBox.getBoardKind()) && NoticeInfo.MenuType.MTYPE_F_BASIC.equals(mNoticeBox.getMenuType())
				&& mNoticeBox.isWriteYn()) {
			writeButton.setVisibility(View.VISIBLE);
			writeButton.setOnClickListener(sendNoticelistener);
		} else {
			writeButton.setVisibility(View.GONE);
			writeButton.setOnClickListener(null);
		}

		// Padding is applied at creation because onConfigurationChanged only covers later
		// rotations.
		changeBackground(layoutView, getActivity().getResources().getConfiguration());

		// Lets whoever created this fragment act on the new view; actionMoveDepth uses the same
		// hook to start a slide-in animation.
		if (listener != null) {
			listener.createView(layoutView);
		}

		return layoutView;
	}

	/**
	 * Ignores anything that is not a BoardInfo, and does nothing while the list is empty; the
	 * selection is cleared only when removeItem reports success.
	 */
	public void removeData(Object data) {
		if (data == null || !(data instanceof BoardInfo)) {
			return;
		}

		if (mListAdapter == null || mListAdapter.isEmpty()) {
			return;
		}

		BoardInfo info = (BoardInfo) data;
		int pos = mListAdapter.getPosition(info);
		if (mListAdapter.removeItem(pos)) {
			mListAdapter.removeSelectPosition();
		}
	}

	@Override
	public boolean setData(Object data) {
		// Requires a created view; called before onCreateView or after the view is destroyed, it
		// throws.
		if (getView() == null) {
			throw new NullPointerException();
		}

		return setData(getView(), data);
	}

	@Override
	public boolean setData(View layoutView, Object data) {
		// A null value also fails instanceof, so null data returns false without touching the
		// view.
		if (!(data instanceof NoticeInfo)) {
			return false;
		}

		// 게시판 정보를 변경한다.
		mNoticeBox = (NoticeInfo) data;

		TextView titleText = (TextView) layoutView.findViewById(R.id.notice_title_text);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(mNoticeBox == null ? null : mNoticeBox.getMenuName());

		// 글쓰기 button.
		View writeButton = layoutView.findViewById(R.id.btn_title_right_write);
		if (!"N".equals(mNoticeBox.getBoardKind()) && mNoticeBox.getRegYn()) {
			writeButton.setVisibility(View.VISIBLE);
			writeButton.setOnClickListener(sendNoticelistener);
		} else {
			writeButton.setVisibility(View.GONE);
			writeButton.setOnClickListener(null);
		}

		// markSelected(null) clears the highlight without opening anything, so rows and selection
		// from the previous board are dropped.
		if (mListAdapter != null) {
			mListAdapter.clear();
			mListAdapter.markSelected(null);
		}

		if (mListMoreButton != null) {
			mListMoreButton.setVisibility(View.GONE);
		}

		if (mNoticeBox != null) {
			mListView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			getView().findViewById(R.id.view_empty).setVisibility(View.GONE);

			// Page goes back to 1 before the request; the rows were already cleared above, so
			// requestNotice with no keyword does not need to clear them.
			mCurrentPage = 1;
			requestNotice();
		}

		return true;
	}

	@Override
	public void onStart() {
		super.onStart();

		// 최초 Fragment 생성시에만 수행.
		if (!bCreated) {
			// On the first start this loads the board from the arguments; later starts keep the
			// existing list.
			setData(getView(), mNoticeBox);
			bCreated = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		listNotifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();

		listNotifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		// Nulled before the superclass call so that nothing posted after this point refers to a
		// view that no longer exists.
		handler = null;
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, Intent data) {

		// On a successful write, refreshNotice runs 1500 ms later on the handler to fetch the
		// first page again.
		if (requestCode == REQUEST_WRITE && Activity.RESULT_OK == resultCode) {

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshNotice();
				}
			}, 1500);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		changeBackground(getView(), newConfig);

		// Every fragment updates its own background, but only the depth-0 fragment lays out the
		// stack, using the stack's current size.
		if (depth != 0) {
			return;
		}

		fragmentLayout(((NoticeMainFragment) getActivity()).stackSize());
	}

	/**
	 * 화면 전환시, background 이미지 처리.
	 */
	private void changeBackground(View layoutView, Configuration config) {

		// Returns silently if the view or either child is missing.
		if (layoutView == null || config == null) {
			return;
		}

		View mainLayout = layoutView.findViewById(R.id.main_layout);
		View dimView = layoutView.findViewById(R.id.dim_view);

		if (mainLayout == null || dimView == null) {
			return;
		}

		// Portrait uses 7 dp and landscape 11 dp for both the left padding and the dim view
		// margin; any other orientation leaves both unchanged.
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			isLandscape = false;
			mainLayout.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 7), 0, 0, 0);
			settingMargin(dimView, GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 7));
		} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
			mainLayout.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11), 0, 0, 0);
			settingMargin(dimView, GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11));
		}

		mainLayout.invalidate();
	}

	/**
	 * Appends a full-width line drawn with the divider drawable to the given group.
	 */
	private void addDivider(ViewGroup group, Context context) {
		View view = new View(context);
		view.setBackgroundResource(R.drawable.split_line_02);
		group.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void listRowUnSelected() {
		// 포스팅에 대한 새로고침이 필요한 경우는 새로고침 처리
		System.out.println(mNoticeBox.getMenuId());
		// For the two menu ids listed here, unselecting a row reloads the list from page 1.
		if ("3333333".equals(mNoticeBox.getMenuId()) || "7777777".equals(mNoticeBox.getMenuId())) {
			if (mListAdapter != null) {
				mListAdapter.clear();
			}
			mCurrentPage = 1;
			requestNotice();
		}

		// Passing null clears the highlight without opening a post.
		if (mListAdapter != null) {
			mListAdapter.markSelected(null);
		}
	}

	@Override
	public void listNotifyDataSetChanged() {
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}

	/* depth을 증가할시에 */
	private void actionMoveDepth(final BoardInfo target, String fragmentTag, final String input) {

		// The host activity must be a NoticeMainFragment, or this cast throws.
		final NoticeMainFragment activty = (NoticeMainFragment) getActivity();

		final Animation inAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);

		FragmentTransaction transaction = activty.getFragmentManager().beginTransaction();

		/** 향후 review 필요할것으로 보임. **/
		OnCommonNoticeViewFragment afrag = activty.stackPeek();

		// If the stack is empty or this fragment is on top, a new detail view fragment is pushed
		// at depth + 1; otherwise the fragment already on top is reused.
		if (afrag == null || this == afrag) {

			NoticeDetailViewFragment fragment = NoticeDetailViewFragment.newInstance(getDepth() + 1,
					new NoticeDetailViewFragment.NoticeDetailInfo(target, mNoticeBox, input));
			activty.stackPush(R.id.noticeDetailFragmentGroup, transaction, fragment);

			fragment.setListener(new OnCommonNoticeViewFragment.OnCommonNoticeViewFragmentListener() {
				@Override
				public boolean createView(View layoutView) {
					layoutView.startAnimation(inAnimation);
					return true;
				}
			});

			transaction.show(fragment);
			transaction.commit();

			// Stack layout runs 50 ms after the commit, using the stack size at that moment.
			if (handler != null) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						fragmentLayout(activty.stackSize());
					}
				}, 50);
			}
		} else {

			// A comment fragment on top is removed first and the stack laid out again, so the
			// detail view fragment beneath it receives the new post.
			if (afrag instanceof NoticeDetailCommentFragment) {
				activty.stackRemove(afrag);
				fragmentLayout(activty.stackSize());

				afrag = activty.stackPeek();
			}

			if (afrag instanceof NoticeDetailViewFragment) {
				((NoticeDetailViewFragment) afrag).setData(new NoticeDetailViewFragment.NoticeDetailInfo(target,
						mNoticeBox, input));
			}
		}
	}

	/** 더보기 클릭시. */
	private void moreNotice() {
		// Reuses the stored keyword and sends the page after the current one; for example page 1
		// becomes 2 before the request is built.
		mProgressBar.setVisibility(View.VISIBLE);

		BoardListRequest request = new BoardListRequest(getActivity(), sessionData, mNoticeBox.getMenuId(),
				mNoticeBox.getBoardKind());
		if (mCurrentKeyword != null && mCurrentKeyword.length() > 0) {
			request.setSearchKeyword(BoardListRequest.KEYWORD_TYPE.SUBJECT, mCurrentKeyword);
		}
		request.setPage(PAGE_ROW_COUNT + 1, ++mCurrentPage);

		MessagingController.getInstance(getActivity()).request(request, getResponseHandler());
	}

	/** 공지 목록 요청. */
	private void requestNotice() {
		requestNotice(null);
	}

	/** 공지 목록 요청. */
	private void requestNotice(String caption) {
		// Without a board there is nothing to request. Because && binds tighter than ||, rows are
		// cleared when a non-empty caption is given, or when a keyword was active and the caption
		// is now empty, as when a search for "abc" is cancelled.
		if (mNoticeBox == null) {
			return;
		}

		// 새로 검색을 시작한 경우 (다른 검색어로 다시 검색해도 목록을 새로 채운다)
		if ((caption != null && caption.length() > 0)
				// 검색어를 지우거나, 취소 했을경우 더보기를 초기화 시키고 다시 검색.
				|| (mCurrentKeyword != null && mCurrentKeyword.length() > 0)
				&& (caption == null || caption.length() == 0)) {

			if (mListAdapter != null) {
				mListAdapter.clear();
			}
			moreViewVisible(0);

			mCurrentPage = 1;
		}

		// Stored even when null or empty; both of those count as no search in later requests.
		mCurrentKeyword = caption;

		mProgressBar.setVisibility(View.VISIBLE);

		BoardListRequest request = new BoardListRequest(getActivity(), sessionData, mNoticeBox.getMenuId(),
				mNoticeBox.getBoardKind());

		if (caption != null && caption.length() > 0) {
			request.setSearchKeyword(BoardListRequest.KEYWORD_TYPE.SUBJECT, caption);
			request.setPage(PAGE_ROW_COUNT + 1, mCurrentPage);
		} else {
			request.setPage(PAGE_ROW_COUNT + 1, mCurrentPage);
		}

		removeAllRequest();
		MessagingController.getInstance(getActivity()).request(request, getResponseHandler());
	}

	/** 공지 내용 갱신. */
	private void refreshNotice() {

		// Fetches only page 1 with PAGE_ROW_COUNT rows and no extra row, keeping the keyword;
		// mCurrentPage is not changed.
		mProgressBar.setVisibility(View.VISIBLE);

		bRefresh = true;

		BoardListRequest request = new BoardListRequest(getActivity(), sessionData, mNoticeBox.getMenuId(),
				mNoticeBox.getBoardKind());

		if (mCurrentKeyword != null && mCurrentKeyword.length() > 0) {
			request.setSearchKeyword(BoardListRequest.KEYWORD_TYPE.SUBJECT, mCurrentKeyword);
		}

		request.setPage(PAGE_ROW_COUNT, 1);

		MessagingController.getInstance(getActivity()).request(request, getResponseHandler());
	}

	@Override
	protected void onHttpReceive(String protocol, Object object) {
		// Replies that arrive after the view is destroyed are dropped.
		if (getView() == null) {
			return;
		}

		mProgressBar.setVisibility(View.GONE);
		// Only protocol "P025" is handled; for any other protocol the progress bar is simply
		// hidden.
		if ("P025".equals(protocol)) {

			mListView.setVisibility(View.VISIBLE);

			BoardListResponse response = JSONUtils.toBeanObject(object.toString(), BoardListResponse.class);

			List<BoardInfo> list = response.getList();
			// An empty reply shows the empty view only if nothing is listed yet, so an empty
			// "more" page leaves the existing rows visible.
			if (list == null || list.size() == 0) {

				if (mListAdapter == null || mListAdapter.isEmpty()) {
					getView().findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
				} else {
					getView().findViewById(R.id.view_empty).setVisibility(View.GONE);
				}
				return;
			}

			getView().findViewById(R.id.view_empty).setVisibility(View.GONE);

			if (bRefresh) {
				// 새로고침
				refreshList(list);
				bRefresh = false;
			} else {
				initList(list);
			}
		}
	}

	/**
	 * Any error hides the list and shows the empty view, even when rows were already loaded.
	 */
	@Override
	protected void onHttpError(TmozErrorInfo info) {
		if (getView() == null) {
			return;
		}

		super.onHttpError(info);

		mProgressBar.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		getView().findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
	}

	/** 리플정보를 설정한다. */
	private void setReplyAttachInfo(List<BoardInfo> boardList) {
		// Copies the board's reply-attach flag onto each row, skipping null rows.
		for (BoardInfo info : boardList) {
			if (info == null) {
				continue;
			}

			// 부모로 부터의 정보를 설정한다.
			info.setReplyAttachYn(mNoticeBox.isReplyAttachYn());
		}
	}

	/**
	 * 
	 * 해당 list view를 초기화한다.
	 * 
	 * @param boardList
	 */
	private void initList(List<BoardInfo> boardList) {
		// 더보기 visible 설정.
		moreViewVisible(boardList.size());
		// The footer is decided from the size before trimming: 16 rows show the footer and the
		// 16th is dropped in place, while 15 or fewer hide it.
		if (boardList.size() > PAGE_ROW_COUNT) {
			boardList.remove(boardList.size() - 1);
		}

		// ReplyAttachYn 설정.
		setReplyAttachInfo(boardList);

		// The first non-empty reply creates the adapter around this list; later pages are
		// appended.
		if (mListAdapter == null) {
			mListAdapter = new NoticeListAdapter(getActivity(), R.layout.view_list_row_notice_detail_list, boardList);
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.addAllItems(boardList);
		}
		mListAdapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * 리스트를 refresh한다.
	 * 
	 * @param boardList
	 */
	private void refreshList(List<BoardInfo> boardList) {

		// Nothing is refreshed while the list is empty. Only rows newer than the current top are
		// added; rows already listed are not updated, and the list is not trimmed.
		if (mListAdapter == null || mListAdapter.isEmpty()) {
			return;
		}

		// ReplyAttachYn 설정.
		setReplyAttachInfo(boardList);

		// 현재의 최상위.
		BoardInfo orgTopObj = mListAdapter.getItem(0);

		// Rows are taken in order until the current top row (same board id) appears, and those
		// rows are put in front of the list. If no row matches, the whole first page is put in
		// front. Null rows are skipped.
		List<BoardInfo> refreshList = new ArrayList<BoardInfo>();
		for (BoardInfo boardInfo : boardList) {
			if (boardInfo == null) {
				continue;
			}

			if (orgTopObj.getBoardId().equals(boardInfo.getBoardId())) {
				break;
			}
			refreshList.add(boardInfo);
		}

		if (!refreshList.isEmpty()) {
			mListAdapter.addAllItems(0, refreshList);
		}
	}

	/** 더보기 visible. */
	private void moreViewVisible(long totalSize) {
		// The footer appears only above PAGE_ROW_COUNT, that is from 16 rows.
		if (totalSize <= PAGE_ROW_COUNT) {
			mListMoreButton.setVisibility(View.GONE);
		} else {
			mListMoreButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds BoardInfo rows and keeps one selected row; selecting a non-null row opens it through
	 * actionMoveDepth.
	 */
	class NoticeListAdapter extends ListArrayAdapter<BoardInfo> {

		private BoardInfo	selectedObj	= null;

		public NoticeListAdapter(Context context, int textViewResourceId, List<BoardInfo> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public void onDrawListView(int position, final BoardInfo object, View rowView) {

			View touchView = rowView.findViewById(R.id.view_touch_layout);
			touchView.setLongClickable(true);

			if (object.isTopNotiYn()) {
				touchView.findViewById(R.id.note_list_top_noti).setVisibility(View.VISIBLE);
			} else {
				touchView.findViewById(R.id.note_list_top_noti).setVisibility(View.GONE);
			}

			ViewGroup reply = (ViewGroup) touchView.findViewById(R.id.note_list_reply);
			reply.removeAllViews();
			// Draws one reply icon per depth level up to 7; deeper rows get five icons, then "..."
			// and one last icon, so depth 9 shows six icons.
			if (object.getDepth() > 0) {
				for (int i = 0; i < object.getDepth(); i++) {
					if (object.getDepth() > 7 && 5 == i) {
						TextView text = new TextView(getActivity());
						text.setText("...");
						text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						reply.addView(text);

						ImageView image = new ImageView(getActivity());
						image.setBackgroundResource(R.drawable.img_reply);
						reply.addView(image);

						break;
					} else {
						ImageView image = new ImageView(getActivity());
						image.setImageResource(R.drawable.img_reply);
						// Converts 2 dp to pixels for the padding on each side of the icon.
						int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
								getResources().getDisplayMetrics());
						image.setPadding(left, 0, left, 0);
						reply.addView(image);
					}
				}
			}

			TextView date = (TextView) touchView.findViewById(R.id.note_list_date);
			date.setText(object.getCustomDate());

			TextView title = (TextView) touchView.findViewById(R.id.note_list_title);
			title.setText(object.getMenuSubject());

			View newNotice = touchView.findViewById(R.id.note_list_new);
			if (object.isNewNotiYn()) {
				newNotice.setVisibility(View.VISIBLE);
			} else {
				newNotice.setVisibility(View.GONE);
			}

			TextView replyCount = (TextView) touchView.findViewById(R.id.note_list_comment_cnt);
			if (object.getReplyCount() > 0) {
				replyCount.setVisibility(View.VISIBLE);
				// Shows the reply count in parentheses, for example "(3) ".
				replyCount.setText(String.format("(%1$s) ", object.getReplyCount()));
			} else {
				replyCount.setVisibility(View.GONE);
			}

			title.setSelected(false);

			// On anonymous boards the user name is replaced by the string resource.
			if (NoticeInfo.MenuType.MTYPE_F_ANONY.equals(mNoticeBox.getMenuType())) {
				TextView member = (TextView) touchView.findViewById(R.id.note_list_member);
				member.setText(R.string.anonyous);
			} else {
				TextView member = (TextView) touchView.findViewById(R.id.note_list_member);
				member.setText(object.getUserName());
			}

			View file = touchView.findViewById(R.id.note_list_file);
			if (object.getFileYn()) {
				file.setVisibility(View.VISIBLE);
			} else {
				file.setVisibility(View.GONE);
			}

			String boardId = null;
			if (selectedObj != null) {
				boardId = selectedObj.getBoardId();
			}

			// 포지션 설정.
			selectPosition(touchView, object.getBoardId(), boardId);

			// A tap selects the row, which redraws the list and opens the post.
			touchView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					markSelected(object);
				}
			});
		}

		/**
		 * The row is shown as pressed when its board id equals the selected id; the row's id must
		 * not be null.
		 */
		private void selectPosition(View layout, final String boardId, final String selectBoard) {
			if (boardId.equals(selectBoard)) {
				layout.setPressed(true);
			} else {
				layout.setPressed(false);
			}
		}

		/** bgColor에 대해 position을 삭제한다. */
		private void removeSelectPosition() {
			// Clears the highlight without opening anything.
			this.selectedObj = null;
			notifyDataSetChanged();
		}

		/** 리스트 row 선택 값. */
		public void markSelected(final BoardInfo obj) {
			// Null only clears the highlight; a post is passed to actionMoveDepth with its board
			// id and subject.
			this.selectedObj = obj;
			notifyDataSetChanged();

			if (this.selectedObj != null) {
				actionMoveDepth(obj, obj.getBoardId(), obj.getMenuSubject());
			}
		}
	}

	/**
	 * Opens the write screen for result with REQUEST_WRITE; board kind "N" maps to NOTICE and "F"
	 * to PLACARD, and any other kind shows a toast and stops.
	 */
	private View.OnClickListener	sendNoticelistener	= new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														Intent writeIntent = IntentBuilder.gotoAction(true,
																"com.alnelix.android.gw.tab.action.NOTICE_WRITE");

														SendNotice sendNotice = null;
														if (mNoticeBox.getBoardKind().equals("N")) {
															sendNotice = new SendNotice(
																	SendNotice.BoardKind.NOTICE, mNoticeBox.getMenuId());
														} else if (mNoticeBox.getBoardKind().equals("F")) {
															sendNotice = new SendNotice(
																	SendNotice.BoardKind.PLACARD, mNoticeBox.getMenuId());
														}

														if (sendNotice == null) {
															Toast.makeText(getActivity(), "sendNotice is null~!!",
																	Toast.LENGTH_LONG).show();
															return;
														}
														writeIntent.putExtra("notice_write_data", sendNotice);
														writeIntent.putExtra("notice_box_data", mNoticeBox);
														writeIntent.setType("alnelix/groupware");

														startActivityForResult(writeIntent, REQUEST_WRITE);
													}
												};
}
