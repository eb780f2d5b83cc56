/*
 * Shows the user's notes from the local NOTE_GROUP and NOTE_DATA tables. It lists one row per
 * conversation when no box or keyword filter is set, and otherwise a flat note list loaded 30 rows
 * at a time through a "more" footer. The box selector, the search-type popup and the keyword box
 * store their choice in fields and post a RunnableSearchNote to the handler. That runnable builds
 * SQL with getSelectQuery and getSearchBoxWhereQuery, fills NoteGroupListAdapter, toggles the
 * footer and can select a row. Selecting a row marks its group read in the database and opens
 * NoteInteractiveFragment in the host NoteMainActivity's detail stack. The bottom bar switches an
 * edit mode whose checkboxes and swipe buttons collect rows in hmSelectNote for a transactional
 * delete, and also offers mark-all-read.
 */
package com.alnelix.android.gw.tab.note;

import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.KeyboardUtils;
import com.ixriren.android.common.view.GroupLinearLayout;
import com.ixriren.android.common.view.TouchLinearLayout;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.note.NoteDBHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alnelix.android.gw.tab.CommonFragment;
import com.alnelix.android.gw.tab.CommonFragmentConStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.DialogMessageConfirm;
import com.alnelix.android.gw.tab.dialog.SelectMenuItem;
import com.alnelix.android.gw.tab.dialog.SelectMenuPopup;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;
import com.alnelix.android.gw.tab.note.vo.Note;
import com.alnelix.android.gw.tab.note.vo.NoteGroup;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;
import com.alnelix.android.gw.tab.receiver.NoteReceiver;
import com.alnelix.android.gw.tab.view.GWSearchLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 쪽지 Main(쪽지 메세지 List, 쪽지 인터렉티브 포함)
 */
public class NoteGroupListFragment extends CommonFragment {
	public static final int RESULT_UPDATE = 100;
	public static final int RESULT_DELETE = 101;
	public static final int RESULT_ADD = 102;
	
	
	/** 목록 다시 조회 후 현재 선택된 ROW의 이전 ROW 선택 */
	public static final int DATA_RELOAD_LIST_SELECT_CHANGE = 301;
	
	/** 목록 다시 조회 후 선택 해제 */
	public static final int DATA_RELOAD_LIST_SELECT_RESET = 300;
	
	/** 목록 다시 조회 후 현재 선택 위치 유지 */
	public static final int DATA_RELOAD_LIST_SELECT_NOT_CHANGE = 302;
	
	/** 목록 다시 조회 후 첫번째 ROW 선택 */
	public static final int DATA_RELOAD_LIST_SELECT_FIRST = 303;
	
	/** 목록 다시 조회 후 groupId에 해당하는 ROW 선택(groupId 필수) */
	public static final int DATA_RELOAD_LIST_SELECT_GROUPID = 304;
	
	
	
	/** 받은쪽지함 선택 */
	public static final String TYPE_MESSAGE_RECEIVE = "0";
	/** 보낸쪽지함 선택 */
	public static final String TYPE_MESSAGE_SEND = "1";
	
	
	/** 조회 FETCH ROW COUNT = 30 */
	private static final int ROW_PAGE_COUNT = 30;
	
	/** 미수신쪽지 선택 */
	public static final int SELECT_NOTE_NOT_READ = 1003;
	
	/** 받은 쪽지함 선택 */
	public static final int SELECT_NOTE_INBOX = SELECT_NOTE_NOT_READ-2;
	
	/** 보낸 쪽지함 선택 */
	public static final int SELECT_NOTE_OUTBOX = SELECT_NOTE_NOT_READ-1;
	
	/** 전체 쪽지함 선택 */
	public static final int SELECT_NOTE_TOTAL = SELECT_NOTE_NOT_READ-3;
	
	/** 보낸사람, 받는사람, 내용 을 포함한 검색(쪽지 그룹화) */
	public static final int SEARCH_SECTION_TOTAL = 200;
	/** 보낸사람만 있는 검색(쪽지 그룹화 해제) */
	public static final int SEARCH_SECTION_SENDER = SEARCH_SECTION_TOTAL+1;
	/** 받는사람만 있는 검색(쪽지 그룹화 해제) */
	public static final int SEARCH_SECTION_RECIPIENT = SEARCH_SECTION_TOTAL+2;
	/** 내용 포함한 검색(쪽지 그룹화 해제) */
	public static final int SEARCH_SECTION_CONTENT = SEARCH_SECTION_TOTAL+3;
	
	
	/** 쪽지 MainList Adapter */
	private NoteGroupListAdapter mListAdapter = null;
	
	/**
	 * A Handler created with no arguments binds to the looper of the thread that constructs the
	 * fragment. Every list query is posted through it, so a query runs after the current callback
	 * returns rather than inside it.
	 */
	private Handler handler = new Handler();
	
	
	private boolean isLandscape;			//화면이 landscape mode인 경우 true, 기본값은 false
	
	private View mListMoreButton = null;	// 쪽지 Main List More Button
	
	private PullToRefreshListView mListView = null;		// 쪽지 Main List view
	
	private SelectMenuPopup popupSelectSearchType;	// 검색 조건 변경시 나오는 popup
	
	private boolean isDimState = false;								// Dim Layout View Process State
	/**
	 * Gate for every listener that posts a search: box selector, text change, search key and
	 * cancel. While it is false, those events only update fields. setSearchOption and
	 * resetSearchCondition switch it, and searchNote sets it back to true at the end of each load
	 * that completes.
	 */
	private boolean isGWSearchLayoutReLoad = true;					// set Visibility GWSearchLayout EditText Realtime Reload(world)
	/**
	 * True while the delete bar is shown. getView reads it to show checkboxes, and selectPosition
	 * reads it to suppress the row highlight.
	 */
	private boolean isEditable = false;			// 삭제, 목록 삭제 가능(수신인 확인 임시 삭제) (checkbox visible = true )
	
	
	/**
	 * Time the refresh indicator was shown, or 0 when idle; showRefreshView measures
	 * MIN_REFRESH_TIME from it.
	 */
	private long refreshStartTime = 0;
	private static final long MIN_REFRESH_TIME = 500L; // 최소 refresh 표시 시간 
	
	/** 검색 조건 쪽지함 선택 변수(기본값:전체 쪽지함) */
	private int searchSelectBox;			
	/** 검색 조건 세부 조건 변수(기본값: 전체) */
	private int searchSelectType;
	/** 검색 keyword */
	private String searchWord;
	
