/*
 * A wheel adapter over a fixed array that shows each element's String.valueOf text, so a null
 * element shows as "null".
 */
package com.alnelix.android.gw.tab.view.wheelview.adapters;

import android.content.Context;

/**
 * 배열 항목을 글로 보이는 휠 어댑터.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private final T[] mItems;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, 0, 0);
		mItems = items;
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return String.valueOf(mItems[index]);
	}

	@Override
	public void setInterval(int interval) {
		// Only stores the value; the base class reads it when building views.
		this.interval = interval;
	}
}
