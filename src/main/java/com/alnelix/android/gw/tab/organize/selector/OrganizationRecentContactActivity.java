/*
 * Lists the user's recent contacts for the organization chart selector. The user can open a
 * contact's detail screen or check contacts into the selection shared with the other organization
 * tabs. Select type, select mode and the from_org flag come from the launching intent in onCreate,
 * and are passed on to the adapter and to the detail screen. initData builds the list, and
 * onResume calls it only when the company id stored in preferences differs from the one last
 * loaded. The empty view and the list are shown alternately, depending on whether any contact was
 * found.
 */
package com.alnelix.android.gw.tab.organize.selector;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ixriren.android.common.view.activity.OnTapListener;
import com.alnelix.android.gw.tab.CommonTabActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.note.vo.NotePerson;
import com.alnelix.android.gw.tab.organize.OrganizationUtils;
import com.alnelix.android.gw.tab.organize.adapter.OnOrganizeCheckListener;
import com.alnelix.android.gw.tab.organize.adapter.OnOrganizeListener;
import com.alnelix.android.gw.tab.organize.adapter.RecentContactListAdapter;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import java.util.List;

public class OrganizationRecentContactActivity extends CommonTabActivity implements OnTapListener, OnOrganizeCheckListener
{
	//------------------------------------------------------------------------------ Variables START
	
	private boolean mFromOrg;		//조직도에서 왔는지
	private int mSelectType;		//선택 타입
	private int mSelectMode;		//선택 모드
	/**
	 * Company id the current list was built for; null until the first load.
	 */
	private String mCId;    // 조직도 회사 ID

    private View mEmptyView;        //데이타가 없을경우에 보여줄화면 뷰

	private ListView mListView;
	private RecentContactListAdapter mListAdapter;
	
	//------------------------------------------------------------------------------ Variables END
	
	public OrganizationRecentContactActivity()
	{
		// These defaults match the fallbacks onCreate uses when the intent lacks the extras.
		mSelectType = 0;
		mSelectMode = 1001;
		mFromOrg = false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organize_contact);
		
		if(GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME"))
			return;
		
		Intent intent = getIntent();
		if(intent != null)
		{
			mSelectType = intent.getIntExtra("select_type", 0);
			mSelectMode = intent.getIntExtra("select_mode", 1001);
			mFromOrg = intent.getBooleanExtra("from_org", false);
		}
		
		mEmptyView = findViewById(R.id.organize_empty);
		mListView = (ListView) findViewById(R.id.list);
		mListView.setVerticalFadingEdgeEnabled(false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		GroupwarePreferences pref = GroupwarePreferences.getInstance(this);
		
		String cId = pref.getOrganizationCompanyId();
		// mCId starts as null, so the first resume reloads whenever a company id is stored, and
		// later resumes reuse the list unless the id changes.
		if(!cId.equals(mCId))
		{
			mCId = cId;
			
			initData();
		}
	}
		
  	@Override
	protected void onHttpReceive(String methodName, Object obj)
	{
		
	}
	
    private void initData()
	{
		mListAdapter = new RecentContactListAdapter(this, R.layout.view_list_row_organize_contact, OrganizationUtils.getRecentContact(this));
		mListAdapter.setOnOrganizeListener(new OnOrganizeListener<EmployeeInfo>()
		{
			@Override
			public boolean onListClick(EmployeeInfo item)
			{
				Intent intent = new Intent("com.alnelix.android.gw.tab.action.ORGANIZATION_INFO");
				
				// With CLEAR_TOP and SINGLE_TOP, an info screen already in the task is brought
				// back and handed the new intent, instead of a second copy being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				intent.putExtra("data", item);
				intent.putExtra("select_type", mSelectType);
				intent.putExtra("select_mode", mSelectMode);
				intent.putExtra("from_org", mFromOrg);
				
				startActivity(intent);
				
				return true;
			}

			@Override
			public void onCheckMode(EmployeeInfo teamInfo, int iDepth, int iIndex, boolean isChecked)
			{
				// Records the check in the static selection shared by the organization tabs. In
				// select mode 1000, a selection that holds anyone also makes the tab group run
				// process 300; other modes only record the check.
				OrganizationMainActivity.checkSelectData(OrganizationRecentContactActivity.this, teamInfo, iDepth, isChecked);
				
				if(mSelectMode == 1000)
				{
					if(OrganizationMainActivity.HM_SELECT_PERSONS.isEmpty() == false)
					{
						if(onTabCallActivityGroupListener != null)
							onTabCallActivityGroupListener.callProcessLogic(300, null);
					}
				}
			}
		});

		mListAdapter.setSelectType(mSelectType);
		mListAdapter.setSelectMode(mSelectMode);
		
		mListView.setAdapter(mListAdapter);
		// Starts the list at its first data row, past any header views.
		mListView.setSelection(mListView.getHeaderViewsCount());

		if(mListAdapter.getCount() > 0)
		{
			mEmptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		else
		{
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 조직도의 새로고침 버튼에 의해 호출되는 메소드
	 * 
	 * @param data 새로고침 버튼 탭 했을때 넘어오는 데이터 번들
	 */		
	@Override
	public void onTapRefreshListener(Bundle data)
	{
		// Only a bundle carrying "is_new" scrolls back to the top; other refreshes leave the
		// position as it is.
		if(data.containsKey("is_new"))
			mListView.setSelection(0);
	}
	
	/**
	 * 조직도에서 선택이 된 인원을 넘긴다.
	 * 
	 * @return List<NotePerson> 선택이 된 인원 목록
	 */
	@Override
	public List<NotePerson> onOrganizeCheckPersons()
	{
		// Delegates to the adapter, which exists only after onResume has run initData.
		return mListAdapter.onOrganizeCheckPersons();
	}
	
	@Override
	public boolean onTapBackPressed()
	{
		return false;
	}

	@Override
	public void callTabSelect()
	{
		// Redraws the rows when this tab is selected; a null adapter means nothing has been loaded
		// yet.
		if(mListAdapter != null)
			mListAdapter.notifyDataSetChanged();
	}
}
