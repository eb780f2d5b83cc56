package com.alnelix.android.gw.tab.setting;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.util.SystemUtils;
import com.alnelix.android.gw.tab.CommonFragment;
import com.alnelix.android.gw.tab.CommonFragmentConStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.activity.LoginActivity;
import com.alnelix.android.gw.tab.data.SessionData;

import java.util.ArrayList;
import java.util.List;

 /**
 * <strong>Setting List Fragment</strong><br/><br/>
 * 설정 리스트를 표시하는 Fragment 입니다.<br/>
 * 각 Item에 대한 상세 화면은 리스트 옆에 표시됩니다.<br/>
 * 상세 화면의 설정 값이 변경되면 ArrayAdapter의 notifyDataSetChanged()를 호출하여 List를 새로 고침합니다.<br/>
 */
public class SettingListFragment extends CommonFragment{
	private SettingListAdapter settingListAdapter;
	private GroupwareTabApp groupwarePadApp;

	
	/**
	 * Fragment가 점유하는 화면에 설정 정보, 데이터 정보 들을 나열하는 List View가 표시됩니다.<br/>
	 * 각 항목을 선택할때마다 상세 화면 영역에 해당 정보가 표시됩니다. (see {@link SettingNotificationFragment})<br/>
	 * List View에 들어갈 각각의 Item은 {@link SettingMainListRowData}가 되며 {@link SettingListAdapter}에서 관리합니다.<br/>
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = super.onCreateView(inflater, container, savedInstanceState);
	    // Without session data, the base view is returned with no title or content.
	    // settingListAdapter then stays null, so settingListViewData must not be called in that
	    // state.
	    if(GroupwareTabApp.getSessionData() == null){
	    	return view;
	    }
		// 1. 타이틀 설정
		super.setGWTitle(R.string.setting_main);
		// 1-1. 타이틀 홈 버튼 설정
		super.setGWTitleButton(R.id.btn_title_left_home, 0);
		// 2. 설정 리스트의 레이아웃 적재
		super.setGWContent(R.layout.fragment_setting_list);

		groupwarePadApp = (GroupwareTabApp)getActivity().getApplication();
		
		// 3. List View
		settingListAdapter = new SettingListAdapter(this.getActivity(), R.layout.view_list_row_setting_list, new ArrayList<SettingMainListRowData>());	// 리스트 어댑터 생성
		ListView list = (ListView)view.findViewById(R.id.list);
		list.setAdapter(settingListAdapter);		
		//3. 설정 아이템 값  지정
		settingListViewData(list);

		return view;
	}
	
	@Override
	protected void onHttpReceive(String strUrl, Object data){}

	/**
	 * 구성이 변경 되었을때<br/>
	 * 설정 리스트 화면의 배경 처리를 호출한 뒤 상위 처리를 수행합니다.<br/>
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The background is handled before the superclass processes the new configuration.
		changeBackground(getView(), newConfig);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 화면 구성이 변경되었을 때 화면 방향을 확인합니다. 현재 배경은 변경하지 않습니다.<br/>
	 * @param view	화면 
	 * @param config	구성
	 */
	private void changeBackground(View view, Configuration config){
		if(view == null || config == null)	return;
		int orientation	= config.orientation;
	}

