/*
 * A custom view that draws a vertical wheel of adapter item views around a highlighted centre row
 * and turns touches into index changes. Item views are built lazily and cached by index, and the
 * item size comes from measuring the first and last items. Dragging moves mOffset and steps
 * mCurrent by one row each time the offset passes half an item height; on release the offset
 * resets and setCurrentValue snaps to the interval. Every index change goes through change, which
 * clamps or wraps the index and notifies listeners.
 */
package com.alnelix.android.gw.tab.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alnelix.android.gw.tab.view.wheelview.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 세로로 굴려 항목 하나를 고르는 휠. 가운데 항목이 현재 값이고 위아래로 두 개씩 더 보인다.
 * 끌면 한 칸씩 바뀌고, 누르기만 하면 누른 항목으로 간다. 현재 항목이 바뀔 때마다(setCurrentValue 포함) 리스너에 알린다.
 */
public class WheelView extends View {
	/**
	 * The centre row plus two above and two below; the view asks for this many item heights.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private AbstractWheelTextAdapter mAdapter;
	/**
	 * Built item views keyed by index; the cache is cleared when the adapter or interval changes,
	 * because the interval alters how items are dimmed.
	 */
	private final SparseArray<View> mItemViews = new SparseArray<View>();
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint mCenterPaint = new Paint();
	private int mCurrent = 0;
	private boolean mCyclic = false;
	private int mInterval = 0;
	private int mItemWidth, mItemHeight;
	private float mOffset, mLastY, mDownY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCenterPaint.setColor(0x2A1E88E5);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		mAdapter = adapter;
		// Pushes the wheel's current interval into the new adapter so it dims the same items.
		mAdapter.setInterval(mInterval);
		mItemViews.clear();
		// Zeroing the size makes the next measure or draw re-measure items from the new adapter.
		mItemWidth = mItemHeight = 0;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	/** 이 간격의 배수 항목에만 멈춘다(예: 10분 단위). 0 이나 1 은 모든 항목. */
	public void setInterval(int interval) {
		mInterval = interval;
		if (mAdapter != null)
			mAdapter.setInterval(interval);
		mItemViews.clear();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrent;
	}

	/** index 항목을 고르고 바뀌었으면 리스너에 알린다. 간격이 있으면 가장 가까운 배수로 맞춘다. */
	public void setCurrentValue(int index) {
		int count = count();
		if (count == 0)
			return;
		if (mInterval > 1) {
			// Rounds to the nearest multiple: with interval 5, index 7 gives round(1.4)=1, so 5,
			// and index 8 gives 10. A non-cyclic result past the end steps back one interval; with
			// 12 items, index 13 rounds to 15, which is past 11, so it becomes 10.
			index = Math.round(index / (float) mInterval) * mInterval;
			if (!mCyclic && index > count - 1)
				index -= mInterval;
		}
		change(index);
	}

	private int count() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private void change(int index) {
		int count = count();
		// Cyclic wheels wrap with a double modulo so negative indexes work (count 12, index -1
		// gives 11); other wheels clamp to 0..count-1. Both need count > 0, and every caller
		// checks that first.
		index = mCyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
		if (index == mCurrent)
			return;
		int old = mCurrent;
		mCurrent = index;
		invalidate();
		// Iterates over a copy so a listener can add listeners during its callback.
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(mChangingListeners))
			l.onChanged(this, old, index);
	}

	private View itemView(int index) {
		View v = mItemViews.get(index);
		if (v == null) {
			// Item views are inflated without a parent or recycled view, and are reused from the
			// cache after that.
			v = mAdapter.getItem(index, null, null);
			mItemViews.put(index, v);
		}
		return v;
	}

	private void measureItems() {
		if (mItemHeight > 0 || count() == 0)
			return;
		// The size is the larger of the first and last items' unconstrained measured sizes.
		for (int index : new int[] { 0, count() - 1 }) {
			View v = itemView(index);
			v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mItemWidth = Math.max(mItemWidth, v.getMeasuredWidth());
			mItemHeight = Math.max(mItemHeight, v.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureItems();
		int w = Math.max(mItemWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
		// For example, item height 40 with no padding asks for a height of 200.
		int h = Math.max(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		measureItems();
		if (count == 0 || mItemHeight == 0)
			return;
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		// top is the y of the centre row, so the highlight and row k=0 sit in the middle.
		float top = (getHeight() - mItemHeight) / 2f;
		canvas.drawRect(0, top, getWidth(), top + mItemHeight, mCenterPaint);
		// k runs from -3 to 3, one row beyond each visible edge, so rows sliding in during a drag
		// are already painted.
		for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
			int index = mCurrent + k;
			if (mCyclic)
				index = ((index % count) + count) % count;
			else if (index < 0 || index >= count)
				continue;
			View v = itemView(index);
			v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
			v.layout(0, 0, w, mItemHeight);
			canvas.save();
			// mOffset shifts every row by the drag distance not yet turned into steps.
			canvas.translate(getPaddingLeft(), top + mOffset + k * mItemHeight);
			v.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || count() == 0 || mItemHeight == 0)
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = mDownY = event.getY();
			// Stops a scrolling parent from taking over the gesture once the wheel is touched.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// Each step uses up one item height of offset. With height 40 and a drag of +65: step
			// to current-1, leaving offset 25; that is still above 20, so step again, leaving -15.
			// Non-cyclic wheels stop at the ends and keep the leftover offset.
			while (mOffset > mItemHeight / 2f && (mCyclic || mCurrent > 0)) {
				mOffset -= mItemHeight;
				change(mCurrent - 1);
			}
			while (mOffset < -mItemHeight / 2f && (mCyclic || mCurrent < count() - 1)) {
				mOffset += mItemHeight;
				change(mCurrent + 1);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			int target = mCurrent;
			// A move within touch slop counts as a tap, and the target is the row under the
			// finger; for example, with height 200 and item height 40, a tap at y=180 gives
			// round(80/40)=2 rows below current.
			if (Math.abs(event.getY() - mDownY) < ViewConfiguration.get(getContext()).getScaledTouchSlop())
				target = mCurrent + Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
			mOffset = 0;
			// Goes through setCurrentValue so the release snaps to the interval; listeners may
			// already have been notified during the move.
			setCurrentValue(target);
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			mOffset = 0;
			// Cancel keeps the current item but still snaps it to the interval.
			setCurrentValue(mCurrent);
			invalidate();
			return true;
		}
		return false;
	}
}
