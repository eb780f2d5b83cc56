/*
 * Draws a month grid for the diary tab, fetches per-day entry counts and the selected day's
 * entries over HTTP, and lists those entries under the grid. onCreateView draws the current month
 * from whatever cellMap holds. onTabCreate must supply the parent fragment before any request,
 * because every request reads that parent's type. Tab focus and the prev, next and today buttons
 * request the month's counts ("P090"), and the reply refills cellMap and redraws the grid. Drawing
 * a selected day that has entries requests that day's list ("P091"), whose reply fills the detail
 * list; tapping a cell only changes the selection and redraws from cellMap.
 */
package com.alnelix.android.gw.tab.diary;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.json.JSONUtils;
import com.ixriren.android.common.view.TouchLinearLayout;
import com.alnelix.android.gw.tab.CommonFragmentConStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.diary.data.DiaryGubun;
import com.alnelix.android.gw.tab.diary.data.DiaryListCountInfo;
import com.alnelix.android.gw.tab.diary.data.DiaryListInfo;
import com.alnelix.android.gw.tab.diary.data.DiaryResponseType;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.http.protocol.diary.DiaryListCountRequest;
import com.alnelix.android.gw.tab.http.protocol.diary.DiaryListCountResponse;
import com.alnelix.android.gw.tab.http.protocol.diary.DiaryListRequest;
import com.alnelix.android.gw.tab.http.protocol.diary.DiaryListResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 일정 메인 프래그먼트
 * </pre>
 */
