/*
 * Value object for a row of SelectMenuPopup. id, title, icon and depth are fixed at construction.
 * Only checked can change, and the popup sets it when a row is chosen. The shorter constructors
 * default the icon to null and the depth to 0.
 */
package com.alnelix.android.gw.tab.dialog;

import android.graphics.drawable.Drawable;

/**
 * SelectMenuPopup 의 한 항목: 아이디, 제목, 아이콘(없으면 null), 들여쓰기 깊이, 선택 여부.
 */
public class SelectMenuItem {
	private final String id;
	private final String title;
	private final Drawable icon;
	/**
	 * Multiplies the row's left padding in SelectMenuPopup: depth 0 keeps it, depth 2 makes it
	 * three times as wide.
	 */
	private final int depth;
	private boolean checked;

	public SelectMenuItem(String id, String title) {
		this(id, null, title, 0, false);
	}

	public SelectMenuItem(String id, String title, boolean checked) {
		this(id, null, title, 0, checked);
	}

	public SelectMenuItem(String id, Drawable icon, String title, boolean checked) {
		this(id, icon, title, 0, checked);
	}

	public SelectMenuItem(String id, Drawable icon, String title, int depth, boolean checked) {
		this.id = id;
		this.icon = icon;
		this.title = title;
		this.depth = depth;
		this.checked = checked;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public int getDepth() {
		return depth;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
