/*
 * Lists the company's employees grouped by name index in an expandable list, with the parent
 * OrganizationMainActivity's search header on top and a side index bar bound to the groups.
 * onResume reloads only when the organization company id stored in preferences differs from the
 * one last loaded. initData then builds the adapter over the mNameSetArrays list, and dataLoading
 * refills that same list in place, either with all employees or with a keyword search. The tab
 * host drives refreshes through onTapRefreshListener. Check handling matches the address-book tab:
 * the shared selection in OrganizationMainActivity is updated and mode 1000 confirms at once.
 */
package com.alnelix.android.gw.tab.organize.selector;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.ixriren.android.common.view.IndexScrollBar;
import com.ixriren.android.common.view.activity.OnTapListener;
import com.alnelix.android.gw.tab.CommonTabActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.adapter.NameListAdapter;
import com.alnelix.android.gw.tab.organize.adapter.OnOrganizeCheckListener;
import com.alnelix.android.gw.tab.organize.adapter.OnOrganizeListener;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.NameSet;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 이름별 정렬 화면
 */
public class OrganizationNameActivity extends CommonTabActivity implements OnTapListener, OnOrganizeCheckListener {
	private ExpandableListView mListView;
	private NameListAdapter mListAdapter;
	private IndexScrollBar mIndexBar;

