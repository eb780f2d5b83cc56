/*
 * Drives an expandable list of EmployeeInfo grouped into NameSet sections, where each header shows
 * the first character and each child shows a person's name, path name and, for select types other
 * than 0 and 4, a checkbox. The checkbox state is read from the static HM_SELECT_PERSONS map, and
 * toggles are sent to the listener's onCheckMode. A tap fetches the profile, lets the listener
 * consume it, and otherwise opens ORGANIZATION_INFO with the employee and the current select type,
 * mode and from_org flag. markSelected stores an employee and redraws, and rows with the same eid
 * are highlighted.
 */
package com.alnelix.android.gw.tab.organize.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixriren.android.common.util.IntentBuilder;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.NameSet;
import com.alnelix.android.gw.tab.organize.selector.OrganizationMainActivity;
import com.alnelix.android.gw.tab.view.Common3StateCheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 탭 > 사람 [내조직, 오른쪽 조직, 즐겨찾기] 리스트 Adapter.
 */
public class NameListAdapter extends BaseExpandableListAdapter implements OnOrganizeCheckListener {
	
	private Context mContext;
	/**
	 * Held by reference: add and clear change it directly, and clear also empties each group's
	 * inner list.
	 */
	private List<NameSet<EmployeeInfo>> mList;
	// 리스트 스타일
	private int mResId;
	private LayoutInflater mLayoutInflater;
	
	/** 그룹 가공 타입 */
	private int mSelectType = 0;
	/** 그룹 가공 모드 */
	private int mSelectMode = 1001;
	
	/** 그룹 가공 후 멤버 설정 */
	private boolean mFromOrg = false;
	
	/**
	 * Set by markSelected and compared by eid only, so the same person is highlighted in every
	 * group that lists them.
	 */
	private EmployeeInfo selectedObj = null;

	private OnOrganizeListener<EmployeeInfo> mOnOrganizeListener = null;
	
	/**
	 * @param aContext 컨텍스트.
	 * @param aResId 레이아웃 ID.
	 * @param aList 이름 그룹 리스트.
	 */
	public NameListAdapter(Context aContext, int aResId, List<NameSet<EmployeeInfo>> aList) {
		this.mContext = aContext;
		this.mList = aList;
		this.mResId = aResId;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 멤버쉽 액션 리스너 설정.
	 *@param onOrganizeListener {@link OnOrganizeListener}
	 */
	public void setOnOrganizeListener(OnOrganizeListener<EmployeeInfo> onOrganizeListener) {
		this.mOnOrganizeListener = onOrganizeListener;
	}

	@Override
	public EmployeeInfo getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getListItem(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions within the group, not employee ids.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		EmployeeInfo object = getChild(groupPosition, childPosition);
		// A missing child yields null instead of a row view.
		if(object == null) {
			return null;
		}
		if (object instanceof EmployeeInfo) {
			final EmployeeInfo member = (EmployeeInfo) object;
			
			// convertView is ignored and a new row is inflated on every call, so no divider,
			// checkbox or highlight state carries over from another row.
			convertView = mLayoutInflater.inflate(this.mResId, null);
			// The divider is hidden under each group's last child except in the final group.
			// Example: with groups of sizes 3 and 2, child 2 of group 0 hides its line, while
			// child 1 of group 1 keeps it.
			if( groupPosition < (getGroupCount() - 1) && childPosition == (getChildrenCount(groupPosition) - 1)) {
				convertView.findViewById(R.id.view_w_line).setVisibility(View.GONE);
			}
			Common3StateCheckBox checkBox;
			View memberLayout = convertView.findViewById(R.id.organize_member_layout);
			((TextView) memberLayout.findViewById(R.id.organize_list_name)).setText(member.getEname());
			((TextView) memberLayout.findViewById(R.id.organize_list_part)).setText(member.getPath_nm());
			checkBox = ((Common3StateCheckBox) memberLayout.findViewById(R.id.organize_list_check));
			View arrowView = memberLayout.findViewById(R.id.organize_list_arrow);
			
			// Types 0 and 4 mean browse-only rows with the arrow shown; any other type swaps the
			// arrow for the checkbox.
			if (mSelectType != 0 && mSelectType != 4 ) {
				checkBox.setVisibility(View.VISIBLE);
				arrowView.setVisibility(View.GONE);
				// The listener is removed before restoring the state so that setChecked does not
				// call onCheckMode for a redraw.
				checkBox.setOnCheckedChangeListener(null);
				if (OrganizationMainActivity.HM_SELECT_PERSONS.containsKey(OrganizationMainActivity.getSelectPersonMapKey(member))) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}
				checkBox.setOnCheckedChangeListener(new Common3StateCheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(Common3StateCheckBox buttonView, boolean isChecked) {
						// With no listener, the toggle changes only the box and is neither
						// recorded nor redrawn.
						if (mOnOrganizeListener != null) {
							mOnOrganizeListener.onCheckMode(member, mSelectType, mSelectMode, isChecked);
							notifyDataSetChanged();
						}
					}
				});
				memberLayout.findViewById(R.id.organize_list_arrow).setVisibility(View.GONE);
			}
			
			// While nothing is marked, rows keep their layout's default selected state and the
			// members' flags are left untouched.
			if( selectedObj != null ) {
				if( selectedObj.getEid().equals(member.getEid()) ) {
					memberLayout.setSelected( true );
					// The selected flag is written onto the shared EmployeeInfo, so it follows the
					// same object wherever it is used.
					member.setSelected(true);
				} else {
					memberLayout.setSelected( false );
					member.setSelected(false);
				}
			}
			
			memberLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 리스트 클릭
					Log.v("<NameListAdapter>", " onListClick(EmployeeID : " + member.getEid() + ")");
					OrganizationUtils.getProfile(mContext, member);
					if (mOnOrganizeListener != null) {
						// Returning true from onListClick ends the tap there, so no info screen
						// opens.
						if( mOnOrganizeListener.onListClick(member) ){
							return ;
						}
					}
					
					Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.ORGANIZATION_INFO");
					intent.putExtra("data", member);
					intent.putExtra("select_type", mSelectType);
					intent.putExtra("select_mode", mSelectMode);
					intent.putExtra("from_org", mFromOrg);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getGroup(groupPosition).getList().size();
	}

