/*
 * Shows the notice board menu as an expandable list and opens the chosen entry in a detail pane
 * owned by the hosting NoticeMainFragment activity. onStart sends the board-list request once per
 * fragment instance. onHttpReceive builds a NoticeNode tree from the response and hands it to the
 * inner adapter through initListAdapter. The adapter keeps the subtree being shown (mNoticeTree)
 * and a selection: clicking a folder row descends into it, and the title back button calls
 * goBackTravel to climb again. A push listener registered in onStart either refetches the list or
 * restarts the note receiver, depending on the message's separator value.
 */
package com.alnelix.android.gw.tab.notice;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriren.android.common.http.HttpRequestHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.StringUtils;
import com.alnelix.android.gw.tab.CommonFragment;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.c2dm.C2DMReceiver;
import com.alnelix.android.gw.tab.c2dm.PushMessageData;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.protocol.BoardBoxListRequest;
import com.alnelix.android.gw.tab.http.protocol.BoardBoxListResponse;
import com.alnelix.android.gw.tab.notice.data.NoticeInfo;
import com.alnelix.android.gw.tab.notice.data.NoticeNode;
import com.alnelix.android.gw.tab.notice.exception.UnknownParentIDException;
import com.alnelix.android.gw.tab.receiver.NoteReceiver;

import java.util.List;

/**
 * [공지사항 메인] Fragment
 */
public class NoticeListFragment extends CommonFragment {

	// debug------------------------------------------------------------
	private static final String TAG = StringUtils
			.getTag(NoticeListFragment.class);

	// member-----------------------------------------------------------
	private GroupwareTabApp groupwareTabApp;
	/**
	 * [공지사항] 리스트 아답터
	 */
	private NoticeGroupListAdapter mListAdapter;
	/**
	 * [공지사항] 전체 리스트 Tree 구조
	 */
	private NoticeNode mRoot = null;
	/**
	 * View : 리스트 아답터 이용
	 */
	private ExpandableListView mListView;
	/**
	 * [공지사항] HTTP 요청
	 */
	private HttpRequestHandler mHttpRequest;
	/**
	 * Data : 세션 정보
	 */
	private SessionData sessionData;
	/**
	 * 메인을 처음 접속했을때만 리프레쉬를 하고 그후부터는 리스트 뷰만 새로 고침을 하기 위한 변수
	 */
	private boolean bCreated = false;
	/**
	 * 가로 인지 여부
	 */
	private boolean isLandscape;
	/**
	 * progress bar
	 */
	private View mProgressBar;

	// override---------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Caches the application and its session data before any request is built, since
		// onHttpRequest and the push listener both pass sessionData on.
		super.onCreate(savedInstanceState);
		// application
		groupwareTabApp = (GroupwareTabApp) getActivity().getApplication();
		// session data
		this.sessionData = groupwareTabApp.getSessionData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View layout = super.onCreateView(inflater, container, savedInstanceState);

		// Without session data the parent's layout is returned as is, so the title, the content
		// layout and the mListView and mProgressBar fields are not set up.
		if (GroupwareTabApp.getSessionData() == null) {
			return layout;
		}

		super.setGWTitle(R.string.notice_main);

		super.setGWContent(R.layout.fragment_notice_list);

		// A launching intent that carries the "keyphone" extra gets a back button on the left of
		// the title; any other launch gets a home button.
		Intent intent = getActivity().getIntent();
		if (intent.hasExtra("keyphone") && intent != null) {
			super.setGWTitleButton(R.id.btn_title_left_back, 0);
		} else {
			super.setGWTitleButton(R.id.btn_title_left_home, 0);
		}

		mProgressBar = layout.findViewById(R.id.view_progresss);
		mListView = (ExpandableListView) layout.findViewById(R.id.list);
		// 스크롤시 상하 그라데이션 처리를 안함
		mListView.setVerticalFadingEdgeEnabled(false);