	public void settingListViewData(ListView list){
		String Ver = String.valueOf(SystemUtils.getPackageVersionName(getActivity().getApplicationContext()));
		// Clearing first lets this method be called again without duplicating rows.
		settingListAdapter.clear();
		settingListAdapter.add(new SettingMainListRowData(getString(R.string.setting_noti), ""));
		settingListAdapter.add(new SettingMainListRowData(getString(R.string.setting_account), ""));
		settingListAdapter.add(new SettingMainListRowData(getString(R.string.setting_mail_note), ""));
		settingListAdapter.add(new SettingMainListRowData(getString(R.string.setting_downloadfile_manager), ""));		
		// The info shows "V" plus the version name, e.g. "1.2.3" gives "V1.2.3". A null version
		// name becomes "Vnull" through String.valueOf.
		settingListAdapter.add(new SettingMainListRowData(getString(R.string.setting_about), "V"+Ver));
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Runs on the handler's thread after 100 ms. Item 0 is the notification row, so
				// the detail area opens on it; a move to the file manager (EXTRA_ACTION_MOVE_SEPERATOR
				// 10, from a shared file) opens item 3, the downloaded files.
				settingListAdapter.markSelected(settingListAdapter.getItem(
						getActivity().getIntent().getIntExtra(LoginActivity.EXTRA_ACTION_MOVE_SEPERATOR, 0) == 10 ? 3 : 0));
			}
		}, 100);
	}

	/**
	 * 현재의 Notification 상태 정보를 생성하여 반환합니다.<br/>
	 * @param sessionData	세션 정보
	 * @return	생성된 Notification 상태 정보
	 */
	private String getNotificationStatus(SessionData sessionData){
		if(sessionData == null){
			sessionData	=	groupwarePadApp.getSessionData();
		}
		StringBuffer buffer	= new StringBuffer();
		return buffer.toString();
	}


	/**
	 * Bound to the looper of the thread that constructs the fragment, and posted tasks run there.
	 */
	private Handler handler	= new Handler();
	/**
	 * <strong>Setting List View Adapter</strong>
	 * 설정 Item List View를 관리하는 View Adapter
	 *
	 */
	class SettingListAdapter extends ArrayAdapter<SettingMainListRowData>{
		private int textViewResourceId;
		private List<SettingMainListRowData> items;
		private LayoutInflater	inflater;
		private Fragment showFragment = null;
		private SettingMainListRowData 		selectedObj	= null;	// 현재 선택된 항목
		public SettingListAdapter(Context context, int textViewResourceId, List<SettingMainListRowData> items) {
			super(context, textViewResourceId, items);
			this.textViewResourceId = textViewResourceId;
			this.items	= items;
			inflater	= (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if(view == null){
				// A new row is inflated only when there is no recycled view to reuse.
				view = inflater.inflate(textViewResourceId, null);
			}
			SettingMainListRowData item = getItem(position);
			if(item == null){
				return view;
			}
			View itemLayout	= view.findViewById(R.id.view_touch_layout);
			
			// The click listener reads the row data back from this tag.
			itemLayout.setTag(item);

			TextView titleTextView = (TextView) itemLayout.findViewById(R.id.setting_sub_title);
			titleTextView.setText(item.getTitle());

			TextView infoTextView = (TextView) itemLayout.findViewById(R.id.setting_sub_info);
			infoTextView.setText(item.getInfo());

			String selectedText	= null;
			if(selectedObj != null){
				selectedText	= selectedObj.getTitle();
			}
			// The selection is matched by title. With nothing selected, selectedText is null,
			// equals returns false and no row is pressed.
			selectPosition(itemLayout, item.getTitle(), selectedText);

			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SettingMainListRowData tag	= (SettingMainListRowData)(v.getTag() == null ? null : v.getTag());
					SettingListAdapter.this.markSelected(tag);
				}
			});
			return view;

		}
		private void selectPosition(View view, String key, String selectedKey){
			if(key.equals(selectedKey)){
				view.setPressed(true);
			}else{
				// Recycled views can carry a pressed state from another row, so it is always
				// reset.
				view.setPressed(false);
			}
		}


		/**
		 * 선택된 설정 아이템 정보를 기록합니다.<br/>
		 * 아이템의 상세 화면을 구성하고 이 정보를 이용하여 Notify를 호출합니다.<br/>
		 * see {@link #viewDetailData(SettingMainListRowData)}
		 * @param rowData	선택된 설정 정보
		 */
		public void markSelected(SettingMainListRowData rowData){
			selectedObj	= rowData;
			// A null selection skips the detail screen but still redraws the list.
			if(selectedObj != null){
				viewDetailData(selectedObj);
			}
			notifyDataSetChanged();
		}


		public void viewDetailData(SettingMainListRowData object){
			SettingNotificationFragment	 notiFragment 	   	= null;
			SettingAccountFragment		accountFragment		= null;
			SettingMailFragment			mailFragment		= null;
			SettingDownloadFragment		downloadFragment	= null;
			SettingAboutFragment		aboutFragment		= null;

			// Rows are matched to detail screens by comparing titles with the same string
			// resources used to build the rows. Titles must therefore stay unique, and a title
			// that matches none of them adds no fragment.
			if(object.getTitle().equals(getString(R.string.setting_noti))){
				notiFragment = new SettingNotificationFragment();
			}
			else if(object.getTitle().equals(getString(R.string.setting_account))){
				accountFragment = new SettingAccountFragment();
			}
			else if(object.getTitle().equals(getString(R.string.setting_mail_note))){
				mailFragment = new SettingMailFragment();
			}
			else if(object.getTitle().equals(getString(R.string.setting_downloadfile_manager))){
				downloadFragment = new SettingDownloadFragment();
			}
			else if(object.getTitle().equals(getString(R.string.setting_about))){
				aboutFragment = new SettingAboutFragment();
			}
			FragmentTransaction transaction	= getActivity().getFragmentManager().beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			// Any previous detail fragment is removed first, so the detail area holds one fragment
			// at a time. Selecting the same row again replaces it with a new instance. If no title
			// matched, the area is left empty.
			if(showFragment != null){	transaction.remove(showFragment); }

			// This local shadows the field of the same name, so the field is reached only through
			// this.showFragment below.
			CommonFragmentConStructor showFragment = null;
			if (notiFragment != null) // 알림 설정
			{
				showFragment = notiFragment;
			}
			else if (accountFragment != null) // 계정(accountFragment) 설정
			{
				showFragment = accountFragment;
			}
			else if (mailFragment != null) // 메일 설정
			{
				showFragment = mailFragment;
			}
			else if (downloadFragment != null) // 다운로드(Download) 설정
			{
				showFragment = downloadFragment;
			}
			else if (aboutFragment != null) // 정보 설정
			{
				showFragment = aboutFragment;
			}
			if(showFragment != null)	{
				transaction.add(R.id.settingDetailFragmentGroup, showFragment, null);
				// The field changes only when a new fragment is added, so the next call removes
				// exactly this one.
				this.showFragment	= (Fragment)showFragment;
				if(this.showFragment instanceof SettingNotificationFragment){
					((SettingNotificationFragment)this.showFragment).setOnSettingFragmentChangeListener(new OnSettingFragmentChangeListener() {
						@Override
						public void onSettingFragmentDataChange(String value) {
							notifyDataSetChanged();
						}
					});
				}else if(this.showFragment instanceof SettingAccountFragment){
					((SettingAccountFragment)this.showFragment).setOnSettingFragmentChangeListener(new OnSettingFragmentChangeListener() {
						@Override
						public void onSettingFragmentDataChange(String value) {
							notifyDataSetChanged();
						}
					});
				}else if(this.showFragment instanceof SettingMailFragment){
					((SettingMailFragment)this.showFragment).setOnSettingFragmentChangeListener(new OnSettingFragmentChangeListener() {
						@Override
						public void onSettingFragmentDataChange(String value) {
							notifyDataSetChanged();
						}
					});
				}else if(this.showFragment instanceof SettingDownloadFragment){
					((SettingDownloadFragment)this.showFragment).setOnSettingFragmentChangeListener(new OnSettingFragmentChangeListener() {
						@Override
						public void onSettingFragmentDataChange(String value) {
							notifyDataSetChanged();
						}
					});
				}else if(this.showFragment instanceof SettingAboutFragment){
					((SettingAboutFragment)this.showFragment).setOnSettingFragmentChangeListener(new OnSettingFragmentChangeListener() {
						@Override
						public void onSettingFragmentDataChange(String value) {
							notifyDataSetChanged();
						}
					});
				}
			}

			// The transaction is only scheduled here, not applied immediately.
			transaction.commit();
			notifyDataSetChanged();
		}
	}

	/**
	 * <strong>Setting List Item Row Data</strong><br/><br/>
	 * 설정 목록 화면에 보이는 각 Item의 제목과 부가 정보<br/>
	 *
	 */
	class SettingMainListRowData{
		private String title;
		private String info;
		public SettingMainListRowData(String title, String info) {
			this.title	= title;
			this.info	= info;
		}
		public String getTitle() {
			return title;
		}
		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