	/** 회사 구분 */
	private String mCId;
	/** 선택메뉴 유형 */
	private int mSelectType = 0;
	/** 기능제한 유형 */
	private int mSelectMode = 1001;
	/** 부서 이동 여부 */
	private boolean mFromOrg = false;
	/** 인덱스 목록 */
	private List<NameSet<EmployeeInfo>> mNameSetArrays = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organize_name);

		// 기본데이터 확인. 데이터 없을시 화면이동. 소스 종료.
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) {
			return;
		}

		Intent intent = getIntent();
		if (intent != null) {
			mSelectType = intent.getIntExtra("select_type", 0);
			mSelectMode = intent.getIntExtra("select_mode", 1001);
			mFromOrg = intent.getBooleanExtra("from_org", false);
		}
		
		// UI 설정
		mListView = (ExpandableListView) findViewById(R.id.list);

		// 검색 폼 추가.
		final View headerView = ((OrganizationMainActivity) getParent())
				.getCommonHeaderView(OrganizationMainActivity.CommonViewType.TYPE_HEADER_SEARCH_VIEW);
		// getParent must be an OrganizationMainActivity for the cast above to succeed; the header
		// is added here, before initData sets the adapter.
		mListView.addHeaderView(headerView);
		
		mListView.setVerticalFadingEdgeEnabled(false);

		mIndexBar = (IndexScrollBar) findViewById(R.id.sideIndex);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 데이터 설정
		String cid = GroupwarePreferences.getInstance(this).getOrganizationCompanyId();
		// 자료가 비었거나 초기 데이터를 구성한다.
		if (!cid.equals(mCId)) {
			// On the first resume mCId is null, so any company id triggers the initial load. Later
			// resumes reload only after the company changes, which also builds a new adapter.
			mCId = cid;
			initData();
			dataLoading();
		}
	}

	/** 화면 초기화 */
	private void initData() {
		// 초기화
		if (mNameSetArrays == null)
			mNameSetArrays = new ArrayList<NameSet<EmployeeInfo>>();

		// 어댑터 설정
		mListAdapter = new NameListAdapter(this, R.layout.view_list_row_organize_member, mNameSetArrays);
		// The adapter wraps mNameSetArrays itself, so dataLoading's clear and addAll are what it
		// displays; the list is created once and reused when the company changes.
		mListAdapter.setOnOrganizeListener(new OnOrganizeListener<EmployeeInfo>() {
			@Override
			public boolean onListClick(EmployeeInfo item) {
				// 구현 안함. (처리안함.)
				return false;
			}

			@Override
			public void onCheckMode(EmployeeInfo item, int groupPosition, int childPosition, boolean isCheck) {
				// Updates the shared selection by group position; in mode 1000 a non-empty
				// selection then asks the tab host to run process 300.
				OrganizationMainActivity.checkSelectData(OrganizationNameActivity.this, item, groupPosition, isCheck);
				// 개별 선택 모입일때 체크시 확정과 함께 즉시 대응.
				if (mSelectMode == 1000) {
					if (OrganizationMainActivity.HM_SELECT_PERSONS.isEmpty()) {
						return;
					}
					// 확정 함수 호출.
					if (onTabCallActivityGroupListener != null) {
						onTabCallActivityGroupListener.callProcessLogic(300, null);
					}
				}
			}
		});
		mListAdapter.setSelectType(mSelectType);
		mListAdapter.setSelectMode(mSelectMode);
		mListAdapter.setFromOrg(mFromOrg);
		mListView.setAdapter(mListAdapter);
		mListAdapter.notifyListViewExpand(mListView);
		
		// 인덱스 선언
		mIndexBar.setBinding(mListView, indexCharParser);
	}

	/** 인덱스 연결 */
	private IndexScrollBar.OnIndexCharParser indexCharParser = new IndexScrollBar.OnIndexCharParser() {
		@Override
		public String getIndexString(Object item) {
			// Each index label is the NameSet's first character. The field is set at construction,
			// so it is ready before initData binds it.
			return ((NameSet<?>) item).getFirstChar();
		}
	};

	/** 목록 구성 */
	private void dataLoading() {
		dataLoading(null);
	}

	/** 목록 구성 */
	private void dataLoading(String keyword) {
		// 데이터 설정
		List<NameSet<EmployeeInfo>> employeeNameSets = null;
		// A null or empty keyword loads every employee of the current company; any other keyword
		// runs the name search instead.
		if (keyword == null || keyword.length() == 0)
			employeeNameSets = OrganizationUtils.getAllEmployee(this, mCId);
		else
			employeeNameSets = OrganizationUtils.getSearchEmployeeNameSet(this, null, keyword);
		// A null result keeps the previous list on screen. Otherwise the shared list is replaced
		// in place, the groups are re-expanded and the index bar is rebound to the new groups.
		if (employeeNameSets != null) {
			mNameSetArrays.clear();
			mNameSetArrays.addAll(employeeNameSets);
			mListAdapter.notifyDataSetChanged();
			mListAdapter.notifyListViewExpand(mListView);

			// 인덱스 연결
			mIndexBar.setBinding(mListView, indexCharParser);
		}
	}

	@Override
	public void onTapRefreshListener(Bundle bundle) {
		if (bundle.containsKey("is_new")) {
			// is_new only scrolls back to the top; keyword runs a search and keyword_delete
			// restores the full list.
			mListView.setSelection(0);
		} else if (bundle.containsKey("keyword")) {
			// 검색도 완료.
			String keyword = bundle.getString("keyword");
			dataLoading(keyword);
		} else if (bundle.containsKey("keyword_delete")) {
			dataLoading();
		}
	}

	@Override
	public boolean onTapBackPressed() {
		return false;
	}

	@Override
	public List<NotePerson> onOrganizeCheckPersons() {
		// The adapter is created only in initData, which runs from onResume, so this relies on a
		// load having happened.
		return mListAdapter.onOrganizeCheckPersons();
	}

	@Override
	public void callTabSelect() {
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 개별 선택 모입일때 상세 화면에서 확정과 함께 다음 화면 이동.
		if (requestCode == 201 && resultCode == RESULT_OK) {
			// A 201 result with RESULT_OK asks the tab host to run process 300, as the check
			// handler does in mode 1000.
			if (onTabCallActivityGroupListener != null) {
				onTabCallActivityGroupListener.callProcessLogic(300, null);
			}
		}
	}

	@Override
	protected void onHttpReceive(String actionTag, Object response) {}

}
