/*
 * String helpers for log tags, empty checks, thousands grouping, Korean phone number formatting
 * and removing symbols.
 */
package com.ixriren.android.common.util;

import java.util.Locale;

/**
 * 문자열 도구
 */
public class StringUtils {

	public static String getTag(Class<?> c) {
		return c.getSimpleName();
	}

	public static boolean isNotNullString(String s) {
		return s != null && s.length() > 0;
	}

	/** "12345" -> "12,345" (grouping 이 false 면 그대로) */
	public static String getCommaNumber(String number, boolean grouping) {
		if (!grouping || number == null)
			return number;
		try {
			// Locale.US keeps the separator a comma whatever the default locale is. "-1234" gives
			// "-1,234", and text that is not a long, including values past its range, comes back
			// unchanged.
			return String.format(Locale.US, "%,d", Long.parseLong(number.trim()));
		} catch (NumberFormatException e) {
			return number;
		}
	}

	public static String getPhoneNumStyle(String number) {
		return getPhoneNumStyle(number, "-");
	}

	/**
	 * 숫자만 남겨 국내 전화번호 형식(02-123-4567, 010-1234-5678, 1588-1234)으로 잇는다. 전화번호가 아니면 null.
	 */
	public static String getPhoneNumStyle(String number, String separator) {
		if (number == null)
			return null;
		String d = number.replaceAll("[^0-9]", "");
		int len = d.length();
		// This is checked before the leading-zero rule, so "15881234" becomes "1588-1234".
		if (len == 8 && d.startsWith("1"))
			return d.substring(0, 4) + separator + d.substring(4);
		if (len < 9 || len > 11 || d.charAt(0) != '0')
			return null;
		// Numbers starting with 02 get a two-digit first group and every other number a
		// three-digit one; the last four digits always form the final group.
		int area = d.startsWith("02") ? 2 : 3;
		// The middle group is what remains: "0212345678" gives 10-2-4 = 4 and "02-1234-5678", and
		// "01012345678" gives 11-3-4 = 4 and "010-1234-5678".
		int mid = len - area - 4;
		if (mid < 3 || mid > 4)
			return null;
		return d.substring(0, area) + separator + d.substring(area, area + mid) + separator + d.substring(area + mid);
	}

	/** 글자(한글 포함)와 숫자, 공백만 남긴다. */
	public static String getSpecialCharacterDelete(String s) {
		// \p{L} matches letters of any script, \p{N} digits and \s whitespace; everything else is
		// removed.
		return s == null ? null : s.replaceAll("[^\\p{L}\\p{N}\\s]", "");
	}
}