		View btnBack = layout.findViewById(R.id.btn_title_right_back);
		// The right-hand title button climbs one level in the tree through the adapter. It does
		// nothing until the first response has created the adapter.
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mListAdapter != null) {
					mListAdapter.goBackTravel();
				}

			}
		});

		return layout;
	}

	@Override
	public void onStart() {
		super.onStart();
		removeNotification(C2DMReceiver.C2DM_NOTICE_NOTIFYCATION_ID);

		// bCreated limits the full-screen progress layout and the request to the first start.
		// Later starts rely on onResume to redraw the existing list.
		if (!bCreated) {
			// 이 화면을 처음 불러오면 프로그리스 바가 나와야 한다.
			((NoticeMainFragment)getActivity()).showProgressLayoutVisible(true);
			onHttpRequest();
			bCreated = true;
		}

		// 푸시 수신 리스너 등록
		C2DMReceiver.setListener(new C2DMReceiver.OnC2dmBroadCastReceiverListener() {
			@Override
			public int OnC2dmBroadCastReceiverEvent(PushMessageData data) {
				// 메뉴 구분에 따른 처리
				if (data == null || getActivity() == null) {
					// Null data or a detached fragment is ignored. Every path through this method
					// returns 2.
					return 2;
				}
				// Separators "03", "06" and "01" clear the note listener and restart the note
				// receiver with the session. "05" refetches the notice list without showing the
				// progress layout. Any other value does nothing.
				if (data.getSperator().equals("03")
						|| data.getSperator().equals("06")
						|| data.getSperator().equals("01")) {
					NoteReceiver.setNoteReceiverListener(null);
					NoteReceiver.startNoteReceiver(
							NoticeListFragment.this.getActivity(), sessionData);

				} else if (data.getSperator().equals("05")) {
					onHttpRequest();
				}
				return 2;
			}

			@Override
			public void OnC2dmBroadCastReceiverRegId(String regId) {
				// 여기서는 아무것도 안한다.
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing and resuming both only rebind the visible rows; neither sends a request.
		listNotifyDataSetChanged();
	}

	/**
	 * [공지사항 메인] onResume : 리스트 갱신
	 */
	@Override
	public void onResume() {
		super.onResume();
		listNotifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		// Cancels the pending request so no response is handled after the views are gone.
		// mHttpRequest is set back to null once a response or error arrives, so this is skipped
		// when nothing is pending.
		if (mHttpRequest != null) {
			mHttpRequest.setCancel(true);
			removeAllRequest();
		}
		super.onDestroyView();
	}

	// public method and getter & setter--------------------------------
	/**
	 * [공지사항] 리스트 새로고침
	 */
	public void onRefreshList() {
		// Refreshes only when the selected node has one of two fixed menu IDs, and then uses the
		// small in-list progress bar instead of the full-screen layout. getSelectedItem returns
		// null before any markSelected call and after goBackTravel.
		NoticeNode obj = mListAdapter.getSelectedItem();
		String menuID = obj.getData().getMenuId();
		if ("3333333".equals(menuID)
				|| "7777777".equals(menuID)) {
			mProgressBar.setVisibility(View.VISIBLE);
			onHttpRequest();
		}
	}

	// private method---------------------------------------------------
	/**
	 * [공지사항] 서버 호출 [P024] [게시판 메뉴 정보]
	 */
	private void onHttpRequest() {
		// Each call replaces mHttpRequest with a new request object, so onDestroyView cancels only
		// the latest one. The result comes back to onHttpReceive or onHttpError through the
		// handler from getResponseHandler.
		mHttpRequest = new BoardBoxListRequest(getActivity(), sessionData);
		// 메시지 컨트롤러를 통해서 요청
		MessagingController.getInstance(getActivity()).request(mHttpRequest,
				getResponseHandler());
	}

	/**
	 * [공지사항] 리스트 아답터 생성
	 * 
	 * @param node
	 */
	private void initListAdapter(NoticeNode node) {
		// 처음 생성 되었을때 어뎁터 셋팅
		if (mListAdapter == null) {
			// On the first response the adapter is created, all groups are expanded, and the first
			// child of the first group, when it has one, is selected, which opens its detail. Later
			// responses only swap the tree and keep the current selection.
			mListAdapter = new NoticeGroupListAdapter(getActivity(),
					R.layout.view_list_row_notice_item, node);
			mListView.setAdapter(mListAdapter);
			mListAdapter.notifyListViewExpand(mListView);
			// isEmpty is tested first because getChildrenCount(0) reads the first root child,
			// which a root without children lacks.
			if (mListAdapter.isEmpty() == false && mListAdapter.getChildrenCount(0) > 0) {
				mListAdapter.markSelected(mListAdapter.getChild(0, 0), false);
			}
		} else {
			// A later response replaces the shown tree with the new root, so a user inside a
			// folder is returned to the top level. The highlight still works because rows are
			// matched by menu ID, not by node identity.
			mListAdapter.setData(node);
		}
	}

	/**
	 * 위치에 해당하는 항목 반환 (childPosition이 -1이면 그룹 항목)
	 */
	public Object getSelectedListData(BaseExpandableListAdapter adapter,
			int groupPosition, int childPosition) {

		// Example: (2, 0) returns the first child of group 2, and (2, -1) returns group 2 itself.
		// Any negative group, or a child index below -1, yields null.
		if (groupPosition >= 0 && childPosition >= 0) {
			Object obj = adapter.getChild(groupPosition, childPosition);
			return obj;
		} else if (groupPosition >= 0 && childPosition == -1) {
			Object obj = adapter.getGroup(groupPosition);
			return obj;
		} else {
			return null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Only landscape and portrait change isLandscape; any other orientation keeps the previous
		// value. showInDetailFragment passes this value to the host when it sizes the panes.
		if (newConfig != null) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				isLandscape = true;
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				isLandscape = false;
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 세부 항목 Fragment 보여주기
	 */
	private void showInDetailFragment(NoticeInfo noticeData) {

		// Resizes both panes first. It then reuses the top of the host's fragment stack if there
		// is one; otherwise it creates and pushes a new detail fragment.
		NoticeMainFragment rootFragment = (NoticeMainFragment) getActivity();
		rootFragment.basicFragmentWidthSetting(isLandscape);

		FrameLayout fragmentGroup = (FrameLayout) rootFragment
				.findViewById(R.id.noticeDetailFragmentGroup);

		FragmentTransaction transaction = rootFragment.getFragmentManager()
				.beginTransaction();

		// 상세 화면 에니메이션
		final Animation slideInRight = AnimationUtils.loadAnimation(
				getActivity(), R.anim.slide_out_right);

		final Animation slideInLeft = AnimationUtils.loadAnimation(
				getActivity(), R.anim.slide_in_right);

		// The detail container is made visible with zero side margins on every call, whichever
		// branch follows.
		fragmentGroup.setVisibility(View.VISIBLE);

		ViewGroup.MarginLayoutParams groupParams = (ViewGroup.MarginLayoutParams) fragmentGroup
				.getLayoutParams();

		groupParams.leftMargin = 0;
		groupParams.rightMargin = 0;

		// When the stack already has entries, the ones above the first are trimmed. The entry left
		// on top is given the new data and re-laid out for the new stack size, instead of a new
		// fragment being created.
		if (!rootFragment.stackEmpty()) {

			if (rootFragment.stackSize() > 1) {
				rootFragment.stackRemove(1, rootFragment.stackSize() - 1);
			}

			OnCommonNoticeViewFragment fragment = (OnCommonNoticeViewFragment) rootFragment
					.stackPeek();

			if (fragment != null)
				fragment.setData(noticeData);

			fragment.fragmentLayout(rootFragment.stackSize());

		} else {

			// For the first detail, a NoticeDetailFragment is created with index 0 and pushed into
			// the detail container in the same transaction that shows it. Its listener plays the
			// animation held in slideInLeft on the view the fragment creates.
			OnCommonNoticeViewFragment fragment = NoticeDetailFragment
					.newInstance(noticeData, 0);
			rootFragment.stackPush(R.id.noticeDetailFragmentGroup, transaction,
					fragment);
			// slideInLeft
			fragment.setListener(new OnCommonNoticeViewFragment.OnCommonNoticeViewFragmentListener() {
				@Override
				public boolean createView(View v) {
					v.startAnimation(slideInLeft);
					return true;
				}

			});
			transaction.show(fragment);
			transaction.commit();

		}

	}
	
	/**
	 * 보여지고 있는 notice list를 강제로 없데이트 시킨다.
	 */
	public void listNotifyDataSetChanged() {
		
		// The adapter stays null until the first successful response creates it, so lifecycle
		// calls made before then do nothing.
		if(mListAdapter != null)
		{
			mListAdapter.notifyDataSetChanged();
		}
	}

	// inner & anonymous class------------------------------------------
	/**
	 * 리스트 아답터
	 * <ul>
	 * <li>목록 : 세부 항목이 있으면 헤더로 설정해서 세부 항목을 서브 라인에 보여줌</li>
	 * <li>클릭 : 세부 항목을 가지고 있을때는 세부 항목으로 교체, Detail 화면 오픈</li>
	 * <li>뒤로 가기에서 이용</li>
	 * <li>하위 항목들이 구분자 없이 리스트로 노출 되므로 뎁스를 표시하기 위해 끝 항목에 화살표 아이콘으로 표시</li>
	 * </ul>
	 */
	public class NoticeGroupListAdapter extends BaseExpandableListAdapter {

		/**
		 * The adapter has two shapes, chosen by isRoot. At the root, each child of the root is a
		 * group header and that child's own children are its rows. Inside a folder, the folder
		 * itself is the only group and its children are the rows.
		 */
		private Context mContext;
		private NoticeNode mNoticeTree;
		private LayoutInflater mLayoutInflater;
		private int mResId;

		/** 선택된 객체 */
		private NoticeNode selectedObj = null;

		public NoticeGroupListAdapter(Context context, int resId,
				NoticeNode root) {
			mContext = context;
			this.mNoticeTree = root;
			this.mResId = resId;
			mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Replaces the shown subtree without touching selectedObj, then rebinds the rows.
		 */
		public void setData(NoticeNode root) {
			this.mNoticeTree = root;
			notifyDataSetChanged();
		}

		/**
		 * Builds a row for a node. It is used for child rows and, below the root, for the single
		 * group header (isHeader true). A recycled row is reused when one is given; a node without
		 * data gets a fresh blank row instead.
		 */
		public View makeChildeView(final NoticeNode listObj, View row,
				final boolean isHeader) {
			if (listObj == null) {
				return null;
			}
			final NoticeInfo noticeInfo = listObj.getData();

			if (row == null) {
				row = mLayoutInflater.inflate(mResId, null);
			}

			if (noticeInfo == null) {
				View v = mLayoutInflater.inflate(mResId, null);
				return v;
			}

			View rowlayout = row.findViewById(R.id.notice_item_layout);
			rowlayout.setTag(listObj);

			TextView menuName = (TextView) rowlayout
					.findViewById(R.id.notice_list_name);
			menuName.setText(noticeInfo.getMenuName());

			TextView unReadCount = (TextView) rowlayout
					.findViewById(R.id.notice_number);
			ImageView arrow = (ImageView) rowlayout
					.findViewById(R.id.notice_list_arrow);
			ImageView groupArrow = (ImageView) rowlayout
					.findViewById(R.id.notice_listgroup_arrow);
			arrow.setVisibility(View.VISIBLE);
			groupArrow.setVisibility(View.GONE);

			// 숫자 버튼 노출
			if (noticeInfo.getBoardCount() > 0) {
				// Only positive board counts are shown; a zero or negative count leaves the badge
				// empty.
				unReadCount.setText(Integer.toString(noticeInfo.getBoardCount()));
			} else {
				unReadCount.setText("");
			}

			// A non-header row whose node has children swaps the plain arrow for the group arrow,
			// marking that a click descends into it. Header rows always keep the plain arrow.
			if (!isHeader) {
				if (listObj.hasChilde()) {
					arrow.setVisibility(View.GONE);
					groupArrow.setVisibility(View.VISIBLE);
				}
			}
			// With no selection, selectMenuId stays null, equals returns false, and so no row is
			// drawn pressed.
			String selectMenuId = null;
			if (selectedObj != null) {
				NoticeInfo selctedInfo = selectedObj.getData();
				selectMenuId = selctedInfo.getMenuId();
			}

			// 선택된 항목
			selectPosition(rowlayout, noticeInfo.getMenuId(), selectMenuId);

			// The click reads the node from the row's tag, not from the captured listObj. The tag
			// is reset to the current node each time the row is bound, so a recycled row reports
			// the node it shows now.
			rowlayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Log.v("<NoticeGroupListAdapter>",
							" onListClick(MenuID : "
									+ noticeInfo.getMenuId() + ")");
					Object obj = v.getTag();

					if (obj == null) {
						return;
					}

					NoticeNode clickedObj = (NoticeNode) obj;
					markSelected(clickedObj, isHeader);

				}
			});

			return row;
		}

		/**
		 * 그룹의 아이템 요소를 만들다
		 */
		public View getGroupView(int groupPosition, boolean isExpanded,
				View row, ViewGroup parent) {
			View v = null;

			NoticeNode listObj = getGroup(groupPosition);

			// At the root, each group is a divider row showing the menu name, and only the first
			// group hides its top separator. Below the root, the single group is the current
			// folder, drawn as a header row.
			if (isRoot()) {

				v = mLayoutInflater.inflate(R.layout.view_list_row_notice_div,
						null);
				// 상단 구분선의 유무
				if (groupPosition == 0) {
					v.findViewById(R.id.top_list_seperator).setVisibility(
							View.GONE);
				} else {
					v.findViewById(R.id.top_list_seperator).setVisibility(
							View.VISIBLE);
				}
				if (listObj == null) {
					return v;
				}

				NoticeInfo info = (listObj == null) ? null : listObj.getData();

				((TextView) v.findViewById(R.id.notice_div_name))
						.setText(info != null ? info.getMenuName() : null);
			} else {
				v = makeChildeView(listObj, null, true);
			}
			return v;
		}

		/**
		 * 모두 Expand
		 * 
		 * @param expList
		 */
		public void notifyListViewExpand(ExpandableListView expList) {
			// Expands every group that is still collapsed. It is called after the adapter is set
			// and after climbing back, because a changed tree can leave new groups collapsed.
			int cnt = getGroupCount();
			for (int i = 0; i < cnt; i++) {
				if (!expList.isGroupExpanded(i)) {
					expList.expandGroup(i);
				}
			}
		}

		/**
		 * 선택된 항목 표시
		 * 
		 * @param view
		 *            해당 뷰
		 * @param menuId
		 *            해당 메뉴 ID
		 * @param selectMenuId
		 *            선택된 메뉴 ID
		 */
		private void selectPosition(View view, String menuId,
				String selectMenuId) {
			if (menuId.equals(selectMenuId)) {
				view.setPressed(true);
			} else {
				view.setPressed(false);
			}
		}

		/**
		 * [게시물] 선택된 항목의 표시. 폴더가 있을 경우 계속 depth를 갖기 위해 이벤트를 발생 시킨다.
		 * 
		 * @param listObj
		 *            객체 정보
		 */
		public void markSelected(NoticeNode listObj, boolean isHeader) {

			// Both branches open the node's detail. A folder clicked as a non-header row also
			// becomes the shown subtree, so the list redraws with that folder as its single group.
			// A header click or a leaf click changes only the selection.
			selectedObj = listObj;

			if (selectedObj != null) {
				if (isHeader || !listObj.hasChilde()) {

					showInDetailFragment(listObj.getData());

				} else {

					// 폴더 구조일때는 하위 항목으로 교체
					mNoticeTree = listObj;

					showInDetailFragment(listObj.getData());
				}
			}

			// 클릭 영역이 하위 노드가 있다면 일단 백버튼을 보여줌.
			showBackButton();

			// 데이터 변경 알림
			notifyDataSetChanged();

		}

		public NoticeNode getSelectedItem() {
			return selectedObj;
		}

		private boolean isRoot() {
			// Compares by reference, so this holds only while mNoticeTree is the same tree object
			// that onHttpReceive last built.
			if (mNoticeTree == mRoot) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public NoticeNode getGroup(int groupPosition) {

			// At the root, groupPosition indexes the root's children. Below the root, every
			// position maps to the current folder, which matches a group count of 1.
			if (mNoticeTree == null) {
				return null;
			}

			if (isRoot()) {
				List childes = mNoticeTree.getChildes();
				return (NoticeNode) childes.get(groupPosition);
			} else {
				return mNoticeTree;
			}
		}

		public int getGroupCount() {
			if (isRoot()) {
				int cnt = mNoticeTree.getChildCount();
				return cnt;
			} else {
				return 1;
			}
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public NoticeNode getChild(int groupPosition, int childPosition) {
			return (NoticeNode) getGroup(groupPosition).getChildes().get(childPosition);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return getGroup(groupPosition).getChildCount();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View row, ViewGroup parent) {

			NoticeNode listObj = getChild(groupPosition, childPosition);
			View view = makeChildeView(listObj, row, false);

			View icon = view.findViewById(R.id.notice_list_icon);
			// The row icon is hidden at the top level and shown inside a folder.
			if (isRoot()) {
				icon.setVisibility(View.GONE);
			} else {
				icon.setVisibility(View.VISIBLE);
			}

			return view;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * At the root, the right title button ID passed is 0. Otherwise it is the back button that
		 * onCreateView wired to goBackTravel.
		 */
		private void showBackButton() {
			if (isRoot()) {
				NoticeListFragment.super.setGWTitleRightButton(0);
			} else {
				NoticeListFragment.super.setGWTitleRightButton(R.id.btn_title_right_back);
			}
		}

		/**
		 * [공지사항] 선택된 항목이 있을때는 대상 정리
		 */
		public boolean goBackTravel() {
			if (mNoticeTree == null) {
				return false;
			}

			// Climbs one level and returns false when the shown tree has no parent. Example with
			// root > A > B > C while C is shown: the parent B has parent A, which is not the root,
			// so B is shown. From B, the parent A has the root as its parent, so the root is shown
			// instead, since the root view already lists A as an expanded group.
			NoticeNode parent = mNoticeTree.getParent();

			if (parent != null) {

				if (parent.getParent() == null
						|| parent.getParent() == mRoot) {
					mNoticeTree = mRoot;
				} else {
					mNoticeTree = parent;
				}
				// Climbing clears the selection and empties the detail pane by passing null data.
				selectedObj = null;

				// 백버튼을 눌렀을때 상세화면을 클리어 시킨다.
				showInDetailFragment(null);
				showBackButton();
				notifyDataSetChanged();
				notifyListViewExpand(mListView);
				return true;
			}
			return false;
		}

	}

	@Override
	protected void onHttpReceive(String protocol,
			Object responseData) {
		
		// Both progress indicators are hidden whatever the protocol is; only "P024" responses are
		// parsed.
		mProgressBar.setVisibility(View.GONE);
		((NoticeMainFragment)getActivity()).showProgressLayoutVisible(false);
		// 서버로부터 결과를 받음.
		if ("P024".equals(protocol)) {
			mListView.setVisibility(View.VISIBLE);
			// 받은 결과를 전용 자료구조에 담아서 사용함.
			BoardBoxListResponse response = JSONUtils.toBeanObject(
					responseData.toString(), BoardBoxListResponse.class);
			try {

				List<NoticeInfo> list = response.getList();

				// The empty view is hidden first and shown again for a null or empty list. In that
				// case mRoot and the adapter keep their previous tree.
				getView().findViewById(R.id.view_empty).setVisibility(View.GONE);
				if (list == null || list.size() == 0) {
					getView().findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
				} else {
					// mRoot is assigned only after makeTree returns. If makeTree throws
					// UnknownParentIDException, the stack trace is printed and the list stays as
					// it was.
					mRoot = NoticeNode.makeTree(list);
					initListAdapter(mRoot);
				}

			} catch (UnknownParentIDException e) {
				e.printStackTrace();
			}
		}
		// Clearing the field makes onDestroyView skip the cancel once the request has completed.
		mHttpRequest = null;
	}

	@Override
	protected void onHttpError(TmozErrorInfo error) {
		// On any error, while attached, the list is hidden and the empty view shown. The hosting
		// activity is then finished, so the screen closes instead of staying empty.
		super.onHttpError(error);
		mProgressBar.setVisibility(View.GONE);
		
		// 에러가 발생했다는 것은 리스트가 없다는 걸 의미한다.
		NoticeMainFragment rootFragment = (NoticeMainFragment)getActivity();
		if(rootFragment != null)
		{
			rootFragment.showProgressLayoutVisible(false);
			mListView.setVisibility(View.GONE);
			
			getView().findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
		}
		
		mHttpRequest = null;
		
		if(rootFragment != null)
		{
			rootFragment.finish();
		}
		
	}
	
}
