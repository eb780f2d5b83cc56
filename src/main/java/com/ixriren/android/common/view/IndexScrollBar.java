/*
 * Draws an index strip for an ExpandableListView and scrolls the list on touch. setBinding reads
 * the adapter's groups once and keeps the first group for each distinct index string in two
 * parallel lists. onDraw splits the view into equal cells along the axis chosen by sb_horizontal,
 * and onTouchEvent maps the touch position to a cell and selects that cell's group. mTouched links
 * the two: it highlights a cell while a finger is down and is cleared when the gesture ends.
 * setBinding has to be called again after the adapter's groups change.
 */
package com.ixriren.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.alnelix.android.gw.tab.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ExpandableListView 옆의 색인 막대. 그룹마다 parser 가 준 색인 글자를 한 번씩 보이고,
 * 글자를 누르거나 끌면 그 글자의 첫 그룹으로 목록을 옮긴다.
 */
public class IndexScrollBar extends View {

	public interface OnIndexCharParser {
		String getIndexString(Object item);
	}

	private final List<String> mChars = new ArrayList<String>();
	/**
	 * Parallel to mChars: mGroups.get(i) is the first group index whose string is mChars.get(i).
	 */
	private final List<Integer> mGroups = new ArrayList<Integer>();
	private ExpandableListView mList;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mHandlerColor = 0x33000000;
	private int mIndicatorColor = 0xFF1E88E5;
	private int mIndicatorTextColor = Color.WHITE;
	/**
	 * No attribute sets this color, so it stays dark gray.
	 */
	private int mTextColor = Color.DKGRAY;
	private boolean mHorizontal;
	/**
	 * -1 when no touch is active; otherwise the index of the highlighted cell.
	 */
	private int mTouched = -1;

	public IndexScrollBar(Context context) {
		this(context, null);
	}

	public IndexScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollBar);
		mHandlerColor = a.getColor(R.styleable.ScrollBar_sb_handlerColor, mHandlerColor);
		mHorizontal = a.getBoolean(R.styleable.ScrollBar_sb_horizontal, false);
		mIndicatorColor = a.getColor(R.styleable.ScrollBar_sb_indicatorColor, mIndicatorColor);
		mIndicatorTextColor = a.getColor(R.styleable.ScrollBar_sb_indicatorTextColor, mIndicatorTextColor);
		a.recycle();
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Sized at 12 scaled pixels, so the text follows the user's font size setting.
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** list 의 지금 그룹들로 색인을 다시 만든다. */
	public void setBinding(ExpandableListView list, OnIndexCharParser parser) {
		mList = list;
		mChars.clear();
		mGroups.clear();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// A null adapter leaves the index empty, and groups whose string is null are skipped.
		// Repeated strings keep their first group: strings A, A, B map to groups 0 and 2.
		for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
			String c = parser.getIndexString(adapter.getGroup(i));
			if (c != null && !mChars.contains(c)) {
				mChars.add(c);
				mGroups.add(i);
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = mChars.size();
		if (n == 0)
			return;
		// The handler color fills the whole view only while a touch is active.
		if (mTouched >= 0)
			canvas.drawColor(mHandlerColor);
		// E.g. a vertical bar 260 px tall with 26 strings gives 10 px cells, centered at 5, 15, 25
		// and so on.
		float cell = (mHorizontal ? getWidth() : getHeight()) / (float) n;
		for (int i = 0; i < n; i++) {
			float cx = mHorizontal ? cell * (i + 0.5f) : getWidth() / 2f;
			float cy = mHorizontal ? getHeight() / 2f : cell * (i + 0.5f);
			if (i == mTouched) {
				mPaint.setColor(mIndicatorColor);
				// The circle's diameter is the smaller of the cell length and the view's other
				// dimension, so it fits inside the cell.
				canvas.drawCircle(cx, cy, Math.min(cell, mHorizontal ? getHeight() : getWidth()) / 2f, mPaint);
			}
			mPaint.setColor(i == mTouched ? mIndicatorTextColor : mTextColor);
			// Subtracting the mean of ascent and descent moves the baseline so the glyphs are
			// centered on cy.
			canvas.drawText(mChars.get(i), cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int n = mChars.size();
		// Returning false when there is no index lets the touch fall through to the views beneath.
		if (n == 0 || mList == null)
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			float pos = mHorizontal ? event.getX() / getWidth() : event.getY() / getHeight();
			// Clamped so dragging past either end stays on the first or last cell; e.g. y 137 in a
			// 260 px bar with 26 cells gives 13.7, which is cell 13.
			int index = Math.max(0, Math.min(n - 1, (int) (pos * n)));
			if (index != mTouched) {
				mTouched = index;
				// Called only when the cell changes, so moving within one cell does not select the
				// group again.
				mList.setSelectedGroup(mGroups.get(index));
				invalidate();
			}
			// Returning true on ACTION_DOWN is what makes the view receive the MOVE events that
			// follow.
			return true;
		default:
			// UP, CANCEL and any other action clear the highlight; the list stays where the touch
			// moved it.
			mTouched = -1;
			invalidate();
			return true;
		}
	}
}
