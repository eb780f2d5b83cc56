package com.alnelix.android.gw.tab.diary.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 개인사항 날짜별 일정 데이터
 * */
public class DiaryListCountInfo {

	private static final String DATE_FORMAT = "yyyyMMdd";
	@JsonProperty("pims_schedule_year")
	private String mYear;					/* 년 */
	@JsonProperty("pims_schedule_month")
	private String mMonth;					/* 월 */
	@JsonProperty("pims_schedule_day")
	private String mDay;					/* 일 */
	@JsonProperty("pims_schedule_count")
	private String mCount;					/* 해당 날짜 일정 카운트 */
	@JsonProperty("pims_schedule_rest_count")
	private String mHolidayCount;			/* 휴일 일정 카운트 */
	private Date mDate = null;

	/**
	 * 날짜별 일정 카운트 지정 날짜를 문자열로 반환한다.
	 * @return String 날짜 포멧에 맞는 날짜 문자열
	 * */
	public String getDateString() {
		/* 날짜를 생성하지 않은 경우 생성해준다 */
		if (mDate == null) makeDate();

		// Throws if makeDate could not parse the stored fields, since mDate is then still null.
		return new SimpleDateFormat(DATE_FORMAT).format(mDate);
	}

	/**
	 * 날짜별 일정 카운트 지정 날짜를 반환한다.
	 * @return Date 날짜 정보를 가진 Date
	 * */
	public Date getDate() {
		/* 날짜를 생성하지 않은 경우 생성해준다 */
		if (mDate == null) makeDate();
		return mDate;
	}

	/**
	 * 저장하고 있는 String 의 연/월/일을 가지고 Date 를 생성한다.
	 * */
	private void makeDate() {
		// Month and day must be zero-padded two-digit text to fill the eight digits of yyyyMMdd. A
		// one-digit month or day shifts the later fields. A null field appends "null" and fails to
		// parse.
		StringBuilder builder =
			new StringBuilder().append(mYear).append(mMonth).append(mDay);
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);

		try {
			// On failure mDate stays null, so getDate returns null and the next call parses again.
			mDate = formatter.parse(builder.toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public int getDiaryCount() {
		// A missing count reads as 0. Non-numeric text throws NumberFormatException.
		return (mCount == null ? 0 : Integer.parseInt(mCount)); 
	}
	
	public int getDiaryHolidayCountCount() {
		return (mHolidayCount == null ? 0 : Integer.parseInt(mHolidayCount)); 
	}
}
