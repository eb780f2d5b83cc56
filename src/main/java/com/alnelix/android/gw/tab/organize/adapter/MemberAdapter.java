/*
 * Binds each EmployeeInfo row of a member search list, showing the name, the path name and, when
 * the select type is neither 0 nor 4, a checkbox whose state is read from the static
 * OrganizationMainActivity.HM_SELECT_PERSONS map. Checking a box forwards the employee, select
 * type and select mode to the listener's onCheckMode and redraws the list. Tapping a row first
 * fetches the profile, then lets the listener consume the click, and otherwise opens the
 * ORGANIZATION_INFO action with the employee as "data". Select type and mode come from setters and
 * take effect on the next draw.
 */
package com.alnelix.android.gw.tab.organize.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.selector.OrganizationMainActivity;
import com.alnelix.android.gw.tab.view.Common3StateCheckBox;

import java.util.List;

/**
 * 멤버 검색 리스트 아답터
 */
public class MemberAdapter extends ListArrayAdapter<EmployeeInfo> implements OnOrganizeCheckListener {

	/**
	 * When this is null, check changes are not reported and every row tap falls through to opening
	 * the info screen.
	 */
	private OnOrganizeListener<EmployeeInfo> mOnOrganizeListener = null;
	
	/** 선택 타입 */
	private int mSelectType = 0;
	/** 선택 옵션 */
	private int mSelectMode = 1001;
	
	/**
	 * 생성자
	 * @param aContext
	 * @param aResId
	 * @param aObjectList
	 */
	public MemberAdapter(Context aContext, int aResId, List<EmployeeInfo> aObjectList) {
		super(aContext, aResId, aObjectList);
	}

	/* (non-Javadoc)
	 * @see com.ixriren.android.common.view.ListArrayAdapter#onDrawListView(int, java.lang.Object, android.view.View)
	 */
	@Override
	public void onDrawListView(final int pos, final EmployeeInfo object, View aView) {
		View memberLayout = aView.findViewById(R.id.organize_member_layout); 
		((TextView)memberLayout.findViewById(R.id.organize_list_name)).setText(object.getEname());
		((TextView)memberLayout.findViewById(R.id.organize_list_part)).setText(object.getPath_nm());
		Common3StateCheckBox checkBox = ((Common3StateCheckBox) memberLayout
				.findViewById(R.id.organize_list_check));
		// Select types 0 and 4 draw rows with no checkbox; any other value shows the checkbox and
		// hides the arrow.
		if (mSelectType != 0 && mSelectType != 4) {
			checkBox.setVisibility(View.VISIBLE);
			// The old handler is removed before setChecked so that restoring the state of a reused
			// row does not report a check change to the listener.
			checkBox.setOnCheckedChangeListener(null);
			if (OrganizationMainActivity.HM_SELECT_PERSONS
					.containsKey(OrganizationMainActivity
							.getSelectPersonMapKey(object))) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			checkBox.setOnCheckedChangeListener(new Common3StateCheckBox.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(Common3StateCheckBox buttonView,
						boolean isChecked) {
					// Without a listener, toggling only changes the box itself: nothing is
					// recorded in the shared selection and the list is not redrawn.
					if (mOnOrganizeListener != null) {
						mOnOrganizeListener.onCheckMode(object, mSelectType,
								mSelectMode, isChecked);
						notifyDataSetChanged();
					}
				}
			});
			
			memberLayout.findViewById(R.id.organize_list_arrow).setVisibility(View.GONE);
		}
		
		memberLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 리스트 클릭
				Log.v("<MemberAdapter>", " onListClick(pos : " + pos + ")");
				
				// The profile lookup runs on every tap, before the listener can consume the click.
				OrganizationUtils.getProfile(getContext(), object);
				// A true return from onListClick means the listener handled the tap, so no info
				// screen is opened.
				if (mOnOrganizeListener != null && mOnOrganizeListener.onListClick(object)) {
					return ;
				}
				
				// Only "data" is attached here; no select type, select mode or from_org extras are
				// passed.
				Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.ORGANIZATION_INFO");
				intent.putExtra("data", object);
				getContext().startActivity(intent);
			}
		});

	}
	
	/**
	 * 리스너 생성
	 * @param aRightListener
	 */
	public void setOnOrganizeListener(OnOrganizeListener<EmployeeInfo> aRightListener) {
		mOnOrganizeListener = aRightListener;
	}

	/* (non-Javadoc)
	 * @see com.alnelix.android.gw.tab.organize.adapter.OnOrganizeCheckListener#onOrganizeCheckPersons()
	 */
	@Override
	public List<NotePerson> onOrganizeCheckPersons() {
		// Returns the selection held in static OrganizationMainActivity state, so every adapter
		// that delegates here reports the same checked persons.
		return OrganizationMainActivity.getCheckNotePerson();
	}
	
	/**
	 * @param selectType the selectType to set
	 */
	public void setSelectType(int selectType) {
		this.mSelectType = selectType;
	}

	/**
	 * @param selectMode the selectMode to set
	 */
	public void setSelectMode(int selectMode) {
		this.mSelectMode = selectMode;
	}
}