	/**
	 * Rows queued for deletion, keyed by getSelectKey: a Note's id as text or a NoteGroup's eids.
	 * Checkboxes, swipe-delete buttons and showDeleteDialog share this map, and changeBottomLayout
	 * empties it.
	 */
	private HashMap<String, Object> hmSelectNote = new HashMap<String, Object>();		// 선택된 쪽지 데이터(그룹 데이터)
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without session data the base view is returned as is, and none of the list, search or
		// bottom widgets are set up.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		if (GroupwareTabApp.getSessionData() == null) {
			return view ;
		}
		
		super.setGWContent( R.layout.fragment_note_group_list );
		
		isEditable = false;
		
		// 쪽지 MainList More data Button
		mListMoreButton = getActivity().getLayoutInflater().inflate(R.layout.more_list_row, null);
		// The footer starts hidden. moreViewVisible shows it only when a flat note list has more
		// matching rows in the database than this load accounted for.
		mListMoreButton.setVisibility(View.GONE);
		mListMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appends the next page. isDataReLoad false keeps the current rows, so
				// getSelectQuery adds its paging clause after the last note shown. isInvalidated
				// false leaves the selection and scroll alone.
				handler.post(new RunnableSearchNote(searchSelectBox, searchSelectType, searchWord, false, false));	//쪽지 그룹 목록 다시 조회
			}
		});
		
		mListAdapter = new NoteGroupListAdapter(getActivity(), R.layout.view_list_row_note_group_list, new ArrayList<Object>());
		
		mListView = (PullToRefreshListView) getGWContent().findViewById(R.id.list);
		// User pulling is turned off; the header is shown and hidden from code through
		// showRefreshView.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.getRefreshableView().addFooterView(mListMoreButton);
		mListView.getRefreshableView().setAdapter(mListAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Starts a NoteReceiver run only when none is active, with a listener built by the
				// host activity. The cast assumes the host is NoteMainActivity.
				if (!NoteReceiver.isUpdateRunning()) {
					NoteReceiver.setNoteReceiverListener(((NoteMainActivity) getActivity()).getNewInstanceNoteReceiverAdapter(false, true, null));
					NoteReceiver.startNoteReceiver(getActivity(), sessionData);
				}
			}
		});
		mListView.setAdapter(mListAdapter);
		
		setDimView(view);				// Dim Layout 설정
		
		setUITopLayout(view);			// 쪽지보내기, 홈 버튼 설정(상단)
		
		setUISectionGroupLayout(view);  // 쪽지 검색시 쪽지함 선택 설정(쪽지 검색시 sub menu)
		
		setUISearchLayout(view);		// 쪽지 검색 키워드 입력, 검색 조건 버튼 설정(상단)
		
		setUIBottomLayout(view);		// 정리하기, 모두읽기, 취소 버튼 설정(하단)
		// Called once here so isLandscape matches the current orientation before any detail
		// fragment is sized by showInteractiveFragment.
		onConfigurationChanged(getActivity().getResources().getConfiguration());	// body 최초 변경(UI 변경)
		
		// 쪽지 그룹 검색
		setSearchOption(view, SELECT_NOTE_TOTAL, SEARCH_SECTION_TOTAL, false);
		
		return view;
	}
	
	
	/*******************************************************
	 * @Override Method
	 * *****************************************************
	 */
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated( savedInstanceState );
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onHttpReceive(String pageUrl, Object result) {
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	
	
	/*******************************************************
	 * @Override Method End
	 * *****************************************************
	 */
	
	
	
	
	/*******************************************************
	 * UI Design
	 * *****************************************************
	 */

	public void showRefreshView(boolean isStartReceive) {
		// Any pending hide is cancelled first, so a start that comes right after a finish keeps
		// the indicator up. On finish, the hide is delayed until MIN_REFRESH_TIME has passed since
		// the start. For example, a finish 200 ms after the start gives a 300 ms delay, and one
		// after 500 ms or more gives 0. With refreshStartTime at 0 the difference is large, so the
		// hide is immediate.
		mListView.removeCallbacks(refreshDelay);
		if( isStartReceive ) {
			mListView.setRefreshing();
			refreshStartTime = System.currentTimeMillis();
		} else {
			long delay = 0;
			if( System.currentTimeMillis() - refreshStartTime < MIN_REFRESH_TIME )
				delay = MIN_REFRESH_TIME - (System.currentTimeMillis() - refreshStartTime);
			mListView.postDelayed(refreshDelay, delay);
		}
	}
	private Runnable refreshDelay = new Runnable() {
		@Override
		public void run() {
			// Clearing the start time makes the next finish without a start hide at once.
			mListView.onRefreshComplete();
			refreshStartTime = 0;
		}
	};
	
	
	
	/****************************
	 * Dim Layout View setting 
	 ***************************/
	
	/**
	 * Dim Background ON/Off And Touch Prevent Process
	 * @param view
	 */
	private void setDimView(View view) {
		// The dim layer covers the list while a detail view is in front. Tapping it dismisses the
		// layer and returns the detail stack to its base fragment.
		View v = view.findViewById(R.id.dim_view);
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger-up event acts, but every event returns true, so touches on the
				// dim layer never reach the list below it.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					setDimProcess(false);
					
					if (mListAdapter == null)
						return true;
					
					NoteMainActivity noteMainActivity = (NoteMainActivity) getActivity();
					
					// 상세보기 및 큰 입력창 초기화
					FragmentTransaction ft = noteMainActivity.getFragmentManager().beginTransaction();
					
					// When a detail fragment is stacked, the one at index 0 is kept, the others
					// are passed to stackRemove in the same transaction, and its margins, layout,
					// row selection and own dim state are reset before the single commit.
					if ( ! noteMainActivity.stackEmpty()) {
						NoteCommonDetailFragment detailFragment = noteMainActivity.stackGet(0);
						//	remove all fragment
						if ( ! noteMainActivity.stackEmpty() && noteMainActivity.stackSize() > 1) {
							noteMainActivity.stackRemove(ft, 1, noteMainActivity.stackSize() - 1);
						}
						
						ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) detailFragment.getView().getLayoutParams();
						param.leftMargin = 0;
						param.rightMargin = 0;
						
						if (detailFragment != null) {
							detailFragment.fragmentLayout(noteMainActivity.stackSize());
							detailFragment.listRowUnSelected();
							detailFragment.setDimProcess(false);
						}
					}
					
					// 각 Fragment Commit!!
					ft.commit();
					
				}
				
				return true;
			}
		});
		
		// The dim view is passed in directly because getView() does not yet return this layout
		// while onCreateView is still running.
		setDimProcess(v, false);
	}
	
	
	/*************************
	 * 상단 타이틀 및 버튼 설정 
	 ************************/
	
	/**
	 * 상단 타이틀 및 버튼 설정
	 * @param view
	 */
	private void setUITopLayout(View view) {
		
		// searchNote later swaps this title for the search-result title whenever a filter is
		// active.
		super.setGWTitle( getString(R.string.note_main) );
		
		
		
		/**	
		 * 인텐트를 가져와서
		 * if (인텐트 안에 키폰인테냐?){
		 * 		백버튼! 
		 * } else {
		 * 		홈~!
		 * }
		 */
		Intent intent = getActivity().getIntent(); 
		System.out.println("인텐트 있냐? : " + intent);
		
		// An intent carrying the "keyphone" extra gets a back button on the left; any other
		// launch, including no intent, gets the home button. The right button is the write button
		// in both cases.
		if (intent != null && intent.hasExtra("keyphone")) {
			super.setGWTitleButton( R.id.btn_title_left_back, R.id.btn_title_right_write );
	        System.out.println("있으면 뒤로");
	        
		} else {
			super.setGWTitleButton( R.id.btn_title_left_home, R.id.btn_title_right_write );
	        System.out.println("없으면 홈으로");
		}

	}
	
	
	/*****************
	 * 쪽지 목록 보기 
	 *****************/
	
	/**
	 * 쪽지함 선택 메뉴 설정
	 * @param view
	 */
	private void setUISectionGroupLayout(View view) {
		GroupLinearLayout noteSeperatorMenu = (GroupLinearLayout) view.findViewById(R.id.note_seperator_menu);
		noteSeperatorMenu.setGroupType(0);
		noteSeperatorMenu.setOnGroupListener(new GroupLinearLayout.OnCheckGroupListener() {
			@Override
			public void onCheckByGroup(ViewGroup parentView, View v) {
				// Maps the checked child to a box constant. Any id not listed falls to
				// SELECT_NOTE_TOTAL through the default branch.
				int searchNoteBox = -1;
				switch (v.getId()) {
					case R.id.search_inbox:
						searchNoteBox = SELECT_NOTE_INBOX;
						break;
					case R.id.search_outbox:
						searchNoteBox = SELECT_NOTE_OUTBOX;
						break;
					case R.id.search_not_read_note:
						searchNoteBox = SELECT_NOTE_NOT_READ;
						break;
					case R.id.search_total:
					default:
						searchNoteBox = SELECT_NOTE_TOTAL;
						break;
				}
				if (searchNoteBox == -1)
					searchNoteBox = SELECT_NOTE_TOTAL;
				
				
				// Checking the current box again does nothing. Otherwise the new box is stored
				// even while real-time reload is off, and a full reload is posted only when it is
				// on; that reload clears, requeries and selects row 0.
				if (searchSelectBox == searchNoteBox)
					return;
				
				searchSelectBox = searchNoteBox;
				//검색 조건	변경시 쪽지 검색
				if (isGWSearchLayoutReLoad)
					handler.post(new RunnableSearchNote(searchSelectBox, searchSelectType, searchWord, true, true));
			}
		});
	}
	
	
	/**************************
	 * 쪽지 검색시 검색 설정 
	 *************************/
	
	/**
	 * 검색어 입력 및 검색 조건 버튼 설정
	 * @param view
	 */
	private void setUISearchLayout(View view) {
		GWSearchLayout gwSearchLayout = (GWSearchLayout) view.findViewById(R.id.gw_search);
		// The layout's own cancel button is hidden. The listener attached below stays in place if
		// something later shows the button.
		gwSearchLayout.findViewById(R.id.btn_search_cancel).setVisibility(View.GONE);
		gwSearchLayout.setSearchOptionVisible(true);
		gwSearchLayout.setOnGwSearchLayoutListener(new GWSearchLayout.OnGwSearchLayoutListener() {
			
			@Override
			public void onGwSearchTextChanged(String searchText) {
				// Each text change stores the word and, when reload is enabled, posts a full
				// reload. A fast typist therefore queues one query per change.
				searchWord = searchText;
				if (isGWSearchLayoutReLoad)
					handler.post(new RunnableSearchNote(searchSelectBox, searchSelectType, searchWord, true, true));
			}
			
			@Override
			public void onGwSearch(String searchText) {
				// The soft keyboard is closed before the search so the list is visible when
				// results arrive.
				KeyboardUtils.softKeyboardLuncher( getActivity().getWindow(), false );
				searchWord = searchText;
				if (isGWSearchLayoutReLoad)
					handler.post(new RunnableSearchNote(searchSelectBox, searchSelectType, searchWord, true, true));
			}
			
			@Override
			public void onGwCancelClick() {
				KeyboardUtils.softKeyboardLuncher( getActivity().getWindow(), false );
				// A null word removes the keyword filter. With the box at SELECT_NOTE_TOTAL, this
				// brings the grouped conversation list back.
				searchWord = null;
				if (isGWSearchLayoutReLoad)
					handler.post(new RunnableSearchNote(searchSelectBox, searchSelectType, searchWord, true, true));
			}
			
			@Override
			public void onGwDeleteClick() {
			}
			
		});
		
		// Opens the popup of search sections for the current box.
		Button btnSearchSection = (Button) gwSearchLayout.findViewById(R.id.btn_search_section);
		btnSearchSection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSearchConditionOptionClick(v);
			}
		});
		
		Button btnSearchCancel = (Button) gwSearchLayout.findViewById(R.id.btn_search_cancel);
		btnSearchCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetSearchCondition(true);
			}
		});
	}
	
	
	
	//하단 버튼 설정
	//정리하기, 모두읽기, 삭제, 취소
	private void setUIBottomLayout(final View rootView) {
		// Read-all asks for confirmation first; the delete button does nothing unless rows are
		// queued in hmSelectNote.
		rootView.findViewById(R.id.btn_allread).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showReadAllDialog();
			}
		});
		rootView.findViewById(R.id.btn_wastebasket).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Entering edit mode: changeBottomLayout swaps the bars, empties the selection map
				// and redraws so the checkboxes appear.
				isEditable = true;
				changeBottomLayout(rootView, isEditable);
			}
		});
		rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isEditable = false;
				changeBottomLayout(rootView, isEditable);
			}
		});
		rootView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDeleteDialog();
			}
		});
	}
	
	
	/**
	 * 하단 버튼 변경
	 * @param view
	 * @param isDelete
	 */
	private void changeBottomLayout(View view, boolean isDelete) {
		// hmSelectNote is cleared on every switch, in either direction, so checked rows never
		// carry over between edit sessions.
		if (view == null)
			return;
		
		View layoutDefaultView = view.findViewById(R.id.layout_bottom_default);
		View layoutDeleteView = view.findViewById(R.id.layout_bottom_delete);
		hmSelectNote.clear();
		
		if (isDelete) {
			layoutDefaultView.setVisibility(View.GONE);
			layoutDeleteView.setVisibility(View.VISIBLE);
		} else {
			layoutDefaultView.setVisibility(View.VISIBLE);
			layoutDeleteView.setVisibility(View.GONE);
		}
		
		if (mListAdapter != null)
			mListAdapter.notifyDataSetChanged();
	}
	
	
	
	/**********************
	 * popup, 상세보기 설정 
	 **********************/
	
	/**
	 * 쪽지 그룹 리스트에서 하나의 Row를 선택 한 경우, 상세보기 설정
	 * @param selectId 선택된 쪽지의 groupId
	 * @param note 선택된 Note(그룹인 경우 null)
	 * @param isReload
	 */
	private void showInteractiveFragment(String selectId, Note note, boolean isReload) {
		// Requires the host to be NoteMainActivity with a noteDetailFragmentGroup container. The
		// container is made visible with zero side margins before the fragment is shown.
		NoteMainActivity noteMainActivity = (NoteMainActivity) super.getActivity();
		noteMainActivity.basicFragmentWidthSetting(isLandscape);
		FrameLayout fl = (FrameLayout) noteMainActivity.findViewById(R.id.noteDetailFragmentGroup);
		
		FragmentTransaction ft = noteMainActivity.getFragmentManager().beginTransaction();
		fl.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) fl.getLayoutParams();
		param.leftMargin = 0;
		param.rightMargin = 0;
		
		NoteCommonDetailFragment detailFragment = null;
		
		// 큰 입력창 보여주기
		if (noteMainActivity.stackEmpty()) {
			// First use: a new NoteInteractiveFragment becomes the bottom of the detail stack, and
			// the same instance is reused afterwards.
			detailFragment = NoteInteractiveFragment.newInstance(0);
			noteMainActivity.stackPush(R.id.noteDetailFragmentGroup, ft, detailFragment);

			detailFragment.setCommonFragmentListener(new CommonFragmentConStructor.OnCommonFragmentListener() {
				@Override
				public void createView(View v) {
				}
			});
			
		} else {
			// On later calls the bottom fragment is reused. Anything stacked above it is handed to
			// stackRemove in this transaction, so only the interactive view stays in front.
			detailFragment = noteMainActivity.stackGet(0);
			if ( ! noteMainActivity.stackEmpty() && noteMainActivity.stackSize() > 1) {
				noteMainActivity.stackRemove(ft, 1, noteMainActivity.stackSize() - 1);
			}
			
			ViewGroup.MarginLayoutParams param2 = (ViewGroup.MarginLayoutParams) detailFragment.getView().getLayoutParams();
			param2.leftMargin = 0;
			param2.rightMargin = 0;
		}
		
		// 새로운 쪽지 보여주기 
		if (detailFragment instanceof NoteInteractiveFragment) {
			((NoteInteractiveFragment) detailFragment).changeLoadingData(selectId, note, isReload);
		}
		
		// 큰창 표시
		ft.show(detailFragment);
		// The show, the stack changes and any push are committed together in this one transaction.
		ft.commit();
	}
	
	
	
	
	/**************************************************************************
	 * 
	 * 
	 * Action
	 * 
	 * 
	 *************************************************************************/

	/**************************
	 * Search Condition Method
	 *************************/
	
	/* # Setter */
	
	/* @Setter GWSearchLayout EditText Realtime Reload(world) */
	public void setGWSearchRealTimeReload(boolean isGWSearchLayoutReLoad) {
		// Read by every search-posting listener; searchNote sets it back to true when a load
		// finishes.
		this.isGWSearchLayoutReLoad = isGWSearchLayoutReLoad;
	}
	
	
	/* # Action */
	
	/**
	 * 검색 조건 초기화
	 * @param isDataReLoad
	 */
	public void resetSearchCondition(boolean isDataReLoad) {
		// Reload is switched off while the text is cleared so that a text-change callback, if it
		// fires, does not post a query. The final setSearchOption call leaves real-time reload off
		// with box "total" checked and section "total" stored.
		setGWSearchRealTimeReload(false);
		GWSearchLayout gwSearchLayout = (GWSearchLayout) getView().findViewById(R.id.gw_search);
		gwSearchLayout.setSearchText(null);
		setGWSearchRealTimeReload(isDataReLoad);
		setSearchOption(getView(), SELECT_NOTE_TOTAL, SEARCH_SECTION_TOTAL, false);
	}
	
	
	
	/**
	 * 검색 조건 변경 버튼 click(이벤트)
	 */
	public void onSearchConditionOptionClick(View v) {
		// Built once and anchored on the first view passed in. Its items and listener are rebuilt
		// on every click from the current box.
		if (popupSelectSearchType == null) {
			popupSelectSearchType = new SelectMenuPopup(v);
			popupSelectSearchType.setCheckBoxEnable(false);
			popupSelectSearchType.setHeightWrapContent(true);
		}
		
		popupSelectSearchType.clearActionItem();
		
		// Total, inbox and unread boxes offer four sections. The outbox offers three, because the
		// sender section is left out there.
		switch (searchSelectBox) {
			case SELECT_NOTE_TOTAL:	//전체쪽지함
			case SELECT_NOTE_INBOX:	//받은쪽지함
			case SELECT_NOTE_NOT_READ:	//미수신쪽지
				popupSelectSearchType.addActionItem(new SelectMenuItem(String.valueOf(SEARCH_SECTION_TOTAL), getString(R.string.note_search_total), false));
				popupSelectSearchType.addActionItem(new SelectMenuItem(String.valueOf(SEARCH_SECTION_SENDER), getString(R.string.note_search_sender), false));
				popupSelectSearchType.addActionItem(new SelectMenuItem(String.valueOf(SEARCH_SECTION_RECIPIENT), getString(R.string.note_search_recipient), false));
				popupSelectSearchType.addActionItem(new SelectMenuItem(String.valueOf(SEARCH_SECTION_CONTENT), getString(R.string.note_search_content), false));
				popupSelectSearchType.setListener(new SelectMenuPopup.OnSelectMenuPopupListener() {
					@Override
					public void onSelectMenuChecked(SelectMenuItem item) {
						if (item == null)
							return;
						
						// Item ids are the section constants as strings, so parseInt yields 200 to
						// 203. Choosing any listed section opens the keyboard for typing, and an
						// unlisted id falls back to SEARCH_SECTION_TOTAL.
						int actionId = Integer.parseInt(item.getId());
						int type = -1;
						switch (actionId) {
							case SEARCH_SECTION_TOTAL:				
								KeyboardUtils.softKeyboardLuncher(getActivity().getWindow(), true);	
								type = SEARCH_SECTION_TOTAL;
								break;
							case SEARCH_SECTION_SENDER:
								type = SEARCH_SECTION_SENDER;
								KeyboardUtils.softKeyboardLuncher(getActivity().getWindow(), true);	
								break;
							case SEARCH_SECTION_RECIPIENT:
								type = SEARCH_SECTION_RECIPIENT;
								KeyboardUtils.softKeyboardLuncher(getActivity().getWindow(), true);	
								break;
							case SEARCH_SECTION_CONTENT:
								type = SEARCH_SECTION_CONTENT;
								KeyboardUtils.softKeyboardLuncher(getActivity().getWindow(), true);	
								break;
						}
						if (type == -1)
							type = SEARCH_SECTION_TOTAL;
						
						// The three-argument setSearchOption updates the button label and
						// searchSelectType and turns real-time reload on. It does not post a
						// search, so the new section applies from the next keyword event.
						setSearchOption(getView(), searchSelectBox, type);
					}
				});
				break;
			case SELECT_NOTE_OUTBOX:	// 보낸쪽지함
				popupSelectSearchType.addActionItem(new SelectMenuItem(String.valueOf(SEARCH_SECTION_TOTAL), getString(R.string.note_search_total), false));
				popupSelectSearchType.addActionItem(new SelectMenuItem(String.valueOf(SEARCH_SECTION_RECIPIENT), getString(R.string.note_search_recipient), false));
				popupSelectSearchType.addActionItem(new SelectMenuItem(String.valueOf(SEARCH_SECTION_CONTENT), getString(R.string.note_search_content), false));
				popupSelectSearchType.setListener(new SelectMenuPopup.OnSelectMenuPopupListener() {
					@Override
					public void onSelectMenuChecked(SelectMenuItem item) {
						if (item == null)
							return;
						// Same handling as above, without the sender case.
						int actionId = Integer.parseInt(item.getId());
						int type = -1;
						switch (actionId) {
							case SEARCH_SECTION_TOTAL:																
								KeyboardUtils.softKeyboardLuncher(getActivity().getWindow(), true);	
								type = SEARCH_SECTION_TOTAL;
								break;
							case SEARCH_SECTION_RECIPIENT:
								type = SEARCH_SECTION_RECIPIENT;
								KeyboardUtils.softKeyboardLuncher(getActivity().getWindow(), true);	
								break;
							case SEARCH_SECTION_CONTENT:
								type = SEARCH_SECTION_CONTENT;
								KeyboardUtils.softKeyboardLuncher(getActivity().getWindow(), true);	
								break;
						}
						if (type == -1)
							type = SEARCH_SECTION_TOTAL;
						
						setSearchOption(getView(), searchSelectBox, type);
					}
				});
				break;
		}
		
		popupSelectSearchType.show();
	}
	
	
	/****************
	 * etc Method
	 ***************/
	
	/* # Setter */
	
	/**
	 * Set Dim State
	 * @param isDimState
	 */
	public void setDimProcess(boolean isDimState) {
		// Public entry for other fragments; the view is looked up from getView().
		setDimProcess(null, isDimState);
	}

	
	/* # Action */
	
	/**
	 * Set Dim State and Visibility DimLayoutView
	 * @param dimView
	 * @param isDimState
	 */
	private void setDimProcess(View dimView, boolean isDimState) {
		// A null view means the dim layer is found through getView(), so this form only works
		// after onCreateView has returned.
		if (dimView == null)
			dimView = getView().findViewById(R.id.dim_view);
		
		this.isDimState = isDimState;
		if (this.isDimState)
			dimView.setVisibility(View.VISIBLE);
		else
			dimView.setVisibility(View.GONE);
	}
	
	
	
	
	
	
	/**
	 * Only redraws the rows; no query is run.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// Square or undefined orientations leave isLandscape unchanged.
		if (newConfig != null) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				isLandscape = true;
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				isLandscape = false;
			}
		}
		
		super.onConfigurationChanged(newConfig);
		
		// 화면 전환된 경에
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
		// 검색 조건 popup 갱신
		if (popupSelectSearchType != null)
			popupSelectSearchType.update();

	}

	
	
	///////////////////////		쪽지 목록 DATA 바인딩 및 로드후 조건처리		///////////////////////
	
	/**
	 * List Data 조회 쓰레드
	 */
	class RunnableSearchNote implements Runnable {
		/** 쪽지함 선택(전체 , 받은 쪽지함, 보낸 쪽지함) */
		private int searchNoteBox = SELECT_NOTE_TOTAL;
		/** 검색 선택 option(검색 Section) - 전체 , 보낸사람, 수신인, 내용 */
		private int searchType = SEARCH_SECTION_TOTAL;
		/** 검색어 */
		private String searchText = null;
		
		/** 선택된 아이템 */
		private String selectId = null;
		
		/** 데이터 조회 DB 에서 다시하는 옵션값 */
		private boolean isDataReLoad = false;			
		/** 데이터 ListView invalidate 옵션 값 */
		private boolean isInvalidated = false;
		/** 선택될 ROW postion */
		private long selectPosition = -1;
		
		
		/**
		 * Runner SearchConstructor(쪽지 DATA 검색)
		 * @param searchNoteBox
		 * @param searchType
		 * @param searchText
		 * @param isDataReLoad
		 * @param isInvalidated
		 */
		RunnableSearchNote(int searchNoteBox, int searchType, String searchText, boolean isDataReLoad, boolean isInvalidated) {
			// selectPosition 0 here: when isInvalidated is true, the first row is selected after
			// the load, which opens its detail and marks its group read.
			this(searchNoteBox, searchType, searchText, null, 0,isDataReLoad, isInvalidated);
		}
		
		/**
		 * Runner SearchConstructor(쪽지 DATA 검색)
		 * @param searchNoteBox
		 * @param searchType
		 * @param searchText
		 * @param selectPosition
		 * @param isDataReLoad
		 */
		RunnableSearchNote(int searchNoteBox, int searchType, String searchText, long selectPosition, boolean isDataReLoad, boolean isInvalidated) {
			// Same as the full form, without an id to match during the load.
			this(searchNoteBox, searchType, searchText, null, selectPosition, isDataReLoad, isInvalidated);
		}
		
		/**
		 * Runner SearchConstructor(쪽지 DATA 검색)
		 * @param searchNoteBox
		 * @param searchType
		 * @param searchText
		 * @param isDataReLoad
		 */
		RunnableSearchNote(int searchNoteBox, int searchType, String searchText, String selectId, long selectPosition, boolean isDataReLoad, boolean isInvalidated) {
			// selectId, when given, overrides selectPosition for whichever loaded row has that id.
			this.searchNoteBox = searchNoteBox;
			this.searchType = searchType;
			this.searchText = searchText;
			this.isDataReLoad = isDataReLoad;
			this.isInvalidated = isInvalidated;
			this.selectId = selectId;
			this.selectPosition = selectPosition;
		}
		
		
		@Override
		public void run() {
			// Serialises searchNote calls on the fragment's monitor. Afterwards the refresh
			// indicator is hidden unless a NoteReceiver run is still active, in which case it
			// stays visible.
			synchronized (NoteGroupListFragment.this) {
				searchNote(searchNoteBox, searchType, searchText, selectId, selectPosition, isDataReLoad, isInvalidated);
				if (!NoteReceiver.isUpdateRunning()) {
					showRefreshView(false);
				}
				
			}
		}
		
		
		
		/**
		 * DATA 검색 바인딩부
		 * @param searchNoteBox					검색 쪽지함
		 * @param searchType					검색 세부 조건
		 * @param searchText					검색어
		 * @param selectId						선택할 ROW의 id
		 * @param newPosition					선택할 ROW postion
		 * @param isDataReLoad					기존 목록을 지우고 다시 조회
		 * @param isInvalidated					데이터 출력 이후 ListView Drawing Option
		 */
		private void searchNote(int searchNoteBox, int searchType, String searchText, String selectId, long newPosition, boolean isDataReLoad, boolean isInvalidated) {
			// The text is checked before it is trimmed, so a word of only spaces still shows the
			// search-result title.
			if (searchType == NoteGroupListFragment.SEARCH_SECTION_TOTAL && (searchText == null || searchText.length() == 0)) {
				setGWTitle( getString(R.string.note_main) );
			}
			else {
				setGWTitle( getString(R.string.note_search_result) );
			}
			String revMsgId = GroupwarePreferences.getInstance(getActivity()).getRevMsgId();
			
			if (searchText == null)
				searchText = "";
			searchText = searchText.trim();
			
			// 수신 ID가 "0"이고 수신 중이면 조회하지 않음
			if (revMsgId.equals("0") && NoteReceiver.isUpdateRunning()) {
				// Returning here leaves the adapter untouched and also skips the
				// setGWSearchRealTimeReload(true) at the end.
				return;
			}
			
			// Clearing before the count and select queries matters. With an empty adapter,
			// getSelectQuery leaves out the paging clause, so the count covers the whole filter
			// and the select starts from the newest row.
			if (isDataReLoad)
				mListAdapter.clear();
			
			// DB
			UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(getActivity());
			if ( ! dbHelper.isOpen()) {
				dbHelper.open();
			}

			// Counted before any row is added, so the count sees the same paging bound as the
			// select below.
			long maxCount = getDataBaseCount(searchNoteBox, searchType, searchText);
			
			// Decided from the trimmed text, so spaces alone count as no keyword here.
			boolean isGroup = isGroupList(searchNoteBox, searchType, searchText);
			// Rows present before this page; the footer arithmetic below uses it.
			int shownBefore = mListAdapter.getCount();
			// Callers here always get date-descending order: "order by NOTE_GROUP.updateDate desc"
			// for groups, and sDate, sTime, mId descending with "limit 30" for notes.
			Cursor c = dbHelper.rawQuery(getSelectQuery(searchNoteBox, searchType, searchText, true, true, false));
			if (c != null && c.moveToFirst()) {
				
				Note tmpNote = null;
				if (mListAdapter != null && ! mListAdapter.isEmpty()) {
					tmpNote = (Note) mListAdapter.getItem(mListAdapter.getCount() - 1);
				}
				
				do {
					if (isGroup) {
						// Every group row costs one more unread-count query. When selectId equals
						// the group's eids, newPosition is replaced so a reload can reselect that
						// conversation.
						NoteGroup noteGroup = new NoteGroup(c);
						mListAdapter.add(noteGroup);
						
						if (selectId != null && selectId.equals(noteGroup.getEids())) {
							newPosition = mListAdapter.getPosition(noteGroup);
						}
						noteGroup.setUnReadNoteCount((int) getNoteUnReadCount(noteGroup.getEids()));
					}
					else {
						
						Note note = new Note(c);
						// This skips the row that repeats the last adapter item, because the
						// paging query in getSelectQuery includes its bound row. Without this
						// check, every "more" page would show that note twice.
						if (tmpNote != null && tmpNote.getType().equals(note.getType()) && tmpNote.getMid() == note.getMid()) {
							
						}
						else {
							mListAdapter.add(note);
							// For single notes the id matched is mid written as text.
							if (selectId != null && selectId.equals(String.valueOf(note.getMid()))) {
								newPosition = mListAdapter.getPosition(note);
							}
						}
					}
				} while (c.moveToNext());
			}

			if (c != null) {
				c.close();
			}
			
			// Worked example with 45 matching notes. The first page has shownBefore 0 and adds 30,
			// and 30 < 45 shows the button. The second page counts 16 rows from the bound: the 15
			// left plus the bound itself. The select returns those 16, one is dropped as the
			// repeat, 15 are added, and 15 + 1 = 16 ≥ 16 hides the button.
			if (isGroup == false) {
				// maxCount counts from the paging bound (the last row shown before, counted again),
				// so it is compared with the rows this page added plus that bound row.
				moreViewVisible(mListAdapter.getCount() - shownBefore + (shownBefore > 0 ? 1 : 0), maxCount);
			}
			else {
				// Grouped lists come from one query without a limit, and Long.MAX_VALUE is never
				// below any count, so the button is always hidden.
				moreViewVisible(Long.MAX_VALUE, maxCount);
			}
			
			// Invalidated loads reselect. setSelected opens the chosen row and marks its group
			// read, while a position outside the list, such as -1, clears the selection instead.
			// The list then scrolls to the selected row, if any.
			if (isInvalidated) {
				mListAdapter.notifyDataSetInvalidated();
				mListAdapter.setSelected(newPosition, true);
				ListView listView = mListView == null ? null : mListView.getRefreshableView();
				int listSelectPosition = (int) mListAdapter.getSelectedPosition();
				if (listView != null && listSelectPosition >= 0) {
					listView.setSelection(listSelectPosition);
				}
			}
			else {
				// A plain append keeps the current selection and scroll position.
				mListAdapter.notifyDataSetChanged();
			}
			
			// An empty result still opens the interactive fragment, with no id and no note.
			if (mListAdapter.isEmpty()) {
				showInteractiveFragment(null, null, true);		// Interactive Fragment 열기
			}
			// Re-enables real-time reload after every load that gets this far.
			setGWSearchRealTimeReload(true);
		}
		
	}
	
	
	
	/**
	 * Reload List Data(Select, DB -> List) Method
	 * @param reloadListSelectMode	(ex. DATA_RELOAD_LIST_SELECT_CHANGE)의 값 사용
	 */
	public void dataReflash(int reloadListSelectMode) {
		// The group-id mode needs an id that this form cannot supply, so it is rejected here
		// instead of failing in the two-argument form.
		if (reloadListSelectMode == DATA_RELOAD_LIST_SELECT_GROUPID) {
			throw new IllegalArgumentException("reloadListSelectMode is wrong~!");
		}
		this.dataReflash(reloadListSelectMode, null);
	}
	
	
	/**
	 * Reload List Data(Select, DB -> List) Method
	 * @param reloadListSelectMode	(ex. DATA_RELOAD_LIST_SELECT_CHANGE)의 값 사용
	 * @param groupId				DATA_RELOAD_LIST_SELECT_GROUPID인 경우 유효값 필수
	 */
	public void dataReflash(int reloadListSelectMode, String groupId) {
		// Starts from the selection in the list as it is now. The reload itself runs later on the
		// handler, so the bounds below use the old row count.
		long newPosition = mListAdapter.getSelectedPosition();
		
		switch (reloadListSelectMode) {
			// Selected row 5 becomes 4; row 0 becomes -1 and then 0; no selection (-1) becomes -2
			// and then 0.
			case DATA_RELOAD_LIST_SELECT_CHANGE:
				newPosition--;					// 현재 위치를 반영한 이전 Row 위치 (선택된 위치가 0번째 인 경우 새로 Load된 List 0 번째 Row 선택)
				if (mListAdapter.getCount() <= newPosition)
					newPosition = mListAdapter.getCount() - 1;		// 목록 크기보다 큰값은 마지막값으로 변경
				if (newPosition < 0)
					newPosition = 0L;				// 처음값
				break;
			case DATA_RELOAD_LIST_SELECT_NOT_CHANGE:		// void
				break;
			case DATA_RELOAD_LIST_SELECT_FIRST:
				newPosition = 0;				// 첫번째값
				break;
			case DATA_RELOAD_LIST_SELECT_RESET:
				newPosition = -1L;
				break;
			// The current position is kept as a fallback; searchNote replaces it when a loaded
			// row's id equals groupId.
			case DATA_RELOAD_LIST_SELECT_GROUPID:	// void
				if (groupId == null)
					throw new IllegalArgumentException("groupId is null~!");
				break;
		}
		setGWTitle( getString(R.string.note_main));
		// Both flags are true, so the list is cleared, requeried and the chosen row selected,
		// which opens its detail.
		handler.post(new RunnableSearchNote(searchSelectBox, searchSelectType, searchWord, groupId, newPosition, true, true));
	}
	
	
	
	
	/***********************************
	 * 총 쪽지 카운트
	 ***********************************/ 
	
	/**
	 * 검색어, 검색 조건에 따른 DB count
	 * @param searchNoteBox
	 * @param searchType
	 * @param searchText
	 * @return
	 */
	private long getDataBaseCount(int searchNoteBox, int searchType, String searchText) {
		// Uses the count form of getSelectQuery. That form has no order by or limit, so it counts
		// every row matching the box, keyword and any paging bound. Errors are printed and give 0.
		UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(getActivity());
		
		Cursor cursor = dbHelper.rawQuery(getSelectQuery(searchNoteBox, searchType, searchText, true, true, true));
		
		long totalCount = 0;
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					totalCount = cursor.getLong(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null)
				cursor.close();
		}
		
		return totalCount;
	}
	
	
	
	
	
	/****************************
	 * Selected Row Data Return
	 ***************************/
	
	/**
	 * 현재 선택된 ROW의 Object return
	 * @return
	 */
	public Object getSelectListData() {
		// Returns the adapter's selected Note or NoteGroup object, not a position.
		if (mListAdapter == null)
			return null;
		return mListAdapter.getSelectedObject();
	}
	
	
	
	/**
	 * 미수신쪽지 건수 리턴
	 * @return
	 */
	private long getNoteUnReadCount(String groupId) {
		// Returns 0 for a null id or when the query yields no row.
		if (groupId == null)
			return 0;
		
		String selectQuery;
		selectQuery = getNoteUnReadCountQuery(groupId, false);
		
		UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(getActivity());
		Cursor c = dbHelper.rawQuery(selectQuery);
		if (c != null && c.moveToFirst()) {
			long returnValue = c.getLong(0);
			c.close();
			return returnValue;
		}
		return 0;
	}
	
	
	
	
	/********************************
	 * 현재 select된 Query 그룹인가?	 
	 *******************************/
	
	/**
	 * 그룹 List Table Select 여부
	 * @return
	 */
	public boolean isGroupList() {
		// Uses the stored fields as they are. The word is not trimmed here, unlike the path inside
		// searchNote.
		return isGroupList(searchSelectBox, searchSelectType, searchWord);
	}
	
	
	/**
	 * 검색 keyword에 따른 그룹리스트 인지 아닌지 
	 * @param searchNoteBox
	 * @param searchType
	 * @param searchText
	 * @return
	 */
	private boolean isGroupList(int searchNoteBox, int searchType, String searchText) {
		// A list is grouped only when the box is SELECT_NOTE_TOTAL, the section is one of the four
		// constants and there is no text. For example, INBOX with no text is flat, and TOTAL with
		// the text "a" is flat.
		boolean isGroup = false;
		if (searchNoteBox == NoteGroupListFragment.SELECT_NOTE_TOTAL) {
			switch (searchType) {
				case SEARCH_SECTION_TOTAL:		//전체
				case SEARCH_SECTION_SENDER:		//보내는 사람
				case SEARCH_SECTION_RECIPIENT:	//받는 사람
				case SEARCH_SECTION_CONTENT:	//내용
					if (searchText == null || searchText.length() == 0)
						isGroup = true;
					break;
			}
		}
		return isGroup;
	}
	
	
	/**
	 * 검색어에 따른 쪽지 Cursor Load Query
	 * @param searchNoteBox
	 * @param searchType
	 * @param searchText
	 * @param isDateDescendingSort		
	 * @param isGroupIdAscendingSort	
	 * @param isCount
	 * @return
	 */
	private String getSelectQuery(int searchNoteBox, int searchType, String searchText, boolean isDateDescendingSort, boolean isGroupIdAscendingSort, boolean isCount) {
		// Builds either the conversation query on NOTE_GROUP or the paged note query on NOTE_DATA.
		// isCount switches the column list to count(*) and drops ordering and the limit.
		boolean isGroup = NoteGroupListFragment.this.isGroupList(searchNoteBox, searchType, searchText);
		StringBuffer query = new StringBuffer();
		// With both flags true this yields "select NOTE_GROUP.* from NOTE_GROUP order by
		// NOTE_GROUP.updateDate desc". A true isGroupIdAscendingSort appends desc. No box or
		// keyword condition is added, which matches isGroupList allowing groups only without them.
		if (isGroup) {
			query.append("select ");
			if (isCount)
				query.append("count(*) ");
			else
				query.append("NOTE_GROUP").append(".* ");
			query.append(" from ");
			query.append("NOTE_GROUP");
			
			if ( ! isCount) {
				query.append(" order by ");
				if (isDateDescendingSort) {
					query.append(' ').append("NOTE_GROUP").append('.').append("updateDate");
				}
				else {
					query.append(' ').append("NOTE_GROUP").append('.').append("eNames");
				}
				
				if (isGroupIdAscendingSort) {
					query.append(" desc");
				}
				else {
					query.append(" asc");
				}
			}
		}
		else {
			query.append("select ");
			if (isCount)
				query.append("count(*)");
			else
				query.append(" * ");
			
			query.append(" from ");
			query.append("NOTE_DATA");
			
			// A non-empty adapter means a "more" page: rows are bounded to those at or after the
			// last note shown, in the descending order used below.
			if (mListAdapter != null && ! mListAdapter.isEmpty()) {
				query.append(" where ");
				
				// Only a Note can anchor paging; a null or NoteGroup last item throws. A switch
				// from grouped to flat rows must therefore clear the adapter first, as every full
				// reload does.
				Object object = mListAdapter.getItem(mListAdapter.getCount() - 1);
				String sMin, mId;
				if (object == null) {
					throw new NullPointerException("obj is null");
				}
				else if (object instanceof Note) {
					Note note = (Note) object;
					// A mid of 0 is treated as no id, and the bound then uses the date and time
					// alone.
					if (note.getMid() == 0)
						mId = null;
					else
						mId = String.valueOf(note.getMid());
					
					// Date and time strings are joined and compared as text against sDate || sTime
					// in SQL.
					sMin = note.getSdate() + note.getStime();
				}
				else {
					throw new IllegalArgumentException("obj is not Note Data");
				}
				
				// With last row key S and mId 42, this produces (NOTE_DATA.sDate ||
				// NOTE_DATA.sTime<'S' or (… ='S' and NOTE_DATA.mId<=42)) followed by " and ", and
				// the box and keyword filter comes after.
				query.append('(');
				if (sMin != null) {
					query.append("NOTE_DATA").append('.').append("sDate");
					query.append(" || ").append("NOTE_DATA").append('.').append("sTime");
					// The bound includes the last row already shown, so the first row of the next
					// page is that row. searchNote drops it by matching type and mid against that last row.
					query.append(mId != null ? "<" : "<=");
					query.append(DatabaseUtils.sqlEscapeString(sMin));
				}
				if (mId != null) {
					query.append(" or (");
					query.append("NOTE_DATA").append('.').append("sDate");
					query.append(" || ").append("NOTE_DATA").append('.').append("sTime");
					query.append("=");
					query.append(DatabaseUtils.sqlEscapeString(sMin));
					query.append(" and ");
					query.append("NOTE_DATA").append('.').append("mId");
					query.append("<=");
					query.append(mId);
					query.append(')');
				}
				query.append(") and ");
			}
			
			// When the paging clause has already opened the where, the filter follows its trailing
			// "and". Otherwise "where" is written here only if there is a filter.
			String query2 = getSearchBoxWhereQuery(searchNoteBox, searchType, searchText);
			if (query2 != null && query2.length() != 0) {
				if (mListAdapter == null || mListAdapter.isEmpty()) {
					query.append(" where ");
				}
				query.append(query2);
			}
			
			// Sort keys sDate, sTime and mId follow the order the paging bound compares, so
			// consecutive pages join with no gap and one shared row. A true flag makes all three
			// descending, and each page holds at most ROW_PAGE_COUNT (30) rows.
			if ( ! isCount) {
				query.append(" order by ");
				query.append(' ').append("NOTE_DATA").append('.').append("sDate");
				if (isGroupIdAscendingSort) {
					query.append(" desc");
				}
				else {
					query.append(" asc");
				}
				query.append(',').append(' ').append("NOTE_DATA").append('.').append("sTime");
				if (isGroupIdAscendingSort) {
					query.append(" desc");
				}
				else {
					query.append(" asc");
				}
				query.append(',').append(' ').append("NOTE_DATA").append('.').append("mId");
				if (isGroupIdAscendingSort) {
					query.append(" desc");
				}
				else {
					query.append(" asc");
				}
				query.append(" limit ").append(ROW_PAGE_COUNT);
			}
		}
		return query.toString();
	}
	
	
	/**
	 * 검색어에 따른 쪽지 Cursor Load Where Query(where 만들어서 리턴)
	 * @param searchBox
	 * @param searchType
	 * @param searchText
	 * @return
	 */
	private String getSearchBoxWhereQuery(int searchBox, int searchType, String searchText) {
		// Inbox and unread both require type '0' (received), and unread adds status '0'. Outbox
		// requires type '1'. The total box adds no condition.
		StringBuffer query = new StringBuffer();
		switch (searchBox) {
			case SELECT_NOTE_INBOX:
			case SELECT_NOTE_NOT_READ:
				query.append("(");
				query.append("type");
				query.append("='");
				query.append(TYPE_MESSAGE_RECEIVE);
				query.append("'");
				query.append(") ");
				
				if (searchBox == SELECT_NOTE_NOT_READ) {
					query.append(" and (");
					query.append("status");
					query.append("='0') ");
				}
				break;
			case SELECT_NOTE_OUTBOX:
				query.append("(");
				query.append("type");
				query.append("='");
				query.append(TYPE_MESSAGE_SEND);
				query.append("'");
				query.append(") ");
				break;
		}
		
		if (searchText != null && searchText.length() > 0) {
			// 검색어의 작은따옴표 escape
			String keyword = searchText.replace("'", "''");
			
			if (query.length() > 0) {
				query.append(" and ");
			}
			query.append("\t(");
			
			// Example: box INBOX, section SENDER and word kim give "(type='0')  and \t( senderName
			// like '%kim%'\t)". The TOTAL section ORs mText, senderName and receiverName with the
			// same pattern.
			switch (searchType) {
				case SEARCH_SECTION_TOTAL:
					query.append(" ");
					query.append("mText");
					query.append(" like '%");
					query.append(keyword);
					query.append("%'");
					
					query.append(" or ");
					query.append("senderName");
					query.append(" like '%");
					query.append(keyword);
					query.append("%'");
					
					query.append(" or ");
					query.append("receiverName");
					query.append(" like '%");
					query.append(keyword);
					query.append("%'");
					
					break;
				case SEARCH_SECTION_SENDER:
					query.append(" ");
					query.append("senderName");
					query.append(" like '%");
					query.append(keyword);
					query.append("%'");
					
					break;
				case SEARCH_SECTION_RECIPIENT:
					query.append(" ");
					query.append("receiverName");
					query.append(" like '%");
					query.append(keyword);
					query.append("%'");
					
					break;
				case SEARCH_SECTION_CONTENT:
					query.append(" ");
					query.append("mText");
					query.append(" like '%");
					query.append(keyword);
					query.append("%'");
					
					break;
			}
			
			query.append("\t)");
		}
		return query.toString();
	}
	










	/**
	 * Date Format 적용
	 * @param time
	 * @return
	 */
	private String getDateFormat(String pattern, long time) {
		// Returns null for an empty pattern or a time of 0 or less; otherwise Android's DateFormat
		// formats the epoch-millisecond time.
		if (pattern == null || pattern.length() == 0) {
			return null;
		}
		if (time <= 0) {
			return null;
		}
		
		return DateFormat.format(pattern, time).toString();
	}

	
	
	
	/***************************
	 * INNER QUERY AREA
	 ***************************/
	
	/**
	 * 읽지 않은 쪽지 conunt Query 얻기
	 * @param groupId
	 * @return
	 */
	private String getNoteUnReadCountQuery(String groupId, boolean isGroupId_Numeric) {
		// For group id g with quoting, this yields "select count(NOTE_DATA.uId) from NOTE_DATA
		// where NOTE_DATA.groupId='g' and status='0'". With isGroupId_Numeric true, the id is
		// inserted without quotes.
		if (groupId == null)
			return null;
		
		StringBuffer query = new StringBuffer();
		query.append("select count(");
		query.append("NOTE_DATA").append('.').append("uId");
		query.append(')');
		query.append(" from ");
		query.append("NOTE_DATA");
		query.append(" where ");
		query.append("NOTE_DATA").append('.').append("groupId");
		query.append('=');
		
		if ( ! isGroupId_Numeric)
			query.append(DatabaseUtils.sqlEscapeString(groupId));
		else
			query.append(groupId);
		
		query.append(" and ");
		query.append("status").append("='0'");
		
		return query.toString();
	}
	
	
	/**
	 * Update ReadAll Query
	 */
	private void updateReadAllNote() {
		
		// With a null where clause, every NOTE_DATA row gets status 1, across all boxes and
		// regardless of the current filter.
		UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(getActivity());
		ContentValues values = new ContentValues();
		values.put("status", "1");
		dbHelper.getDatabase().update("NOTE_DATA", values, null, null);
	}
	
	
	/**
	 * List More View 
	 */
	private void moreViewVisible(long maxListCount, long dbCount) {
		// Hidden when the rows accounted for reach the database count. For example, 30 of 45 shows
		// the button and 45 of 45 hides it.
		if (maxListCount >= dbCount) {
			mListMoreButton.setVisibility(View.GONE);
		}
		else {
			mListMoreButton.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * 검색 keyword에 따른 UI 처리(상단 검색 및 쪽지함 sub menu 버튼)
	 * @param view
	 * @param noteBox
	 * @param searchType
	 */
	private void setSearchOption(View view, int noteBox, int searchType) {
		// This form always turns real-time reload on.
		setSearchOption(view, noteBox, searchType, true);
	}
	
	/**
	 * 검색 keyword에 따른 UI 처리(상단 검색 및 쪽지함 sub menu 버튼)
	 * @param view
	 * @param noteBox
	 * @param searchType
	 */
	private void setSearchOption(View view, int noteBox, int searchType, boolean isRealTimeReload) {
		// Unknown sections fall back to SEARCH_SECTION_TOTAL and unknown boxes to the total
		// button. Only searchSelectType is stored here; searchSelectBox is assigned only by the
		// box-selector listener.
		GWSearchLayout gwSearchLayout = (GWSearchLayout) view.findViewById(R.id.gw_search);
		Button btnSearchSection = (Button) gwSearchLayout.findViewById(R.id.btn_search_section);
		String name = null;
		switch (searchType) {
			case NoteGroupListFragment.SEARCH_SECTION_TOTAL:
				name = getString(R.string.note_search_total);
				break;
			case NoteGroupListFragment.SEARCH_SECTION_SENDER:
				name = getString(R.string.note_search_sender);
				break;
			case NoteGroupListFragment.SEARCH_SECTION_RECIPIENT:
				name = getString(R.string.note_search_recipient);
				break;
			case NoteGroupListFragment.SEARCH_SECTION_CONTENT:
				name = getString(R.string.note_search_content);
				break;
		}
		if (name == null) {
			name = getString(R.string.note_search_total);
			searchType = SEARCH_SECTION_TOTAL;
		}
		
		btnSearchSection.setText(name);
		this.searchSelectType = searchType;
		
		
		
		int resourceId = -1;
		switch (noteBox) {
			case NoteGroupListFragment.SELECT_NOTE_INBOX:
				resourceId = R.id.search_inbox;
				break;
			case NoteGroupListFragment.SELECT_NOTE_OUTBOX:
				resourceId = R.id.search_outbox;
				break;
			case NoteGroupListFragment.SELECT_NOTE_NOT_READ:
				resourceId = R.id.search_not_read_note;
				break;
			case NoteGroupListFragment.SELECT_NOTE_TOTAL:
				resourceId = R.id.search_total;
				break;
		}
		if (resourceId == -1)
			resourceId = R.id.search_total;
		
		// Set before the box button is checked, so any listener the check reaches already sees the
		// requested reload state.
		setGWSearchRealTimeReload(isRealTimeReload);
		
		GroupLinearLayout noteSeperatorMenu = (GroupLinearLayout) view.findViewById(R.id.note_seperator_menu);
		noteSeperatorMenu.setCheckViewById(resourceId);
		
		
	}
	
	
	
	/**
	 * 선택된 리스트 DB 에서 삭제
	 */
	private void showDeleteDialog() {
		// Does nothing when no row is queued. The confirm handler deletes every queued Note by id
		// and every NoteGroup by eids.
		if (hmSelectNote == null || hmSelectNote.isEmpty())
			return;
		
		DialogMessageConfirm confirmDialog = new DialogMessageConfirm(getActivity());
		confirmDialog.setButtonGroupSection(1);
		confirmDialog.setMessage(getString(R.string.delete_yn));
		confirmDialog.setCancelButtonName(getString(R.string.cancel));
		confirmDialog.setConfirmButtonName(getString(R.string.ok));
		confirmDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			@Override
			public void onConfirmClick(View view, Object object) {
				// 삭제 시작 Dialog
				Bundle extras = new Bundle();
				extras.putString("msg", getString(R.string.message_deleting));
				
				UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(getActivity());
				Iterator<Object> it = hmSelectNote.values().iterator();
				
				// All deletes run in one transaction. If any delete throws,
				// setTransactionSuccessful is skipped before endTransaction, and null entries are
				// passed over.
				dbHelper.beginTransaction();
				try {
					while (it.hasNext()) {
						Object object2 = it.next();
						if (object2 == null)
							continue;
						
						if (object2 instanceof Note) {
							Note selectNote = (Note) object2;
							NoteDBHelper.deleteNote(dbHelper.getDatabase(), selectNote.getId());
						}
						else if (object2 instanceof NoteGroup) {
							NoteGroup selectNoteGroup = (NoteGroup) object2;
							NoteDBHelper.deleteNoteGroup(dbHelper.getDatabase(), selectNoteGroup.getEids());
						}
					}
					
					dbHelper.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					dbHelper.endTransaction();
				}
				
				// Reloads selecting the row above the old selection; changeBottomLayout then
				// clears hmSelectNote and keeps the current edit mode.
				dataReflash(DATA_RELOAD_LIST_SELECT_CHANGE);
				changeBottomLayout(getView(), isEditable);
			}
		});//end set event
		confirmDialog.show();
	}
	
	
	/**
	 * 모두읽기 Dialog
	 */
	private void showReadAllDialog() {
		final DialogMessageConfirm msgReadAllDialog = new DialogMessageConfirm(getActivity());
		msgReadAllDialog.setButtonGroupSection(1);
		msgReadAllDialog.setMessage(getString(R.string.readall_yn));
		msgReadAllDialog.setCancelButtonName(getString(R.string.cancel));
		msgReadAllDialog.setConfirmButtonName(getString(R.string.ok));
		msgReadAllDialog.setOnConfirmDialogListener(new OnConfirmDialogListener() {
			@Override
			public void onConfirmClick(View view, Object object) {
				updateReadAllNote();
				// isInvalidated false: rows are refreshed without reselecting, so the reload
				// neither opens a detail nor marks anything read.
				handler.post(new RunnableSearchNote(searchSelectBox, searchSelectType, searchWord, true, false));		// 쪽지 목록 다시 로드
				
				msgReadAllDialog.dismiss();
			}
		});
		
		msgReadAllDialog.show();
	}
	
	
	/**********************************
	 * 
	 * 
	 * 
	 * RowAdapter
	 * 
	 * 
	 * 
	 *********************************/
	
	/**
	 * 쪽지 MainList Adapter
	 */
	class NoteGroupListAdapter extends ArrayAdapter<Object> implements TouchLinearLayout.OnTouchLinearLayoutListener {
		private List<Object> mList;
		private LayoutInflater mInflater;
		private Context mContext;
		
		private final int mResourceId;
		/**
		 * The selected Note or NoteGroup, or null. getSelectedPosition derives the row from it,
		 * and each row's highlight compares its id with this object's.
		 */
		private Object selectedObj = null;

		/**
		 * <p> Represents constructor for NoteAdapter.
		 * @param context
		 * @param resource
		 * 
		 */
		public NoteGroupListAdapter(Context context, int resource, List<Object> defaultList) {
			super(context, resource, defaultList);
			this.mContext = context;
			this.mResourceId = resource;
			this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// One row layout serves both Notes and NoteGroups; a recycled view is rebound in full
			// by the process methods below.
			final View convert = (convertView == null ? mInflater.inflate(mResourceId, null) : convertView);
			
			Object e = getItem(position);
			
			if (e instanceof Note) {
				processNote(position, convert, (Note) e);
			}
			else if (e instanceof NoteGroup) {
				processNoteGroup(position, convert, (NoteGroup) e);
			}
			// Runs for every row after the type-specific binding, so checkbox state always follows
			// hmSelectNote.
			checkProcess(convert, e);
			
			return convert;
		}
		
		

		/**
		 * Note Process
		 * @param position
		 * @param row
		 * @param note
		 */
		private void processNote(final int position, final View row, final Note note) {
			if (note == null)
				return;
			// The tag on the touch layout is what the click and swipe callbacks read back.
			TouchLinearLayout layout = (TouchLinearLayout) row.findViewById(R.id.view_touch_layout);
			layout.setTag(note);
			layout.setLongClickable(true);
			layout.setOnTouchLinearLayoutListener(this);
			
			View noteDeleteBtn = row.findViewById(R.id.note_list_delete);
			noteDeleteBtn.setTag(note);
			// Hidden on every bind, so a recycled row never shows a delete button revealed by an
			// earlier swipe.
			noteDeleteBtn.setVisibility(View.GONE);
			noteDeleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Object obj = v.getTag();
					if (obj == null)
						return;
					
					// Queues just this note in hmSelectNote, alongside any checked rows, and opens
					// the same dialog. If the dialog is cancelled, the entry stays until
					// changeBottomLayout clears the map.
					String key = mListAdapter.getSelectKey(obj);
					hmSelectNote.put(key, v.getTag());
					showDeleteDialog();
				}
			});
			
			// 날짜
			TextView date = (TextView) layout.findViewById(R.id.note_list_date);
			date.setText(note.getCustomDate());
				
			// 제목
			TextView title = (TextView) layout.findViewById(R.id.note_list_title);
			String t = note.getMtext();
			
			if (t == null || t.length() == 0) {
				title.setText(R.string.nodata);
			} else {
				title.setText(t);
			}
			
			ImageView noteTypeView = (ImageView) layout.findViewById(R.id.note_type);
			// Type "0" gets the received icon; any other value gets the sent icon.
			if (TYPE_MESSAGE_RECEIVE.equals(note.getType())) {
				noteTypeView.setImageResource(R.drawable.icon_recieve_selector);
			} else {
				noteTypeView.setImageResource(R.drawable.icon_send_selector);
			}
			
			// 멤버, 총 멤버인원 setting
			TextView noteListMember = (TextView) layout.findViewById(R.id.note_list_member);
			noteListMember.setText(note.getSenderName());
			
			TextView noteListMemberCount = (TextView) layout.findViewById(R.id.note_list_member_count);
			// A single note has no member count.
			noteListMemberCount.setVisibility(View.GONE);
			
			
			
			// 파일 첨부
			View fileAttachIconView = layout.findViewById(R.id.note_list_file);
			if ("Y".equals(note.getFileYn())) {
				fileAttachIconView.setVisibility(View.VISIBLE);
			} else {
				fileAttachIconView.setVisibility(View.GONE);
			}
			// Status "0" means unread: the selected state switches these views to their unread
			// styling.
			if ( "0".equals(note.getStatus()) ) {		// 안읽은 쪽지
				noteTypeView.setSelected(true);
				title.setSelected(true);
				fileAttachIconView.setSelected(true);
			}
			else {		// 읽은 쪽지
				noteTypeView.setSelected(false);
				title.setSelected(false);
				fileAttachIconView.setSelected(false);
			}
			
			String selectId = null;
			// The highlight key for notes is the note id as text; a selected NoteGroup never
			// matches a Note row.
			if (selectedObj != null && selectedObj instanceof Note)
				selectId = String.valueOf(((Note) selectedObj).getId());
			
			selectPosition(layout, String.valueOf(note.getId()), selectId);			// background color 변경
			
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.v("<NoteGroupListAdapter>", "NoteData : onListClick(pos : " + position + ")");
					Object obj = v.getTag();
					if (obj == null)
						return;
					
					Note note = (Note) obj;
					// Tapping selects the note's current position with reload true. This marks its
					// whole group read and opens the detail.
					int selectPosition = NoteGroupListAdapter.this.getPosition(note);
					NoteGroupListAdapter.this.setSelected(selectPosition, true);
				}
			});
			
		}

		
		/**
		 * NoteGroup Process
		 * @param position
		 * @param row
		 * @param noteGroup
		 */
		private void processNoteGroup(final int position, final View row, final NoteGroup noteGroup) {
			if (noteGroup == null)
				return;
			
			TouchLinearLayout layout = (TouchLinearLayout) row.findViewById(R.id.view_touch_layout);
			layout.setTag(noteGroup);
			layout.setLongClickable(true);
			layout.setOnTouchLinearLayoutListener(this);
			
			View noteDeleteBtn = row.findViewById(R.id.note_list_delete);
			noteDeleteBtn.setTag(noteGroup);
			noteDeleteBtn.setVisibility(View.GONE);
			noteDeleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.v("<NoteGroupListAdapter>", "NoteGroup : onListClick(pos : " + position + ")");
					Object obj = v.getTag();
					if (obj == null)
						return;
					
					// Same queueing as for single notes, keyed by the group's eids.
					String key = mListAdapter.getSelectKey(obj);
					hmSelectNote.put(key, v.getTag());
					showDeleteDialog();
				}
			});
			
			
			// 날짜
			TextView date = (TextView) layout.findViewById(R.id.note_list_date);
			date.setText(noteGroup.getCustomDate());
				
			// 제목
			TextView title = (TextView) layout.findViewById(R.id.note_list_title);
			String t = noteGroup.getLastMtext();
			
			if (t == null || t.length() == 0) {
				title.setText(R.string.nodata);
			} else {
				title.setText(t);
			}
			
			// 멤버, 총 멤버인원 setting
			String enames = noteGroup.getEnames();
			// Outer separators are trimmed and the inner ones counted. "|A|B|" becomes "A|B",
			// which gives "(2" plus the person string plus ")" and the member text "A,B".
			if (enames != null && enames.length() > 0) {
				if (enames.startsWith("|"))
					enames = enames.substring(1);
				if (enames.endsWith("|"))
					enames = enames.substring(0, enames.length() - 1);
			}
			
			String[] memberNames = null;
			if (enames != null && enames.length() != 0) {
				memberNames = enames.split("\\|");
			}
			TextView noteListMemberCount = (TextView) layout.findViewById(R.id.note_list_member_count);
			noteListMemberCount.setVisibility(View.VISIBLE);
			// Only more than one name shows a count; a single name leaves it blank.
			if (memberNames != null && memberNames.length > 1) {
				noteListMemberCount.setText(new StringBuffer().append('(').append(memberNames.length).append(getString(R.string.person)).append(')').toString());
			}
			else {
				noteListMemberCount.setText("");
			}
			TextView noteListMember = (TextView) layout.findViewById(R.id.note_list_member);
			if (memberNames != null && memberNames.length > 0) {
				noteListMember.setText(enames.replace("|", ","));
			}
			else {
				noteListMember.setText("");
			}
			
			
			ImageView noteTypeView = (ImageView) layout.findViewById(R.id.note_type);
			if (TYPE_MESSAGE_RECEIVE.equals(noteGroup.getType())) {
				noteTypeView.setImageResource(R.drawable.icon_recieve_selector);
			} else {
				noteTypeView.setImageResource(R.drawable.icon_send_selector);
			}
			
			// 파일 첨부
			View fileAttachIconView = layout.findViewById(R.id.note_list_file);
			if ("Y".equals(noteGroup.getFileYn())) {
				fileAttachIconView.setVisibility(View.VISIBLE);
			} else {
				fileAttachIconView.setVisibility(View.GONE);
			}
			
			// The unread count was filled by searchNote for each group and is reset to 0 by
			// setSelected once the group is marked read.
			if (noteGroup.getUnReadNoteCount() > 0) {		// 안읽은 쪽지
				noteTypeView.setSelected(true);
				title.setSelected(true);
				fileAttachIconView.setSelected(true);
			}
			else {		// 읽은 쪽지
				noteTypeView.setSelected(false);
				title.setSelected(false);
				fileAttachIconView.setSelected(false);
			}
			
			String selectId = null;
			if (selectedObj != null && selectedObj instanceof NoteGroup)
				selectId = ((NoteGroup) selectedObj).getEids();
			
			selectPosition(layout, noteGroup.getEids(), selectId);			// background color 변경
			
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Object obj = v.getTag();
					if (obj == null)
						return;
					
					NoteGroup noteGroup = (NoteGroup) obj;
					int selectPosition = NoteGroupListAdapter.this.getPosition(noteGroup);
					// Selecting a group marks every note in it read and opens the detail with no
					// single note.
					NoteGroupListAdapter.this.setSelected(selectPosition, true);
				}
			});
			
		}
		
		/**
		 * The pressed state is used as the row highlight. selectId null never matches, and edit
		 * mode highlights no row.
		 */
		private void selectPosition(View view, String noteId, String selectId) {
			if ( ! isEditable) {
				if (noteId.equals(selectId))
					view.setPressed(true);
				else
					view.setPressed(false);
			}
			else {
				view.setPressed(false);
			}
		}
		
		
		/**
		 * CheckBox 
		 * @param row
		 * @param obj
		 */
		private void checkProcess(View row, Object obj) {
			// The tag is set before setChecked, so a listener fired by a recycled box's state
			// change reads this row's object.
			CheckBox checkbox = (CheckBox) row.findViewById(R.id.list_check);
			checkbox.setTag(obj);
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Object obj = buttonView.getTag();
					String key = getSelectKey(obj);
					if (obj instanceof Note)
						key = String.valueOf(((Note) obj).getId());
					else if (obj instanceof NoteGroup)
						key = ((NoteGroup) obj).getEids();
					
					// Checking adds the row once and unchecking removes it; the redraw refreshes
					// the checkboxes.
					if (isChecked) {
						if ( ! hmSelectNote.containsKey(key)) {
							hmSelectNote.put(key, obj);
						}
					}
					else {
						if (hmSelectNote.containsKey(key)) {
							hmSelectNote.remove(key);
						}
					}
					notifyDataSetChanged();
				}
			});
			
			String key = getSelectKey(obj);
			if (hmSelectNote.containsKey(key)) {
				checkbox.setChecked(true);
			}
			else {
				checkbox.setChecked(false);
			}
			
			if (isEditable)
				checkbox.setVisibility(View.VISIBLE);
			else
				checkbox.setVisibility(View.GONE);
		}

		/**
		 * Note gives its id as text, NoteGroup gives its eids, and any other object or null gives
		 * null.
		 */
		public String getSelectKey(Object data) {
			if (data == null)
				return null;
			
			String selectKey = null;
			if (data != null && data instanceof Note) {
				selectKey = String.valueOf(((Note) data).getId());
			}
			else if (data != null && data instanceof NoteGroup) {
				selectKey = ((NoteGroup) data).getEids();
			}
			
			return selectKey;
		}
		
		
		@Override
		public void gestureMoveRight(View view) {
			// Swiping right hides the row's delete button and swiping left reveals it.
			View deleteButton = view.findViewById(R.id.note_list_delete);
			deleteButton.setVisibility(View.GONE);
		}

		@Override
		public void gestureMoveLeft(View view) {
			View deleteButton = view.findViewById(R.id.note_list_delete);
			deleteButton.setVisibility(View.VISIBLE);
		}
		
		
		/**
		 * 해당 data 읽은 쪽지로 Db 변경
		 * @param groupId
		 * @return
		 */
		private boolean updateReadNote(String groupId) {
			// Sets status 1 on every NOTE_DATA row of the group through a bound parameter. It
			// returns true whenever the group has any rows at all, read or not, and false for a
			// null or empty id.
			if (groupId == null || groupId.length() == 0)
				return false;
			boolean isUpdate = false;
			
			UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(getActivity());
			ContentValues values = new ContentValues();
			values.put("status", "1");
			int resultCount = dbHelper.getDatabase().update("NOTE_DATA", values, "groupId" + "=?", new String[] { groupId });
			if (resultCount > 0) {
				isUpdate = true;
			}
			return isUpdate;
		}
		
		
		/**
		 * 선택된 Position의 쪽지 Data 상세 보기
		 * @param selectedPosition
		 * @param isDataReLoad	선택된 쪽지에 따른 Data 재조회 option
		 */
		public void setSelected(long selectedPosition, boolean isDataReLoad) {
			// Acts only for an index inside the list. With 10 rows, positions 10 or -1 take the
			// else branch and clear the selection.
			if (NoteGroupListAdapter.this.isEmpty() == false && getCount() > selectedPosition &&  selectedPosition >= 0) {
				Object obj = getItem((int) selectedPosition);
				Note note = null;
				String selectKey = null;
				if (obj != null) {
					if (obj instanceof Note) {
						note = (Note) obj;
						// For a single note, its groupId is both the read key and the id the
						// detail opens; the note itself is passed along. A group passes its eids
						// and no note.
						selectKey = note.getGroupId();
						if (updateReadNote(selectKey)) {
							note.setStatus("1");
						}
						selectedObj = note;
					}
					else if (obj instanceof NoteGroup) {
						NoteGroup noteGroup = (NoteGroup) obj;
						selectKey = noteGroup.getEids();
						if (updateReadNote(selectKey)) {
							noteGroup.setUnReadNoteCount(0);
						}
						selectedObj = noteGroup;
					}
				}
				
				notifyDataSetChanged();
				// The detail opens only when a key was found, so a Note without a groupId is
				// highlighted but opens nothing.
				if (selectKey != null) {
					showInteractiveFragment(selectKey, note, isDataReLoad);		// Interactive Main Fragment 열기
				}
			}
			else {
				selectedObj = null;
				notifyDataSetChanged();
			}
		}
		
		
		/**
		 * 현재 선택됀 ROW position 가져오기
		 * @return
		 */
		public long getSelectedPosition() {
			// Returns -1 when nothing is selected or ArrayAdapter.getPosition cannot find the
			// object in the current list.
			long value = -1;
			if (selectedObj == null)
				return value;
			
			try {
				value = getPosition(selectedObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return value;
		}
		
		
		/**
		 * 현재 선택된 OBJECT 리턴
		 * @return
		 */
		public Object getSelectedObject() {
			return selectedObj;
		}
		
	}
	
}
