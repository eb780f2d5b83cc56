/*
 * Adapter that turns a mixed list of PartInfo (department) and EmployeeInfo (member) objects into
 * ListView rows, inflating a group or member layout for each item in getView. How each row behaves
 * depends on mSelectType, mSelectMode and mFromOrg, which are set through the setters. A row can
 * show a tri-state checkbox, a single org checkbox or none. Its check state is read from the
 * static OrganizationMainActivity.HM_SELECT_PERSONS map, which other adapters also use. Taps and
 * check changes go to the two OnOrganizeListener callbacks, and after a check change the adapter
 * redraws so every row re-reads that shared map.
 */
package com.alnelix.android.gw.tab.organize.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.PartInfo;
import com.alnelix.android.gw.tab.organize.data.PartSet;
import com.alnelix.android.gw.tab.organize.selector.OrganizationMainActivity;
import com.alnelix.android.gw.tab.view.Common3StateCheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 부서/구성원 리스트를 표시하는 조직도 전용 Adapter
 * 
 */
public class NoExpandableGroupAdapter extends BaseAdapter implements OnOrganizeCheckListener {
	
	/**
	 * Public, static and mutable, so changing it alters the member-count text of every instance;
	 * with "%02d" a count of 5 shows as "05" and a count of 123 shows as "123".
	 */
	public static String COUNT_FORMAT = "%02d";
	private boolean bVisible = true;
	
	/**
	 * Chooses the check UI: 1 or 2 give part rows a tri-state box, 4 gives part rows a plain org
	 * checkbox, and any value other than 0 or 4 gives member rows a checkbox.
	 */
	private int mSelectType = 0;
	/**
	 * Not used for any decision here; it is only passed through to onCheckMode callbacks and to
	 * the info activity as the "select_mode" extra.
	 */
	private int mSelectMode = 1001;
	/**
	 * Decides whether a member tap starts the info activity plainly or for a result.
	 */
	private boolean mFromOrg = false;
	private OnOrganizeListener<EmployeeInfo> mOnEmployeeOrganizeListener; // 사람정보용 리스너 세팅
	private OnOrganizeListener<PartInfo> mOnPartOrganizeListener; // 부서정보용 리스너 세팅
	
    private ListView listView;
    private ArrayList<Object> items;
    /**
     * Matched by id when rows are drawn; a row is highlighted only if this object has the same
     * type as the row's item.
     */
    private Object selectedObj = null;

    private LayoutInflater vi;
    private Context context;

