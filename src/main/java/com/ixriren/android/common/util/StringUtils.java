package com.ixriren.android.common.util;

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
}
