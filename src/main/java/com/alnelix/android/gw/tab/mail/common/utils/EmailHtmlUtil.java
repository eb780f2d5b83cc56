/*
 * Builds and edits mail body HTML as plain strings. It finds tags by searching a lower-cased copy
 * and then cuts the original text at the same index, so tag case does not matter.
 */
package com.alnelix.android.gw.tab.mail.common.utils;

/**
 * 메일 본문 HTML 도구
 */
public class EmailHtmlUtil {

	/** 본문을 charset 을 밝힌 HTML 문서로 만든다. (null 이면 null) */
	public static String setEncodingDataToHtml(String charset, String body) {
		if (body == null)
			return null;
		// The charset is put into a meta tag unchanged; a null charset becomes the text "null".
		String meta = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + charset + "\">";
		String lower = body.toLowerCase();
		int head = lower.indexOf("<head");
		// If a head tag exists, the meta goes right after its closing '>'. If no '>' follows, end
		// becomes -1 + 1 = 0 and the meta goes at the very start.
		if (head >= 0) {
			int end = lower.indexOf('>', head) + 1;
			return body.substring(0, end) + meta + body.substring(end);
		}
		int html = lower.indexOf("<html");
		// With an html tag but no head tag, a new head is created just inside the html tag.
		if (html >= 0) {
			int end = lower.indexOf('>', html) + 1;
			return body.substring(0, end) + "<head>" + meta + "</head>" + body.substring(end);
		}
		// A bare fragment such as "Hi" is wrapped into a full document with html, head, meta and
		// body.
		return "<html><head>" + meta + "</head><body>" + body + "</body></html>";
	}

	/** ASCII 밖의 글자를 HTML 문자 참조(&#숫자;)로 바꾼다. */
	public static String escapeCharacterToHtml(String text) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length();) {
			// The loop reads whole code points, so a surrogate pair becomes a single reference;
			// for example U+1F600 is written as "&#128512;". Likewise "é" (233) becomes "&#233;".
			int cp = text.codePointAt(i);
			if (cp < 128)
				sb.append((char) cp);
			else
				sb.append("&#").append(cp).append(';');
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	/**
	 * 원본 HTML 의 body 에 text 를 넣는다. mode 1 은 본문 앞, 그 밖은 본문 끝.
	 */
	public static String insertTextToHtml(byte mode, String orgHtml, String text) {
		// A null original HTML is treated as empty, so the result is just the text.
		if (orgHtml == null)
			orgHtml = "";
		String lower = orgHtml.toLowerCase();
		int pos;
		if (mode == 1) {
			int body = lower.indexOf("<body");
			// Mode 1 inserts after the opening body tag's '>'. In "<html><body>Hi" the "<body"
			// starts at 6, its '>' is at 11, so the text goes in at 12. With no body tag the text
			// goes at 0.
			pos = body < 0 ? 0 : lower.indexOf('>', body) + 1;
		} else {
			// Any other mode inserts before the last closing body tag, or at the end when there is
			// none.
			pos = lower.lastIndexOf("</body>");
			if (pos < 0)
				pos = orgHtml.length();
		}
		return orgHtml.substring(0, pos) + text + orgHtml.substring(pos);
	}
}
