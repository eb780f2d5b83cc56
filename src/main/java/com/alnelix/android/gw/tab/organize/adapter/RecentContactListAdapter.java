/*
 * Adapter that draws recent-contact rows from RecentContactSet items by overriding onDrawListView
 * of ListArrayAdapter. Each row acts for the first EmployeeInfo in its set. That person decides
 * the checkbox state, which is read from the shared OrganizationMainActivity.HM_SELECT_PERSONS
 * map. The same person also decides the highlight set by markSelected and is what the listener
 * receives on a check change or a tap.
 */
package com.alnelix.android.gw.tab.organize.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.RecentContactSet;
import com.alnelix.android.gw.tab.organize.selector.OrganizationMainActivity;
import com.alnelix.android.gw.tab.view.Common3StateCheckBox;

import java.util.List;

/**
 * 최근수신자 리스트 화면 표시용 Adapter
 * 
 */
public class RecentContactListAdapter extends ListArrayAdapter<RecentContactSet> implements OnOrganizeCheckListener {
	
	/**
	 * Any value other than 0 or 4 shows the row checkbox.
	 */
	private int mSelectType = 0;
	/**
	 * Only passed through to onCheckMode.
	 */
	private int mSelectMode = 1001;
	private OnOrganizeListener<EmployeeInfo> mOnOrganizeListener; // 사람정보용 리스너 세팅
	
	/**
	 * The same list object given to the superclass constructor; add and clear change it directly
	 * and do not notify.
	 */
	private List<RecentContactSet> mList;
    private EmployeeInfo selectedObj = null;
	
	public RecentContactListAdapter(Context context, int layoutId, List<RecentContactSet> list) {
		super(context, layoutId, list);
		mList = list;
	}

	public void setOnOrganizeListener(OnOrganizeListener<EmployeeInfo> l) {
    	mOnOrganizeListener = l;
    }

    public void setSelectType(int type) {
    	mSelectType = type;
    }
    public void setSelectMode(int mode) {
    	mSelectMode = mode;
    }
    @Override
    public List<NotePerson> onOrganizeCheckPersons() {
    	return OrganizationMainActivity.getCheckNotePerson();
    }
    
    public void add(RecentContactSet item) {
    	if (item == null) return;
    	mList.add(item);
    }
    
    public void clear() {
    	if (mList == null) return;
    	mList.clear();
    }

	@Override
	public void onDrawListView(final int pos, final RecentContactSet item, View container) {
    	View listRow = container.findViewById(R.id.organize_member_layout);
        TextView listTv;
        listTv = (TextView) listRow.findViewById(R.id.organize_list_name);
        listTv.setText(item.getTitle());
        listTv = (TextView) listRow.findViewById(R.id.organize_list_part);
        TextView countTv = (TextView) listRow.findViewById(R.id.organize_list_contact_cnt);        
        // A set with more than one contact shows its count in place of the path; a set with a
        // count of 1 shows the path.
        if (item.getCount() > 1) {
        	listTv.setVisibility(View.GONE); 
        	countTv.setVisibility(View.VISIBLE);
        	countTv.setText(Integer.toString(item.getCount()));
        } else {
        	countTv.setVisibility(View.GONE);
        	listTv.setVisibility(View.VISIBLE);
            listTv.setText(item.getPath()); // 트리부서 경로 (예: GW그룹>솔루션개발..)
        }
        
        // The set's list must hold at least one entry, and its first entry is cast to
        // EmployeeInfo.
        final EmployeeInfo firstEmpInfo = (EmployeeInfo) item.getList().get(0);
        Common3StateCheckBox checkBox = (Common3StateCheckBox) listRow.findViewById(R.id.organize_list_check);
        if (mSelectType != 0 && mSelectType != 4) {
        	checkBox.setVisibility(View.VISIBLE);
        	
        	// Detached so that restoring the check state does not call onCheckMode.
        	checkBox.setOnCheckedChangeListener(null);
        	if (OrganizationMainActivity.HM_SELECT_PERSONS.containsKey(OrganizationMainActivity.getSelectPersonMapKey(firstEmpInfo))) {
        		checkBox.setChecked(true);
        	} else {
        		checkBox.setChecked(false);
        	}
            checkBox.setOnCheckedChangeListener(new Common3StateCheckBox.OnCheckedChangeListener() {
				public void onCheckedChanged(Common3StateCheckBox buttonView,
						boolean setChecked) {
					if (mOnOrganizeListener != null) {
						mOnOrganizeListener.onCheckMode(firstEmpInfo, mSelectType, mSelectMode, setChecked);
						notifyDataSetChanged();
					}
				}
			});
            View navArrow = (View) listRow.findViewById(R.id.organize_list_arrow);
            navArrow.setVisibility(View.GONE);
        }
        
        // With no selection set, the row's selected state is left unchanged.
        if (selectedObj != null) {
        	if (selectedObj.getEid().equals(firstEmpInfo.getEid())) {
        		listRow.setSelected(true);
        		firstEmpInfo.setSelected(true);
        	} else {
        		listRow.setSelected(false);
        		firstEmpInfo.setSelected(false);
        	}
        }
        
        listRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Log.v("<RecentContactListAdapter>", " onListClick(pos : " + pos + ")");
        		// The listener's return value is ignored here, and the rows are redrawn after
        		// every tap that reaches a listener.
        		if (mOnOrganizeListener != null) {
        			mOnOrganizeListener.onListClick(firstEmpInfo);
        			notifyDataSetChanged();
        		}
            }
        });
	}
	
	public void markSelected(EmployeeInfo obj) {
    	selectedObj = obj;
    	notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

}
