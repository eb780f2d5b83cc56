/*
 * Presents a dimmed, untitled picker for a fax reservation time, with four wheels. The wheels are
 * a day offset (today plus up to 20 days), hour 0–11, minute 0–59 and AM/PM. Any wheel change
 * recomputes year, month, day, 24-hour hour and minute into setTimes, starting from the date in
 * mReserveDate and adding the day offset. goConfirm turns setTimes into a timestamp, or uses the
 * current time if no wheel has moved. It returns that timestamp with a flag showing whether it is
 * later than five seconds before confirmation.
 */
package com.alnelix.android.gw.tab.fax;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alnelix.android.gw.tab.CommonActivityStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.view.wheelview.OnWheelChangedListener;
import com.alnelix.android.gw.tab.view.wheelview.WheelView;
import com.alnelix.android.gw.tab.view.wheelview.adapters.AbstractWheelTextAdapter;
import com.alnelix.android.gw.tab.view.wheelview.adapters.ArrayWheelAdapter;
import com.alnelix.android.gw.tab.view.wheelview.adapters.NumericWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FaxReserveSettingActivity extends CommonActivityStructor {
	

	private WheelView hours ;
	private WheelView mins;
	private WheelView day;
	private WheelView ampm;
	/**
	 * Starts as now and is replaced by the caller's date only when that date lies in the future.
	 */
	private long mReserveDate = 0;

	public static final String EXTRA_FAX_RESERVE_DATE = "fax_reserve_data";
	public static final String EXTRA_FAX_RESERVE_ON = "fax_reserve_onoff";
	
	public static final String RESERV_DATEFORMAT = "yyyy.MM.dd";
	public static final String RESERV_TIMEFORMAT = "aa h:mm";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so these calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_layout);
		
		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME") == true) 
		{
			return;
		}
		
		Intent intent = getIntent();

		mReserveDate = System.currentTimeMillis();
		
		if(intent.hasExtra(EXTRA_FAX_RESERVE_DATE)){
			// The default is the current time, which fails the later-than-now test below, so the
			// date stays as now.
			long date = intent.getLongExtra(EXTRA_FAX_RESERVE_DATE, System.currentTimeMillis());
			if(date > System.currentTimeMillis()){
				mReserveDate = date;
			}
			
		}
		
		// The array starts all zeros. A year of 0 in slot 0 is the marker goConfirm uses for "no
		// wheel has changed".
		setTimes = new int[6];
		hours = (WheelView) findViewById(R.id.hour);
		// Hours run 0–11 with two digits, so twelve o'clock shows as 00.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this,  0, 11, "%02d");
		numericWheelAdapter1.setItemResource(R.layout.wheel_text_item);
		numericWheelAdapter1.setItemTextResource(R.id.text);
		hours.setViewAdapter(numericWheelAdapter1);

		mins = (WheelView) findViewById(R.id.mins);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this,  0, 59, "%02d");
		numericWheelAdapter2.setItemResource(R.layout.wheel_text_item);
		numericWheelAdapter2.setItemTextResource(R.id.text);
		mins.setViewAdapter(numericWheelAdapter2);
		mins.setCyclic(true);

		ampm = (WheelView) findViewById(R.id.ampm);
		// Index 0 is morning and index 1 is afternoon, matching Calendar.AM_PM where AM is 0 and
		// PM is 1.
		ArrayWheelAdapter<String> arrayWheelAdapter = new ArrayWheelAdapter<String>(this, new String[] { "오전" , "오후" });
		arrayWheelAdapter.setItemResource(R.layout.wheel_text_item);
		arrayWheelAdapter.setItemTextResource(R.id.text);
		ampm.setViewAdapter(arrayWheelAdapter);
		
		
		// Calendar.HOUR gives 0–11 and AM_PM gives 0 or 1, which match the wheel ranges. The
		// wheels start at the current time, not at mReserveDate.
		Calendar calendar = Calendar.getInstance(Locale.KOREA);
		hours.setCurrentValue(calendar.get(Calendar.HOUR));
		mins.setCurrentValue(calendar.get(Calendar.MINUTE));
		ampm.setCurrentValue(calendar.get(Calendar.AM_PM));
		
		day = (WheelView) findViewById(R.id.day);
		DayArrayAdapter adapter = new DayArrayAdapter(this, calendar);
		day.setViewAdapter(adapter);
		
		// All four wheels share one listener, so any change rewrites every slot of setTimes.
		day.addChangingListener(changeListener);
		ampm.addChangingListener(changeListener);
		hours.addChangingListener(changeListener);
		mins.addChangingListener(changeListener);
	
	}
	@Override
	public void goBack(View v) {
		finish();
	}
	
	public void goConfirm(View v) 
	{
		 int[] times = getTimes();
		 // Year 0 means onChanged never ran.
		 if(times[0] == 0){
			 mReserveDate = System.currentTimeMillis();
		 }else{
			 Calendar cal = Calendar.getInstance();
			 // Month is zero-based, as read from Calendar.MONTH. Seconds and milliseconds keep
			 // their current values.
			 cal.set(times[0],times[1],times[2],times[3],times[4]);
			 mReserveDate = cal.getTimeInMillis();
		 }
		Intent i = new Intent();
		// For example, an untouched picker returns now, which passes the five-second margin, so
		// reservation is on.
		i.putExtra(EXTRA_FAX_RESERVE_ON, mReserveDate > (System.currentTimeMillis() - 5000)?true:false);
		i.putExtra(EXTRA_FAX_RESERVE_DATE, mReserveDate);
		setResult(RESULT_OK, i);
		finish();
	}
	
	
	private OnWheelChangedListener changeListener = new OnWheelChangedListener() {
		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(mReserveDate);
			int nYear = calendar.get(Calendar.YEAR);
			int nMonth = calendar.get(Calendar.MONTH); // 지금 달
			int nDay = calendar.get(Calendar.DATE); // 오늘 일
			// For the Gregorian calendar this is 11, so December is the only month that rolls over
			// the year.
			int maxMonth = calendar.getActualMaximum(Calendar.MONTH);
			int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			
			// Example: with mReserveDate on January 30 (maxDay 31) and a day offset of 3, setDay
			// becomes 33, then 2, and the month moves to February. From December, nMonth 11
			// becomes 0 and the year increases.
			int setDay = nDay + day.getCurrentItem();
			if(setDay > maxDay){
				setDay -= maxDay;
				if(nMonth + 1 > maxMonth){
					nMonth = nMonth - maxMonth;
					nYear++;
				}else{
					nMonth = nMonth + 1;
				}
			}
			int ampmItem = ampm.getCurrentItem();
			int hourItem = hours.getCurrentItem();
			// Example: hour wheel 03 with PM gives hour 15.
			if(ampmItem == 1 ){ // 0;오전, 1:오후
				hourItem = hourItem + 12;
			}
			int minItem = mins.getCurrentItem();
			setTimes[0] = nYear;
			setTimes[1] = nMonth;
			setTimes[2] = setDay;
			setTimes[3] = hourItem;
			setTimes[4] = minItem;
			setTimes[5] = ampmItem;
			setTimes(setTimes);
		}
	};
	
	 /**
     * Day adapter
     */
    private class DayArrayAdapter extends AbstractWheelTextAdapter {
        // Count of days to be shown
        private final int daysCount = 20;
        
        /**
         * The base date for item 0; getItem clones it so this shared Calendar is never shifted.
         */
        Calendar calendar;
        
        protected DayArrayAdapter(Context context, Calendar calendar) {
            super(context, R.layout.time_day, 0);
            
            this.calendar = calendar;
            
            setItemTextResource(R.id.time_monthday);
        }

        @Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
            Calendar calendar = (Calendar) this.calendar.clone();
            // add carries past the end of the year into the next year.
            calendar.add(Calendar.DAY_OF_YEAR, index);
            
            View view = super.getItem(index, cachedView, parent);
            TextView weekday = (TextView) view.findViewById(R.id.time_weekday);
            // Item 0 shows "Today" in blue with no weekday. Other items show the short weekday and
            // "MMM d" in the default locale, e.g. index 5 is five days after the base date.
            if (index == 0) {
                weekday.setText("");
            } else {
                SimpleDateFormat format = new SimpleDateFormat("EEE");
                weekday.setText(format.format(calendar.getTime()));
            }
            
            TextView day = (TextView) view.findViewById(R.id.time_monthday);
            if (index == 0) {
                day.setText("Today");
                day.setTextColor(0xFF0000F0);
            } else {
                SimpleDateFormat format = new SimpleDateFormat("MMM d");
                day.setText(format.format(calendar.getTime()));
                day.setTextColor(0xFF111111);
            }
            
            return view;
        }

        @Override
        public int getItemsCount() {
            // 21 items: today plus the 20 days after it, indices 0 to 20.
            return daysCount + 1;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Row text is filled in getItem, so the base text is left empty.
            return "";
        }
        
		@Override
		public void setInterval(int intervalm) {}
    }
	
	/**
	 * Slots are year, zero-based month, day of month, hour 0–23, minute and the AM/PM item.
	 */
	private int[] setTimes;
	
	private void setTimes(int[] time){
		setTimes = time;
	}
	
	private int[] getTimes(){
		return setTimes;
	}
	@Override
	protected void onHttpReceive(String resultCode, Object data) {	
	}
}