	@Override
	public NameSet<EmployeeInfo> getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}
	
	/**
	 * 알파벳 리스트 가져오기.
	 * @return 알파벳 그룹 리스트.
	 */
	public List<String> getGroupChars() {
		// One entry per group in group order, so index i corresponds to group position i.
		List<String> array = new ArrayList<String>();
		for (NameSet<EmployeeInfo> nameSet : mList) {
			array.add(nameSet.getFirstChar());
		}
		return array;
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.view_list_row_organize_div, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.organize_div_name);
		textView.setText(getGroup(groupPosition).getFirstChar());
		return convertView;
	}
	
	/**
	 * 강제로 그룹 리스트 열기.  
	 * @param listView {@link ExpandableListView}
	 */
	public void notifyListViewExpand(ExpandableListView listView) {
		final int groupCount = getGroupCount();
		// Only collapsed groups are expanded, so calling this repeatedly is harmless.
		for (int i = 0; i < groupCount; i++) {
			if (!listView.isGroupExpanded(i))
				listView.expandGroup(i);
		}
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public List<NotePerson> onOrganizeCheckPersons() {
		return OrganizationMainActivity.getCheckNotePerson();
	}
	
	/**
	 * 선택자 타입 설정.
	 * @param selectType 선택 타입,
	 */
	public void setSelectType(int selectType) {
		this.mSelectType = selectType;
	}

	/**
	 * 선택 모드 설정.
	 * @param selectMode 선택 모드
	 */
	public void setSelectMode(int selectMode) {
		this.mSelectMode = selectMode;
	}

	/**
	 * 오른쪽 멤버 설정 참, 거짓.
	 * @param fromOrg 오른쪽 멤버 설정 참, 거짓.
	 */
	public void setFromOrg(boolean fromOrg) {
		this.mFromOrg = fromOrg;
	}
	
	/**
	 * 그룹 추가.
	 * @param nameSet 이름그룹.
	 */
	public void add(NameSet<EmployeeInfo> nameSet) {
		// A null group is ignored; nothing is redrawn until the caller calls notifyDataSetChanged.
		if (nameSet == null)
			return;

		mList.add(nameSet);
	}
	
	/**
	 * 리스트 지우기.
	 */
	public void clear() {
		if (mList == null) {
            return;
        }

		// Inner member lists are emptied before the outer list is cleared, so NameSet objects held
		// elsewhere become empty as well.
		for (NameSet<EmployeeInfo> nameSet : mList) {
			nameSet.getList().clear();
		}
		mList.clear();
	}

	/**
	 * 선택 표시하기 위함
	 * @param obj 멤버 정보
	 */
	public void markSelected(EmployeeInfo obj) {
		// Passing null turns off the highlight pass, and each member keeps the selected flag it
		// last received.
		selectedObj = obj;
		notifyDataSetChanged();
	}
}
