/*
 * Provides a bottom-anchored, screen-wide date and time picker made of wheels. The wheels built
 * depend on the type given to the constructor. onCreate sizes the window, wires the cancel and
 * confirm buttons, and builds the wheels. changeListener copies each wheel's selected index into a
 * slot of mResultValue. On confirm, getResultCalendar turns those indexes back into Calendar
 * fields and hands the result to the OnConfirmListener. Changing the month rebuilds the day wheel
 * so its range fits that month.
 */
package com.alnelix.android.gw.tab.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.view.wheelview.OnWheelChangedListener;
import com.alnelix.android.gw.tab.view.wheelview.WheelView;
import com.alnelix.android.gw.tab.view.wheelview.adapters.ArrayWheelAdapter;
import com.alnelix.android.gw.tab.view.wheelview.adapters.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Locale;

/**
 * 달력의 데이트 피커를 제공하는 다이어로그.
 */

public class COptionWheelView extends Dialog {

	/**
	 * Receives the Calendar built from the wheel selections when the confirm button is pressed.
	 */
	public interface OnConfirmListener {
		void setResult(Calendar calendar);
	}
	private OnConfirmListener mListener;
	private Context mContext;
	/**
	 * One of the TYPE_WHEELVIEW_ constants. It decides which wheels are built and which Calendar
	 * field each mResultValue slot maps to.
	 */
	private int mType;
	/**
	 * Minute interval for the minute wheel; it is 0 unless the four-argument constructor is used.
	 */
	private int minuteInterval;
	/**
	 * Starting date for all wheels and also the object returned on confirm. A non-null calendar
	 * passed to the constructor replaces it and is then changed in place by getResultCalendar.
	 */
	private Calendar calendar = Calendar.getInstance(Locale.KOREA);
	/**
	 * Types: 01 year, month, day, hour and minute; 02 year, month and day; 03 week of month and
	 * weekday; 04 weekday; 05 day of month; 06 month and day.
	 */
	public static final int TYPE_WHEELVIEW_01 = 1;
	public static final int TYPE_WHEELVIEW_02 = 2;
	public static final int TYPE_WHEELVIEW_03 = 3;
	public static final int TYPE_WHEELVIEW_04 = 4;
	public static final int TYPE_WHEELVIEW_05 = 5;
	public static final int TYPE_WHEELVIEW_06 = 6;
	/**
	 * Selected wheel indexes, sized per type in createWheelView; the array starts as all zeros and
	 * only changeListener writes to it.
	 */
	private int[] mResultValue;
	/**
	 * Ordered from Sunday, so an index plus one equals the matching Calendar.DAY_OF_WEEK value.
	 */
	private String[] mWeek = { "일요일", "월요일", "화요일", "수요일", "목요일", "금요일", "토요일" };

	public void setOnConfirmListener(OnConfirmListener listener) {
		mListener = listener;
	}

	/**
	 * 컨텍스트만 전달하는 경우 날짜를 설정하는 다이어로그를 보여준다.
	 * @param context 컨텍스트
	 */
	public COptionWheelView(Context context) {
		// Defaults to the year, month and day type.
		this(context, TYPE_WHEELVIEW_02);
	}

	/**
	 * 컨텍스트와 다이어로그 타입을 전달한다.
	 * @param context 컨텍스트
	 * @param type  다이어로그 타입
	 */
	public COptionWheelView(Context context, int type) {
		// Interval 0 and a null calendar keep the default Locale.KOREA calendar for the current
		// time.
		this(context, type, 0, null);
	}

