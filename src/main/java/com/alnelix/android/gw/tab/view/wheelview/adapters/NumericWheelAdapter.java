/*
 * A wheel adapter over the integers min..max, where index i shows min+i, run through String.format
 * when a format is given. For example, min 0, max 59 and "%02d" give 60 items, and index 5 shows
 * "05".
 */
package com.alnelix.android.gw.tab.view.wheelview.adapters;

import android.content.Context;

/**
 * min..max 의 수를 format(String.format)으로 보이는 휠 어댑터. 항목 번호 = 값 - min.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private final int mMin;
	private final int mMax;
	private final String mFormat;

	public NumericWheelAdapter(Context context, int min, int max, String format) {
		super(context, 0, 0);
		mMin = min;
		mMax = max;
		mFormat = format;
	}

	@Override
	public int getItemsCount() {
		// Both ends are included, so 1..12 gives 12 items.
		return mMax - mMin + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return mFormat != null ? String.format(mFormat, mMin + index) : Integer.toString(mMin + index);
	}

	@Override
	public void setInterval(int interval) {
		this.interval = interval;
	}
}
