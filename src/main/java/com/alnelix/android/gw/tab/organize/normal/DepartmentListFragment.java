/*
 * Shows one department's contents, its employees and sub-departments, as one level of the stacked
 * organization browser, with a header of ancestor departments above the list. onApplyData reads
 * the department's ptype from the local database and fills the adapter through insertData.
 * pushHistory and notifyHistoryChanged rebuild the ancestor header. A department click reloads
 * this same fragment in place. An employee click, through actionMoveDepth, either reuses the
 * fragment above this one or trims the activity's stack and pushes a new fragment. historyStack
 * and the adapter are the state these paths share.
 */
package com.alnelix.android.gw.tab.organize.normal;

import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.adapter.NoExpandableGroupAdapter;
import com.alnelix.android.gw.tab.organize.adapter.OnOrganizeListener;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.PartInfo;
import com.alnelix.android.gw.tab.view.Common3StateCheckBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Each instance sits at a depth in MainOrganizationActivity's fragment stack, set by the factory
 * below, and getDepth() is compared against the activity's stack size to decide navigation.
 */
public class DepartmentListFragment extends OrgCommonStackedFragment {
	static final public String FRAGMENT_KEY_NAME = "DEPT_LIST_KEY";
	
	private static final String TAG = "DepartmentListFragment";
	
	/**
	 * Set only by onChangeBackground from the current orientation.
	 */
	private boolean isLandscape;
	private View mHistoryHeaderView;
	private PartInfo currentPartInfo;
	/**
	 * Ancestor chain of the shown department, rebuilt by pushHistory and trimmed by
	 * removeHistoryTo; notifyHistoryChanged renders it bottom to top.
	 */
	private Stack<PartInfo> historyStack = new Stack<PartInfo>();
	private NoExpandableGroupAdapter departmentListAdapter;
	/**
	 * When non-null, the next notifyHistoryChanged scrolls to this department's row and then
	 * clears it.
	 */
	private PartInfo selectedPartInfo;
	/**
	 * An employee row highlights itself and opens that employee in the stacked fragment after this
	 * depth.
	 */
	private OnOrganizeListener<EmployeeInfo> organizeEmployeeListener = new OnOrganizeListener<EmployeeInfo>() {
		@Override
		public boolean onListClick(EmployeeInfo item) {
			departmentListAdapter.markSelected(item);
			actionMoveDepth(item, getDepth());
			return true;
		}

		@Override
		public void onCheckMode(EmployeeInfo item, int pos, int count, boolean isChecked) {
		}
	};
	/**
	 * A department row is drilled into in place: this same fragment reloads with the clicked
	 * department instead of stacking a new one.
	 */
	private OnOrganizeListener<PartInfo> organizePartListener = new OnOrganizeListener<PartInfo>() {
		@Override
		public boolean onListClick(PartInfo item) {
	
			departmentListAdapter.markSelected(item);
			onApplyData(item);
			
			return true;
		}

		@Override
		public void onCheckMode(PartInfo item, int pos, int count, boolean isChecked) {
		}
	};
	private LayoutInflater mLayoutInflater = null;
	
	public static class DepartmentListFragmentFactory implements OrgCommonStackedFragmentFactory {
		@Override
		public OrgCommonStackedFragment createFragment(int occurDepth) {
			OrgCommonStackedFragment fragment = new DepartmentListFragment();
			fragment.setDepth(occurDepth);
			return fragment;
		}
	}
	@Override
	protected int getLayoutResourceId() {
		return R.layout.department_fragment;
	}
	
