/*
 * Shows employees given by id and opens an employee's detail screen when a row is tapped. onCreate
 * reads the id list from the "data" extra, and initData loads the matching employees. The employee
 * whose id comes first in that list gets the local part of their email appended in brackets and is
 * moved to the top. Tapping a row strips that bracketed suffix again, loads the profile through
 * OrganizationUtils and starts the detail screen with the item.
 */
package com.alnelix.android.gw.tab.organize.selector;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 수신자 직원 목록 화면
 *
 */
public class ProfileListActivity extends CommonActivity
{
	//------------------------------------------------------------------------------ Variables START

	public static final String EXTRA_DATA = "data";

	private ProfileListAdapter mListAdapter;		
	private ListView mListView;
	
	//------------------------------------------------------------------------------ Variables END

	/**
	 * 사용자의 프로파일을 표시해주는 확장 어뎁터
	 * 
	 */
	class ProfileListAdapter extends ListArrayAdapter<EmployeeInfo>
	{
		public ProfileListAdapter(Context context, int textViewResourceId, List<EmployeeInfo> objects)
		{
			super(context, textViewResourceId, objects);
		}

		@Override
		public void onDrawListView(int iPosition, final EmployeeInfo item, View view)
		{
			View group_layout = view.findViewById(R.id.organize_group_layout);
			
			TextView name = (TextView) group_layout.findViewById(R.id.organize_list_name);
			name.setText(item.getEname());
			
			TextView num = (TextView) group_layout.findViewById(R.id.organize_list_part);
			// The second line is left blank for every row.
			num.setText("");
			
			group_layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Example: "Kim [kim]" has "[" at index 4, so substring(0, 3) keeps "Kim" and
					// also drops the space before the bracket.
					int indexOf = item.getEname().indexOf("[");
					
					if(indexOf > -1)
						item.setEname(item.getEname().substring(0, indexOf-1));
					
					// The name is cleaned before the profile is loaded and the item is sent, so
					// the detail screen receives the plain name.
					OrganizationUtils.getProfile(getContext(), item);
					
					Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.ORGANIZATION_INFO");
					intent.putExtra(ProfileListActivity.EXTRA_DATA, item);
					
					getContext().startActivity(intent);
				}
			});
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		
		setGWTitle(R.string.reciver);
		setGWContent(R.layout.view_list);
		
		setGWTitleButton(R.id.btn_title_left_cancle, 0);

		if(GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME"))
			return;
		
		ArrayList<String> emp_id = null;
		
		if(getIntent().hasExtra(EXTRA_DATA))
			emp_id = getIntent().getStringArrayListExtra(EXTRA_DATA);
		
		mListView	= (ListView) findViewById(R.id.list);
	
		initData(emp_id);
	}
	
	@Override
	protected void onHttpReceive(String methodName, Object obj)
	{	
	}

	/**
	 * 직원 목록을 조회하여 리스트에 세팅
	 * 
	 */	
	private void initData(ArrayList<String> id)
	{		
		List<EmployeeInfo> employee = OrganizationUtils.getSearchEmployeeList(this, id);
		
		for(EmployeeInfo e : employee)
		{
			// Only the employee whose id equals the first requested id is marked and moved.
			if(e.getEid().equals(id.get(0)))
			{
				String email = OrganizationUtils.getMemberEmail(this, e.getEid());
				
				if(email != null && email.length() > 0)
				{
					int atIndex = email.indexOf('@', 0);
					String _id = atIndex < 0 ? email : email.substring(0, atIndex);
					e.setEname(e.getEname() + " [" + _id + "]");
				}
				else
				{
					e.setEname(e.getEname());
				}
				
				// The matched entry moves to the top of the list.
				employee.remove(e);
				employee.add(0, e);
				// Breaking right after the list is changed ends the for-each loop before its
				// iterator can touch the modified list.
				break;
			}
		}
		
		mListAdapter = new ProfileListAdapter(this, R.layout.view_list_row_organize_group, employee);
				
		mListView.setAdapter(mListAdapter);	
	}

}
