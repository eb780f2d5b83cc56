/*
 * Shows the organization directory in switchable lists (recent contacts, a department tree, names
 * with an index bar, and combined search results) and opens the detail screen for a tapped entry
 * through MainOrganizationActivity. A radio group picks the list: the current list is hidden at
 * once, the new choice goes into selectList, and a Runnable posted 500 ms later loads that list's
 * data and opens its first entry. Department rows drill down, and the path to the shown department
 * is kept in historyStack, which is drawn as header rows above the department list. List data
 * comes from UcDataBaseHelper cursors and OrganizationUtils, filtered by companyId. All views and
 * adapters are built in onCreateView only when session data exists, and onStart does the first
 * selection once, then re-syncs the company on every start.
 */
package com.alnelix.android.gw.tab.organize.normal;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.view.IndexScrollBar;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.mygroup.MygroupHelper;
import com.ixriren.android.uc.common.vo.MyMemberInfo;
import com.ixriren.android.uc.common.vo.MygroupInfo;
import com.alnelix.android.gw.tab.CommonFragment;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.SelectMenuItem;
import com.alnelix.android.gw.tab.dialog.SelectMenuPopup;
import com.alnelix.android.gw.tab.organize.CommonBizLogic;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.adapter.GroupAdapter;
import com.alnelix.android.gw.tab.organize.adapter.MygroupListAdapter;
import com.alnelix.android.gw.tab.organize.adapter.NameListAdapter;
import com.alnelix.android.gw.tab.organize.adapter.NoExpandableGroupAdapter;
import com.alnelix.android.gw.tab.organize.adapter.OnOrganizeListener;
import com.alnelix.android.gw.tab.organize.adapter.RecentContactListAdapter;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.NameSet;
import com.alnelix.android.gw.tab.organize.data.PartInfo;
import com.alnelix.android.gw.tab.organize.data.PartSet;
import com.alnelix.android.gw.tab.organize.data.RecentContactSet;
import com.alnelix.android.gw.tab.view.Common3StateCheckBox;
import com.alnelix.android.gw.tab.view.CommonRadioLayoutGroup;
import com.alnelix.android.gw.tab.view.GWSearchLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

public class OrganizationListFragment extends CommonFragment {
	/**
	 * Values stored in selectList; setUIBottomLayout and onStart also pass selectList to
	 * setSelectIndex, so values 0 to 2 are used there as radio button positions.
	 */
	public static final byte LIST_VIEW_RECENT_CONTACT	= 0;
	public static final byte LIST_VIEW_DEPARTMENT		= 1;
	public static final byte LIST_VIEW_NAME 			= 2;
	public static final byte LIST_VIEW_MYGROUP 			= 3;
	public static final byte LIST_VIEW_SEARCH 			= 10;
	
	/**
	 * Kept from onCreateView; notifyHistoryChanged and popHistory find views through it rather
	 * than through getView().
	 */
	private View									mRootView 								= null;
	// List View Adapter
	private RecentContactListAdapter 				recentContactListAdapter 				= null;
	/**
	 * One adapter per list view; all stay null when onCreateView returns early for a missing
	 * session, which is why listNotifyDataSetChanged and markListItem test for null.
	 */
	private NoExpandableGroupAdapter 		departmentListAdapter 					= null;
	private NameListAdapter 						nameListAdapter 						= null;
	private MygroupListAdapter 						mygroupListAdapter 						= null;
	private GroupAdapter 							searchListAdapter						= null;
	
	// 초기화 대상 직원 UC ID	
	private String									initViewEmployeeId						= null;
		
	// 회사 ID
	private String									companyId								= null;
	
