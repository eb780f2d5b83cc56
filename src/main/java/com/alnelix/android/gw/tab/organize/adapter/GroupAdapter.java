/*
 * Adapts a mixed list of top-level employees and department sets (PartSet) into an Android
 * expandable list, where each PartSet group shows its sub-departments or employees as children.
 * Group and child rows are inflated fresh on every call. Their check boxes are driven by the
 * static selection map OrganizationMainActivity.HM_SELECT_PERSONS, which the views read and the
 * registered listeners update through onCheckMode. mSelectType decides which check boxes appear.
 * After every check change the adapter calls notifyDataSetChanged, which also re-expands every
 * group so children stay visible.
 */
package com.alnelix.android.gw.tab.organize.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixriren.android.common.util.IntentBuilder;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.PartInfo;
import com.alnelix.android.gw.tab.organize.data.PartSet;
import com.alnelix.android.gw.tab.organize.selector.OrganizationMainActivity;
import com.alnelix.android.gw.tab.view.Common3StateCheckBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupAdapter extends BaseExpandableListAdapter implements OnOrganizeCheckListener 
{
	/**
	 * Backing list of groups, holding EmployeeInfo and PartSet objects. It is shared with callers
	 * through getDataSet, and clear and add change it without refreshing the view, so the list
	 * updates only on the next notifyDataSetChanged.
	 */
	private ArrayList<Object> items;
	private LayoutInflater vi;
	
	/**
	 * When false, getGroupCount and getChildrenCount both report 0, so the list shows nothing
	 * while items keep their contents.
	 */
	private boolean bVisible = true;
	private Context context;
	
	/**
	 * Selection type that picks which check boxes are shown. 0 shows none on employee rows; 1 and
	 * 2 show the three-state box on department rows; 4 shows only the include box on departments
	 * and none on employees.
	 */
	private int mSelectType = 0;
	/**
	 * Passed unchanged to every onCheckMode call and to the employee detail intent; the adapter
	 * itself never branches on it.
	 */
	private int mSelectMode = 1001;
	private boolean mFromOrg = false;
	
	
	public GroupAdapter(Context context, ArrayList<Object> items, ExpandableListView listView)
	{	
		this.context = context; 
		this.listView = listView;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.items = items;
	}
	
	private OnOrganizeListener<EmployeeInfo> mOnEmployeeOrganizeListener;
	public void setOnEmployeeOrganizeListener(OnOrganizeListener<EmployeeInfo> onOrganizeListener) {
		mOnEmployeeOrganizeListener = onOrganizeListener;
	}
	
	private OnOrganizeListener<PartInfo> mOnPartOrganizeListener;
	public void setOnPartOrganizeListener(OnOrganizeListener<PartInfo> onOrganizeListener) {
		mOnPartOrganizeListener = onOrganizeListener;
	}
	
	public ArrayList<Object> getDataSet()
	{	
		return items;
	}
	
	public static String COUNT_FORMAT = "%02d";
	
	// 일단 true하면 있는대로 다 보여주고 false하면 아예 하나도 안보여주는 걸로...
	public void setItemVisiblity(boolean visible)
	{
		bVisible = visible;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) 
	{
		// Children are resolved from the group's PartSet. A top-level EmployeeInfo group returns
		// itself whatever childPosition is.
		if(items == null || items.isEmpty())
			return null;
		
		Object partSet = items.size() > groupPosition ? items.get(groupPosition) : null;
		Object subData = null;
		
		if(partSet == null)
			return null;
		
		if(partSet instanceof EmployeeInfo)
			subData = (EmployeeInfo)partSet;
		else if(partSet instanceof PartSet)
		{
			PartSet part = (PartSet)partSet;
			
			// Once a sub-department has been selected through setItemSelect, the group collapses
			// to that one item. getChildrenCount then reports 1, and the selected item is returned
			// here regardless of childPosition.
			if(part.hasSelectedSubPartItem())
			{
				for(Iterator<Object> iter = part.getSubDatasIterator(); iter.hasNext();)
				{
					Object subItem = iter.next();
					// The cast assumes every sub-item of a set with a selected sub-part is a
					// PartInfo; any other type would throw ClassCastException here.
					if(part.isSelectedSubPartItem((PartInfo)subItem))
					{
						subData = subItem;
						break;
					}
				}
			}
			else
			{
				subData = part.getSubData(childPosition);
			}
		}

		return subData;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) 
	{
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) 
	{
		int subCount = 0;
		if(!bVisible)
			return subCount;
		
		if(items == null || items.isEmpty())
			return subCount;
		
		// Unlike getChild, this has no bounds check, so a groupPosition past the end throws
		// IndexOutOfBoundsException.
		Object partSet = items.get(groupPosition);
		
		if(partSet == null)
			return subCount;
		
		// Employee groups have no children, so they fall through with a count of 0.
		if(partSet instanceof PartSet)
		{
			PartSet part = (PartSet)partSet;
			if(part.hasSelectedSubPartItem())
				subCount = 1;
			else
				subCount = part.getSubPartDataCount();
		}
		
		return subCount;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) 
	{
		View view = null;
		
		if(items == null || items.isEmpty())
			return null;
		
		Object partSet = items.get(groupPosition);
		if(partSet == null)
			return null;
		
		if(!(partSet instanceof PartSet))
			return null;
		
		PartSet part = (PartSet)partSet;
		
		// Reuses getChild so the single-selected-child rule also applies to what gets drawn.
		Object subData = getChild(groupPosition, childPosition);
		
		if(subData instanceof EmployeeInfo)
		{
			EmployeeInfo mem = (EmployeeInfo)subData;
			
			view = vi.inflate(R.layout.view_list_row_organize_member, null);

			
			// Hides the bottom divider on the last child of every group except the last group. For
			// example, with 3 groups and a group-0 set of 4 children, child 3 loses its line, but
			// the last child of group 2 keeps it.
			if(groupPosition < items.size() -1 && childPosition == part.getSubPartDataCount() - 1)
				view.findViewById(R.id.view_w_line).setVisibility(View.GONE);

			settingEmployeeInfoRow(view, mem);
		}
		else if(subData instanceof PartInfo)
		{
			PartInfo part_info = (PartInfo)subData;
			
			// A parent set whose id is "-2" is drawn with the member layout and filled by
			// settingSearchPartInfoRow. Other sets use the group layout and settingPartInfoRow,
			// and both checks must agree so the layout matches the filler.
			if( part.getPartSetInfo().getPid().equals("-2") )
			{
				view = vi.inflate(R.layout.view_list_row_organize_member, null);
			}
			else
			{
				view = vi.inflate(R.layout.view_list_row_organize_group, null);
			}
			
			if(groupPosition < items.size() -1 && childPosition == part.getSubPartDataCount() - 1)
				view.findViewById(R.id.view_w_line).setVisibility(View.GONE);

			if( part.getPartSetInfo().getPid().equals("-2") )
			{
				settingSearchPartInfoRow(view, part_info);
			}
			else
			{
				settingPartInfoRow(view, part_info);
			}
		}
		
		return view;
	}

	@Override
	public Object getGroup(int groupPosition) 
	{
		if(items == null)
			return null;
		
		return items.get(groupPosition);
	}

	@Override
	public int getGroupCount() 
	{
		if(!bVisible)
			return 0;
		
		if(items == null)
			return 0;
		return items.size();
	}

	@Override
	public long getGroupId(int groupPosition) 
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) 
	{
		View view = null;
		Object objArray = items.get(groupPosition);
		
		if(objArray == null)
			return null;
		
		if(objArray instanceof EmployeeInfo)
		{
			final EmployeeInfo employeeInfo = (EmployeeInfo)objArray;
			view = vi.inflate(R.layout.view_list_row_organize_member, null);

			settingEmployeeInfoRow( view, employeeInfo );
		}
		else if(objArray instanceof PartSet)
		{
			final PartSet partSet = (PartSet)objArray;
			view = vi.inflate(R.layout.view_list_row_organize_div, null);
			final TextView text = (TextView)view.findViewById(R.id.organize_div_name);
			final CheckBox checkBox = (CheckBox) view.findViewById(R.id.organize_list_check);

			checkBox.setVisibility(View.GONE);
			// A PartSet with a null or empty name is rendered as a bare View with no text or check
			// box.
			if(partSet.getPartName()!= null && partSet.getPartName().length() > 0)
			{
				int subPartDataCount = partSet.getSubPartDataCount();
				// Shows the name with a two-digit child count, so a set named Sales with 7
				// children reads "Sales(07)".
				text.setText(partSet.getPartName()+"("+String.format(COUNT_FORMAT, subPartDataCount)+")");
				
				text.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
				
				if(mSelectType == 1 || mSelectType == 4 || mSelectType == 2) {
					
					final PartInfo info = partSet.getPartSetInfo();
					checkBox.setVisibility(View.VISIBLE);
					checkBox.setEnabled(true);
					
					// reflect departments already selected in the check state
					for(NotePerson notePerson : OrganizationMainActivity.HM_SELECT_PERSONS.values()) {
						if(notePerson.isPartInfo()==false) continue;
						
						PartInfo partInfo = OrganizationUtils.getDepartmentInfo(context, notePerson.deptId);
						if(partInfo==null) continue;
						
						String orgPath = info.getPath();
						String partInfoPath = partInfo.getPath();
						// Path prefix test: a selected department is related to this row only when
						// its path is a prefix of this row's path.
						if(orgPath.startsWith(partInfoPath)==false) continue;
						//	same department is checked, a selected parent department locks this one
						if(partInfoPath.length() == orgPath.length()){
							checkBox.setChecked(true);
						}else{
							checkBox.setEnabled(false);
						}
						break;
					}
					
					// The listener is attached after the initial state is set, so the setChecked
					// calls above do not fire onCheckMode.
					checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(mOnPartOrganizeListener != null) {
								mOnPartOrganizeListener.onCheckMode(info, mSelectType, mSelectMode, isChecked);
								notifyDataSetChanged();
							}
						}
					});
					
				}
			}
			else
			{
				view = new View(this.context);
			}
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		return true;
	}
	
	private void settingPartInfoRow( View view, final PartInfo info )
	{
		View group_layout = view.findViewById(R.id.organize_group_layout);
		// Loads every employee under this department's path. The list gives both the displayed
		// headcount and the basis for the three-state check value below.
		List<EmployeeInfo> searchList = OrganizationUtils.getSearchEmployeeListFromPath(context, info.getPath());
		TextView missionData = (TextView)group_layout.findViewById(R.id.organize_list_name);
		missionData.setText(info.getPname());
		
		TextView partData = (TextView)group_layout.findViewById(R.id.organize_list_part);
		partData.setText(String.format(COUNT_FORMAT, searchList.size()));
	
		// Highlighting only changes when the marked item is a PartInfo. The row and the info's
		// selected flag are set when the pid matches markSelected's item and cleared otherwise.
		if(selectedObj != null && selectedObj instanceof PartInfo) 
		{
			if(((PartInfo)selectedObj).getPid().equals(info.getPid())) 
			{
				group_layout.setSelected(true);
				info.setSelected(true);
			} 
			else 
			{
				group_layout.setSelected(false);
				info.setSelected(false);
			}
		}
		
		
		// A tap on the row body goes to the part listener's onListClick, separate from the check
		// box.
		group_layout.setOnClickListener( new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Log.v("<GroupAdapter>", " onListClick(PartID : "+info.getPid()+")");
				if( mOnPartOrganizeListener != null )
					mOnPartOrganizeListener.onListClick(info);
			}
		});

		CheckBox include_checkBox = (CheckBox) group_layout.findViewById(R.id.organize_list_check_org);
		include_checkBox.setVisibility(View.GONE);
		
		Common3StateCheckBox checkBox = (Common3StateCheckBox) group_layout.findViewById(R.id.organize_list_check);
		checkBox.setVisibility(View.GONE);
		View arrow = group_layout.findViewById(R.id.organize_list_arrow);
		
		if(mSelectType == 1 || mSelectType == 2)
		{
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setEnabled(true);
			checkBox.setChecked(false);
			arrow.setVisibility(View.GONE);
			// The old listener is removed before the state is set, so restoring state from the
			// selection map does not report a user check change.
			checkBox.setOnCheckedChangeListener(null);
			
			System.out.println("#####################################################");
			System.out.println(info.toString()+"path-"+info.getPath());
			
			int matchCnt = 0;
			// Counts how many of this department's employees are already in the selection map,
			// using the same key builder used to store them.
			for(EmployeeInfo emp : searchList) {
				String key = OrganizationMainActivity.getSelectPersonMapKey(emp);
				if(OrganizationMainActivity.HM_SELECT_PERSONS.containsKey(key))
					matchCnt++;
			}
			
			// Worked values: 5 employees with 2 selected gives HALFCHECKED, 5 of 5 gives CHECKED,
			// and 0 of 5 or an empty department gives NONE.
			if(matchCnt >0 && matchCnt < searchList.size()) {
				checkBox.setChecked(Common3StateCheckBox.CheckState.HALFCHECKED);
			} else if(searchList.size() == matchCnt && searchList.size() > 0) {
				checkBox.setChecked(Common3StateCheckBox.CheckState.CHECKED);
			} else {
				checkBox.setChecked(Common3StateCheckBox.CheckState.NONE);
			}
			
			System.out.println("searchList size : "+searchList.size()+", matchCnt : "+matchCnt);
			System.out.println("#####################################################");
			
			checkBox.setOnCheckedChangeListener(new Common3StateCheckBox.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(Common3StateCheckBox view, boolean isChecked) {
					if(mOnPartOrganizeListener != null) {
						mOnPartOrganizeListener.onCheckMode(info, mSelectType, mSelectMode, isChecked);
						notifyDataSetChanged();
					}
				}
			});
		} else if(mSelectType == 4)
		{
			// In type 4 only the plain include box is used. The three-state box stays hidden.
			include_checkBox.setVisibility(View.VISIBLE);
			include_checkBox.setEnabled(true);
			include_checkBox.setChecked(false);
			arrow.setVisibility(View.GONE);
			include_checkBox.setOnCheckedChangeListener(null);
			
			// reflect departments already selected in the check state
			for(NotePerson notePerson : OrganizationMainActivity.HM_SELECT_PERSONS.values()) {
				if(notePerson.isPartInfo()==false) continue;
				
				PartInfo partInfo = OrganizationUtils.getDepartmentInfo(context, notePerson.deptId);
				if(partInfo==null) continue;
				
				String orgPath = info.getPath();
				String partInfoPath = partInfo.getPath();
				if(orgPath.startsWith(partInfoPath)==false) continue;
				//	same department is checked, a selected parent department locks this one
				if(partInfoPath.length() == orgPath.length()){
					include_checkBox.setChecked(true);
				}else{
					include_checkBox.setEnabled(false);
				}
				break;
			}
			
			// After the path scan, a direct entry for this department in the map decides the final
			// checked value. This can overwrite a checked state set by the loop, but not a
			// disabled state.
			String key = OrganizationMainActivity.getSelectPersonMapKey(info);
			if(OrganizationMainActivity.HM_SELECT_PERSONS.containsKey(key))
			{
				include_checkBox.setChecked(true);
			}
			else 
			{
				include_checkBox.setChecked(false);
			}
			
			include_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(mOnPartOrganizeListener != null) {
						mOnPartOrganizeListener.onCheckMode(info, mSelectType, mSelectMode, isChecked);
						notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * Fills a department row drawn with the member layout, showing the path name instead of a
	 * headcount. Only type 1 gets a check box.
	 */
	private void settingSearchPartInfoRow( View view, final PartInfo info )
	{
		View searchPartInfoRow = view.findViewById( R.id.organize_member_layout );
		
		TextView name = (TextView) searchPartInfoRow.findViewById(R.id.organize_list_name);
		name.setText(info.getPname());
		
		TextView partInfoPathName = (TextView) searchPartInfoRow.findViewById(R.id.organize_list_part);
		partInfoPathName.setText( info.getPathName() );
		
		if( selectedObj != null && selectedObj instanceof PartInfo) 
		{
			if(((PartInfo)selectedObj).getPid().equals(info.getPid())) 
			{
				searchPartInfoRow.setSelected(true);
				info.setSelected(true);
			} 
			else 
			{
				searchPartInfoRow.setSelected(false);
				info.setSelected(false);
			}
		}
		
		
		searchPartInfoRow.setOnClickListener( new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Log.v("<GroupAdapter>", " onListClick(PartID : "+info.getPid()+")");
				if( mOnPartOrganizeListener != null )
					mOnPartOrganizeListener.onListClick(info);
			}
		});

		Common3StateCheckBox checkBox = (Common3StateCheckBox) searchPartInfoRow.findViewById(R.id.organize_list_check);
		if(mSelectType == 1)
		{
			checkBox.setVisibility(View.VISIBLE);
			
			checkBox.setOnCheckedChangeListener(null);
			
			System.out.println("#####################################################");
			System.out.println(info.toString()+"path-"+info.getPath());
			
			// Uses the same employee-count rule as settingPartInfoRow: partial selection gives
			// HALFCHECKED, and full non-empty selection gives CHECKED.
			List<EmployeeInfo> searchList = OrganizationUtils.getSearchEmployeeListFromPath(context, info.getPath());
			
			int matchCnt = 0;
			for(EmployeeInfo emp : searchList) 
			{
				String key = OrganizationMainActivity.getSelectPersonMapKey(emp);
				if(OrganizationMainActivity.HM_SELECT_PERSONS.containsKey(key))
					matchCnt++;
			}
			
			if(matchCnt >0 && matchCnt < searchList.size()) 
			{
				checkBox.setChecked(Common3StateCheckBox.CheckState.HALFCHECKED);
			} 
			else if(searchList.size() == matchCnt && searchList.size() > 0) 
			{
				checkBox.setChecked(Common3StateCheckBox.CheckState.CHECKED);
			} 
			else 
			{
				checkBox.setChecked(Common3StateCheckBox.CheckState.NONE);
			}
			
			System.out.println("searchList size : "+searchList.size()+", matchCnt : "+matchCnt);
			System.out.println("#####################################################");
			
			
			// If the department itself is selected, the box is forced to checked over the count
			// result. An unselected department with no selected employees is forced to unchecked,
			// so a HALFCHECKED or CHECKED count result stands only when the department key is
			// absent.
			String key = OrganizationMainActivity.getSelectPersonMapKey(info);
			if(OrganizationMainActivity.HM_SELECT_PERSONS.containsKey(key))
			{
				checkBox.setChecked(true);
			}
			else if(matchCnt == 0)
			{
				checkBox.setChecked(false);
			}
			
			
			checkBox.setOnCheckedChangeListener(new Common3StateCheckBox.OnCheckedChangeListener() 
			{
				@Override
				public void onCheckedChanged(Common3StateCheckBox view, boolean isChecked) 
				{
					if(mOnPartOrganizeListener != null) 
					{
						mOnPartOrganizeListener.onCheckMode(info, mSelectType, mSelectMode, isChecked);
						notifyDataSetChanged();
					}
				}
			});
		}
	}
	
	/**
	 * Shared by top-level employee groups and employee children, so both render and react the same
	 * way.
	 */
	private void settingEmployeeInfoRow( View view, final EmployeeInfo info )
	{
		if( view == null )
			return;
		
		View employeeInfoRow = view.findViewById( R.id.organize_member_layout );
		
		TextView name = (TextView) employeeInfoRow.findViewById(R.id.organize_list_name);
		name.setText(info.getEname());
		
		TextView partInfoPathName = (TextView) employeeInfoRow.findViewById(R.id.organize_list_part);
		partInfoPathName.setText( info.getPath_nm() );
		
		TextView part = (TextView) employeeInfoRow.findViewById(R.id.organize_list_part_cnt);
		part.setVisibility(View.GONE);
		
		// Highlighting follows markSelected only when the marked item is an EmployeeInfo, compared
		// by eid.
		if( selectedObj != null && selectedObj instanceof EmployeeInfo) 
		{
			if(((EmployeeInfo)selectedObj).getEid().equals(info.getEid())) 
			{
				employeeInfoRow.setSelected(true);
				info.setSelected(true);
			} 
			else 
			{
				employeeInfoRow.setSelected(false);
				info.setSelected(false);
			}
		}
		
		

		Common3StateCheckBox checkBox = (Common3StateCheckBox) employeeInfoRow.findViewById(R.id.organize_list_check);

		// The employee check box appears for every select type except 0 and 4. Its state mirrors
		// whether the employee's key is in the selection map.
		if(mSelectType != 0 && mSelectType != 4)
		{
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setOnCheckedChangeListener(null);

			String key = OrganizationMainActivity.getSelectPersonMapKey(info);
			if(OrganizationMainActivity.HM_SELECT_PERSONS.containsKey(key))
			{
				checkBox.setChecked(true);
			}
			else 
			{
				checkBox.setChecked(false);
			}
			
			checkBox.setOnCheckedChangeListener(new Common3StateCheckBox.OnCheckedChangeListener() 
			{
				@Override
				public void onCheckedChanged(Common3StateCheckBox view, boolean isChecked) 
				{
					if(mOnEmployeeOrganizeListener != null) 
					{
						mOnEmployeeOrganizeListener.onCheckMode(info, mSelectType, mSelectMode, isChecked);
						notifyDataSetChanged();
					}
				}
			});
			
			View arrow = employeeInfoRow.findViewById(R.id.organize_list_arrow);
			arrow.setVisibility(View.GONE);
		}
		
		employeeInfoRow.setOnClickListener( new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Log.v("<GroupAdapter>", " onListClick(EmployeeID : "+info.getEid()+")");
				
				// getProfile is called before the listener runs, on every tap.
				OrganizationUtils.getProfile(context, info);
				
				if( mOnEmployeeOrganizeListener != null )
				{
					// A listener that returns true consumes the tap. Otherwise the employee detail
					// screen is opened with the current select settings.
					if( mOnEmployeeOrganizeListener.onListClick(info) )
						return;
				}
				
				Intent intent = IntentBuilder.gotoAction(true, "com.alnelix.android.gw.tab.action.ORGANIZATION_INFO");
				intent.putExtra("data", info);
				intent.putExtra( "select_type", mSelectType );
				intent.putExtra( "select_mode", mSelectMode );
				intent.putExtra( "from_org", mFromOrg );
				context.startActivity(intent);
			}
		});
	}
	
	public void clear()
	{
		if(items == null)
			return;
		
		items.clear();
	}
	
	public void add(Object data)
	{
		if(items == null)
			return;
		
		items.add(data);
	}
	
	/**
	 * Walks the PartSets until one accepts info as its selected sub-item. Sets passed over are
	 * cleared when info's pid is numerically lower than their partId. Both ids must parse as
	 * integers, or Integer.valueOf throws NumberFormatException.
	 */
	public void setItemSelect(PartInfo info)
	{
		for(int i=0; i < items.size(); i++)
		{
			Object obj = items.get(i);
			if(obj instanceof PartSet)
			{
				PartSet partSet = (PartSet)obj;
				if(partSet.selectSubPartItem(info))
				{
					break;
				}
				else
				{
					if(Integer.valueOf(info.getPid()) < Integer.valueOf(partSet.getPartId()))
						partSet.selectClear();
				}
			}
		}
	}
	
	/**
	 * Stores the item the row builders compare against for highlighting, then refreshes so the
	 * highlight is redrawn.
	 */
	public void markSelected(Object item) 
	{
		selectedObj = item;
		notifyDataSetChanged();
	}
	
	private Object selectedObj = null;
	
	/**
	 * Computes the flat position of data, counting every group and then each of its sub-items,
	 * with or without a match, in order. For example, with items [employee E, set P with children
	 * C1 and C2], E is 0, P is 1, C1 is 2 and C2 is 3. It returns -1 when nothing matches or data
	 * is of another type.
	 */
	public int getChildListIndex(Object data)
	{
		int pos = 0;
		String key = null;
		boolean isEmployee = false;
		
		if(data instanceof PartSet)
			key = ((PartSet)data).getPartId();
		else if(data instanceof PartInfo)
			key = ((PartInfo)data).getPid();
		else if(data instanceof EmployeeInfo)
		{
			key = ((EmployeeInfo)data).getEid();
			isEmployee = true;
		}
			
		for(int i=0; i < items.size(); i++)
		{
			Object obj = items.get(i);
			if(obj instanceof EmployeeInfo)
			{
				// Employees match only employees by eid, and departments match only departments or
				// sets by id, so an eid equal to some pid is never confused.
				if(isEmployee && ((EmployeeInfo)obj).getEid().equals(key))
					return pos;
				
				pos++;
			}
			else if(obj instanceof PartSet)
			{
				PartSet partSet = (PartSet)obj;
				
				if(!isEmployee && partSet.getPartId().equals(key))
					return pos;
				
				pos++;
				
				// pos is advanced in the loop update, so each sub-item takes one slot whether or
				// not it matches.
				for(Iterator<Object> iter = partSet.getSubDatasIterator(); iter.hasNext();pos++)
				{
					Object subItem = iter.next();
					if(!isEmployee && subItem instanceof PartInfo)
					{
						PartInfo partInfo = (PartInfo)subItem;
						if(partInfo.getPid().equals(key))
							return pos;
					}
					else if(isEmployee && subItem instanceof EmployeeInfo)
					{
						EmployeeInfo employeeInfo = (EmployeeInfo)subItem;
						if(employeeInfo.getEid().equals(key))
							return pos;
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * Returns the first group index at or after orgIndex that is an employee or a set with
	 * children, skipping empty sets. For example, starting at 2 with group 2 an empty set and
	 * group 3 a set with 4 children gives 3. It returns -1 for an out-of-range start.
	 */
	public int getHasChildGroupIndex(int orgIndex)
	{
		if(orgIndex < 0 || orgIndex > getGroupCount())
			return -1;
		
		int pos = orgIndex;
		
		// pos only moves past empty PartSets. If every remaining group is an empty set, the result
		// equals the group count.
		for(int i= orgIndex; i < getGroupCount(); i++)
		{
			Object obj = getGroup(i);
			if(obj instanceof EmployeeInfo)
				return pos;
			else if(obj instanceof PartSet)
			{
				if(((PartSet)obj).getSubPartDataCount() > 0)
					return pos;
				
				pos++;
			}
		}
		
		return pos;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged(); 
		// Skips expansion when the adapter is empty or no list view was supplied.
		if( this.isEmpty() ) return ;
	
		if( listView == null ) return;
		
		// Expands every non-null group after each refresh. Because check listeners call this
		// method, groups stay open after every selection change.
		if( listView != null && listView.getExpandableListAdapter() != null )
		{
			int count = getGroupCount();
			for(int i=0; i < count; i++)
			{
				if( getGroup(i) != null )
				{
					if( listView.isGroupExpanded(i) == false )
					{
						listView.expandGroup(i);
					}
				}
			}
		}
	}
	
	private ExpandableListView listView;
	
	/**
	 * 선택타입값
	 */
	public void setSelectType(int selectType){
		mSelectType = selectType;
	}
	
	
	
	/**
	 * 선택모드값
	 */
	public void setSelectMode(int selectMode){
		this.mSelectMode = selectMode;
	}
	
	
	
	/**
	 * 공통조직도로 접속하였으면 true
	 * 다른곳에서 조직도를 사용하려면 false
	 * 
	 */
	public void setFromOrg(boolean fromOrg){
		this.mFromOrg = fromOrg;
	}


	@Override
	public List<NotePerson> onOrganizeCheckPersons() {
		// Supplies the checked persons from the shared selection state held by
		// OrganizationMainActivity.
		return OrganizationMainActivity.getCheckNotePerson();
	}
}
