/*
 * A base adapter that turns an item index into a view. It inflates the item layout, finds its
 * TextView (or uses the root), fills it with getItemText and dims items that are not multiples of
 * interval. Subclasses supply the count and the text; WheelView calls getItem and keeps the
 * resulting views itself.
 */
package com.alnelix.android.gw.tab.view.wheelview.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 휠 항목 뷰를 만든다. 항목 레이아웃(itemResource)을 펼치고 그 안의 TextView(itemTextResource, 0 이면 레이아웃 자체)에 getItemText 를 넣는다.
 */
public abstract class AbstractWheelTextAdapter {
	/** 이 간격의 배수 항목만 고를 수 있다(1 이하는 모두). 고를 수 없는 항목은 흐리게 보인다. */
	protected int interval;
	protected final Context context;
	private final LayoutInflater mInflater;
	private int mItemResource;
	private int mItemTextResource;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mItemResource = itemResource;
		mItemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public abstract void setInterval(int interval);

	public void setItemResource(int itemResource) {
		mItemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		mItemTextResource = itemTextResource;
	}

	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = cachedView != null ? cachedView : mInflater.inflate(mItemResource, parent, false);
		// With itemTextResource 0 the inflated root must itself be a TextView, or this cast
		// throws.
		TextView text = (TextView) (mItemTextResource == 0 ? view : view.findViewById(mItemTextResource));
		text.setText(getItemText(index));
		// Alpha 80 of 255 dims the non-multiples; with interval 5, items 0 and 5 are drawn at full
		// strength and items 1 to 4 dimmed. The alpha applies to every colour in the state list.
		text.setTextColor(text.getTextColors().withAlpha(interval > 1 && index % interval != 0 ? 80 : 255));
		return view;
	}
}