	@Override
	protected void onViewInitialize(View view) {
		
		// Without session data the method returns before the title listener, adapter and header
		// are wired.
		if (GroupwareTabApp.getSessionData() == null) return;
		
		final MainOrganizationActivity activity = (MainOrganizationActivity)getActivity();
		
		view.findViewById(R.id.title).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// If deeper fragments exist, collapse back to this depth, e.g. depth 0 with
					// stack size 3. If this is the topmost non-root fragment, e.g. depth 2 of 3,
					// remove it and clear the highlight in the department list now exposed.
					if (getDepth() < activity.stackSize() - 1) {
						MainOrganizationActivity a = (MainOrganizationActivity)getActivity();
						a.gotoStackedFragment(getDepth(), true);
						departmentListAdapter.markSelected(null);
					} else if (getDepth() > 0 && activity.stackSize() - 1 == getDepth()) {
						removeFragment();
						if (!activity.stackEmpty()) {
							OrgCommonStackedFragment fragment = activity.stackPeek();
							if (fragment instanceof DepartmentListFragment) {
								DepartmentListFragment depart = (DepartmentListFragment)fragment;
								depart.departmentListAdapter.markSelected(null);
							}
						}
					}
					
				}
				// Every touch on the title is consumed, not only ACTION_DOWN.
				return true;
			}
		});
		
		ListView listView = (ListView)view.findViewById(R.id.listView);
		// 기존 Adapter가 없을때만 생성.
		if (this.departmentListAdapter == null) {
			// The adapter is kept across view re-creation, so listed rows survive a rebuilt view.
			this.departmentListAdapter = new NoExpandableGroupAdapter(getActivity(), new ArrayList<>(), listView);
			this.departmentListAdapter.setOnEmployeeOrganizeListener(organizeEmployeeListener);
			this.departmentListAdapter.setOnPartOrganizeListener(organizePartListener);
		}
		
		// A fresh header container is attached on each view init; notifyHistoryChanged fills it.
		mHistoryHeaderView = new LinearLayout(getActivity());
		((LinearLayout) mHistoryHeaderView).setOrientation(android.widget.LinearLayout.VERTICAL);
		listView.addHeaderView(mHistoryHeaderView);
		
		listView.setAdapter(this.departmentListAdapter);
		
	}

	@Override
	protected void onChangeBackground(View view, Configuration configuration) {
		if(view == null || configuration == null)return;
		
		View mainLayout = view.findViewById(R.id.main_layout);
		View dimView = view.findViewById(R.id.dim_view);
		if(mainLayout == null || dimView == null)return;
		
		// Left padding and dim-view margin are 7dp in portrait and 11dp in landscape, converted to
		// pixels for this display.
		if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
			isLandscape = false;
			
			mainLayout.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 7),
					0, 0, 0);
			settingMargin(dimView, GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 7));
			
		} else if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
			isLandscape = true;
			
			mainLayout.setPadding(GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11),
					0, 0, 0);
			settingMargin(dimView, GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11));
			
		}
	}
	
	@Override
	protected void onApplyData(Object data) {
		super.onApplyData(data);
		
		PartInfo partInfo = (PartInfo)data;
		if (partInfo == null) return;
		
		// History is rebuilt before the list reload, so the header reflects the new department
		// when notifyHistoryChanged runs.
		pushHistory(currentPartInfo, partInfo);

		// Stays 0 when the lookup returns no row, so an unknown department is handled as an
		// employee listing.
		int ptype = 0;
		UcDataBaseHelper helper = UcDataBaseHelper.getInstance(getActivity());

		Cursor cursor = null;
		// The title that follows pads the member count to two digits, e.g. name "Sales" with 5
		// members gives "Sales(05)".
		departmentListAdapter.clear();
		
		((TextView) getView().findViewById(R.id.title)).setText(partInfo.getPname() + "("
				+ String.format("%02d", partInfo.getMember()) + ")");
		
		helper.open();
		cursor = helper.searchInfoDepartment(partInfo.getPid());
		
		if (cursor != null && cursor.moveToFirst()) {
			// ptype comes from the first row only, and the cursor is closed because each branch
			// below opens its own query.
			ptype = cursor.getInt(cursor.getColumnIndex("ptype"));
			cursor.close();
		}

		// ptype 0 lists the department's employees; the header is refreshed only when the
		// organization list's select type is 10.
		if (ptype == 0) {
			// 同僚検索
			cursor = helper.searchInfoDepartment(partInfo.getPid());
			insertData(partInfo, cursor, ptype);
			
			
			OrganizationListFragment organizationListFragment = (OrganizationListFragment)getFragmentManager().findFragmentById(R.id.organizationListFragment);
			if(10 == organizationListFragment.getSelectListType()){
				notifyHistoryChanged(true);
			}
		}else if (ptype == 1) {
				// ptype 1 with no parent lists the company's root departments. With a parent,
				// employees come first, then sub-departments, in adapter order.
				if(partInfo.getParent() == null || partInfo.getParent().length() == 0){
					// 会社直下の部署
					cursor = helper.searchRootDepartment(partInfo.getCid());
					insertData(partInfo, cursor, 1);
				}else{
					// 選択部署の社員
					Cursor selectedCursor = helper.searchInfoDepartment(partInfo.getPid());
					insertData(partInfo, selectedCursor, 0);
					if(selectedCursor != null)selectedCursor.close();
					
					// 下位部署
					cursor = helper.searchDepartment(partInfo.getCid(), partInfo.getPid());
					insertData(partInfo, cursor, 1);
				}
				
				notifyHistoryChanged(true);
		} else {
			// Any other ptype leaves the list cleared.
			cursor = null;
		}

		// Closes whichever query was assigned last; selectedCursor is closed on its own above.
		if (cursor != null){
			cursor.close();
		}

		departmentListAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * ptype 1 turns each cursor row into a PartInfo row. ptype 0 ignores the row's contents and
	 * runs the employee query by partInfo's pid once per cursor row.
	 */
	private void insertData(PartInfo partInfo, Cursor cursor, int ptype) {
		UcDataBaseHelper helper = UcDataBaseHelper.getInstance(getActivity());
		
		if(cursor == null)return;
		
		if (cursor != null && cursor.moveToFirst()) {
			do {
				switch (ptype) {
				case 0:
					Cursor userCursor = helper.searchEmployeeInDepartment(partInfo.getPid());
					if (userCursor.moveToFirst()) {
						do {
							EmployeeInfo empInfo = new EmployeeInfo(userCursor);
							departmentListAdapter.add(empInfo);
						} while (userCursor.moveToNext());
					}
					if (userCursor != null)
						userCursor.close();
					break;
					
				case 1: 
					PartInfo partInfo1 = new PartInfo(cursor); 
					departmentListAdapter.add(partInfo1);
					break;
				}
			} while (cursor.moveToNext());
		}
	}
	
	/**
	 * Lets other components redraw the list after changing item state, e.g. after setSelectedItem.
	 */
	public void listNotifyDataSetChanged() {
		if (departmentListAdapter != null) {
			departmentListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * flag is true when this fragment is second from the top, e.g. depth 1 with stack size 3. If
	 * the top fragment already shows the same kind of item, it is fed the new item without
	 * animation. Otherwise the stack is trimmed to this depth and a new fragment is pushed.
	 */
	private void actionMoveDepth(Object object, int depth) {
		MainOrganizationActivity activity = (MainOrganizationActivity)getActivity();
		activity.setFragmentAnimationVisibility(true);
		
		boolean flag = (getDepth() == activity.stackSize() - 2) ? true : false;
		OrgCommonStackedFragment organizationFragment = activity.stackPeek();
		if (flag && ((object instanceof EmployeeInfo && organizationFragment instanceof ProfileInfoFragment) || 
						(object instanceof PartInfo && organizationFragment instanceof DepartmentListFragment))) {
			activity.setFragmentAnimationVisibility(false);
			organizationFragment.setData(object);
		} else {
			activity.gotoStackedFragment(depth, false);
			actionMoveDepth(object);
		}
	}
	
	/**
	 * Hides the soft keyboard opened from the organization list's search field before the activity
	 * adds the fragment for object.
	 */
	private void actionMoveDepth(Object object) {
		MainOrganizationActivity activity = (MainOrganizationActivity)getActivity();
		
		FragmentManager mFragmentManager = activity.getFragmentManager();
		
		OrganizationListFragment organizationListFragment = (OrganizationListFragment)mFragmentManager.findFragmentById(R.id.organizationListFragment);
		EditText editText = (EditText)organizationListFragment.getView().findViewById(R.id.edit_search);
		
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		
		activity.addOrganizationFragment(object, false);
	}
	
	/**
	 * The header is rebuilt from scratch each call, skipping null entries. The scroll target is
	 * the header count plus the row index, with a not-found index treated as 0, e.g. 1 header and
	 * index 3 gives setSelection(4).
	 */
	private void notifyHistoryChanged(boolean isScroll) {
		ListView listView = (ListView)getView().findViewById(R.id.listView);

		((LinearLayout) mHistoryHeaderView).removeAllViews();
		Iterator<PartInfo> iterator = historyStack.iterator();
		while (iterator.hasNext()) {
			View view = getHistoryView(iterator.next());
			if (view != null)
				((LinearLayout) mHistoryHeaderView).addView(view);
		}

		int selectedPosition = 0;
		if (selectedPartInfo != null) {
			selectedPosition = departmentListAdapter.getListIndex(selectedPartInfo);
		    selectedPartInfo = null;
		}
		
		if (isScroll) {
			listView.setSelection(listView.getHeaderViewsCount() + (selectedPosition < 0 ? 0 : selectedPosition));
		}
	}
	
	/**
	 * The inflater is fetched once and cached.
	 */
	private View getHistoryView(PartInfo info) {
		if (info == null) return null;
		if (mLayoutInflater == null) {
			Context context = getActivity();
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mLayoutInflater = inflater;
		}
		
		View view = mLayoutInflater.inflate(R.layout.view_list_row_organize_history, null);
		view.findViewById(R.id.organize_history_icon).setVisibility(View.VISIBLE);
		
		StringBuilder builder = new StringBuilder();
        // Only the last "-" separated segment is shown, e.g. "HQ-Sales-East" gives "East".
        String[] path = info.getPathName().split("-");
        int pathLen = path.length;
        if (pathLen > 0) {
            builder.append(path[pathLen - 1]);
        }

		TextView textView = (TextView)view.findViewById(R.id.organize_history_name);
		textView.setText(builder.toString());
		
		
		// Clicking an entry pops history through that entry, then loads the department named by
		// its parent id.
		view.setOnClickListener(new View.OnClickListener() {
			PartInfo curPartInfo = info;
			@Override 
			public void onClick(View v) {
				removeHistoryTo(curPartInfo);
				
				PartInfo item = OrganizationUtils.getDepartmentInfo(getActivity(), curPartInfo.getParent());
				onApplyData(item);
			}
		});
		
		// Both check boxes are hidden, so history rows cannot be checked.
		CheckBox orgCheckBox =  (CheckBox) view.findViewById(R.id.organize_list_check_org);
		Common3StateCheckBox checkBox3For2 =  (Common3StateCheckBox) view.findViewById(R.id.organize_list_check);
		checkBox3For2.setVisibility(View.GONE);
		orgCheckBox.setVisibility(View.GONE);
		return view;
	}
	
	/**
	 * null empties the stack. Otherwise entries are popped down to and including the first one
	 * matching pid, e.g. bottom-to-top [A,B,C] with B leaves [A]. With no match the stack ends
	 * empty.
	 */
	private void removeHistoryTo(PartInfo info) {
		if (info == null) {
			historyStack.clear();
			return;
		}
		while (historyStack.size() > 0) {
			PartInfo deleteInfo = historyStack.peek();
			if (deleteInfo.getPid().equals(info.getPid())) {
				historyStack.pop();
				break;
			}
			historyStack.pop();
		}
	}
	
	/**
	 * Flags only the first department row whose pid matches. object must be a PartInfo, and
	 * nothing is redrawn here.
	 */
	public void setSelectedItem(Object object){
		int adapterCnt = departmentListAdapter.getCount();
		
		for (int i = 0; i < adapterCnt; i++) {
			Object obj = departmentListAdapter.getItem(i);
			if(obj instanceof PartInfo){
				PartInfo partInfo = (PartInfo) obj;
				if(partInfo.getPid().compareTo(((PartInfo) object).getPid()) == 0){
					partInfo.setSelected(true);
					break;
				}
			}
		}
	}
	
	
	/**
	 * Reselecting the current pid keeps the history as it is. Otherwise the stack is cleared; if
	 * the parent list is null it stays empty.
	 */
	private void pushHistory(PartInfo currentPartInfo, PartInfo newPartInfo) {
		if(newPartInfo == null){
			Log.e("OrganizationListFragment", "(pushHistory)info is null");
			return;
		}
		if(currentPartInfo != null && newPartInfo.getPid().equals(currentPartInfo.getPid())){
			return;
		}
		historyStack.clear();
		
		List<PartInfo> parentList = OrganizationUtils.getDepartmentParentList(getActivity(), newPartInfo.getCid(), newPartInfo);
		if (parentList == null) {
			Log.e("OrganizationListFragment", "(pushHistory)parentList is null");
			return;
		}
		// The list is pushed in reverse, so parentList.get(0) ends on top while the header,
		// iterating bottom to top, shows the list's last element first.
		for (int i=parentList.size() - 1; i >= 0; i--) {
			PartInfo partInfo = parentList.get(i);
			
			historyStack.push(partInfo);
		}
	}
}
