/*
 * Drives an expandable list of MyMemberInfo grouped into NameSet sections, where each header shows
 * the section's first character and each child shows a member with an optional selection checkbox.
 * Because rows hold MyMemberInfo, the check and click handlers resolve the full EmployeeInfo by
 * eid through OrganizationUtils.getMember before calling the listener or launching
 * ORGANIZATION_INFO with data, select_type, select_mode and from_org extras. The checkbox state is
 * read from the static HM_SELECT_PERSONS map shared with OrganizationMainActivity. The row
 * highlight needs both markSelected's employee and selectedNameSet, and selectedNameSet is
 * recorded only by a click made while a listener is set.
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
import com.ixriren.android.uc.common.vo.MyMemberInfo;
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
 * 탭 > 그룹[나의 메일 그룹] 리스트 Adapter.
 */
public class MygroupListAdapter extends BaseExpandableListAdapter implements OnOrganizeCheckListener {
	
	private Context mContext;
	/**
	 * Held by reference: addAll and clear change this list directly, and clear also empties each
	 * group's inner list.
	 */
	private List<NameSet<MyMemberInfo>> mList;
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
	 * Set by markSelected; while null, the highlight pass is skipped.
	 */
	private EmployeeInfo selectedObj = null;
	/**
	 * Group of the last row clicked while a listener was set; it restricts the highlight to that
	 * section.
	 */
	private NameSet<MyMemberInfo> selectedNameSet = null;
	
	private OnOrganizeListener<EmployeeInfo> mOnOrganizeListener = null;
	
	/**
	 * @param aContext 컨텍스트.
	 * @param aResId 레이아웃 ID.
	 * @param aList 메일그룹 리스트.
	 */
	public MygroupListAdapter(Context aContext, int aResId, List<NameSet<MyMemberInfo>> aList) {
		this.mContext = aContext;
		this.mList = aList;
		this.mResId = aResId;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Set On Organize Listener.
	 * @param onOrganizeListener {@link OnOrganizeListener}
	 */
	public void setOnOrganizeListener(OnOrganizeListener<EmployeeInfo> onOrganizeListener) {
		this.mOnOrganizeListener = onOrganizeListener;
	}

	@Override
	public MyMemberInfo getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getListItem(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are just positions within their group, and group ids are group positions.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		MyMemberInfo object = getChild(groupPosition, childPosition);
		// A missing child yields null instead of a row view.
		if(object == null) {
			return null;
		}
		if (object instanceof MyMemberInfo) {
			final MyMemberInfo member = (MyMemberInfo) object;
			
			// convertView is ignored and a fresh row is inflated each time, so hidden dividers,
			// visible checkboxes and selection from another row never carry over.
			convertView = mLayoutInflater.inflate(this.mResId, null);
			// The divider is hidden under the last child of every group except the final group.
			// Example: with 3 groups and 2 children in group 0, child 1 of group 0 loses its line,
			// while the last child of group 2 keeps it.
			if( groupPosition < (getGroupCount() - 1) && childPosition == (getChildrenCount(groupPosition) - 1)) {
				convertView.findViewById(R.id.view_w_line).setVisibility(View.GONE);
			}
			View memberLayout = convertView.findViewById(R.id.organize_member_layout);
			((TextView) memberLayout.findViewById(R.id.organize_list_name)).setText(member.getEname());
			((TextView) memberLayout.findViewById(R.id.organize_list_part)).setText(member.getPathName());
			Common3StateCheckBox checkBox = ((Common3StateCheckBox) memberLayout.findViewById(R.id.organize_list_check));
			
			if (mSelectType != 0 && mSelectType != 4) {
				checkBox.setVisibility(View.VISIBLE);
				// The handler is cleared first so that setChecked below restores the state without
				// triggering onCheckMode.
				checkBox.setOnCheckedChangeListener(null);
				if (OrganizationMainActivity.HM_SELECT_PERSONS
						.containsKey(OrganizationMainActivity
								.getSelectPersonMapKey(member))) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}
				checkBox.setOnCheckedChangeListener(new Common3StateCheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(Common3StateCheckBox buttonView,
							boolean isChecked) {
						// The full employee record is looked up by eid at toggle time, and the
						// listener receives whatever that lookup returns.
						EmployeeInfo employeeInfo = OrganizationUtils.getMember(mContext, member.getEid());
						if (mOnOrganizeListener != null) {
							mOnOrganizeListener.onCheckMode(employeeInfo, mSelectType,
									mSelectMode, isChecked);
							notifyDataSetChanged();
						}
					}
				});
				
				memberLayout.findViewById(R.id.organize_list_arrow).setVisibility(View.GONE);
			}
			
			final NameSet<MyMemberInfo> currentNameSet = getGroup(groupPosition);
			// A row is highlighted only when both its eid and its section's first character match,
			// so a member listed in two sections is highlighted only in the section that was
			// clicked. The member's check flag is set to mirror the highlight.
			if( selectedObj != null && selectedNameSet != null ) {
				if( selectedNameSet.getFirstChar().equals(currentNameSet.getFirstChar()) 
						&& selectedObj.getEid().equals(member.getEid()) ) {
					memberLayout.setSelected( true );
					member.setCheck(true);
					
				} else {
					memberLayout.setSelected( false );
					member.setCheck(false);
				}
			}
			
			memberLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 리스트 클릭
					Log.v("<MygroupListAdapter>", " onListClick(EmployeeID : " + member.getEid() + ")");

					EmployeeInfo employeeInfo = OrganizationUtils.getMember(mContext, member.getEid());
					// The profile is fetched only when the lookup found the employee, but the
					// result, even null, still goes to the listener and the intent.
					if(employeeInfo != null) {
						OrganizationUtils.getProfile(mContext, employeeInfo);
					}
					
					if (mOnOrganizeListener != null) {
						// Recorded before the listener runs, so any later markSelected redraw
						// highlights this section.
						selectedNameSet = currentNameSet;
						if( mOnOrganizeListener.onListClick(employeeInfo) ){
							return ;
						}
					}

					// Unlike the member search adapter, the current select type, select mode and
					// from_org flag go with the employee so that the info screen can continue the
					// same selection.
					Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.ORGANIZATION_INFO");
					intent.putExtra("data", employeeInfo);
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
	public NameSet<MyMemberInfo> getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}
	
