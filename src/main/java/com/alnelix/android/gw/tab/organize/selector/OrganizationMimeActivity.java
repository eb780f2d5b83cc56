/*
 * Shows the user's own address-book groups from the local UC database as an expandable list of
 * group names with their members, inside the organization tab host. initList reads every group and
 * its members and builds the adapter with the select type, mode and from_org flag taken from the
 * intent. It then expands the groups and switches between the list and the empty view. Check
 * changes are recorded in OrganizationMainActivity's shared selection. In mode 1000 a non-empty
 * selection immediately asks the tab host to run process 300, and a 201 result with RESULT_OK does
 * the same.
 */
package com.alnelix.android.gw.tab.organize.selector;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.ixriren.android.common.view.activity.OnTapListener;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.ixriren.android.uc.common.mygroup.MygroupHelper;
import com.ixriren.android.uc.common.vo.MygroupInfo;
import com.alnelix.android.gw.tab.CommonTabActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.organize.adapter.MygroupListAdapter;
import com.alnelix.android.gw.tab.organize.adapter.OnOrganizeCheckListener;
import com.alnelix.android.gw.tab.organize.adapter.OnOrganizeListener;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.NameSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 내주소록 화면
 */
public class OrganizationMimeActivity extends CommonTabActivity implements OnTapListener, OnOrganizeCheckListener {
	private final String TAG = "OrganizationMimeActivity";
	private ExpandableListView mListView;
	private MygroupListAdapter mListAdapter;
	private View mEmptyView;
	/** 선택메뉴 유형 */
	private int mSelectType = 0;
	/** 기능제한 유형 */
	private int mSelectMode = 1001;
	/** 부서 이동 가능 여부 */
	private boolean mFromOrg = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organize_mime);

		// 기본데이터 확인. 데이터 없을시 화면이동. 소스 종료.
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) {
			// Returning here leaves mListAdapter null; callTabSelect checks for that.
			return;
		}
		Intent intent = getIntent();
		// Without an intent the field defaults stay: select type 0, mode 1001, not from the
		// organization tree.
		if (intent != null) {
			mSelectType = intent.getIntExtra("select_type", 0);
			mSelectMode = intent.getIntExtra("select_mode", 1001);
			mFromOrg = intent.getBooleanExtra("from_org", false);
		}

		mEmptyView = findViewById(R.id.organize_empty);
		mListView = (ExpandableListView) findViewById(R.id.list);
		mListView.setVerticalFadingEdgeEnabled(false);

		// 화면 초기화
		initList();
	}

	/** 목록 구성 */
	private void initList() {
		UcDataBaseHelper dbHelper = UcDataBaseHelper.getInstance(this);
		MygroupHelper helper = dbHelper.getMyGroup();

		// 데이터 설정
		List<NameSet<EmployeeInfo>> items = new ArrayList<NameSet<EmployeeInfo>>();
		// One NameSet per group, in the order getMyGroups returns them, each holding the members
		// read by that group's gid.
		List<MygroupInfo> groups = helper.getMyGroups(dbHelper.getDatabase());
		for (MygroupInfo group : groups) {
			String name = group.getGname();
			List<EmployeeInfo> members = helper.getMyMembers(dbHelper.getDatabase(), group.getGid());

			items.add(new NameSet<EmployeeInfo>(name, members));
		}

		// 어댑터 초기화
		mListAdapter = new MygroupListAdapter(this, R.layout.view_list_row_organize_member, (List) items);
		mListAdapter.setOnOrganizeListener(new OnOrganizeListener<EmployeeInfo>() {
			@Override
			public boolean onListClick(EmployeeInfo item) {
				// 구현 안함. (처리안함.)
				return false;
			}
			@Override
			public void onCheckMode(EmployeeInfo item, int groupPosition, int childPosition, boolean isCheck) {
				// The group position is passed to the shared selection update; the child position
				// is not.
				OrganizationMainActivity.checkSelectData(OrganizationMimeActivity.this, item, groupPosition, isCheck);
				// 개별 선택 모입일때 체크시 확정과 함께 즉시 대응.
				if (mSelectMode == 1000) {
					// An uncheck that empties the shared selection does not trigger confirmation.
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
		
		// Visibility depends only on the group count, so groups with no members still show the
		// list instead of the empty view.
		if (mListAdapter.getGroupCount() > 0) {
			mEmptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTapRefreshListener(Bundle bundle) {
		// Only an is_new refresh rebuilds the list from the database; other bundles are ignored.
		if (bundle.containsKey("is_new"))
			initList();
	}

	@Override
	public boolean onTapBackPressed() {
		return false;
	}

	@Override
	public void onBackPressed() {
		// onTapBackPressed always returns false here, so back always falls through to the default
		// handling.
		if (!onTapBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public void callTabSelect() {
		if (mListAdapter != null) {
			// Redraws rows from the existing data without rereading the database.
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public List<NotePerson> onOrganizeCheckPersons() {
		return mListAdapter.onOrganizeCheckPersons();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 개별 선택 모입일때 상세 화면에서 확정과 함께 다음 화면 이동.
		if (requestCode == 201 && resultCode == RESULT_OK) {
			if (onTabCallActivityGroupListener != null) {
				onTabCallActivityGroupListener.callProcessLogic(300, null);
			}
		}
	}

	@Override
	protected void onHttpReceive(String actionTag, Object response) {}
	
}