	// 현재 선택된 리스트 종류
	private byte									selectList								= LIST_VIEW_DEPARTMENT;
	// 지역 변수 초기화	
	private boolean 								isDimState								= false;
	/**
	 * True until the first onStart with a session runs its initial selection; with
	 * setRetainInstance it stays false after later view recreations.
	 */
	private boolean									bFirstLoadding							= true;
	/**
	 * Created with the thread that builds the fragment, so the delayed list switch runs on that
	 * thread's looper.
	 */
	private Handler									fragmentHandler							= new Handler();
	/**
	 * Non-null from the moment a radio change is accepted until its delayed work finishes; while
	 * set, further radio changes are ignored.
	 */
	private Runnable								mRadioBtnAction			 				= null;
	//
	private Stack<PartInfo> historyStack = new Stack<PartInfo>();
	/**
	 * Vertical LinearLayout used as the second header of the department list; notifyHistoryChanged
	 * refills it with one row per historyStack entry.
	 */
	private View mHistoryHeaderView;
	// 회사 선택 (팝업)
	private SelectMenuPopup 						popupSelectCompany						= null;
	/**
	 * Casts every item to NameSet, so it can only be bound to the name list, whose adapter holds
	 * NameSet groups.
	 */
	private IndexScrollBar.OnIndexCharParser		indexCharParser							= new IndexScrollBar.OnIndexCharParser() {
		@Override
		public String getIndexString(Object object) {
			return ((NameSet)object).getFirstChar();
		}	
	};
	// 직원 선택
	OnOrganizeListener<EmployeeInfo> employeeListener = new OnOrganizeListener<EmployeeInfo>(){
		// Any employee row tap opens that employee's detail; returning true reports the click as
		// handled.
		@Override
		public boolean onListClick(EmployeeInfo item) {
			viewDetailData(item);
			return true;
		}

		// Check mode is not used in this list, so check changes are ignored.
		@Override
		public void onCheckMode(EmployeeInfo item, int groupPosition, int childPosition, boolean isChecked) {
		}				
	};
	// 부서 선택
	OnOrganizeListener<PartInfo> partInfoListener = new OnOrganizeListener<PartInfo>(){
		// A department tap opens its detail only when it has at least one member, then rebuilds
		// the path history and lists the tapped department's children.
		@Override
		public boolean onListClick(PartInfo item) {
			List<EmployeeInfo> emplist = OrganizationUtils.getMemberList(getActivity(), item.getPid());
			if (emplist != null && emplist.size() > 0) {
				viewDetailData(item);
			}
			// pushHistory clears and rebuilds the stack from the tapped department's parent list;
			// currentPartInfo is only logged if null.
			pushHistory(currentPartInfo, item);
			// A non-null department goes to departmentDataLoad(PartInfo, true), which also sets
			// currentPartInfo to the tapped department.
			departmentDataLoad(item);
			return true;
		}

		@Override
		public void onCheckMode(PartInfo item, int groupPosition, int childPosition, boolean isChecked) {
		}
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across activity recreation, so fields such as historyStack,
		// companyId and bFirstLoadding survive, while onCreateView still rebuilds every adapter.
		setRetainInstance(true);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = super.onCreateView(inflater, container, savedInstanceState);
		// Without session data only the base view is returned; no content, adapters or listeners
		// are set up, and onStart checks the same condition.
		if(GroupwareTabApp.getSessionData() == null) {
			return mRootView;
		}
		super.setGWContent(R.layout.organization_list_fragment);
		// Every new view starts in department mode, matching the radio index set in
		// setUIBottomLayout.
		selectList = LIST_VIEW_DEPARTMENT;
		
		// 최근연락처 List View 초기화
		ListView recentContactListView = (ListView)mRootView.findViewById(R.id.contactListView);
		// Unlike the other lists, the recent contact list is filled immediately from
		// OrganizationUtils.getRecentContact.
		recentContactListAdapter = new RecentContactListAdapter(getActivity(), R.layout.view_list_row_organize_contact, OrganizationUtils.getRecentContact(getActivity()));
		recentContactListAdapter.setOnOrganizeListener(employeeListener);
		recentContactListView.setVerticalFadingEdgeEnabled(false);
		recentContactListView.setAdapter(recentContactListAdapter);
		
		// 부서 List View 초기화
		ListView departmentListView = (ListView)mRootView.findViewById(R.id.partListView);
		// Starts empty; rows arrive when the department load runs after the radio selection or a
		// company change.
		departmentListAdapter = new NoExpandableGroupAdapter(getActivity(), new ArrayList<>(), departmentListView);
		departmentListAdapter.setOnPartOrganizeListener(partInfoListener);
		departmentListView.setVerticalFadingEdgeEnabled(false);
		// First header row acts as the company selector; tapping it opens a popup of companies.
		View rootOrgView = inflater.inflate(R.layout.view_list_row_organize_history_1, null);
		rootOrgView.findViewById(R.id.organize_comp_icon).setVisibility(View.VISIBLE);
		TextView nametv =  ((TextView)rootOrgView.findViewById(R.id.organize_history_name));
		nametv.setText(R.string.org_select_comp);
		rootOrgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				// The popup is created once, on the first tap, and reused; its items are rebuilt
				// from companyId on each tap before showing.
				if (popupSelectCompany == null) {
					popupSelectCompany = new SelectMenuPopup(arg0);
					popupSelectCompany.setListener(new SelectMenuPopup.OnSelectMenuPopupListener() {
	
						@Override
						public void onSelectMenuChecked(SelectMenuItem item) {
							// A null selection leaves the company unchanged.
							if (item == null) {
								return;
							}
							String id = item.getId();
							changeUcCompany(id);
						}
					});
				}
				CommonBizLogic.companyRegitPopUpMenu(getActivity(), popupSelectCompany, companyId);
				popupSelectCompany.show();
			}
		});
		// Both header views are added before setAdapter, which older ListView versions require;
		// this makes getHeaderViewsCount 2 for notifyHistoryChanged.
		departmentListView.addHeaderView(rootOrgView);
		mHistoryHeaderView = new LinearLayout(getActivity());
		((LinearLayout)mHistoryHeaderView).setOrientation(LinearLayout.VERTICAL);
		departmentListView.addHeaderView(mHistoryHeaderView);
		departmentListView.setAdapter(departmentListAdapter);

		
		// 성명 List View 초기화
		ExpandableListView nameListView = (ExpandableListView)mRootView.findViewById(R.id.nameListView);
		nameListAdapter = new NameListAdapter(getActivity(), R.layout.view_list_row_organize_member, new ArrayList<>());
		nameListAdapter.setOnOrganizeListener(employeeListener);
		nameListView.setVerticalFadingEdgeEnabled(false);
		nameListView.setAdapter(nameListAdapter);

		
		// 전체-나의 그룹 리스트 초기화
		ExpandableListView mygroupListView = (ExpandableListView)mRootView.findViewById(R.id.mygroupListView);
		mygroupListAdapter = new MygroupListAdapter(getActivity(), R.layout.view_list_row_organize_member, new ArrayList<>());
		mygroupListAdapter.setOnOrganizeListener(employeeListener);
		mygroupListView.setVerticalFadingEdgeEnabled(false);
		mygroupListView.setAdapter(mygroupListAdapter);
		
		// 통합검색 List View 초기화
		ExpandableListView searchListView = (ExpandableListView)mRootView.findViewById(R.id.searchListView);
		searchListAdapter = new GroupAdapter(getActivity(), new ArrayList<>(), searchListView);
		// A department in the search results opens its detail directly without changing the
		// department list or history.
		searchListAdapter.setOnPartOrganizeListener(new OnOrganizeListener<PartInfo>() {
			@Override
			public boolean onListClick(PartInfo item) {
				markListItem(item);
				((MainOrganizationActivity)getActivity()).addOrganizationFragment(item, true);
				return true;
			}

			@Override
			public void onCheckMode(PartInfo item, int groupPosition, int childPosition, boolean isChecked) {
			}
		});
		searchListAdapter.setOnEmployeeOrganizeListener(employeeListener);
		searchListView.setVerticalFadingEdgeEnabled(false);
		searchListView.setAdapter(searchListAdapter);

	
		
		// 딤 처리 View 설정
		setDimView(mRootView);
		// 공통 톱 레이아웃 설정
		setUITopLayout(mRootView);
		// 상단 필터(그룹) 버튼 처리
		setUIBottomLayout(mRootView);
		// Read after all lists are built; every data load filters by it, and onStart calls equals
		// on it.
		companyId = CommonBizLogic.loadSelectCompany(getActivity(), GroupwareTabApp.getSessionData());
		Configuration config = getActivity().getResources().getConfiguration();
		// Applies the sort button widths for the orientation at creation time.
		changeBackground(mRootView, config);
		return mRootView;
	}

	private void setDimView(View view) {
		View dimView = view.findViewById(R.id.dim_view);
		// The dim overlay consumes every touch so rows beneath it get none; lifting the finger
		// hides it and returns to the first stacked fragment.
		dimView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				final int action = event.getAction();
				if(action == MotionEvent.ACTION_UP) {
					setDimProcess(false);
					// Without adapters the view was never fully built, so only the overlay is
					// hidden.
					if(departmentListAdapter == null) {
						return true;
					}
					((MainOrganizationActivity)getActivity()).gotoFirstStackedFragment();
				}
				return true;
			}
		});
		// Passes the overlay directly because getView() still returns null while onCreateView is
		// running.
		setDimProcess(dimView, false);
	}
	
	/**
	 * 공통 톱 레이아웃 설정
	 * @param view 상위 View
	 */
	private void setUITopLayout(View view) {
		// 타이틀 설정
		setGWTitle(R.string.org_main);
		// 좌측 홈 버튼 설정
		setGWTitleButton(R.id.btn_title_left_home, 0);
		
		// Submitting a keyword runs the combined search with detail display; cancel empties the
		// result list.
		final GWSearchLayout gwSearch = (GWSearchLayout)view.findViewById(R.id.gw_search);
		gwSearch.setOnGwSearchLayoutListener(new GWSearchLayout.OnGwSearchLayoutListener() {
			@Override
			public void onGwCancelClick() {
				// 기존 리스트 뷰 데이터 클리어
				searchListAdapter.clear();
				searchListAdapter.notifyDataSetChanged();
			}
			@Override
			public void onGwSearch(String keyword) {
				searchProcess(keyword, true);
			}
			@Override
			public void onGwSearchTextChanged(String keyowrd) {
			}
			@Override
			public void onGwDeleteClick() {
			}
		});
		
	}
	
	/**
	 * 상단의 정렬(보기) 버튼 그룹 처리
	 * @param v 상위 View
	 */
	private void setUIBottomLayout(final View v) {
		CommonRadioLayoutGroup mygroup = (CommonRadioLayoutGroup)v.findViewById(R.id.sort_btn_group_layout);
		// 정렬 버튼 리스너 설정
		mygroup.setOnCheckedChangeListener(new CommonRadioLayoutGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CommonRadioLayoutGroup radioGroup, final int sortBtnId) {
				// A switch is already waiting in fragmentHandler, so this change is dropped.
				if(mRadioBtnAction != null) {
					return;
				}
				((MainOrganizationActivity)getActivity()).addEmptyOrganizationFragment(true);
				// 현재 표시 중인 리스트 숨김
				setCurrentListVisiblityGone(v);
				// The search list is also hidden because a radio choice always leaves search mode.
				v.findViewById(R.id.searchListView).setVisibility(View.GONE);
				// 통합 검색 선택시 검색어 삭제함.
				EditText editSearch = (EditText)v.findViewById(R.id.edit_search);
				// Clears any search text so the field does not show a keyword for a list that was
				// not searched.
				if(editSearch.getText().toString().length() > 0) {
					editSearch.setText("");
				}
				// 선택된 메뉴에 따른 리스트 와 데이터 처리 하기 위한 작업 정의
				mRadioBtnAction = new Runnable() {
					@Override
					public void run() {
						// 선택된 목록 종류에 따라 처리
						switch (sortBtnId) {
						// Each case records the new selectList, shows its list, loads data and
						// opens the first entry's detail; the work runs 500 ms after the button
						// change.
						case R.id.btn_sort_recent_contact: {	//최근 연락처
							selectList = LIST_VIEW_RECENT_CONTACT;
							v.findViewById(R.id.contactListView).setVisibility(View.VISIBLE);
							// 최근 연락처 데이터 로딩
							recentContactDataLoad(true);
							// 최근 연락처 데이터 변경 통보
							recentContactListAdapter.notifyDataSetChanged();
							// Both calls are made so the list view refreshes its rows and also
							// rebuilds them from the reloaded data.
							recentContactListAdapter.notifyDataSetInvalidated();
							break;
						}

						case R.id.btn_sort_department: {	//부서
							selectList = LIST_VIEW_DEPARTMENT;
							v.findViewById(R.id.partListView).setVisibility(View.VISIBLE);
							// 부서 데이터 로딩
							departmentDataLoad(true);
							
							// 부서 정보 변경 통보
							departmentListAdapter.notifyDataSetChanged();
							departmentListAdapter.notifyDataSetInvalidated();
							break;
						}

						case R.id.btn_sort_name: {	//성명
							selectList = LIST_VIEW_NAME;
							v.findViewById(R.id.nameListViewLayout).setVisibility(View.VISIBLE);
							// 성명 데이터 로딩
							nameDataLoad(true);
							
							// 성명 색인 설정
							final IndexScrollBar indexScrollBar = (IndexScrollBar)v.findViewById(R.id.sideIndex);
							final ExpandableListView list = (ExpandableListView)v.findViewById(R.id.nameListView);
							// Rebinds the index bar to the name list each time it is shown, with
							// indexCharParser reading the first character of each NameSet.
							indexScrollBar.setBinding(list, indexCharParser);
							
							// 성명 데이터 변경 통보
							nameListAdapter.notifyDataSetChanged();
							nameListAdapter.notifyDataSetInvalidated();
							// 성명 목록 열람
							nameListAdapter.notifyListViewExpand(list);
							break;
						}

						// Ids not handled above leave selectList unchanged and show no list.
						default:
							break;
						}
						// Clearing the field re-enables radio changes once this switch has
						// finished.
						mRadioBtnAction = null;
					}
				};
				// 버튼 변경 후 500 MS 후 실행
				fragmentHandler.postDelayed(mRadioBtnAction, 500);
			}
		});
		// Selects the button at index selectList, which is LIST_VIEW_DEPARTMENT after
		// onCreateView.
		mygroup.setSelectIndex(selectList);
	}
	
	/////////////////////////////////////////
	// 초기화 대상 직원 설정
	/////////////////////////////////////////
	public void setInitViewEmployeeId(String employeeId) {
		// An empty id is stored as null so onStart only has to test for null.
		initViewEmployeeId = employeeId;
		if( initViewEmployeeId == null || initViewEmployeeId.length() == 0) {
			initViewEmployeeId = null;
		}
	}		
	
	/**
	 * 직원 초기화를 위한 대상 검색 처리
	 */
	private void initProfileViewEmployeeId(String id, boolean isDetailNoti) {

		// A null id is searched as an empty keyword.
		String keyword = id;
		if(keyword == null) {
			keyword = "";
		}
		// 부서 DB 인스턴스 생성
		UcDataBaseHelper helper = UcDataBaseHelper.getInstance(getActivity());
		helper.open();
		// The search result replaces the department rows, so the department list shows it as one
		// group.
		departmentListAdapter.clear();
		String searchResultTitle = getActivity().getString(R.string.search_result);
		// Searches the employee table by UC id; the matching rows become EmployeeInfo objects in
		// cursor order.
		Cursor cursor = helper.searchEmployeeIdInEmployee(null, keyword, false);
		// Any match adds a single "0" result group holding the matching employees.
		if(cursor.moveToFirst()) {
			List<Object> employees = new ArrayList<>();
			do {
				employees.add(new EmployeeInfo(cursor));
			} while(cursor.moveToNext());
			// 검색 결과 그룹 설정
			PartSet partSet = new PartSet(companyId, "0", searchResultTitle, employees);
			// The group id "0" keeps this search group apart from real departments; it is only
			// added when at least one employee matched.
			departmentListAdapter.add(partSet);
		}
		if(cursor != null) {
			cursor.close();
		}			
		departmentListAdapter.notifyDataSetChanged();
		// 첫번째 대상 상세 열람 처리
		if(isDetailNoti) {
			// Opens the detail view for the first employee of the group, or an empty detail
			// fragment when nothing matched.
			dataLoadingInitDetailDataView(departmentListAdapter);
		}
	}
	
	/**
	 * 현재 선택된 리스트 뷰 숨김
	 */
	private void setCurrentListVisiblityGone(final View v) {
		// Hides the list named by the current selectList, so callers must run it before changing
		// selectList.
		if(v == null) {
			return;
		}
		switch (selectList) {
		case LIST_VIEW_RECENT_CONTACT:	//최근 연락처
			v.findViewById(R.id.contactListView).setVisibility(View.GONE);
			break;
		case LIST_VIEW_DEPARTMENT:	//부서
			v.findViewById(R.id.partListView).setVisibility(View.GONE);
			break;
		case LIST_VIEW_NAME:	//성명
			v.findViewById(R.id.nameListViewLayout).setVisibility(View.GONE);
			break;
		case LIST_VIEW_MYGROUP:	//나의 그룹
			v.findViewById(R.id.mygroupListView).setVisibility(View.GONE);
			break;
		case LIST_VIEW_SEARCH:	//검색
			v.findViewById(R.id.searchListView).setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/////////////////////////////////////////
	// 통합검색 처리
	/////////////////////////////////////////	
	private void searchProcess(String orgKeyword, boolean isDetailNoti) {
		// An empty or null keyword leaves the current list as it is.
		if(orgKeyword == null || orgKeyword.length() == 0) {
			return;
		}
		// No view means the fragment is not attached to a layout, so nothing can be shown.
		View v = getView();
		if(v == null) {
			return;
		}
		((MainOrganizationActivity)getActivity()).addEmptyOrganizationFragment(true);
		// 이전 리스트 숨김
		setCurrentListVisiblityGone(v);
		selectList = LIST_VIEW_SEARCH;
		// 검색 리스트 뷰 표시
		v.findViewById(R.id.searchListView).setVisibility(View.VISIBLE);
		// 필터 체크 해제
		CommonRadioLayoutGroup mygroup = (CommonRadioLayoutGroup)v.findViewById(R.id.sort_btn_group_layout);
		// Unchecks every sort button because search results are not one of the radio lists.
		mygroup.clearCheck();
		searchListAdapter.clear();

 		//통합검색 결과 조회 (직원)
		List<EmployeeInfo> empList = OrganizationUtils.getSearchEmployeeList(getActivity(), null, orgKeyword);
		// 성명 그룹 설정
		if(empList != null && empList.size() > 0) {
			// Employee matches form a group with id "-1"; toArray plus Arrays.asList turns the
			// typed list into the List of Object that PartSet takes.
			PartSet partSet = new PartSet(companyId, "-1", getString(R.string.btn_name), Arrays.asList(empList.toArray()));
			// 통합검색 리스트에 추가
			searchListAdapter.add(partSet);
		}
		
		//통합검색 결과 조회 (부서)
		List<Object> deptList = OrganizationUtils.getSearchDepartmentList(getActivity(), orgKeyword);
		// 부서 그룹 설정
		if(deptList != null) {
			// The department group with id "-2" is added whenever the lookup returns a list, even
			// an empty one.
			PartSet partSet = new PartSet(companyId, "-2", getString(R.string.btn_part), deptList);
			// 통합검색 리스트에 추가
			searchListAdapter.add(partSet);
		}

		// 통합검색 리스트 변경 통보
		searchListAdapter.notifyDataSetChanged();
		// 통합 검색 완료 후 조건에 맞는 첫번째 대상 리스트 표시		
		if(isDetailNoti) {
			// The detail shows the first sub item of the first group, which is the first employee
			// when any employee matched.
			dataLoadingInitDetailDataView(searchListAdapter);
		}
	}
	
	/**
	 * UC 회사 변경
	 * @param now_company	Permit중 하나의 회사 	
	 */
	private void changeUcCompany(String now_company) {
		// Stores the id in the fragment and in the session, then reloads the root departments and
		// opens the first one's detail.
		if(companyId == now_company) {
			return;
		}
		// 회사 ID 저장
		companyId = now_company;
		// 세션 회사 ID 저장
		 GroupwareTabApp.getSessionData().setCompanyID(now_company);
		// 부서 데이터 갱신
		 departmentDataLoad(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	protected void onHttpReceive(String httpCallName, Object object) {
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Without session data the view setup was skipped, so there is nothing to start.
		if(GroupwareTabApp.getSessionData() == null) {
			return;
		}
		// This branch runs on the first start only. With an initial employee id, the department
		// list shows that employee's search result instead of the default department list.
		if(bFirstLoadding) {
			// Group Check btn init
			final CommonRadioLayoutGroup mygroup = (CommonRadioLayoutGroup)getView().findViewById(R.id.sort_btn_group_layout);
			// Hides the index bar and gives the department list its own adapter before filling it
			// with the search result for the given employee.
			if(initViewEmployeeId != null) {
				final IndexScrollBar indexScrollBar = (IndexScrollBar)getView().findViewById(R.id.sideIndex);
				indexScrollBar.setVisibility(View.GONE);
				final ListView list = (ListView)getView().findViewById(R.id.partListView);
				// The department list view is given the department adapter, and the index bar is hidden.
				// indexCharParser expects NameSet items, which this adapter does not hold.
				list.setAdapter(departmentListAdapter);

				initProfileViewEmployeeId(initViewEmployeeId, true);
			} else {
				// Without an initial employee the stored selection is applied to the radio group.
				mygroup.setSelectIndex(selectList);
			}
			bFirstLoadding = false;
		}
    	// Runs on every start, so a company chosen elsewhere in the session reloads the department
    	// list here.
    	String now_company = GroupwareTabApp.getSessionData().getCompanyID();
    	if (!companyId.equals(now_company)) {
    		changeUcCompany(now_company);
		}
	}	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Public entry point; it looks up dim_view through getView(), so it must only be called once
	 * the view exists.
	 */
	public void setDimProcess(boolean isDim) {
		setDimProcess(null, isDim);
	}
	
	/**
	 * 선택 모드를 위한 처리
	 * @param view
	 * @param isDim
	 */
	private void setDimProcess(View view, boolean isDim) {
		if(view == null) {
			view = getView().findViewById(R.id.dim_view);
		}
		// Stores the state and sets visibility to match: VISIBLE when dimmed, GONE otherwise.
		isDimState = isDim;
		if(isDimState) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}
	
	
//--------------------------------------------------------------------------------------------
// Content - List	
//--------------------------------------------------------------------------------------------
	
	// 전체 리스트 데이터 정리
	private void listDataClear() {
		recentContactListAdapter.clear();
		departmentListAdapter.clear();
		nameListAdapter.clear();
		mygroupListAdapter.clear();
		searchListAdapter.clear();
	}
	
	/**
	 * Fragment Content 내의 리스트를 초기화 후 최상위의 상세열람 대상자의 데이터 를 표시한다.
	 */
	private void dataLoadingInitDetailDataView(BaseExpandableListAdapter adapter) {
		// Expandable lists: a null or empty adapter shows an empty detail fragment; otherwise the
		// first group decides which detail opens.
		if(adapter == null || adapter.isEmpty()) {
			((MainOrganizationActivity)getActivity()).addEmptyOrganizationFragment(true);
			return;
		}
		Object object = adapter.getGroup(0);
		setDetailDataView(object);
	}

	// 단일 리스트 어댑터의 첫 항목 상세 열람
	private void dataLoadingInitDetailDataView(BaseAdapter adapter) {
		// Same rule for flat adapters, using the first item instead of the first group.
		if(adapter == null || adapter.isEmpty()) {
			((MainOrganizationActivity)getActivity()).addEmptyOrganizationFragment(true);
			return;
		}
		Object object = adapter.getItem(0);
		setDetailDataView(object);
	}
	
	/**
	 * 상세 정보에 표시될 데이터 확인 및 표시
	 * @param object
	 */
	private void setDetailDataView(Object object) {
		// Picks the first concrete entry of a group type; types not listed here open nothing.
		if(object instanceof PartSet) {	// Department
			viewDetailData(((PartSet)object).getSubData(0));
		} else if (object instanceof PartInfo) {	// Department (root list)
			viewDetailData(object);
		} else if (object instanceof NameSet) {	// Name, Search(Name)
			viewDetailData(((NameSet)object).getListItem(0));
		} else if (object instanceof EmployeeInfo) {	// Search(Name)
			viewDetailData((EmployeeInfo)object);
		} else if (object instanceof RecentContactSet) { // Search(Contact, List)
			List<EmployeeInfo> empList = ((RecentContactSet)object).getList();
			// An empty recent contact group opens nothing.
			if(empList.size() > 0) viewDetailData(empList.get(0));
		}
	}
	
	/**
	 * 리스트의 항목 선택 후 선택 항목을 표시하도록 하기 위한
	 * View 생성 및 표시
	 *
	 * @param object Select item of list.
	 * @return Lunch select view or not.
	 */
	private boolean viewDetailData(Object object) {
		MainOrganizationActivity activity = (MainOrganizationActivity)getActivity();
		// Returns true only when a new detail fragment was opened.
		if(object == null) {
			return false;
		}
		EditText editSearch = (EditText)getView().findViewById(R.id.edit_search);
 		// 입력 값 키패드 비표시
    	InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard that the search field may have opened before the detail appears.
		imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
		// 선택 항목 표시
		markListItem(object);
		// 객체 타입에 따라 상세 열람 View로 대상 정보 전송
		if(object instanceof EmployeeInfo) {
			EmployeeInfo empInfo = (EmployeeInfo)object;
			// An entry that is already selected is not opened again.
			if(empInfo.isSelected() == true) {
				return false;
			}
			activity.addOrganizationFragment(empInfo, true);
			return true;
			
		} else if(object instanceof PartInfo) {
			PartInfo partInfo = (PartInfo)object;
			if(partInfo.isSelected() == true) {
				return false;
			}
			activity.addOrganizationFragment(partInfo, true);
			return true;
			
		} else if (object instanceof MyMemberInfo) {
			MyMemberInfo mymemInfo = (MyMemberInfo)object;
			if(mymemInfo.isCheck() == true) {
				return false;
			}
			// A my group member holds only an employee id, so the full member is looked up by
			// getEid before opening.
			activity.addOrganizationFragment(OrganizationUtils.getMember(getActivity(),mymemInfo.getEid()), true);
			return true;
		}
		// Any other type opens nothing.
		return false;
	}
	
	// 선택된 리스트 항목을 반환함.
	public Object getSelectedListData(BaseExpandableListAdapter adapter, int groupPosition, int childPosition) {
		// Both indexes at least 0 return a child, and child -1 returns the group; for example (2,
		// -1) returns group 2, and any other pair returns null.
		if(groupPosition >= 0 && childPosition >= 0) {
			return adapter.getChild(groupPosition, childPosition);
		} else if (groupPosition >= 0 && childPosition == -1) {
			return adapter.getGroup(groupPosition);
		}
		return null;
	}

	// Window 포커스 변경
	public void onWindowFocusChanged(boolean hasFocus) {
		getView().findViewById(R.id.nameListView);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Sort button widths follow the new orientation right away.
		changeBackground(getView(),newConfig);
		MainOrganizationActivity activity = (MainOrganizationActivity)getActivity();
		// The delay grows with the fragment stack: three stacked fragments give 3 * 100 + 200 =
		// 500 ms before the index bar is rebound and the company popup is updated.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(selectList == LIST_VIEW_NAME) {
					// 색인 관련 데이터 설정
					final IndexScrollBar indexScrollBar = (IndexScrollBar)getView().findViewById(R.id.sideIndex);
					final ExpandableListView list = (ExpandableListView)getView().findViewById(R.id.nameListView);
					indexScrollBar.setBinding(list, indexCharParser);
				}
				if(popupSelectCompany == null) {
					return;
				}
				// 회사 선택 팝업 갱신
				popupSelectCompany.update();
			}
		}, activity.stackSize() * 100 + 200);
	}
	
	/**
	 * Converts fixed dp widths to pixels for the three sort buttons; for example 82 dp at a
	 * density of 2.0 gives 164 px, and the int cast drops any fraction.
	 */
	private void changeBackground(View view ,Configuration newConfig) {
		if(view == null || newConfig == null) {
			return;
		}
		
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
		View recentContacts = view.findViewById(R.id.btn_sort_recent_contact);
     	View departments = view.findViewById(R.id.btn_sort_department);
     	View names = view.findViewById(R.id.btn_sort_name);
		// Orientations other than portrait and landscape keep the current widths.
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			recentContacts.getLayoutParams().width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 82, dm);
			departments.getLayoutParams().width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68, dm);
			names.getLayoutParams().width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 67, dm);
		} else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			recentContacts.getLayoutParams().width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 84, dm);
			departments.getLayoutParams().width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 76, dm);
			names.getLayoutParams().width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 78, dm);
		}
	}
	
	/**
	 * 최근 연락처 리스트 데이터 로딩
	 */
	private void recentContactDataLoad(boolean isDetailNoti) {
		// Clears the selection mark before the rows are replaced.
		recentContactListAdapter.markSelected(null);
		recentContactListAdapter.clear();
		// Reloads from the store rather than reusing the list passed in onCreateView.
		List<RecentContactSet> reList = OrganizationUtils.getRecentContact(getActivity());
		for(RecentContactSet contactSet : reList) {
			recentContactListAdapter.add(contactSet);
		}
		recentContactListAdapter.notifyDataSetChanged();
		if(isDetailNoti) {
			dataLoadingInitDetailDataView(recentContactListAdapter);
		}
	}
	
	
	/**
	 * 부서 리스트 데이터 로딩
	 */
	private void departmentDataLoad(PartInfo partInfo) {
		// A null department loads the company's root departments; otherwise the children of the
		// given department.
		if(partInfo == null ) departmentDataLoad(true);
		else
			departmentDataLoad(partInfo, true);
	}
	/**
	 * 부서 리스트 데이터 로딩
	 */
	private void departmentDataLoad(boolean isDetailNoti) {
		// 부서 DB 인스턴스 생성
		UcDataBaseHelper helper = UcDataBaseHelper.getInstance(getActivity());
		// Loads the top-level departments of companyId, shows the history rows, and optionally
		// opens the first department.
		helper.open();
		departmentListAdapter.markSelected(null);
		departmentListAdapter.clear();
		// 최상위 부서 조회
		Cursor cursor = helper.searchRootDepartment(companyId);
		if(cursor.moveToFirst()) {
			do {
				PartInfo data = new PartInfo(cursor);
				departmentListAdapter.add(data);
			} while(cursor.moveToNext());
		}
		if(cursor != null) {
			cursor.close();
		}
		departmentListAdapter.notifyDataSetChanged();
		// Header rows are rebuilt from historyStack as it stands; this method does not clear it.
		notifyHistoryChanged(isDetailNoti);
		if(isDetailNoti) {
			dataLoadingInitDetailDataView(departmentListAdapter);
		}
	}	
	
	/**
	 * The department whose children the list shows; partInfoListener reads it as the previous
	 * position when a department is tapped.
	 */
	private PartInfo currentPartInfo;
	private void departmentDataLoad(PartInfo partInfo, boolean isDetailNoti) {
		currentPartInfo = partInfo;
		
		String cid,pid,parent;
		int ptype;
		departmentListAdapter.clear();
		
		// A null department means the company's root level, listed with a null pid.
		if(currentPartInfo == null) {
			cid = companyId;
			pid = null;
		} else {
			cid = currentPartInfo.getCid();
			pid = currentPartInfo.getPid();
			parent = currentPartInfo.getParent();
			ptype = currentPartInfo.getPtype();
		}
		// Without a company id the list is left empty.
		if(cid == null) {
			departmentListAdapter.notifyDataSetChanged();
			return;
		}
		
		// 부서 DB 인스턴스 생성
		UcDataBaseHelper helper = UcDataBaseHelper.getInstance(getActivity());
		// Lists the child departments of pid in company cid; a null cursor gives an empty list.
		Cursor cursor = helper.searchDepartment(cid, pid);
		if(cursor != null && cursor.moveToFirst()) {
			do {
				PartInfo data = new PartInfo(cursor);
				departmentListAdapter.add(data);
			} while(cursor.moveToNext());
			
		}
		if(cursor != null) {
			cursor.close();
		}
		departmentListAdapter.notifyDataSetChanged();
		// No detail view is opened here; callers that want one open it themselves.
		notifyHistoryChanged(isDetailNoti);
	}	
	
	/**
	 * 성명 리스트 데이터 로딩
	 */
	private void nameDataLoad(boolean isDetailNoti) {
		// Rebuilds the name list from every employee of companyId, grouped into NameSet entries.
		nameListAdapter.markSelected(null);
		nameListAdapter.clear();
		List<NameSet<EmployeeInfo>> lists = OrganizationUtils.getAllEmployee(getActivity(), companyId);
		for(NameSet<EmployeeInfo> nameSet : lists) {
			nameListAdapter.add(nameSet);
		}
		nameListAdapter.notifyDataSetChanged();
		if(isDetailNoti) {
			dataLoadingInitDetailDataView(nameListAdapter);
		}
	}
	
	// 전체-나의 그룹, 통합검색(전체) 
	private void myGroupDataLoad(boolean isDetailNoti) {
		// 부서 DB 인스턴스 생성
		UcDataBaseHelper helper = UcDataBaseHelper.getInstance(getActivity());
		// Builds one NameSet per my group, named after the group and holding its members from the
		// same database.
		helper.open();
		MygroupHelper mygroupHelper = helper.getMyGroup();

		List<NameSet> mygroupNameSet = new ArrayList<NameSet>();
		List<MygroupInfo> mygrouplist = mygroupHelper.getMyGroups(helper.getDatabase());
		mygroupListAdapter.markSelected(null);
		mygroupListAdapter.clear();
		
		for(MygroupInfo mygroup : mygrouplist) {
			NameSet nameSet = new NameSet(mygroup.getGname(), mygroupHelper.getMyMembers(helper.getDatabase(), mygroup.getGid()));
			mygroupNameSet.add(nameSet);
		}
		// The raw cast lets the list of NameSet be passed to addAll.
		mygroupListAdapter.addAll((List) mygroupNameSet);
		mygroupListAdapter.notifyDataSetChanged();
		if(isDetailNoti) {
			dataLoadingInitDetailDataView(mygroupListAdapter);
		}
	}
	
	/**
	 * 현재 선택된 리스트뷰에 데이터 갱신 통보	<br>
	 * - 타 Fragment 에서 실행 시 해당 리스트 데이터 변경 시
	 */
	public void listNotifyDataSetChanged() {
		// Refreshes only the list that selectList names, for callers elsewhere whose data changed.
		switch (selectList) {
		case LIST_VIEW_RECENT_CONTACT:	//최근연락처
			if(recentContactListAdapter != null) {
				recentContactListAdapter.notifyDataSetChanged();
			}
			break;
		case LIST_VIEW_DEPARTMENT:	//부서
			if(departmentListAdapter != null) {
				departmentListAdapter.notifyDataSetChanged();
			}
			break;
		case LIST_VIEW_NAME:	//성명
			if(nameListAdapter != null) {
				nameListAdapter.notifyDataSetChanged();
			}
			break;
		case LIST_VIEW_MYGROUP:	//나의그룹
			if(mygroupListAdapter != null) {
				mygroupListAdapter.notifyDataSetChanged();
			}
			break;
		case LIST_VIEW_SEARCH:	//통합검색결과
			if(searchListAdapter != null) {
				searchListAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 현재 선택된 리스트뷰 및 대상 데이터 선택 표시 및 데이터 갱신	<br>
	 * - 타 Fragment 에서 실행 시 해당 리스트 데이터 변경 시
	 * @param obj
	 */
	public void markListItem(Object obj) {
		// Department and search lists accept any object for marking; the other lists only mark
		// EmployeeInfo.
		switch (selectList) {
		case LIST_VIEW_RECENT_CONTACT:	//최근연락처
			if(recentContactListAdapter != null && obj instanceof EmployeeInfo) {
				recentContactListAdapter.markSelected((EmployeeInfo)obj);
			}
			break;
		case LIST_VIEW_DEPARTMENT:	//부서
			if(departmentListAdapter != null) {
				departmentListAdapter.markSelected(obj);
			}
			break;
		case LIST_VIEW_NAME:	//성명
			if(nameListAdapter != null && obj instanceof EmployeeInfo) {
				nameListAdapter.markSelected((EmployeeInfo)obj);
			}
			break;
		case LIST_VIEW_MYGROUP:	// 나의그룹
			if(mygroupListAdapter != null && obj instanceof EmployeeInfo) {
				mygroupListAdapter.markSelected((EmployeeInfo)obj);
			}
			break;
		case LIST_VIEW_SEARCH:	//통합검색 결과
			if(searchListAdapter != null) {
				searchListAdapter.markSelected(obj);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 현재 선택된 리스트 종류 반환
	 * @return
	 */
	public byte getSelectListType() {
		return selectList;
	}
	
//--------------------------------------------------------------------------------------------
// Path History	
//--------------------------------------------------------------------------------------------
	private void notifyHistoryChanged(boolean isDetailNoti) {
		// Stack iterates from index 0, the first element pushed, so rows appear in push order with
		// the top of the stack last.
		ListView listView = (ListView)mRootView.findViewById(R.id.partListView);
		LinearLayout headerView = (LinearLayout)mHistoryHeaderView;
		headerView.removeAllViews();
		for(PartInfo part : historyStack) {
			View v = getHistoryView(part);
			if(v != null) headerView.addView(v);
		}
		// move stays 0 unless selectedPartInfo is set, and the field is reset to null after use.
		int move = 0;
		if(selectedPartInfo != null) {
			move = departmentListAdapter.getListIndex(selectedPartInfo);
			selectedPartInfo = null;
		}
		// setSelection counts header rows as positions, so with the two headers and move 0 the
		// list scrolls to position 2, the first department row.
		if(isDetailNoti) listView.setSelection((move < 0? 0:move) + listView.getHeaderViewsCount());
		
	}
	
	/**
	 * Created on first use and reused for every history row.
	 */
	private LayoutInflater mLayoutInflater = null;
	private View getHistoryView(final PartInfo info) {
		if(info == null) return null;
		if(mLayoutInflater == null) mLayoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootOrgView = mLayoutInflater.inflate(R.layout.view_list_row_organize_history, null);
		rootOrgView.findViewById(R.id.organize_history_icon).setVisibility(View.VISIBLE);
		StringBuilder sb = new StringBuilder();
		// Shows only the last segment of the dash-separated path, so "A-B-C" shows "C"; a name
		// without dashes is shown whole.
		String pathArray[] = info.getPathName().split("-");
		int len = pathArray.length;
		if(len > 0) sb.append(pathArray[len-1]);
		((TextView)rootOrgView.findViewById(R.id.organize_history_name)).setText(sb.toString());
		// Tapping a history row drops this entry and everything above it, then lists the children
		// of its parent, so the department appears among its siblings.
		rootOrgView.setOnClickListener(new View.OnClickListener() {
			PartInfo curPartInfo = info;
			@Override
			public void onClick(View view) {
				removeHistoryTo(curPartInfo);
				// A parent that cannot be found makes departmentDataLoad list the root
				// departments.
				PartInfo info = OrganizationUtils.getDepartmentInfo(getActivity(), curPartInfo.getParent());
				departmentDataLoad(info);
			}
		});
		((CheckBox)rootOrgView.findViewById(R.id.organize_list_check_org)).setVisibility(View.GONE);
		((Common3StateCheckBox)rootOrgView.findViewById(R.id.organize_list_check)).setVisibility(View.GONE);
		return rootOrgView;
    }
	
	// 지정 부서까지 히스토리 제거
	private void removeHistoryTo(PartInfo info) {
		// A null target clears the whole history.
		if(info == null) {
			historyStack.clear();
			return;
		}
		// Pops down to and including the first entry whose pid matches; for example a stack A, B,
		// C with C on top and target B leaves only A, and with no match the stack ends empty.
		while(historyStack.size() > 0) {
			if(historyStack.peek().getPid().equals(info.getPid())) {
				historyStack.pop();
				return;
			}
			historyStack.pop();
		}
	}
	
	/**
	 * Marks the first department row whose pid matches the given PartInfo; it does not notify the
	 * adapter, so callers refresh the list.
	 */
	public void setSelectedItem(Object obj) {
		int count = departmentListAdapter.getCount();
		for(int i = 0; i < count; i++) {
			Object object = departmentListAdapter.getItem(i);
			if(object instanceof PartInfo) {
				PartInfo info = (PartInfo)object;
				if(info.getPid().compareTo(((PartInfo)obj).getPid()) == 0) {
					info.setSelected(true);
					return;
				}
			}
		}
	}
	
	/**
	 * Read and reset to null by notifyHistoryChanged when choosing a scroll position.
	 */
	private PartInfo selectedPartInfo;
	/**
	 * Replaces the history with the parent chain of the tapped department; the list is pushed from
	 * last to first, so its first element ends on top.
	 */
	private void pushHistory(PartInfo org, Object obj) {
		if(org == null) {
			Log.e("OrganizationListFragment", "(pushHistory)info is null");
		}
		historyStack.clear();
		Activity act = getActivity();
		PartInfo report = (PartInfo)obj;
		List<PartInfo> parentList = OrganizationUtils.getDepartmentParentList(act, report.getCid(), report);
		// A null parent list leaves the history empty after the clear.
		if(parentList == null) {
			Log.e("OrganizationListFragment", "(pushHistory)parentList is null");
			return;
		}
		int count = parentList.size();
		PartInfo partInfo;
		for(int i = count - 1; i >= 0; i--) {
			partInfo = parentList.get(i);
			historyStack.push(partInfo);
		}
	}
	/**
	 * Steps back one level by popping the top entry and listing its children; Stack.pop throws
	 * EmptyStackException when the history is empty.
	 */
	private void popHistory() {
		ListView listView = (ListView)mRootView.findViewById(R.id.partListView);
		PartInfo info = historyStack.pop();
		departmentDataLoad(info);
		listView.invalidate();
	}
}