	/**
	 * 컨텍스트, 다이어로그 타입, 분 단위 증가값, 캘리더 객체를 전달한다.
	 * @param context 컨텍스트
	 * @param type 다이어로그 타입
	 * @param minutes 분 단위 증가 값
	 * @param calendar 날짜 객체
	 */
	public COptionWheelView(Context context, int type, int minutes,Calendar calendar) {
		super(context);
		mContext = context;
		mType   = type;
		minuteInterval = minutes;
		setCalendar(calendar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_wheelview);

		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		int width = windowManager.getDefaultDisplay().getWidth();
		windowManager.getDefaultDisplay().getMetrics(metrics);

		this.getWindow().setGravity(Gravity.BOTTOM);
		this.getWindow().setBackgroundDrawableResource(R.color.transparent);
		WindowManager.LayoutParams popupParams = getWindow().getAttributes();
		popupParams.width = width;
		getWindow().setAttributes(popupParams);

		findViewById(R.id.btn_wheelview_cancel).setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		findViewById(R.id.btn_wheelview_confirm).setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Without a listener, confirm does nothing and leaves the dialog open.
				if (mListener != null) {
					mListener.setResult(getResultCalendar());
					dismiss();
				}
			}
		});
		// Runs after setContentView because createWheelView looks up layout_wheelview.
		createWheelView(mType);
	}

	/**
	 * Routes each change by wheel id: year 1, month 2, week 4, day 5, weekday 7. Hour and minute
	 * use Calendar.HOUR_OF_DAY (11) and Calendar.MINUTE (12) as their ids. The slot written
	 * depends on the type, because each type packs its wheels into a shorter array.
	 */
	private OnWheelChangedListener changeListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {

			switch (wheel.getId()) {

			case 1: // 년
				mResultValue[0] = newValue;
				break;
			case 2: // 월
				// Finds the day wheel by its id 5 so it can be replaced with one whose range fits
				// the new month.
				WheelView dayWheel = (WheelView) findViewById(5);
				Calendar clone = (Calendar) calendar.clone();
				// The day is set to 1 before the month so a late day cannot roll into the next
				// month. For example, on the 31st, picking index 1 (February) in a year with 28
				// February days keeps February, and the day then becomes min(31, 28) = 28.
				clone.set(Calendar.DAY_OF_MONTH, 1);
				clone.set(Calendar.MONTH, newValue);
				clone.set(Calendar.DAY_OF_MONTH, Math.min(calendar.get(Calendar.DAY_OF_MONTH), clone.getActualMaximum(Calendar.DAY_OF_MONTH)));
				updateDayWheelView(dayWheel, clone);

				if (mType == TYPE_WHEELVIEW_01) {
					mResultValue[1] = newValue;
				} else if (mType == TYPE_WHEELVIEW_02) {
					mResultValue[1] = newValue;
				} else if (mType == TYPE_WHEELVIEW_06) {
					mResultValue[0] = newValue;
				}

				break;
			case 5: // 일
				if (mType == TYPE_WHEELVIEW_01) {
					mResultValue[2] = newValue;
				} else if (mType == TYPE_WHEELVIEW_02) {
					mResultValue[2] = newValue;
				} else if (mType == TYPE_WHEELVIEW_05) {
					mResultValue[0] = newValue;
				} else if (mType == TYPE_WHEELVIEW_06) {
					mResultValue[1] = newValue;
				}
				break;
			case 7: // 주간의 요일.

				if (mType == TYPE_WHEELVIEW_03) {
					mResultValue[1] = newValue;
				} else if ( mType == TYPE_WHEELVIEW_04) {
					mResultValue[0] = newValue;
				}
				break;
			// Only type 03 builds a week wheel, so slot 0 is the week there.
			case 4: // 주
				mResultValue[0] = newValue;
				break;
			case 11: // 시
				mResultValue[3] = newValue;
				break;
			case 12: // 분
				mResultValue[4] = newValue;
				break;
			}
		}
	};

	/**
	 * A null calendar is ignored and the default instance is kept.
	 */
	private void setCalendar(Calendar calendar) {
		if (calendar == null) {
			return;
		}

		this.calendar = calendar;
	}

	/**
	 * @return calendar  Returns the result of calendar wheel view.
	 */
	private Calendar getResultCalendar() {

		// Adds the offsets back to the indexes. Year index 24 becomes 2024. The month index is
		// stored as is, because it is already 0-based like Calendar.MONTH. Fields the type has no
		// wheel for keep the calendar's existing values.
		switch (mType) {
		case TYPE_WHEELVIEW_01: // 년 월 일 시 분
			calendar.set(Calendar.YEAR, mResultValue[0] + 2000);
			calendar.set(Calendar.MONTH, mResultValue[1]);
			calendar.set(Calendar.DATE, mResultValue[2] + 1);					// 만들때 0을 넣어 버렸기 때문에 setting값은 +1 해준다
			calendar.set(Calendar.HOUR_OF_DAY, mResultValue[3]);
			calendar.set(Calendar.MINUTE, mResultValue[4]);
			break;
		case TYPE_WHEELVIEW_02: // 년 월 일 날짜 (시간은 안넣음)
			calendar.set(Calendar.YEAR, mResultValue[0] + 2000);
			calendar.set(Calendar.MONTH, mResultValue[1]);
			calendar.set(Calendar.DATE, mResultValue[2] + 1);					// 만들때 0을 넣어 버렸기 때문에 setting값은 +1 해준다
			break;
		case TYPE_WHEELVIEW_03: // 주 및 주에서의 요일
			calendar.set(Calendar.WEEK_OF_MONTH, mResultValue[0] + 1);			// 주 인덱스는 0부터, 첫 주는 1
			calendar.set(Calendar.DAY_OF_WEEK, mResultValue[1] + 1);			// 요일 인덱스는 0부터, Calendar.SUNDAY 는 1
			break;
		case TYPE_WHEELVIEW_04:
			calendar.set(Calendar.DAY_OF_WEEK, mResultValue[0] + 1);			// 요일 인덱스는 0부터, Calendar.SUNDAY 는 1
			break;
		case TYPE_WHEELVIEW_05:
			calendar.set(Calendar.DAY_OF_MONTH, mResultValue[0] + 1);
			break;
		case TYPE_WHEELVIEW_06: // 월 일 날짜 (년도는 안넣음)
			calendar.set(Calendar.MONTH, mResultValue[0]);
			calendar.set(Calendar.DATE, mResultValue[1] + 1);					// 만들때 0을 넣어 버렸기 때문에 setting값은 +1 해준다
			break;
		default:
			break;
		}
		return calendar;
	}

	/**
	 * WheelView 를 생성하는 method.
	 * @param type wheelview 타입
	 * */
	public void createWheelView( int type ) {
		LinearLayout layout = (LinearLayout)findViewById(R.id.layout_wheelview);
		switch( type ) {
		case TYPE_WHEELVIEW_01:
			mResultValue = new int[5];
			layout.addView(getYearWheelView());
			layout.addView(getMonthWheelView());
			layout.addView(getDayWheelView());
			layout.addView(getHourWheelView());
			layout.addView(getMinWheelView(minuteInterval));
			break;
		case TYPE_WHEELVIEW_02:
			mResultValue = new int[3];
			layout.addView(getYearWheelView());
			layout.addView(getMonthWheelView());
			layout.addView(getDayWheelView());
			break;
		case TYPE_WHEELVIEW_03:
			mResultValue = new int[2];
			layout.addView(getWeekWheelView());
			layout.addView(getDayOfWeekWheelView());
			break;
		case TYPE_WHEELVIEW_04:
			mResultValue = new int[1];
			layout.addView(getDayOfWeekWheelView());
			break;
		case TYPE_WHEELVIEW_05:
			mResultValue = new int[1];
			layout.addView(getDayWheelView());
			break;
		case TYPE_WHEELVIEW_06:
			mResultValue = new int[2];
			layout.addView(getMonthWheelView());
			layout.addView(getDayWheelView());
			break;
		default:
			break;
		}
	}

	/**
	 * 년에 대한 WheelView를 생성한다.
	 * @return 년도를 제공하는 WheelView
	 */
	private View getYearWheelView() {
		WheelView wheel = new WheelView(mContext);
		wheel.setId(1);
		// Offers years 2000 to 2100. The wheel's value is an index, the year minus 2000.
		NumericWheelAdapter numAdapter = new NumericWheelAdapter(mContext, 2000, 2100, "%04d년");
		numAdapter.setItemResource(R.layout.wheel_text_item);
		numAdapter.setItemTextResource(R.id.text);
		wheel.setViewAdapter(numAdapter);
		wheel.addChangingListener(changeListener);
		wheel.setCurrentValue(calendar.get(Calendar.YEAR)-2000);

		return wheel;
	}

	/**
	 * 월에 대한 WheelView를 생성한다.
	 * @return 월에 대한 WheelView
	 */
	private View getMonthWheelView() {
		// Labels run from the actual minimum plus one, for example 01월 to 12월 on a Gregorian
		// calendar. The selected index stays 0-based and matches Calendar.MONTH directly.
		int minMonth = calendar.getActualMinimum(Calendar.MONTH)+1;
		int maxMonth = calendar.getActualMaximum(Calendar.MONTH)+1;
		WheelView wheel = new WheelView(mContext);
		wheel.setId(2);
		NumericWheelAdapter adapter = new NumericWheelAdapter(mContext, minMonth, maxMonth,"%02d월");
		// Types 05 and 06 show fewer wheels and use the wide item layout.
		if (mType == TYPE_WHEELVIEW_05 || mType == TYPE_WHEELVIEW_06) {
			adapter.setItemResource(R.layout.wheel_text_item_wide);
			adapter.setItemTextResource(R.id.text);
		} else {
			adapter.setItemResource(R.layout.wheel_text_item);
			adapter.setItemTextResource(R.id.text);
		}
		wheel.setViewAdapter(adapter);
		wheel.addChangingListener(changeListener);
		wheel.setCurrentValue(calendar.get(Calendar.MONTH));
		return wheel;
	}

	/**
	 * 달력의 날짜에 대한 WheelView 객체를 생성한다.
	 * @return 날짜에 대한 WheelView
	 */
	private View getDayWheelView() {
		// Caution!!!
		// The minimum / maxiumum value of day at February can be changed by year.
		int min = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
		int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		WheelView wheel = new WheelView(mContext);
		wheel.setId(5);
		NumericWheelAdapter adapter = new NumericWheelAdapter(mContext, min, max, "%02d일");
		if (mType == TYPE_WHEELVIEW_05 || mType == TYPE_WHEELVIEW_06) {
			adapter.setItemResource(R.layout.wheel_text_item_wide);
			adapter.setItemTextResource(R.id.text);
		} else {
			adapter.setItemResource(R.layout.wheel_text_item);
			adapter.setItemTextResource(R.id.text);
		}
		wheel.setViewAdapter(adapter);
		wheel.addChangingListener(changeListener);
		// The index is the day minus one; getResultCalendar adds the one back.
		wheel.setCurrentValue(calendar.get(Calendar.DAY_OF_MONTH)-1);
		return wheel;
	}

	private void updateDayWheelView( WheelView wheel, Calendar calander) {
		if(wheel == null) {
			return;
		}

		LinearLayout layout = (LinearLayout)findViewById(R.id.layout_wheelview);
		if(wheel.isShown()) {
			// The old wheel is removed before the replacement is added, so the layout is left with
			// a single wheel with id 5.
			layout.removeView(wheel);
		}
		// Caution!!!
		// The minimum / maxiumum value of day at February can be changed by year.
		int min = calander.getActualMinimum(Calendar.DAY_OF_MONTH);
		int max = calander.getActualMaximum(Calendar.DAY_OF_MONTH);

		WheelView wheelView = new WheelView(mContext);
		wheelView.setId(5);
		NumericWheelAdapter adapter = new NumericWheelAdapter(mContext, min, max, "%02d일");
		if (mType == TYPE_WHEELVIEW_05 || mType == TYPE_WHEELVIEW_06) {
			adapter.setItemResource(R.layout.wheel_text_item_wide);
			adapter.setItemTextResource(R.id.text);
		} else {
			adapter.setItemResource(R.layout.wheel_text_item);
			adapter.setItemTextResource(R.id.text);
		}
		wheelView.setViewAdapter(adapter);
		wheelView.addChangingListener(changeListener);
		wheelView.setCurrentValue(calander.get(Calendar.DAY_OF_MONTH)-1);

		// In type 01 the day wheel goes back to position 2, after year and month and before hour
		// and minute. In the other types with a month wheel, day is the last wheel, so appending
		// keeps the order.
		if(mType == TYPE_WHEELVIEW_01) {
			layout.addView(wheelView,2);
		} else {
			layout.addView(wheelView);
		}
	}

	/**
	 * 월에 해당하는 주의 상태를 제공하는 WheelView를 생성한다.
	 * @return 월의 주에 대한 WheelView
	 */
	private View getWeekWheelView() {

		int minWeek = calendar.getActualMinimum(Calendar.WEEK_OF_MONTH)+1;
		int maxWeek = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
		WheelView wheel = new WheelView(mContext);
		wheel.setId(4);
		NumericWheelAdapter adapter = new NumericWheelAdapter(mContext, minWeek, maxWeek, "%01d번째 주");
		adapter.setItemResource(R.layout.wheel_text_item_wide);
		adapter.setItemTextResource(R.id.text);
		wheel.setViewAdapter(adapter);
		wheel.addChangingListener(changeListener);
		// The index is the week of the month minus one, and getResultCalendar adds one back when
		// setting WEEK_OF_MONTH.
		wheel.setCurrentValue(calendar.get(Calendar.WEEK_OF_MONTH)-1);
		return wheel;
	}

	/**
	 * 현재 날짜에서 시간 단위에 대한 WheelView를 생성한다.
	 * @return 시간 단위에 대한 WheelView
	 */
	private View getHourWheelView() {

		int minHour = calendar.getActualMinimum(Calendar.HOUR_OF_DAY);
		int maxHour = calendar.getActualMaximum(Calendar.HOUR_OF_DAY);
		WheelView wheel = new WheelView(mContext);
		wheel.setId(Calendar.HOUR_OF_DAY);
		NumericWheelAdapter adapter = new NumericWheelAdapter(mContext, minHour, maxHour, "%02d시");
		adapter.setItemResource(R.layout.wheel_text_item);
		adapter.setItemTextResource(R.id.text);
		wheel.setViewAdapter(adapter);
		wheel.addChangingListener(changeListener);
		// The hour range starts at 0, so the index equals the hour itself.
		wheel.setCurrentValue(calendar.get(Calendar.HOUR_OF_DAY));
		return wheel;
	}

	/**
	 * 분 단위에 대한 WheelView를 생성한다.
	 * @param minuteInterval 분 간격.
	 * @return 분에 대한 WheelView
	 */
	private View getMinWheelView(int minuteInterval) {

		int minMinute = calendar.getActualMinimum(Calendar.MINUTE);
		int maxMinute = calendar.getActualMaximum(Calendar.MINUTE);
		WheelView wheel = new WheelView(mContext);
		// Receives the constructor's minute interval, which is 0 with the shorter constructors.
		wheel.setInterval(minuteInterval);
		wheel.setId(Calendar.MINUTE);
		NumericWheelAdapter adapter = new NumericWheelAdapter(mContext, minMinute, maxMinute, "%02d분");
		adapter.setItemResource(R.layout.wheel_text_item);
		adapter.setItemTextResource(R.id.text);
		wheel.setViewAdapter(adapter);
		wheel.addChangingListener(changeListener);
		wheel.setCurrentValue(calendar.get(Calendar.MINUTE));
		return wheel;
	}

	/**
	 * 요일에 대한 WheelView를 생성한다.
	 * @return 요일 WheelView
	 */
	private View getDayOfWeekWheelView() {

		WheelView wheel = new WheelView(mContext);
		wheel.setId(7);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(mContext, mWeek);
		if (mType == TYPE_WHEELVIEW_04) {
			adapter.setItemResource(R.layout.wheel_text_item_wide);
			adapter.setItemTextResource(R.id.text);
		} else {
			adapter.setItemResource(R.layout.wheel_text_item);
			adapter.setItemTextResource(R.id.text);
		}
		wheel.setViewAdapter(adapter);
		wheel.addChangingListener(changeListener);
		// Sunday is index 0 because Calendar.SUNDAY is 1.
		wheel.setCurrentValue(calendar.get(Calendar.DAY_OF_WEEK)-1);
		return wheel;
	}

	/**
	 * Re-applies the current display width to the window, as in onCreate.
	 */
	public void onConfigurationChanged(Configuration newConfig){
		WindowManager windowManager= (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int width = windowManager.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams popupParams = getWindow().getAttributes();
		popupParams.width = width;
		getWindow().setAttributes(popupParams);
	}



}
