/*
 * Binds a list of items to rows: getView inflates the row layout only when no recycled view is
 * offered and lets the subclass's onDrawListView fill it. The add and remove helpers go through
 * ArrayAdapter, so each change refreshes the list.
 */
package com.ixriren.android.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 행 레이아웃을 펼치고 onDrawListView 로 그리게 하는 ArrayAdapter.
 */
public abstract class ListArrayAdapter<T> extends ArrayAdapter<T> {
	private final int mRowLayout;

	public ListArrayAdapter(Context context, int rowLayout) {
		this(context, rowLayout, new ArrayList<T>());
	}

	public ListArrayAdapter(Context context, int rowLayout, List<T> items) {
		super(context, rowLayout, items);
		mRowLayout = rowLayout;
	}

	/** 행 하나를 그린다. rowView 는 재사용된 뷰일 수 있다. */
	public abstract void onDrawListView(int position, T item, View rowView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still holds the data of an earlier position, so onDrawListView must reset
		// every field it uses.
		View rowView = convertView;
		if (rowView == null)
			rowView = LayoutInflater.from(getContext()).inflate(mRowLayout, parent, false);
		onDrawListView(position, getItem(position), rowView);
		return rowView;
	}

	public boolean addItem(T item) {
		add(item);
		return true;
	}

	public boolean addAllItems(List<T> items) {
		if (items == null)
			return false;
		addAll(items);
		return true;
	}

	/** index 위치부터 차례로 넣는다. */
	public boolean addAllItems(int index, List<T> items) {
		if (items == null)
			return false;
		// Refreshing is paused so the list redraws once rather than after every insert;
		// notifyDataSetChanged turns it back on. Inserting at a growing index keeps the given
		// order: index 2 with [x, y] puts x at 2 and y at 3.
		setNotifyOnChange(false);
		for (T item : items)
			insert(item, index++);
		notifyDataSetChanged();
		return true;
	}

	/** 범위 밖 위치면 false. */
	public boolean removeItem(int position) {
		if (position < 0 || position >= getCount())
			return false;
		remove(getItem(position));
		return true;
	}
}
