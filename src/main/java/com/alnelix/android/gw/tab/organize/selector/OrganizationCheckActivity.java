/*
 * Shows the recipients currently held in the static OrganizationMainActivity.HM_SELECT_PERSONS map
 * as a checklist. Each row shows a name and a sub line: the department path for an employee or a
 * department, otherwise the email. Toggling a row's check writes straight into that shared map.
 * The adapter is refilled only in dataLoading, which runs on create and on a tab refresh whose
 * bundle has "is_new", so an unchecked row stays on screen until then.
 */
package com.alnelix.android.gw.tab.organize.selector;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.CommonTabActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.PartInfo;
import com.alnelix.android.gw.tab.view.Common3StateCheckBox;

import java.util.List;

/**
 * 선택 목록 탭 (action ORGANIZATION_SELECT_RECIPIENT). 지금 고른 직원, 부서, 연락처를 보이고,
 * 체크를 풀면 선택(OrganizationMainActivity.HM_SELECT_PERSONS)에서 뺀다.
 */
public class OrganizationCheckActivity extends CommonTabActivity {
	private ListArrayAdapter<NotePerson> mListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_list);
		// When this validation call returns true, onCreate stops here and no adapter or list is
		// set up.
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME"))
			return;

		mListAdapter = new ListArrayAdapter<NotePerson>(this, R.layout.view_list_row_organize_member) {
			@Override
			public void onDrawListView(int position, final NotePerson person, View row) {
				// The sub line starts as the email. For an employee or a department it is replaced
				// by a path looked up on every draw, and a failed lookup leaves null, which shows
				// an empty line.
				String sub = person.email;
				if (person.isEmployeeInfo()) {
					EmployeeInfo employee = OrganizationUtils.getMember(getContext(), person.userId);
					sub = employee == null ? null : employee.getPath_nm();
				} else if (person.isPartInfo()) {
					PartInfo part = OrganizationUtils.getDepartmentInfo(getContext(), person.deptId);
					sub = part == null ? null : part.getPathName();
				}
				((TextView) row.findViewById(R.id.organize_list_name)).setText(person.name);
				((TextView) row.findViewById(R.id.organize_list_part)).setText(sub);
				row.findViewById(R.id.organize_list_arrow).setVisibility(View.GONE);
				Common3StateCheckBox check = (Common3StateCheckBox) row.findViewById(R.id.organize_list_check);
				check.setVisibility(View.VISIBLE);
				// Rows are recycled, so the old listener still belongs to another person.
				// Detaching it before setChecked stops that listener from adding or removing the
				// wrong person in the shared map.
				check.setOnCheckedChangeListener(null);
				check.setChecked(OrganizationMainActivity.HM_SELECT_PERSONS.containsValue(person));
				check.setOnCheckedChangeListener(new Common3StateCheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(Common3StateCheckBox view, boolean isChecked) {
						// Checking stores the person under getSelectPersonMapKey. Unchecking
						// removes by value through values().remove, which drops the first entry
						// equal to this person.
						if (isChecked)
							OrganizationMainActivity.HM_SELECT_PERSONS.put(OrganizationMainActivity.getSelectPersonMapKey(person), person);
						else
							OrganizationMainActivity.HM_SELECT_PERSONS.values().remove(person);
					}
				});
			}
		};
		((ListView) findViewById(R.id.list)).setAdapter(mListAdapter);
		dataLoading();
	}

	/** 지금의 선택으로 목록을 다시 채운다. 체크를 푼 줄은 다시 채울 때 빠진다. */
	private void dataLoading() {
		// Clear, then add the current selection, so unchecked entries disappear and new picks
		// appear.
		mListAdapter.clear();
		mListAdapter.addAll(OrganizationMainActivity.getCheckNotePerson());
	}

	@Override
	public void onTapRefreshListener(Bundle bundle) {
		if (bundle.containsKey("is_new"))
			dataLoading();
	}

	@Override
	public boolean onTapBackPressed() {
		return false;
	}

	@Override
	public List<NotePerson> onOrganizeCheckPersons() {
		// Returns the live selection from the shared map, not the adapter's rows, so it already
		// reflects unchecks that are not yet redrawn.
		return OrganizationMainActivity.getCheckNotePerson();
	}

	@Override
	protected void onHttpReceive(String action, Object obj) {
	}
}
