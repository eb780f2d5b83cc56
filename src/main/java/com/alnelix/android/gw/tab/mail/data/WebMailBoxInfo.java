/*
 * Holds one web mail folder row, filled by Jackson from the JSON keys boxcode, boxname, unread and
 * depth. The icon is not part of the JSON. It is set only when loadICON is called after parsing,
 * and stays 0 until then.
 */
package com.alnelix.android.gw.tab.mail.data;

import android.content.Context;

import com.alnelix.android.gw.tab.R;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 웹메일 메일함 (P077 의 행): 코드, 이름, 안읽은 메일 수, 깊이. 아이콘은 코드로 정한다 (loadICON).
 */
public class WebMailBoxInfo {

	/** 코드가 정해진 메일함과 그 아이콘 */
	public enum ICONS {
		/**
		 * These map fixed mailbox codes "1", "4" and "5" to their own icons; any other code gets
		 * the default icon.
		 */
		ICO_SEND("1", R.drawable.icon_mail02), ICO_DEL("4", R.drawable.icon_mail04), ICO_SENT("5", R.drawable.icon_mail05);

		private final String code;
		private final int resId;

		ICONS(String code, int resId) {
			this.code = code;
			this.resId = resId;
		}

		public String getMailBoxCode() {
			return code;
		}
	}

	@JsonProperty("boxcode")
	private String mailBoxCode;
	@JsonProperty("boxname")
	private String mailBoxName;
	@JsonProperty("unread")
	private String unReadCount;
	@JsonProperty("depth")
	private int depth;
	/**
	 * This has no JsonProperty, so it is filled only by loadICON.
	 */
	private int iconResId;

	/** 메일함 코드에 맞는 아이콘을 정한다 (그 밖의 메일함은 기본 아이콘). */
	public void loadICON(Context context) {
		// The default comes first, and a matching code overwrites it. A null code matches nothing,
		// because equals(null) is false. The loop does not stop on a match, but each code appears
		// once, so at most one entry applies.
		iconResId = R.drawable.icon_mail01;
		for (ICONS icon : ICONS.values()) {
			if (icon.code.equals(mailBoxCode))
				iconResId = icon.resId;
		}
	}

	public String getMailBoxCode() {
		return mailBoxCode;
	}

	public String getMailBoxName() {
		return mailBoxName;
	}

	public String getMailUnReadCountText() {
		return unReadCount;
	}

	public int getDepth() {
		return depth;
	}

	public int getMailIconResId() {
		return iconResId;
	}
}