	/**
	 * @return 그룹별 첫 글자 리스트.
	 */
	public List<String> getGroupChars() {
		// One entry per group in group order, so index i corresponds to group position i.
		List<String> array = new ArrayList<String>();
		for (NameSet<MyMemberInfo> nameSet : mList) {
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
		// Expands every group that is collapsed; groups that are already open are left alone.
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
	 * 선택타입 설정.
	 * @param selectType 선택 타입.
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
	 * 조직도 유무 설정.
	 * @param fromOrg 조직도 허용.
	 */
	public void setFromOrg(boolean fromOrg) {
		this.mFromOrg = fromOrg;
	}
	
	/**
	 * 그룹 추가.
	 * @param list 그룹리스트.
	 */
	public void addAll(List<NameSet<MyMemberInfo>> list) {
		// A null argument or null backing list makes this a no-op; the caller must call
		// notifyDataSetChanged to redraw.
		if (mList == null || list == null)
			return;

		mList.addAll(list);
	}
	
	/**
	 * 리스트 지우기.
	 */
	public void clear() {
		if (mList == null)
			return;

		// Each group's member list is emptied before the outer list is cleared, so callers holding
		// those NameSet objects see them empty too.
		for (NameSet<MyMemberInfo> nameSet : mList) {
			nameSet.getList().clear();
		}
		mList.clear();
	}

	/**
	 * 선택 표시하기 위함
	 * @param obj
	 */
	public void markSelected(EmployeeInfo obj) {
		// Passing null switches off the highlight pass, and each member keeps the check flag it
		// last received.
		selectedObj = obj;
		notifyDataSetChanged();
	}
}
