/*
 * Plain holder of a title and a click listener. MenuPopup reads the title when it builds the row
 * but reads the listener at click time, so a later setOnClickListener takes effect and a later
 * setTitle does not.
 */
package com.alnelix.android.gw.tab.dialog;

import android.view.View;

/**
 * MenuPopup 의 한 항목: 제목과 눌렀을 때의 리스너.
 */
public class MenuItem {
	private String title;
	private View.OnClickListener listener;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public View.OnClickListener getOnClickListener() {
		return listener;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}
}
