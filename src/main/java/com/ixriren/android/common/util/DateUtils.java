/*
 * Formats epoch milliseconds as text with a pattern the caller supplies, using the default locale
 * and time zone.
 */
package com.ixriren.android.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 날짜 글자 만들기
 */
public class DateUtils {

	/** millis 를 pattern (예: "yyyy.MM.dd HH:mm:ss") 으로 */
	public static String getDateFormat(long millis, String pattern) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe; an
		// invalid pattern throws IllegalArgumentException.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/** 오늘 날짜를 pattern 으로 */
	public static String getTodayByDateFormat(String pattern) {
		return getDateFormat(System.currentTimeMillis(), pattern);
	}
}