public class DiaryCalendarTabFragment extends CommonFragmentConStructor implements CommonTabListener {
	/**
     * 부모 프래그먼트
     */
	private Fragment mParentFragment = null; 
    /**
     * 컨텐츠 뷰
     */
    private View mContentView = null;
    /**
     * 이전,다음 버튼
     */
    private TextView prevBtn,nextBtn;
    /**
     * 날짜 텍스트뷰
     */
    private TextView dateTextView;
    /**
     * 달력 Layout
     */
    private LinearLayout calendarLayout,calendarDetailLayout;
    /**
     * 일정 ROW 높이
     */
    private float ROW_HEIGHT = 102.0f;
    /**
     * view.Calendar
     */
    private Calendar mOriginCalendar = null;
    /**
     * 포맷
     */
    private SimpleDateFormat mSimpleDateFormatter = null;
    /**
     * 선택한 일자
     */
    private int mSelectTimeInMillis;
    /**
     * 맵
     */
    private HashMap<Integer, DiaryListCountInfo> cellMap;
    /**
     * 선택된 일정 행
     */
    private TouchLinearLayout mSelectedTouchLayout = null;
	/**
	 * Columns (0 = Sunday … 6 = Saturday) of the shown month's first and last day, set by
	 * showCalendar and read by drawCalendarCell to tell overflow cells from this month's cells.
	 */
	private int firstDayWeekIndex;
	private int lastDayWeekIndex;
	/**
	 * Number of Sunday-started week rows in the shown month, from 4 to 6.
	 */
	private int maxLine;
	/**
	 * Today as a yyyyMMdd int, set once in onCreateView and compared against each cell's key to
	 * colour today.
	 */
	private int todayInt;
	/**
	 * 이전, 다음 달 또는 오늘로 이동
	 */
	private OnClickListener btnCalendarChangeListner = new OnClickListener(){
		// Moves mOriginCalendar, and for the today button also the selection, then redraws; the
		// actual counts arrive later from the request made at the end.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.prevBtn:
				//이전달
				mOriginCalendar.add(Calendar.MONTH, -1);
				
				break;
			case R.id.nextBtn:
				//다음달
				mOriginCalendar.add(Calendar.MONTH, 1);
				
				break;
			case R.id.btn_diary_today: //오늘 일정으로.
				mOriginCalendar.setTimeInMillis(System.currentTimeMillis());
				Date todayDate = new Date(mOriginCalendar.getTimeInMillis());
				// The selection is stored as the eight-digit yyyyMMdd integer, the same form used
				// as the cellMap key and as each cell's yearMonthDayInt, so plain int comparison
				// finds the selected cell.
				mSelectTimeInMillis = Integer.parseInt(mSimpleDateFormatter.format(todayDate));
				break;
			}
			// The detail list is emptied and the grid redrawn at once, and only afterwards are the
			// month's counts requested; the "P090" reply redraws the grid with those counts.
			showCalendarInfoList(null);
			showCalendar(mOriginCalendar);
			requestDiaryCountDataOfMonth(mOriginCalendar);

		}
	};
	
	/**
	 * Created with the fragment, so it posts to the looper of the thread that built it; used only
	 * to defer pressed-state changes on list rows.
	 */
	private Handler handler = new Handler();
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The content view is inflated only once and reused, but the lookups, listeners and
		// calendar state below are rebuilt on every call.
		if(mContentView == null){
			mContentView = inflater.inflate(R.layout.activity_diary_calendar, container, false);
		}
		
		prevBtn = (TextView)mContentView.findViewById(R.id.prevBtn);
		prevBtn.setOnClickListener(btnCalendarChangeListner);
		
		dateTextView = (TextView)mContentView.findViewById(R.id.dateTextView);
		
		nextBtn = (TextView)mContentView.findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(btnCalendarChangeListner);
		
		mContentView.findViewById(R.id.btn_diary_today).setOnClickListener(btnCalendarChangeListner);
		
		calendarLayout = (LinearLayout)mContentView.findViewById(R.id.calendarLayout);
		calendarDetailLayout = (LinearLayout)mContentView.findViewById(R.id.calendarDetailLayout);
		
		mOriginCalendar = Calendar.getInstance();
		mOriginCalendar.setTimeInMillis(System.currentTimeMillis());
		
		mSimpleDateFormatter = new SimpleDateFormat("yyyyMMdd");		
		
		Date todayDate = new Date(mOriginCalendar.getTimeInMillis());
		mSelectTimeInMillis = Integer.parseInt(mSimpleDateFormatter.format(todayDate));
		todayInt = mSelectTimeInMillis;
		// On first creation cellMap is still null, so every cell shows zero entries until a month
		// request is answered.
		showCalendar(mOriginCalendar);
		
		return mContentView;
	}
	
	/**
	 * Any reply first hides the progress overlay shown by httpRequest, whichever protocol it
	 * belongs to.
	 */
	@Override
	protected void onHttpReceive(String protocolGroup, Object data) {
		
		((DiaryMainActivity)getActivity()).showProgressLayoutVisible(false);
		
		if("P090".equals(protocolGroup)) {
			//월 단위 달력 데이터 받아옴
			DiaryListCountResponse resp = JSONUtils.toBeanObject(data.toString(), DiaryListCountResponse.class);
			
			List<DiaryListCountInfo> diaryLists = resp.getList();		
			// A null list returns early, so cellMap and the grid keep whatever they held before.
			if(diaryLists == null) return;
			
			// 서버에서 받아온 데이터를 Map으로 변환.
			if(cellMap == null) cellMap = new HashMap<Integer, DiaryListCountInfo>();
			cellMap.clear();
			
			for ( DiaryListCountInfo diaryinfo : diaryLists ) {
				// Keys are the yyyyMMdd strings parsed to int; if two entries share a date, the
				// later one replaces the earlier.
				cellMap.put(Integer.parseInt( diaryinfo.getDateString() ), diaryinfo );
			}
			
			// The detail list is cleared before the redraw, because the redraw re-requests the
			// selected day's list when that day has entries.
			showCalendarInfoList(null);
		
			// 날짜 셀에 디테일 정보 표시.
			showCalendar(mOriginCalendar, cellMap);
			
		} else if("P091".equals(protocolGroup)) {
			//해당 일자 상태 데이터 받아옴
			DiaryListResponse resp  =JSONUtils.toBeanObject(data.toString(), DiaryListResponse.class);
			// A null list leaves the detail list as it was, which is empty after the preceding
			// redraw.
			List<DiaryListInfo> infos = resp.getList();
			if(infos == null) return;
			showCalendarInfoList(infos);
			
		}
	}
	
	/**
	 * Also hides the progress overlay so a failed request does not leave it on screen.
	 */
	@Override
	protected void onHttpError(TmozErrorInfo data) {
		super.onHttpError(data);
		((DiaryMainActivity)getActivity()).showProgressLayoutVisible(false);
	}
	
	/**
	 * Shows the progress overlay, which onHttpReceive or onHttpError hide again.
	 */
	private void httpRequest(CommonRequest request) {
		((DiaryMainActivity)getActivity()).showProgressLayoutVisible(true);
		MessagingController.getInstance(getActivity()).request(request, getResponseHandler());
	}
	
	/**
	 * Clearing cellMap first means cell taps made before the reply redraw with no counts.
	 */
	private void requestDiaryCountDataOfMonth(Calendar mOriginCalendar2) {
		
		if ( cellMap != null )
			cellMap.clear();
		
		//요청한 달에 일정 카운트 요청.
		
		Calendar startCal = (Calendar) mOriginCalendar2.clone();
		// The start is the 1st of the month held by the calendar passed in; the time of day is
		// kept but only the date is formatted.
		startCal.set(Calendar.DAY_OF_MONTH, 1);
		
		Calendar endCal = (Calendar) mOriginCalendar2.clone();
		// The end is the last day of the same month, e.g. day 31 for January or 28/29 for February
		// via getActualMaximum.
		endCal.set(startCal.get(Calendar.YEAR),  //해당년
						startCal.get(Calendar.MONTH), //해당달
						startCal.getActualMaximum(Calendar.DAY_OF_MONTH)); //해당달의 맥시멈 날짜
		Date startDate = new Date(startCal.getTimeInMillis());
		Date endDate = new Date(endCal.getTimeInMillis());
		
		// Casting mParentFragment requires onTabCreate to have run with a
		// DiaryCommonStackedFragment; its type goes into the request.
		DiaryListCountRequest request = new DiaryListCountRequest(getActivity(), sessionData,
				mSimpleDateFormatter.format(startDate),
				mSimpleDateFormatter.format(endDate),
				DiaryGubun.ALL,
				((DiaryCommonStackedFragment)mParentFragment).getType());
		httpRequest(request);
		
	}

	/**
	 * 달력 그림. showCalendar(cal, cellMap) 으로 이동.
	 */
	private void showCalendar(Calendar mOriginCalendar2) {
		showCalendar(mOriginCalendar2, cellMap) ;
	}

	/**
	 * 달력을 그린다.
	 */
	private void showCalendar(Calendar currentCalendar, Map<Integer, DiaryListCountInfo> detailDayInfoMap) {
		
		//달력 초기화
		calendarLayout.removeAllViews();
		
		//해당 년월 텍스트 표시
		int year = currentCalendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added for display.
		int month = currentCalendar.get(Calendar.MONTH) + 1;
		String dateStr = String.format("%d년 %d월", year, month); 
		dateTextView.setText(dateStr);
		
		//해당 월의 정보 세팅
		currentCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
		// With Sunday as first day of week, a 31-day month starting on a Saturday spans 6 rows,
		// while a 28-day February starting on a Sunday spans 4.
		maxLine = currentCalendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
		
		//해당 월의 시작일자 정보를 얻어옴
		Calendar firstDayCal = Calendar.getInstance();
		firstDayCal.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), 1);
		// DAY_OF_WEEK runs Sunday = 1 to Saturday = 7, so subtracting 1 gives the grid column 0–6.
		firstDayWeekIndex = firstDayCal.get(Calendar.DAY_OF_WEEK) - 1;
		
		//해당 월의 끝 날짜
		Calendar lastDayCal = Calendar.getInstance();
		lastDayCal.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		lastDayWeekIndex = lastDayCal.get(Calendar.DAY_OF_WEEK) - 1;
		
		//이번달이 시작되는 날 전날부터 표시될 수 있도록 시작날짜 세팅.
		Calendar paintCalendar = (Calendar) firstDayCal.clone();
		// Steps back to the Sunday of the first row: if the 1st falls on a Wednesday (index 3),
		// painting starts three days earlier, in the previous month.
		paintCalendar.add(Calendar.DATE, -firstDayWeekIndex);
		
		int dayOfMonth;
		final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int row, col;
		Date currentDate;
		// Each row gets 7 cells, so maxLine × 7 consecutive days are painted, and paintCalendar
		// advances one day per cell.
		for (row = 0; row < maxLine; row++) {
			
			// 한주 단위의 레이아웃 생성해서 추가
			LinearLayout rowLayout = new LinearLayout(getActivity());
			// Row height is 102 converted from dp to pixels for the device.
			rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
					GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), (int)ROW_HEIGHT)
			));
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			for (col = 0; col < 7; col++) {
			
				dayOfMonth = paintCalendar.get(Calendar.DAY_OF_MONTH);
				currentDate = new Date(paintCalendar.getTimeInMillis());
				int yyyymmdd = Integer.parseInt(mSimpleDateFormatter.format(currentDate));
				
				//셀레이아웃 inflate 시킨후 추가
				final RelativeLayout cellLayout = (RelativeLayout) inflater.inflate(R.layout.calendar_cell_layout, null);
				rowLayout.addView(cellLayout);
				
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cellLayout.getLayoutParams();
				// A weight of 1 gives each of the seven cells an equal share of the row width.
				lp.weight = 1.0f;
				cellLayout.setLayoutParams(lp);

				
				DiaryListCountInfo dayInfo = null;
				if ( detailDayInfoMap != null ) {
					dayInfo = detailDayInfoMap.get(yyyymmdd);
				}
				
				//일자 데이터를 실제 달력셀에 그린다.
				CalendarCell mCell = new CalendarCell();
				mCell.yearMonthDayInt = yyyymmdd;
				mCell.dayOfMonth = dayOfMonth;
				mCell.diaryCount = dayInfo == null ? 0 : dayInfo.getDiaryCount();
				mCell.diaryHolidayCount = dayInfo == null ? 0 : dayInfo.getDiaryHolidayCountCount();
				mCell.row = row;
				mCell.column = col;
				mCell.cellLayout = cellLayout;
				
				//선택한 일자이고 일정이 있으면 일자 상세정보 요청한다.
				if ( yyyymmdd == mSelectTimeInMillis && ( mCell.diaryCount > 0 || mCell.diaryHolidayCount > 0 ) ) {
					
					//해당일자 diary 정보 요청
					DiaryListRequest request = new DiaryListRequest(getActivity(), sessionData,
							Integer.toString(yyyymmdd),
							Integer.toString(yyyymmdd),
									DiaryGubun.ALL,
									((DiaryCommonStackedFragment)mParentFragment).getType());
					httpRequest(request);
				}
				
				// Advanced after mCell has captured this cell's date, ready for the next column.
				paintCalendar.add(Calendar.DATE, 1);
				
				//셀레이아웃에 데이터 세팅
				cellLayout.setTag(mCell);
				
				//클릭시 리스너 연결
				cellLayout.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						CalendarCell cell = (CalendarCell)v.getTag();
						//선택한 일자를 전역변수에 세팅.
						mSelectTimeInMillis = cell.yearMonthDayInt;  // 선택시간 

						//선택한 일자의 상세 정보를 표시한다.
						showCalendarInfoList(null);
						//표시.//라인을 다시 그린다.
						showCalendar(mOriginCalendar);
					}
				});
				
				//달력셀에 데이터 그림.
				drawCalendarCell(mCell);
			}
			
			//주단위 레이아웃 메인 달력 레이아웃에 추가
			
			calendarLayout.addView(rowLayout);
			
			//구분선.
			if (row != maxLine - 1){
				// A divider goes between rows but not after the last; its height of 4/2 is 2 raw
				// pixels.
				TextView vv = new TextView(getActivity());
				vv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 4/2));
				vv.setBackgroundResource(R.drawable.list_line_2x2);
				
				calendarLayout.addView(vv);

			}
		}
	}
	
	/**
	 * Per-cell data stored as the cell view's tag, so the click listener can read the tapped date.
	 */
	private class CalendarCell {
		public int yearMonthDayInt;
		public int dayOfMonth;
		public int diaryCount;
		public int diaryHolidayCount;
		
		public int row;
		public int column;
		
		public RelativeLayout cellLayout;
	}
	
	/**
	 * 주어진 셀영역에 데이터를 그린다.
	 * @param mCell
	 */
	private void drawCalendarCell(CalendarCell mCell) {
		
		RelativeLayout cellLayout = mCell.cellLayout;
		
		//날짜 텍스트
		TextView cellTextView = (TextView)cellLayout.findViewById(R.id.cellTextView);
		cellTextView.setText(String.valueOf(mCell.dayOfMonth));
		
		//일자에 표시될 아이콘
		TextView dayIconTxtView = (TextView) cellLayout.findViewById(R.id.dayIconTxtView);
		// The badge shows only the ordinary entry count; holiday counts affect only the text
		// colour below.
		dayIconTxtView.setVisibility(View.INVISIBLE);
		
		if ( mCell.diaryCount > 0 ) {
			dayIconTxtView.setVisibility(View.VISIBLE);
			dayIconTxtView.setText(Integer.toString(mCell.diaryCount));
		} 
		
		// Leading cells from the previous month are in row 0 before the 1st's column and get the
		// inactive colour.
		if ( mCell.row == 0 && mCell.column < firstDayWeekIndex ) {  //앞의 날짜 
			cellLayout.setBackgroundResource(getDayBackgroundResId(mCell.row));
			cellTextView.setTextColor(getResources().getColor(R.color.diary_inactive_day_text_color));
			
		} else if ( mCell.row == maxLine -1 && mCell.column > lastDayWeekIndex ) { //뒤의 날짜
			cellLayout.setBackgroundResource(getDayBackgroundResId(mCell.row));
			cellTextView.setTextColor(getResources().getColor(R.color.diary_inactive_day_text_color));
			
		} else { //이번달의 날짜 
			
			// Today's colour takes priority over the Saturday (column 6) and Sunday (column 0)
			// colours.
			if ( mCell.yearMonthDayInt == todayInt ) {
				cellTextView.setTextColor(getResources().getColor(R.color.diary_day_text_selected_color));
			}
			else if(mCell.column == Calendar.SATURDAY - 1){
				cellTextView.setTextColor(getResources().getColorStateList(R.color.diary_saturday_text_color_selector));
			} else if(mCell.column == Calendar.SUNDAY - 1){
				cellTextView.setTextColor(getResources().getColorStateList(R.color.diary_sunday_text_color_selector));
			}else
				cellTextView.setTextColor(getResources().getColorStateList(R.color.diary_day_text_color_selector));
			
			// A day with holiday entries is recoloured with the Sunday colour, overriding even
			// today's colour.
			if ( mCell.diaryHolidayCount > 0 ) {
				cellTextView.setTextColor(getResources().getColorStateList(R.color.diary_sunday_text_color_selector));
			}
			
			//배경 - 오늘날짜 같은 경우 
			if ( mCell.yearMonthDayInt == todayInt ) {
				cellLayout.setBackgroundResource(R.drawable.diary_today_selector);
			} else {
				cellLayout.setBackgroundResource(getDayBackgroundResId(mCell.row));
			}
			
		}
		
		// The selection background is applied last, so it overrides today's and the row
		// backgrounds, even on overflow cells.
		if(mCell.yearMonthDayInt == mSelectTimeInMillis){
			cellLayout.setBackgroundResource(R.drawable.diary_sele);
		}
	}
	
	/**
	 * Alternates backgrounds by row: rows 0, 2 and 4 are bright, odd rows are plain.
	 */
	private int getDayBackgroundResId( int weekOfMonth ) {
		if (weekOfMonth % 2 == 0) {
			return R.drawable.diary_day_bright_selector;
		} 
		return R.drawable.diary_day_selector;
	}
	
	/**
	 * Drops the reference to the pressed row and empties the list; a null argument leaves it
	 * empty.
	 */
	private void showCalendarInfoList(List<DiaryListInfo> infos) {
		
		mSelectedTouchLayout = null;
		// 이전 레이아웃 삭제
		calendarDetailLayout.removeAllViews();
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if ( infos == null ) {
			System.out.println("infos is null");
			return ;
		}
		
		System.out.println("info size : " + infos.size() );
		for ( DiaryListInfo info : infos ) {
			
			//리스트 와 다른 정보뷰 
			ViewGroup rowView = (ViewGroup) inflater.inflate(R.layout.view_list_row_diary, null);
			
			//레프트.
			try {
				// Joins the selected date with the entry's start hour and minute into
				// yyyyMMddHHmm; a parse failure is printed and the label left unchanged.
				Date leftDate = new SimpleDateFormat("yyyyMMddHHmm").parse(
						String.valueOf(mSelectTimeInMillis) +info.getSHour()+info.getSmin());
				((TextView)rowView.findViewById(R.id.diary_list_date))
				.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(leftDate));
			} catch (Exception e) { e.printStackTrace();}
			
			TouchLinearLayout centerView = (TouchLinearLayout)rowView.findViewById(R.id.view_touch_layout);
			
			TextView timeTxtView = (TextView) centerView.findViewById(R.id.diary_list_date);
			TextView typeTxtView = (TextView) centerView.findViewById(R.id.diary_list_type);
			TextView creatorTxtView = (TextView) centerView.findViewById(R.id.diary_list_person);
			TextView titleTxtView = (TextView) centerView.findViewById(R.id.diary_list_title);
			View fileImageView = (View) centerView.findViewById(R.id.diary_list_file);
			View starImageVIew = (View) centerView.findViewById(R.id.icon_star);
			
			// Clears every field and hides both icons before filling them from this entry.
			timeTxtView.setText("");
			typeTxtView.setText("");
			creatorTxtView.setText("");
			titleTxtView.setText("");
			fileImageView.setVisibility(View.GONE);
			starImageVIew.setVisibility(View.GONE);
			
			SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			
			StringBuilder sb = new StringBuilder();
			
			try {
				
				// Builds "yyyy-MM-dd HH:mm~yyyy-MM-dd HH:mm", or the start followed by the all-day
				// label; if parsing fails, whatever was already appended is kept.
				Date date = dateFormat.parse(info.getSDate());
				date.setHours(Integer.valueOf(info.getSHour()));
				date.setMinutes(Integer.valueOf(info.getSmin()));
				sb.append(timeFormat.format(date));
				
				if(info.isAllDay()){
					sb.append(" ");
					sb.append(getString(R.string.diary_allday3));
					//종일은 스트링.
				}else{
					sb.append("~");
					date = dateFormat.parse(info.getEDate());
					date.setHours(Integer.valueOf(info.getEHour()));
					date.setMinutes(Integer.valueOf(info.getEmin()));
					sb.append(timeFormat.format(date));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			timeTxtView.setText(sb.toString());
			typeTxtView.setText(info.getDiaryGubun().getName());
			
			sb.setLength(0);
			// With a join count of 3 this gives "[" + name + except string + "3" + person string +
			// "] "; a count of 0 gives just "[name] ".
			sb.append("[");
			sb.append(info.getUserName());
			if(info.getJoinCount() > 0){
				sb.append(getString(R.string.except));
				sb.append(Integer.toString(info.getJoinCount()));
				sb.append(getString(R.string.person));
			}
			sb.append("] ");
			creatorTxtView.setText(sb.toString());
			
			titleTxtView.setText(info.getTitle());
			
			if(info.getFileCount() > 0){
				fileImageView.setVisibility(View.VISIBLE);
			}
			
			if(info.isKey()){
				starImageVIew.setVisibility(View.VISIBLE);
			}
			
			centerView.setTag(info);
			centerView.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(final View v) {
					// The pressed-state changes are posted so they run in a later message rather
					// than inside the click dispatch.
					handler.post(new Runnable(){
						@Override
						public void run() {
							// Only one row stays pressed: the previous one is released before the
							// tapped one is marked.
							if(mSelectedTouchLayout!= null){
								mSelectedTouchLayout.setPressed(false);
								mSelectedTouchLayout.postInvalidate();
							}
							
							mSelectedTouchLayout = (TouchLinearLayout)v;
							mSelectedTouchLayout.setPressed(true);
							mSelectedTouchLayout.postInvalidate();
							
							DiaryListInfo data = (DiaryListInfo)v.getTag();
							// Entries that are not holidays open the parent's detail view; a
							// holiday or missing tag releases the row and hides the detail
							// instead.
							if(data != null &&
									data.getDiaryType() != DiaryResponseType.HOLIDAY){
								
								//기념일이 아닌 경우에만 상세보기로 이동.
								((DiaryDetailListFragment)mParentFragment).showDetailView(data);
								
							}else{
								mSelectedTouchLayout.setPressed(false);
								mSelectedTouchLayout.postInvalidate();
								
								((DiaryDetailListFragment)mParentFragment).hideDetailView();
							}
						}
					});
					
				}
			});
			
				//Vertical 레이아웃에 행 추가
				calendarDetailLayout.addView(rowView);
			
		}
	}

	/**
	 * Must run before any request or row tap, since both cast this parent.
	 */
	@Override
	public void onTabCreate(Fragment f) {
		mParentFragment = f;
	}

	@Override
	public void onTabChange(boolean hasFocus) {
		// Only gaining focus triggers a month request; losing focus does nothing.
		if(hasFocus){
			requestDiaryCountDataOfMonth(mOriginCalendar);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		// Re-marks the selected row as pressed after any focus change, whether focus was gained or
		// lost.
		handler.post(new Runnable(){
			@Override
			public void run() {
				if(mSelectedTouchLayout != null){
					mSelectedTouchLayout.setPressed(true);
					mSelectedTouchLayout.postInvalidate();
				}
			}
		});
	}
}
