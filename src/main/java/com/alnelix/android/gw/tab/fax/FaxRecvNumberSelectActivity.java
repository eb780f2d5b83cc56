/*
 * Lets the user narrow down a list of fax recipients passed in under EXTRA_RECIEVE_NUMBER and
 * returns the ones left checked. Every incoming recipient starts selected, because each one is put
 * into hmSelectNumber under its fax number. Checkbox changes add or remove map entries. goConfirm
 * returns the values in the map as a new list.
 */
package com.alnelix.android.gw.tab.fax;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.fax.data.FaxReciver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FaxRecvNumberSelectActivity extends CommonActivity {

	private List<FaxReciver> mList;
	
	private RecieveNumberAdapter mAdapter;
	
	/**
	 * Keyed by fax number, so two recipients with the same number share one entry, and the later
	 * one overwrites the earlier. The returned list follows HashMap order, not the order of the
	 * incoming list.
	 */
	private HashMap<String , FaxReciver> hmSelectNumber = new HashMap<String , FaxReciver>();
	
	public static final String EXTRA_RECIEVE_NUMBER = "recvNum";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		super.setGWTitle(R.string.org_select_recipient1);
		super.setGWContent(R.layout.view_list);
		
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME") == true) 
        {
            return;
        }
		
		Intent intent = getIntent();
		// With a null or empty list, the screen shows no adapter and mAdapter stays null.
		mList = intent.getParcelableArrayListExtra(EXTRA_RECIEVE_NUMBER);
		if( mList == null  || mList.isEmpty()){
			return;
		}
		
		for(FaxReciver reciver : mList)
		{
			hmSelectNumber.put(reciver.getFaxNum(), reciver);
		}
		
		ListView listView = (ListView) findViewById(R.id.list);
		mAdapter = new RecieveNumberAdapter(this, R.layout.view_list_row_fax_select_recv_list,mList);
		listView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		
		
	}

	/**
	 * 뒤로가기
	 * 
	 * @param v
	 *            클릭이벤트를 처리한 View 객체
	 */
	@Override
	public void goBack(View v) 
	{
		// Finishing without setResult gives the caller RESULT_CANCELED.
		finish();
	}
	
	public void goConfirm(View v) 
	{
		Intent i = new Intent();
		i.putParcelableArrayListExtra(EXTRA_RECIEVE_NUMBER, getSelectNum());
		setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * Empties mList and then copies every recipient still in the map into a fresh list. If nothing
	 * is checked, the result is an empty list.
	 */
	public ArrayList<FaxReciver> getSelectNum() {
		ArrayList<FaxReciver> list = new ArrayList<FaxReciver>();
		if(mList != null && mList.size() > 0){
			mList.clear();
		}
		Iterator<String> it = hmSelectNumber.keySet().iterator();
		while(it.hasNext()){
			list.add(hmSelectNumber.get(it.next()));
		}
		return list;
	}
	class RecieveNumberAdapter extends ListArrayAdapter<FaxReciver> {
		public RecieveNumberAdapter(Context context, int resource, List<FaxReciver> objects) 
		{
			super(context, resource, objects);
		}

		@Override
		public void onDrawListView(int position, final FaxReciver object, View convertView) 
		{
			View ly = convertView.findViewById(R.id.view_touch_layout);
			String faxName = object.getReciverName();
			final String faxNum = object.getFaxNum();
			
			TextView faxNameTv = (TextView) ly.findViewById(R.id.fax_list_name);
			if(faxName.equals("")){
				faxNameTv.setText("");
			}else{
				faxNameTv.setText(faxName);
			}
			TextView faxNumTv = (TextView) ly.findViewById(R.id.fax_list_num);
			if(faxNum.equals("")){
				faxNumTv.setText("");
			}else{
				faxNumTv.setText(faxNum);
			}
			
			final CheckBox mCheckBox = (CheckBox) ly.findViewById(R.id.list_check);
			mCheckBox.setVisibility(View.VISIBLE);
			// The tag holds this row's recipient, so the listener acts on the object currently
			// bound to a recycled view.
			mCheckBox.setTag(object);
			// The new listener replaces the old one before setChecked below. When setChecked
			// changes a recycled box, it fires for this row's recipient, and that recipient's map
			// state already matches, so the map is left unchanged.
			mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
					
					FaxReciver data = null;
					Object tag = buttonView.getTag();
					if (tag != null) {
						data = (FaxReciver) tag;
					}

					if (ischecked) {
						if (!hmSelectNumber.containsKey(data.getFaxNum())){
							hmSelectNumber.put(data.getFaxNum(), data);
						}
					} else {
						if (hmSelectNumber.containsKey(data.getFaxNum())) {
							hmSelectNumber.remove(data.getFaxNum());
						}
					}
					
					// Redraws the rows so each box reflects the map.
					mAdapter.notifyDataSetChanged();
				}

			});
			if (hmSelectNumber.containsKey(object.getFaxNum())){
				mCheckBox.setChecked(true);
			}else{
				mCheckBox.setChecked(false);
			}
			
		}
	}

	/**
	 * This screen sends no requests, so responses are not handled.
	 */
	@Override
	protected void onHttpReceive(String resultCode, Object data) {
		
	}
}
