/*
 * Shows a server-supplied list of fax numbers and returns the one the user taps to the calling
 * screen. onCreate reads the number type, titles the screen for type "1" or "2", shows the
 * progress bar and sends a GetFaxNumberListRequest carrying that type. onHttpReceive fills the
 * adapter when the result code is "P043" and then swaps the progress bar for the list. A row tap
 * reformats the number with dashes and finishes with the entry under EXTRA_SELECT_FAX_NUMBER_DATA
 * and RESULT_OK.
 */
package com.alnelix.android.gw.tab.fax;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.http.protocol.GetFaxNumberListRequest;
import com.alnelix.android.gw.tab.http.protocol.GetFaxNumberListResponse;

import java.util.ArrayList;
import java.util.List;

public class FaxNumberRemoteActivity extends CommonActivity{
	
	public static final String EXTRA_FAX_NUMBER_TYPE = "fax_number_type";
	public static final String EXTRA_SELECT_FAX_NUMBER_DATA = "fax_select_fax_number_data";

	private View mProgressBar;
	private ListView mListView;
	private ListViewAdapter mListAdapter;
	/**
	 * Stays null when the caller passes no type extra, and is sent in the request as it is.
	 */
	private String type = null;

	@Override
	protected void onCreate(Bundle paramBundle) 
	{
		super.onCreate(paramBundle);
		super.setGWContent(R.layout.activity_fax_main);
		super.setGWTitleButton(R.id.btn_title_left_cancle, 0);
		// When this check returns true, setup stops here: no views are looked up, no adapter is
		// set and no request is sent.
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME") == true) 
		{
			return;
		}

		Intent intent = getIntent();
		if(intent.hasExtra(EXTRA_FAX_NUMBER_TYPE)){
			type = intent.getStringExtra(EXTRA_FAX_NUMBER_TYPE);
			// Any value other than "1" or "2" leaves the title unchanged.
			if(type.equals("1")){
				super.setGWTitle(getString(R.string.btn_server_rev_fax_number));
			}else if(type.equals("2")){
				super.setGWTitle(getString(R.string.btn_business_card_fax_number));
			}
		}
		
		mProgressBar = findViewById(R.id.sign_progresss);

		// The adapter starts empty and is filled only by the "P043" response.
		mListAdapter = new ListViewAdapter(this, R.layout.view_list_row_organize_group, new ArrayList<GetFaxNumberListResponse.FaxNumberListInfo>());
		mListView = (ListView) findViewById(R.id.list);
		mListView.setAdapter(mListAdapter);
		// The list stays hidden until a matching response arrives; other result codes leave the
		// progress bar showing.
		showProgressBar(true);
		MessagingController controller = MessagingController.getInstance(this);
		controller.request(new GetFaxNumberListRequest(this, sessionData, type), getResponseHandler());
	}
	/**
	 * Exactly one of the progress bar and the list is visible after each call.
	 */
	private void showProgressBar(boolean isShown){
		if(isShown){
			mProgressBar.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else{
			mProgressBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	class ListViewAdapter extends ListArrayAdapter<GetFaxNumberListResponse.FaxNumberListInfo>{

		public ListViewAdapter(Context context, int resource, List<GetFaxNumberListResponse.FaxNumberListInfo> objects) {
			super(context, resource, objects);
		}

		@Override
		public void onDrawListView(int position, final GetFaxNumberListResponse.FaxNumberListInfo object, View convertView) {
			// The checkbox in the shared row layout is hidden because a single tap selects a
			// number.
			View ly = convertView.findViewById(R.id.organize_group_layout);
			String userName = object.getFaxName();
			String part = object.getFaxNum();
			TextView userNameTv = (TextView) ly.findViewById(R.id.organize_list_name);
			userNameTv.setText(userName);
			
			TextView DeptNameTv = (TextView) ly.findViewById(R.id.organize_list_part);
			final String faxNumber = part;
			DeptNameTv.setText(part);
			CheckBox mCheckBox = (CheckBox) ly.findViewById(R.id.organize_list_check);
			mCheckBox.setVisibility(View.GONE);
			ly.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(object != null && faxNumber != null){
						// The entry is changed in place, so the object held by the adapter also
						// gets the dashed form before it is returned.
						object.setFaxNum(StringUtils.getPhoneNumStyle(faxNumber.toString(), "-"));
					}
					Intent i = new Intent();
					i.putExtra(EXTRA_SELECT_FAX_NUMBER_DATA, object);
					setResult(RESULT_OK, i);
					finish();
				}
			});
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onHttpReceive(String resultCode, Object data) {
		
		// Other result codes are ignored.
		if (resultCode.equals("P043")) {
			GetFaxNumberListResponse response = JSONUtils.toBeanObject(String.valueOf(data),
					GetFaxNumberListResponse.class);
			// Clearing first keeps a repeated response from duplicating rows.
			mListAdapter.clear();
			List<GetFaxNumberListResponse.FaxNumberListInfo> list = response.getList();
			for (GetFaxNumberListResponse.FaxNumberListInfo faxNumberListInfo : list) {
				// Entries with fewer than 7 characters are dropped, so "1234567" is kept and
				// "123456" is not.
				if(faxNumberListInfo == null || faxNumberListInfo.getFaxNum() == null || faxNumberListInfo.getFaxNum().length() < 7){
					continue;
				}
				mListAdapter.add(faxNumberListInfo);
			}
			showProgressBar(false);
			mListAdapter.notifyDataSetChanged();
		}
	}
}
