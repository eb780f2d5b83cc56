/*
 * Groups items under a header string for sectioned lists, keeping them in the order they were
 * added.
 */
package com.alnelix.android.gw.tab.organize.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 머리글(이름 첫 글자의 초성, 그룹 이름)과 그 아래 항목들
 */
public class NameSet<T> {
	private final String firstChar;
	private final List<T> list;

	public NameSet(String firstChar) {
		this(firstChar, new ArrayList<T>());
	}

	public NameSet(String name, List<T> list) {
		this.firstChar = name;
		// A list that is passed in is kept as is, so items added here also appear in the caller's
		// list; null gets a fresh empty list instead.
		this.list = list == null ? new ArrayList<T>() : list;
	}

	public void add(T item) {
		list.add(item);
	}

	public List<T> getList() {
		return list;
	}

	/** 없는 위치면 null */
	public T getListItem(int position) {
		return position >= 0 && position < list.size() ? list.get(position) : null;
	}

	public String getFirstChar() {
		return firstChar;
	}
}
