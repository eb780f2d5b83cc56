/*
 * Adds nothing of its own: the only constructor passes the context to COptionMenu.
 */
package com.alnelix.android.gw.tab.dialog;

import android.content.Context;

/**
 * 하단 메뉴 대화상자. COptionMenu 와 같다.
 */
public class DialogMenuMessage extends COptionMenu {

	public DialogMenuMessage(Context context) {
		super(context);
	}
}
