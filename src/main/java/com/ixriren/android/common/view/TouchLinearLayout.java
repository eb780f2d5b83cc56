/*
 * Sees every touch on this row before its children do. A mostly horizontal drag longer than 48 dp
 * is reported once as a left or right swipe, the children get a cancel so no click or long press
 * fires, and the rest of that touch is swallowed until the next finger down.
 */
package com.ixriren.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 목록 행 LinearLayout. 눌림 상태를 보이고 가로로 밀면 리스너에 알린다(밀기는 클릭이 되지 않는다).
 */
public class TouchLinearLayout extends LinearLayout {

	public interface OnTouchLinearLayoutListener {
		/** 오른쪽에서 왼쪽으로 밀었다. view 는 이 레이아웃. */
		void gestureMoveLeft(View view);

		/** 왼쪽에서 오른쪽으로 밀었다. */
		void gestureMoveRight(View view);
	}

	private OnTouchLinearLayoutListener mListener;
	private float mDownX, mDownY;
	private boolean mSwiped;

	public TouchLinearLayout(Context context) {
		super(context);
	}

	public TouchLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchLinearLayoutListener(OnTouchLinearLayoutListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiped = false;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			// The threshold is in pixels: at density 2 it is 96, so dx = -120 with a vertical
			// drift of 30 counts as a left swipe (120 > 96 and 120 > 60).
			float minSwipe = 48 * getResources().getDisplayMetrics().density;
			if (!mSwiped && mListener != null && Math.abs(dx) > minSwipe && Math.abs(dx) > 2 * Math.abs(ev.getY() - mDownY)) {
				mSwiped = true;
				// 밀기로 끝난 터치는 취소로 넘겨 클릭/길게 누르기가 되지 않게 한다.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				if (dx < 0)
					mListener.gestureMoveLeft(this);
				else
					mListener.gestureMoveRight(this);
			}
			// mSwiped is cleared only on ACTION_DOWN, so the later MOVE and UP events of a swiped
			// touch never reach the children.
			if (mSwiped)
				return true;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
