/*
 * Shows the final approvers of a sign document as a list with a header row, using the person list
 * passed in the launching intent under EXTRA_SIGN_FINALLIST_DATA. onCreate pads that list to at
 * least ten rows and hands it to SignFinalPersonAdapter, which sorts it once by line number on
 * construction and draws each row from the person's view helpers. onStart asks the adapter to
 * redraw whenever the screen becomes visible again.
 */
package com.alnelix.android.gw.tab.sign;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.view.ListArrayAdapter;
import com.alnelix.android.gw.tab.CommonActivity;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.sign.data.SignApprovalPerson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 최종결재자 목록 화면
 * 
 */
public class SignFinalListActivity extends CommonActivity {

	/**
	 * Intent key under which the caller puts a parcelable ArrayList of SignApprovalPerson.
	 */
	public static final String EXTRA_SIGN_FINALLIST_DATA = "sign_finallist_data";

	private SignFinalPersonAdapter mAdapter = null;

	/**
	 * 생성
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setGWTitle(R.string.sign_finallist_state);
		super.setGWContent(R.layout.activity_sign_final_list);
		super.setGWTitleButton(R.id.btn_title_left_back, 0);

		// 기본데이터를 가지고 있는지 체크한다.
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME")) {
			// When the basic-data check returns true, setup stops here and the list is never
			// built, so mAdapter stays null.
			return;
		}

		List<SignApprovalPerson> personList = null;

		if (getIntent() != null) {
			personList = getIntent().getParcelableArrayListExtra(EXTRA_SIGN_FINALLIST_DATA);
		} else {
			personList = new ArrayList<SignApprovalPerson>();
		}

		// 목록을 10행까지 빈 항목으로 채운다.
		if(10 > personList.size()) {
			// For example 3 people gives addSize 7, so the list shows 10 rows; with 10 or more
			// nothing is added.
			int addSize = 10 - personList.size();

			for(int nCnt = 0; nCnt < addSize; nCnt++) {
				personList.add(new SignApprovalPerson());
			}
		}

		View header = (View) getLayoutInflater().inflate(R.layout.view_list_row_sign_header_finallist, null);

		ListView listView = (ListView) findViewById(R.id.list);
		listView.setBackgroundColor(Color.WHITE);
		listView.setSelector(R.color.transparent);
		listView.addHeaderView(header);
		// The padded list goes to the adapter, which sorts it in its constructor before the
		// ListView first draws it.
		mAdapter = new SignFinalPersonAdapter(this, R.layout.view_list_row_sign_finallist, personList);
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// mAdapter is null when onCreate returned early, so the redraw is skipped in that case.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onHttpReceive(String TranID, Object result) {

	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// 결재선 View Adapter
	//
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private class SignFinalPersonAdapter extends ListArrayAdapter<SignApprovalPerson> {
		private Context mContext;

		public SignFinalPersonAdapter(Context context, int resourceId, List<SignApprovalPerson> objects) {
			super(context, resourceId, objects);
			mContext = context;
			// Sorting happens only here, so items added later through addItem or addAllItems are
			// not re-sorted.
			sort();
		}

		public void onDrawListView(int index, SignApprovalPerson item, View v) {
			TextView numTv = (TextView) v.findViewById(R.id.sign_finallist_num);
			TextView typeTv = (TextView) v.findViewById(R.id.sign_finallist_type);
			TextView nameTv = (TextView) v.findViewById(R.id.sign_finallist_person);
			TextView dateTv = (TextView) v.findViewById(R.id.sign_finallist_date);
			TextView stateTv = (TextView) v.findViewById(R.id.sign_finallist_state);

			// All five cells are cleared first so that, for a null item, no text from an earlier
			// bind stays on the row.
			numTv.setText(null);
			typeTv.setText(null);
			nameTv.setText(null);
			dateTv.setText(null);
			stateTv.setText(null);

			if (item == null) {
				return;
			}

			int lineNo = item.getLineNo();
			String roleView = item.getViewRole(getContext());
			String position = item.getPosition();
			String userName = item.getUserName();
			String decidedDate = item.getViewDate(getContext());
			String signState = item.getViewState(getContext());

			// A negative line number leaves the number cell blank.
			if (lineNo < 0) {
				numTv.setText(null);
			} else {
				numTv.setText(String.valueOf(lineNo));
			}

			typeTv.setText(roleView);

			// Builds the name cell from position and user name, joined by a newline only when both
			// are non-empty; position "P" and name "N" give "P\nN", and only "N" gives "N".
			StringBuffer titleBff = new StringBuffer();

			if (position != null && position.length() > 0) {
				titleBff.append(position);
			}

			if (userName != null && userName.length() > 0) {
				if (titleBff.length() > 0) {
					titleBff.append("\n");
				}
				titleBff.append(userName);
			}

			nameTv.setText(titleBff.toString());
			dateTv.setText(decidedDate);
			stateTv.setText(signState);
		}

		@Override
		public boolean addItem(SignApprovalPerson object) {
			return super.addItem(object);
		}

		@Override
		public boolean addAllItems(List<SignApprovalPerson> objectList) {
			return super.addAllItems(objectList);
		}

		/**
		 * 등록된 데이터 정렬
		 */
        public void sort() {
        	if (isEmpty()) {
        		return;
        	}

        	sort(new Comparator<SignApprovalPerson> () {  
	    		public int compare(SignApprovalPerson o1, SignApprovalPerson o2) {
	    			int no1 = Integer.MAX_VALUE;
	    			int no2 = Integer.MAX_VALUE;

	    			if(o1 != null && o1.getLineNo() >= 0)
	    				no1 = o1.getLineNo();

	    			if(o2 != null && o2.getLineNo() >= 0)
	    				no2 = o2.getLineNo();

	    			if (no1 > no2) {
	    				return 1;
	    			}else if(no1 < no2) {
	    				return -1;
	    			}else{
	    				return 0;
	    			}

	    		}
			});
        }
	}

}
