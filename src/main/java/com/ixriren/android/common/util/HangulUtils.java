/*
 * Replaces each precomposed Hangul syllable with its initial consonant and leaves every other
 * character as it is.
 */
package com.ixriren.android.common.util;

/**
 * 한글 도구
 */
public class HangulUtils {
	private static final char[] INITIALS = { 'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ',
			'ㅍ', 'ㅎ' };

	/** 한글 음절은 초성으로 바꾸고 다른 글자는 그대로 둔다. ("김a" -> "ㄱa") */
	public static String getHangulInitialSound(String text) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Unicode orders the syllables in runs of 588 per initial; e.g. '김' is 0xAE40, 576
			// past 0xAC00, and 576/588 = 0 picks 'ㄱ'.
			sb.append(c >= 0xAC00 && c <= 0xD7A3 ? INITIALS[(c - 0xAC00) / 588] : c);
		}
		return sb.toString();
	}
}
