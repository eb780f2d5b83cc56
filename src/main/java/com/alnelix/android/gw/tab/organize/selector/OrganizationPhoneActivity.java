/*
 * Shows the employees whose names match a keyword, read from the local UC database, and opens a
 * person's detail screen when a row is tapped. The list stays empty until onTapRefreshListener
 * receives a bundle; searchMember then turns every matching row into an EmployeeInfo and installs
 * a fresh MemberAdapter. On a tap, the adapter loads the employee's profile from the database if
 * it is not loaded yet, so the detail screen receives it inside the passed EmployeeInfo.
 */
package com.alnelix.android.gw.tab.organize.selector;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.ixriren.android.uc.common.database.UcDataBaseHelper;
import com.alnelix.android.gw.tab.CommonTabActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.ProfileInfo;

import java.util.ArrayList;
import java.util.List;

public class OrganizationPhoneActivity extends CommonTabActivity
{
	//------------------------------------------------------------------------------ Variables START
	
	private static final String TAG = OrganizationPhoneActivity.class.getSimpleName();
	
	//------------------------------------------------------------------------------ Variables END
	
	class MemberAdapter extends ListArrayAdapter<EmployeeInfo>
	{
		public MemberAdapter(Context context, int textViewResourceId, List<EmployeeInfo> objects)
		{
			super(context, textViewResourceId, objects);
		}
		
		/**
		 * Loads the profile lazily. The lookup by employee id runs only when the item has no
		 * profile yet, and a profile is set only if the cursor has a first row; otherwise it stays
		 * null. The cursor is closed in every case.
		 */
		private void loadProfile(EmployeeInfo info)
		{
			if(info.getmProfile() == null)
			{
				Cursor cu = UcDataBaseHelper.getInstance(getApplicationContext()).searchProfile(info.getEid());
				
				try
				{
					if(cu.moveToFirst())
					{
						info.setmProfile(new ProfileInfo(cu));
					}
				}
				finally
				{
					if(cu != null)
						cu.close();
				}
			}
		}
		
        @Override
        public void onDrawListView(int iPosition, final EmployeeInfo item, View view)
        {
        	View member_layout = view.findViewById(R.id.organize_member_layout);
        	
			TextView name = (TextView) member_layout.findViewById(R.id.organize_list_name);
			name.setText(item.getEname());
			
			TextView part = (TextView) member_layout.findViewById(R.id.organize_list_part);
			// Joins the getPname, getTname and getPosition values with " | ", so "A", "B" and "C"
			// display as "A | B | C".
			part.setText(item.getPname() + " | " + item.getTname() + " | " + item.getPosition());
			
			member_layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The profile is loaded before the item is put into the intent, so the extra
					// carries the item with its profile already set.
					loadProfile(item);
					Intent intent = IntentBuilder.gotoAction(false, "com.alnelix.android.gw.tab.action.ORGANIZATION_INFO");
					intent.putExtra("data", item);
					intent.putExtra("from_org", true);
					startActivity(intent);
				}
			});
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_list);
		
		if(GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME"))
			return;
	}
	
	@Override 
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);				
	}
	
	@Override
	protected void onHttpReceive(String methodName, Object obj)
	{
		
	}
	
	/**
	 * 조직도에서 선택이 된 인원을 넘긴다.
	 * 
	 * @return List<NotePerson> 선택이 된 인원 목록
	 */
	@Override
	public List<NotePerson> onOrganizeCheckPersons()
	{	
		return null;
	}

	/**
	 * 조직도 이름 검색 결과 화면의 새로고침 버튼에 의해 호출되는 메소드
	 * 
	 * @param data 새로고침 버튼 탭 했을때 넘어오는 데이터 번들
	 */	
	@Override
	public void onTapRefreshListener(Bundle data)
	{	
		// A bundle without "keyword" yields null here, and that null is passed straight to the
		// search.
		String search_word = data.getString("keyword");
		
		searchMember(search_word);
	}
	
	/**
	 * 이름 검색을 하여 나온 리스트로 값을 세팅 
	 * 
	 * @param search_word 검색어
	 */	
	private void searchMember(String search_word)
	{
		List<EmployeeInfo> list = new ArrayList<EmployeeInfo>();
		
		UcDataBaseHelper helper = UcDataBaseHelper.getInstance(this);
		// Collects every row the cursor returns, in cursor order; with no match the list stays
		// empty and no rows are shown.
		Cursor cu = helper.searchEmployeeNameInEmployee(null, search_word, false);
		
		try
		{
			if(cu.moveToFirst())
			{
				do
				{
					list.add(new EmployeeInfo(cu));
				}while(cu.moveToNext());
			}
		}
		finally
		{
			if(cu != null)
				cu.close();
		}
		
		// Each search builds a new adapter, so it replaces the previous results entirely.
		ListView lv = (ListView) this.findViewById(R.id.list);
		MemberAdapter adapter = new MemberAdapter(this, R.layout.view_list_row_organize_member, list);
		lv.setAdapter(adapter);
	}

	@Override
	public boolean onTapBackPressed()
	{
		return false;
	}
}
