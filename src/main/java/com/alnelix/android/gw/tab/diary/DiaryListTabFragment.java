/*
 * Shows diary entries between a start date and an end date and passes the entry the user picks to
 * the parent fragment's detail view. The range starts as the first to last day of the current
 * month, and the two date fields open a wheel picker. The search button sends a P091
 * DiaryListRequest, and onHttpReceive replaces the adapter's contents with the reply. The parent
 * comes through onTabCreate and is cast to DiaryCommonStackedFragment for the request type and to
 * DiaryDetailListFragment for showing or hiding an entry, so it must be set before a search or a
 * click. onTabChange(true) also sends a request; the activity's progress layout is shown before
 * each request and hidden on a reply or an error.
 */
package com.alnelix.android.gw.tab.diary;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.alnelix.android.gw.tab.CommonFragmentConStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.COptionWheelView;
import com.alnelix.android.gw.tab.diary.data.DiaryGubun;
import com.alnelix.android.gw.tab.diary.data.DiaryListInfo;
import com.alnelix.android.gw.tab.diary.data.DiaryResponseType;
import com.alnelix.android.gw.tab.http.protocol.diary.DiaryListRequest;
import com.alnelix.android.gw.tab.http.protocol.diary.DiaryListResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DiaryListTabFragment extends CommonFragmentConStructor implements CommonTabListener {
	
	/**
	 * Null until onTabCreate; requestDiaryData and row clicks both cast it.
	 */
	private Fragment mParentFragment= null;
	
	/**
	 * Inflated once and kept, so a later onCreateView reuses the same layout and date labels while
	 * listeners and adapter are set again.
	 */
	private View mContentView = null;
	
	private DiaryListAdapter mAdapter = null;
	
	private Date mStartDate = null;
	private Date mEndDate = null;
	/**
	 * Values held before the last setDateTime on each side; the search button restores them when
	 * the range runs backwards.
	 */
	private Date mOldStartDate      = null;
	private Date mOldEndDate        = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.activity_diary_list, container, false);
		}
		
		// Returns before the listeners, the adapter and the default dates are set, so mAdapter and
		// both dates stay null.
		if (GroupwareTabApp.getSessionData() == null) {
            return mContentView;
		}
		
		mContentView.findViewById(R.id.layout_date_from).setOnClickListener(dateSearchListener);
		mContentView.findViewById(R.id.layout_date_to).setOnClickListener(dateSearchListener);
		mContentView.findViewById(R.id.btn_search).setOnClickListener(dateSearchListener);
		
		ListView listView = (ListView) mContentView.findViewById(R.id.list);
		mAdapter = new DiaryListAdapter(getActivity(), new ArrayList<DiaryListInfo>());
		listView.setAdapter(mAdapter);
		
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Calendar startCalendar = Calendar.getInstance();
        // Start is day 1 of the current month, keeping the current time of day.
        startCalendar.set(Calendar.DAY_OF_MONTH, 1);
        setDateTime(true, startCalendar);

        Calendar endCalendar = Calendar.getInstance();
        // End is the last day of the same month and year, for example the 30th in a 30-day month,
        // also at the current time of day.
        endCalendar.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.getActualMaximum(Calendar.DATE));
        setDateTime(false, endCalendar);
		
		return mContentView;
	}
	
	@Override
	protected void onHttpReceive(String szTrCd, Object data) {
		((DiaryMainActivity)getActivity()).showProgressLayoutVisible(false);
		
		// Only the P091 reply is handled; the list is cleared even when the response or its list
		// is null, which leaves it empty.
		if ("P091".equals(szTrCd)) {
			DiaryListResponse response = JSONUtils.toBeanObject(data.toString(), DiaryListResponse.class);
			
			mAdapter.clear();
			
			if (response != null && response.getList() != null) {
				mAdapter.addAll(response.getList());
			}
		}
	}
	@Override
    protected void onHttpError(TmozErrorInfo result) {
        // Hides the progress layout so a failed request does not leave it on screen.
        super.onHttpError(result);
        ((DiaryMainActivity)getActivity()).showProgressLayoutVisible(false);
    }
	
	/*클릭리스너*/
	private View.OnClickListener dateSearchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_date_from :
                    showWheelDateMenu(new COptionWheelView.OnConfirmListener() {
                        @Override
                        public void setResult(Calendar calendar) {
                        	setDateTime(true, calendar);
                        }
                    });
                    break;
                case R.id.layout_date_to :
                    showWheelDateMenu(new COptionWheelView.OnConfirmListener() {
                        @Override
                        public void setResult(Calendar calendar) {
                            setDateTime(false, calendar);
                        }
                    });
                    break;
                case R.id.btn_search :
                	Date startDate = mStartDate;
                	Date endDate = mEndDate;
                    
                    // A negative difference in milliseconds, time of day included, means the end
                    // lies before the start.
                    long differenceDate = endDate.getTime() - startDate.getTime();
                    if (differenceDate < 0) {
                    	
                    	// Each date with a recorded previous value is set back to it, and no
                    	// request is sent; a date still at its first value has a null previous
                    	// value and stays as it is.
                    	if (mOldStartDate != null) {
                            setDateTime(true, mOldStartDate);
                    	}
                    	
                    	if (mOldEndDate != null) {
                            setDateTime(false, mOldEndDate);
                    	}
                    	
                        return;
                    }
                    
                	requestDiaryData();
                	break;
            }
        }
    };
	
    private void requestDiaryData() {
    	((DiaryMainActivity)getActivity()).showProgressLayoutVisible(true);
    	// Clamps start to end so no request goes out with a reversed range; onTabChange calls
    	// reach here without the button check.
    	if (this.mEndDate.getTime() - this.mStartDate.getTime() < 0) {
    		this.mStartDate.setTime(this.mEndDate.getTime());
    	}
    	
    	// The server gets both dates as yyyyMMdd, while the labels show yyyy-MM-dd.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        DiaryListRequest mDiaryListRequest = new DiaryListRequest(getActivity(), sessionData, 
        		sdf.format(mStartDate), sdf.format(mEndDate), DiaryGubun.ALL, 
        		((DiaryCommonStackedFragment)mParentFragment).getType());
        MessagingController mc = MessagingController.getInstance(getActivity());
        mc.request(mDiaryListRequest, getResponseHandler());
    }
	
    /**
     * Converts a picker or default Calendar to a Date at the same instant.
     */
    private void setDateTime(boolean start, Calendar newCalendar) {
        Date newDate = new Date(newCalendar.getTimeInMillis());
        setDateTime(start, newDate);
    }
    
    /**
     * Moves the current value to the matching mOld field, stores a copy of newDate so the caller's
     * Date and the stored value never share an object, and shows the new date as yyyy-MM-dd.
     */
    private void setDateTime(boolean start, Date newDate) {
        TextView tvDateTime;
        if (start) {
            tvDateTime = (TextView)mContentView.findViewById(R.id.tv_date_from);
            mOldStartDate = mStartDate;
            mStartDate = new Date(newDate.getTime());
        }
        else {
            tvDateTime = (TextView)mContentView.findViewById(R.id.tv_date_to);
            mOldEndDate = mEndDate;
            mEndDate = new Date(newDate.getTime());
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        tvDateTime.setText(dateFormat.format(newDate));
    }
	
	private void showWheelDateMenu(COptionWheelView.OnConfirmListener listener) {
        COptionWheelView optionWheelView = new COptionWheelView(getActivity(), 2);
        optionWheelView.setOnConfirmListener(listener);
        optionWheelView.show();
    }
	
	/**
	 * Keeps its own list of entries; clear and addAll notify at once, and the selected row is
	 * matched by sequence number, so it stays pressed after a reload returns new objects for the
	 * same entry.
	 */
	private class DiaryListAdapter extends BaseAdapter {

        private LayoutInflater mInflater = null;
        private ArrayList<DiaryListInfo> mItemList = null;
        private DiaryListInfo selectObj;
        public DiaryListAdapter(Context context,ArrayList<DiaryListInfo> itemList) {
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItemList = new ArrayList<DiaryListInfo>();
            if (itemList != null) {
                mItemList.addAll(itemList);
            }
        }
        
        public void addAll(List<DiaryListInfo> items) {
        	if (items == null) {
        		return;
        	}
        	
        	mItemList.addAll(items);
        	notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public DiaryListInfo getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        public void clear() {
        	mItemList.clear();
        	notifyDataSetChanged();
        }
        
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            
            if (v == null) {
                v = mInflater.inflate(R.layout.view_list_row_diary, null);
            }
            
            final DiaryListInfo item = getItem(position);
            TextView diary_list_date = (TextView) v.findViewById(R.id.diary_list_date);
            TextView diary_list_type = (TextView) v.findViewById(R.id.diary_list_type);
            TextView diary_list_person = (TextView) v.findViewById(R.id.diary_list_person);
            View view_touch_layout = (View) v.findViewById(R.id.view_touch_layout);
            TextView diary_list_title = (TextView) v.findViewById(R.id.diary_list_title);
            View diary_list_file = (View) v.findViewById(R.id.diary_list_file);
            View icon_star = (View) v.findViewById(R.id.icon_star);
            
            // Every field is reset first, because a recycled row still holds the previous entry's
            // text and icons.
            diary_list_date.setText("");
            diary_list_type.setText("");
            diary_list_person.setText("");
            diary_list_title.setText("");
            diary_list_file.setVisibility(View.GONE);
            icon_star.setVisibility(View.GONE);
            
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            StringBuilder sb = new StringBuilder();
            Date date = null;
            try {
            	// Start is built from the yyyyMMdd date plus hour and minute strings, so an hour
            	// of 9 and a minute of 5 print as 09:05.
            	date= sdf.parse(item.getSDate());
                date.setHours(Integer.valueOf(item.getSHour()));
                date.setMinutes(Integer.valueOf(item.getSmin()));
                sb.append(sdf2.format(date));
                
                // All-day entries show the start followed by the all-day label; others show
                // start~end in the same format.
                if (item.isAllDay()) {
                    sb.append(" ").append(getString(R.string.diary_allday3));
                } else {
                    sb.append("~");
                    date = sdf.parse(item.getEDate());
                    date.setHours(Integer.valueOf(item.getEHour()));
                    date.setMinutes(Integer.valueOf(item.getEmin()));
                    sb.append(sdf2.format(date));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            diary_list_date.setText(sb.toString());
            diary_list_type.setText(item.getDiaryGubun().getName());
            sb.setLength(0);
            sb.append("[").append(item.getUserName());
            // Other participants are appended only when their count is positive, between the
            // except and person strings.
            if (item.getJoinCount() > 0) {
                sb.append(getString(R.string.except)).append(Integer.toString(item.getJoinCount())).append(getString(R.string.person));
            }
            sb.append("] ");
            diary_list_person.setText(sb.toString());
            diary_list_title.setText(item.getTitle());
            if (item.getFileCount() > 0) {
            	diary_list_file.setVisibility(View.VISIBLE);
            }
            if (item.isKey()) {
            	icon_star.setVisibility(View.VISIBLE);
            }
            
			if (selectObj != null && item.getSeqNumber().equals(selectObj.getSeqNumber())) {
				view_touch_layout.setPressed(true);
			} else {
				view_touch_layout.setPressed(false);
			}
            
            view_touch_layout.setTag(item);
            view_touch_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	DiaryListInfo obj = (DiaryListInfo) v.getTag();
                    // A holiday entry or a missing tag clears the selection and hides the detail
                    // view instead of opening it.
                    if(obj != null && obj.getDiaryType() != DiaryResponseType.HOLIDAY){
                        selectObj = obj;
                        ((DiaryDetailListFragment)mParentFragment).showDetailView(obj);
                        notifyDataSetChanged();
                    } else {
                        selectObj = null;
                        notifyDataSetChanged();
                        ((DiaryDetailListFragment)mParentFragment).hideDetailView();
                    }
                }
            });
            
            return v;
        }
    }
	
	@Override
	public void onTabCreate(Fragment parent) {
		this.mParentFragment = parent;
	}
	
	@Override
	public void onTabChange(boolean isChanged) {
		// Only a real tab change reloads; false keeps the current list.
		if( isChanged )
			requestDiaryData();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Redraws rows, reapplying pressed states, when window focus changes; mAdapter is null
		// when the view was built without a session.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
