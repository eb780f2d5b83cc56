/*
 * Searches employees by name for the organization chart selector and lets the user check the
 * results into the selection shared across the organization tabs. The search box is a header view
 * supplied by the parent OrganizationMainActivity, so this activity has to run inside that
 * activity group; a second header shows the result count. A search starts when
 * onTapRefreshListener gets a bundle with "keyword". Each search installs a new MemberAdapter,
 * configured with the select type and mode read from the launching intent.
 */
package com.alnelix.android.gw.tab.organize.selector;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.activity.OnTapListener;
import com.alnelix.android.gw.tab.CommonTabActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.adapter.MemberAdapter;
import com.alnelix.android.gw.tab.organize.adapter.OnOrganizeCheckListener;
import com.alnelix.android.gw.tab.organize.adapter.OnOrganizeListener;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;

import java.util.ArrayList;
import java.util.List;

public class OrganizationSearchActivity extends CommonTabActivity implements OnTapListener, OnOrganizeCheckListener
{
	/**
	 * TAG 정의 클래스 명
	 */
	private static final String TAG = StringUtils.getTag(OrganizationSearchActivity.class);
	
	private ListView mListView;
	/**
	 * Divider header text: the search-result label followed by the count in parentheses.
	 */
	private TextView mHeaderText;
	private int mSelectType;		//선택 타입
	private int mSelectMode;		//선택 모드
	
	public OrganizationSearchActivity()
	{
		mSelectType = 0;
		mSelectMode = 1001;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_list);
		
		if(GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME"))
			return;
		
		Intent intent = getIntent();
		if(intent != null)
		{
			mSelectType = intent.getIntExtra("select_type", 0);
			mSelectMode = intent.getIntExtra("select_mode", 1001);
		}
		
		mListView = (ListView) findViewById(R.id.list);
		// 검색어는 탭 그룹의 검색창(다른 탭과 같은 것)으로 받는다.
		mListView.addHeaderView(((OrganizationMainActivity) getParent())
				.getCommonHeaderView(OrganizationMainActivity.CommonViewType.TYPE_HEADER_SEARCH_VIEW));
		// Second header, the divider row that carries the result count.
		View header = View.inflate(this, R.layout.view_list_row_organize_div, null);
		mHeaderText = (TextView) header.findViewById(R.id.organize_div_name);
		mListView.addHeaderView(header);
		// 검색 전에도 검색창이 보이도록 빈 목록을 둔다.
		mListView.setAdapter(new MemberAdapter(this, R.layout.view_list_row_organize_member, new ArrayList<EmployeeInfo>()));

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
	 * 이름 검색을 하여 나온 리스트로 값을 세팅 
	 * 
	 * @param search_word 검색어
	 */	
	private void searchMember(String search_word)
	{
		// Keywords that StringUtils.isNotNullString rejects are ignored, and the previous results
		// stay on screen.
		if(StringUtils.isNotNullString(search_word) == false)
			return;
		
		List<EmployeeInfo> list = OrganizationUtils.getSearchEmployeeList(this, null, search_word);
		// Example: three matches show the search-result label followed by "(3)".
		mHeaderText.setText(getString(R.string.search_result) + "(" + list.size() + ")");
		MemberAdapter adapter = new MemberAdapter(this, R.layout.view_list_row_organize_member, list);
		adapter.setOnOrganizeListener(new OnOrganizeListener<EmployeeInfo>()
		{	
			@Override
			public void onCheckMode(EmployeeInfo teamInfo, int iDepth, int iIndex, boolean isChecked)
			{								
				// Records the check in the shared static selection. In select mode 1000, a
				// non-empty selection also triggers process 300 in the tab group.
				OrganizationMainActivity.checkSelectData(OrganizationSearchActivity.this, teamInfo, iDepth, isChecked);
				
				if(mSelectMode == 1000)
				{
					if(OrganizationMainActivity.HM_SELECT_PERSONS.isEmpty() == false)
					{
						if(onTabCallActivityGroupListener != null)
							onTabCallActivityGroupListener.callProcessLogic(300, null);
					}
				}
			}

			@Override
			public boolean onListClick(EmployeeInfo item)
			{
				return false;
			}
		});
		
		adapter.setSelectType(mSelectType);
		adapter.setSelectMode(mSelectMode);
		// Swapping the adapter keeps both header views, because they were added to the ListView
		// itself.
		mListView.setAdapter(adapter);
	}

	/**
	 * 조직도의 새로고침 버튼에 의해 호출되는 메소드
	 * 
	 * @param data 새로고침 버튼 탭 했을때 넘어오는 데이터 번들
	 */		
	@Override
	public void onTapRefreshListener(Bundle data)
	{
		if(data.containsKey("keyword") == true)
			searchMember(data.getString("keyword"));
	}
	
	/**
	 * 조직도에서 선택이 된 인원을 넘긴다.
	 * 
	 * @return List<NotePerson> 선택이 된 인원 목록
	 */
	@Override
	public List<NotePerson> onOrganizeCheckPersons()
	{
		ListAdapter adapter = mListView.getAdapter();
		
		// Because the list has header views, getAdapter returns a HeaderViewListAdapter wrapper;
		// the checks are held by the MemberAdapter inside it.
		if(adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		
		// The cast needs the installed adapter to implement OnOrganizeCheckListener. Before any
		// search, that adapter is the empty MemberAdapter set in onCreate.
		return ((OnOrganizeCheckListener) adapter).onOrganizeCheckPersons();
	}

	@Override
	public boolean onTapBackPressed()
	{
		return false;
	}
}