    /**
     * Keeps the caller's list object itself, so getDataSet, add and clear all work on that same
     * list.
     */
    public NoExpandableGroupAdapter(Context context, ArrayList<Object> items, ListView lv) {
        this.context = context;
        this.listView = lv;
        vi = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    public void setOnEmployeeOrganizeListener(OnOrganizeListener<EmployeeInfo> l) {
    	mOnEmployeeOrganizeListener = l;
    }
    
    public void setOnPartOrganizeListener(OnOrganizeListener<PartInfo> l) {
    	mOnPartOrganizeListener = l;
    }
    
    public ArrayList<Object> getDataSet() {
        return this.items;
    }
    
    /**
     * Hides or shows the whole ListView given at construction, not single rows.
     */
    public void setItemVisiblity(boolean visible) {
    	bVisible = visible;
    	listView.setVisibility(bVisible ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Redraws every row so the old highlight is cleared and the new one is set.
     */
    public void markSelected(Object obj) {
    	selectedObj = obj;
    	notifyDataSetChanged();
    }

    /**
     * 부서
     */
    private void settingPartInfoRow(View container, final PartInfo partInfo) {
    	// 조직도 리스트 타입별 (부서, 구성원) 리스트 레이아웃이 부모레이아웃을 제외하고 가운데 들어가는 형태라서 각 Row Layout을 찾아 형태 변환 시 사용
		View groupLayout = container.findViewById(R.id.organize_group_layout);
		// Members found under this part's path; the same list gives both the count shown and the
		// tri-state result below.
		List<EmployeeInfo> searchList = OrganizationUtils.getSearchEmployeeListFromPath(context, partInfo.getPath());
        TextView listTv = (TextView) groupLayout
                .findViewById(R.id.organize_list_name);
        listTv.setText(partInfo.getPname()); // 부서이름
        listTv = (TextView) groupLayout // 부서멤버수
                .findViewById(R.id.organize_list_part);
		listTv.setText(String.format(COUNT_FORMAT, searchList.size()));
        
        // If selectedObj is null or an EmployeeInfo, neither the view nor the item's selected flag
        // is changed.
        if (selectedObj != null && selectedObj instanceof PartInfo) {
        	if (((PartInfo) selectedObj).getPid().equals(partInfo.getPid())) {
        		groupLayout.setSelected(true);
        		partInfo.setSelected(true);
        	} else {
        		groupLayout.setSelected(false);
        		partInfo.setSelected(false);
        	}
        }
        // A row tap only reports the part to the listener; nothing happens if no listener is set.
        groupLayout
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	if (mOnPartOrganizeListener != null) {
                    		mOnPartOrganizeListener.onListClick(partInfo);
                    	}
                    }
                });
        
        
        // Both checkboxes start hidden and are shown below only for the select type that uses
        // them.
        CheckBox orgCheckBox = (CheckBox) groupLayout.findViewById(R.id.organize_list_check_org);
        orgCheckBox.setVisibility(View.GONE);

        Common3StateCheckBox cb = (Common3StateCheckBox) groupLayout
                .findViewById(R.id.organize_list_check);
        cb.setVisibility(View.GONE);
        
        View navArrow = (View) groupLayout.findViewById(R.id.organize_list_arrow);
		if (mSelectType == 1 || mSelectType == 2) {
			cb.setVisibility(View.VISIBLE);
			cb.setEnabled(true);
			cb.setChecked(false);
			navArrow.setVisibility(View.GONE);
			
			// The old listener is detached before the state is restored, so the programmatic
			// setChecked calls below do not reach onCheckMode.
			cb.setOnCheckedChangeListener(null);
			
			System.out.println("#####################################################");
			System.out.println(partInfo.toString() + "path-" + partInfo.getPath());
			// Counts the members of this part that are already in the shared selection map, looked
			// up by getSelectPersonMapKey.
			int cnt = 0;
			for (EmployeeInfo ei : searchList) {
				if (OrganizationMainActivity.HM_SELECT_PERSONS.containsKey(OrganizationMainActivity.getSelectPersonMapKey(ei))) {
					cnt++;
				}
			}
			// For a part with 3 members, 2 selected gives HALFCHECKED, 3 gives CHECKED and 0 gives
			// NONE; a part with no members always gets NONE.
			if (cnt > 0 && cnt < searchList.size()) {
				cb.setChecked(Common3StateCheckBox.CheckState.HALFCHECKED);
			} else if (searchList.size() == cnt && searchList.size() > 0) {
				cb.setChecked(Common3StateCheckBox.CheckState.CHECKED);
			} else {
				cb.setChecked(Common3StateCheckBox.CheckState.NONE);
			}
			System.out.println("searchList size : " + searchList.size() + ", matchCnt : " + cnt);
			System.out.println("#####################################################");
			// A user change is passed to the part listener with the current type and mode, then
			// all rows redraw to show the changed map.
			cb.setOnCheckedChangeListener(new Common3StateCheckBox.OnCheckedChangeListener() {
				public void onCheckedChanged(Common3StateCheckBox buttonView,
						boolean setChecked) {
					if (mOnPartOrganizeListener != null) {
						mOnPartOrganizeListener.onCheckMode(partInfo, mSelectType, mSelectMode, setChecked);
						notifyDataSetChanged();
					}
				}
			});
		} else if (mSelectType == 4) {
			orgCheckBox.setVisibility(View.VISIBLE);
			orgCheckBox.setEnabled(true);
			orgCheckBox.setChecked(false);
			navArrow.setVisibility(View.GONE);
			
			// Detaching first keeps the setChecked calls below from reaching the listener.
			orgCheckBox.setOnCheckedChangeListener(null);
			
			// 이미 선택된 상위 부서가 있으면 체크박스를 비활성화
			for (NotePerson np : OrganizationMainActivity.HM_SELECT_PERSONS.values()) {
				// Only selected entries that are parts are considered, and each one is resolved to
				// a PartInfo by its deptId.
				if (!np.isPartInfo()) {
					continue;
				}
				PartInfo pi = OrganizationUtils.getDepartmentInfo(context, np.deptId);
				if (pi == null) {
					continue;
				}
				String partPath = partInfo.getPath();
				String orgPath = pi.getPath();
				
				// A string prefix match means the selected part is this part or one above it; an
				// equal path checks the box and a strictly shorter prefix disables it.
				if (!partPath.startsWith(orgPath)) {
					continue;
				}
				if (orgPath.length() == partPath.length()) {
					orgCheckBox.setChecked(true);
				} else {
					orgCheckBox.setEnabled(false);
				}
				// Stops at the first selected part whose path is a prefix of this one.
				break;
			}
			
			// The box's final state comes from whether this part itself is a key in the shared
			// map.
			if (OrganizationMainActivity.HM_SELECT_PERSONS.containsKey(OrganizationMainActivity.getSelectPersonMapKey(partInfo))) {
				orgCheckBox.setChecked(true);
			} else {
				orgCheckBox.setChecked(false);
			}
			
			orgCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean setChecked) {
					if (mOnPartOrganizeListener != null) {
						mOnPartOrganizeListener.onCheckMode(partInfo, mSelectType, mSelectMode, setChecked);
						notifyDataSetChanged();
					}
				}
			});
		}
    }
    
    /**
     * 개인
     */
    private void settingEmployeeInfoRow(View container, final EmployeeInfo employeeInfo) {
    	// Returns without drawing when no row view was inflated.
    	if (container == null)
    		return;
    	
    	final View listMemberUnit = container.findViewById(R.id.organize_member_layout);
        TextView listTv;
        listTv = (TextView) listMemberUnit
                .findViewById(R.id.organize_list_name);
        listTv.setText(employeeInfo.getEname() + " " + employeeInfo.getPosition()); // 조직원이름+직위
        listTv = (TextView) listMemberUnit
                .findViewById(R.id.organize_list_part);
        listTv.setText(employeeInfo.getPath_nm()); // 트리부서 경로 (예: GW그룹>솔루션개발..)
        listTv = (TextView) listMemberUnit
                .findViewById(R.id.organize_list_part_cnt);
        // The count field is hidden on member rows.
        listTv.setVisibility(View.GONE);
        if (selectedObj != null && selectedObj instanceof EmployeeInfo) {
        	if (((EmployeeInfo) selectedObj).getEid().equals(employeeInfo.getEid())) {
        		listMemberUnit.setSelected(true);
        		employeeInfo.setSelected(true);
        	} else {
        		listMemberUnit.setSelected(false);
        		employeeInfo.setSelected(false);
        	}
        }
        
        // 선택 타입 0, 4에서는 체크박스 숨김
        Common3StateCheckBox checkBox = (Common3StateCheckBox) listMemberUnit.findViewById(R.id.organize_list_check);
        if (mSelectType != 0 && mSelectType != 4) {
        	checkBox.setVisibility(View.VISIBLE);
        	
        	// Detached so that restoring the check state does not call onCheckMode.
        	checkBox.setOnCheckedChangeListener(null);
        	if (OrganizationMainActivity.HM_SELECT_PERSONS.containsKey(OrganizationMainActivity.getSelectPersonMapKey(employeeInfo))) {
        		checkBox.setChecked(true);
        	} else {
        		checkBox.setChecked(false);
        	}
            checkBox.setOnCheckedChangeListener(new Common3StateCheckBox.OnCheckedChangeListener() {
				public void onCheckedChanged(Common3StateCheckBox buttonView,
						boolean setChecked) {
					if (mOnEmployeeOrganizeListener != null) {
						mOnEmployeeOrganizeListener.onCheckMode(employeeInfo, mSelectType, mSelectMode, setChecked);
						notifyDataSetChanged();
					}
				}
			});
            // The navigation arrow is hidden only in the types where the checkbox is shown.
            View navArrow = (View) listMemberUnit.findViewById(R.id.organize_list_arrow);
            navArrow.setVisibility(View.GONE);
        }
        
        listMemberUnit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		// The profile is fetched on every tap, before the listener gets a chance to handle
        		// it.
        		OrganizationUtils.getProfile(context, employeeInfo);
        		if (mOnEmployeeOrganizeListener != null) {
        			// A true return means the listener handled the tap, so no activity is started.
        			if (mOnEmployeeOrganizeListener.onListClick(employeeInfo)) {
        				return;
        			}
        		}
                // Otherwise opens the member info screen, passing the member, the current type,
                // mode and origin, and the persons currently checked.
                Intent intent = new Intent(
                        "com.alnelix.android.gw.tab.action.ORGANIZATION_INFO");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.putExtra("data", employeeInfo);
                intent.putExtra("select_type", mSelectType);
                intent.putExtra("select_mode", mSelectMode);
                intent.putExtra("from_org", mFromOrg);
                intent.putParcelableArrayListExtra("receiver_note", OrganizationMainActivity.getCheckNotePerson());
                // When not coming from the org screen, context is cast to Activity for
                // startActivityForResult with request code 201, so it must be an Activity in that
                // case.
                if (mFromOrg) { // 조직도 화면에서 넘어온 경우
                    context.startActivity(intent);
                } else { // 그 외 화면에서 넘어온 경우 => 결과를 받아 이전화면으로 복귀
                    ((Activity) context).startActivityForResult(intent, 201);
                }
            }
        }); 
    }
    
    
    /**
     * Neither clear nor add calls notifyDataSetChanged.
     */
    public void clear() {
    	if (items == null) return;
    	items.clear();
    }
    
    public void add(Object obj) {
    	if (items == null) return;
    	// An object already in the list, compared by equals, is not added again.
    	if (!items.contains(obj)) {
	    	items.add(obj);
    	}
    }
    
    /**
     * Returns the position of the first item with the same id, or -1 if none. PartSet and PartInfo
     * ids are compared with each other, and employee ids only with employees; for example, items
     * [PartInfo p1, EmployeeInfo e1] give 0 for a PartSet with id p1 and 1 for e1.
     */
    public int getListIndex(Object obj) {
    	String objId = null;
    	boolean isEmployee = false;
    	if (obj instanceof PartSet) {
    		objId = ((PartSet) obj).getPartId();
    	} else if (obj instanceof PartInfo) {
    		objId = ((PartInfo) obj).getPid();
    	} else if (obj instanceof EmployeeInfo) {
    		objId = ((EmployeeInfo) obj).getEid();
    		isEmployee = true;
    	}
    	
		// index always equals i, since it is incremented once per pass.
		int index = 0;
    	for (int i=0; i<items.size(); i++) {
    		Object item = items.get(i);
    		if (item instanceof EmployeeInfo) {
				if (isEmployee && ((EmployeeInfo) item).getEid().equals(objId)) {
					return index;
				}
    		} else if (item instanceof PartInfo) {
    			if (!isEmployee && ((PartInfo) item).getPid().equals(objId)) {
    				return index;
    			}
    		} else if (item instanceof PartSet) {
    			PartSet ps = (PartSet) item;
    			if (!isEmployee && ps.getPartId().equals(objId)) {
    				return index;
    			}
    		}
    		index++;
    	}
    	return -1;
    }
    
    public void setSelectType(int type) {
    	mSelectType = type;
    }
    public void setSelectMode(int mode) {
    	mSelectMode = mode;
    }
    public void setFromOrg(boolean b) {
		mFromOrg = b;
	}
    /**
     * Returns the shared checked persons, not this adapter's items.
     */
    @Override
    public List<NotePerson> onOrganizeCheckPersons() {
    	return OrganizationMainActivity.getCheckNotePerson();
    }
    
    /**
     * A null list and an empty list both count as 0.
     */
    public int getCount() {
        return (items != null && !items.isEmpty()) ? items.size() : 0;
    }

    public Object getItem(int position) {
        return (items != null && !items.isEmpty()) ? items.get(position) : null;
    }
    
    public long getItemId(int position) {
        return position;
    }
    
    public boolean hasStableIds() {
        return true;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	// getItem returns null for an empty list, and then no view is returned.
    	Object obj = getItem(position);
    	View rowView = null;
    	if (obj == null) {
    		return null;
    	}
    	
    	// A new row is inflated on each call; only EmployeeInfo and PartInfo get a row, and any
    	// other object, such as a PartSet, leaves rowView null.
    	if (obj instanceof EmployeeInfo) {
    		EmployeeInfo empInfo = (EmployeeInfo) obj;
    		rowView = vi.inflate(
    				R.layout.view_list_row_organize_member, null);
    		settingEmployeeInfoRow(rowView, empInfo);
    	} else if (obj instanceof PartInfo) {
    		PartInfo partInfo = (PartInfo) obj;
    		rowView = vi.inflate(
    		 R.layout.view_list_row_organize_group, null);
    		settingPartInfoRow(rowView, partInfo);
    	}
        
        return rowView;
    }

}
