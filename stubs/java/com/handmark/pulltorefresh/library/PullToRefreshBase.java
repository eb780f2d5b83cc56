package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for handmark's Android-PullToRefresh library (not served by any registry): a vertical
 * layout holding a spinner over the refreshable view. The spinner shows while refreshing; when the
 * mode allows it, dragging down from the top of the view starts a refresh and calls the listener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Only two of the library's modes; the library also has PULL_FROM_END, BOTH and
	 * MANUAL_REFRESH_ONLY.
	 */
	public enum Mode {
		/** pull gesture off; refreshing is only shown through setRefreshing() */
		DISABLED,
		/** pull down from the start of the view */
		PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final ProgressBar mSpinner;
	private final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mListener;
	private boolean mRefreshing;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mSpinner = new ProgressBar(context);
		mSpinner.setVisibility(View.GONE);
		addView(mSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** whether the view shows its first item at the top (a pull may start) */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	/** Shows the refreshing spinner. */
	public final void setRefreshing() {
		mRefreshing = true;
		mSpinner.setVisibility(View.VISIBLE);
	}

	/** Hides the spinner once the refresh is done. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mSpinner.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing)
			return false;
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isReadyForPull()
				&& ev.getY() - mDownY > 64 * getResources().getDisplayMetrics().density) {
			setRefreshing();
			if (mListener != null)
				mListener.onRefresh(this);
		}
		// Never intercepts, so the refreshable view keeps every event and nothing slides with the
		// finger; the library takes over a pull and drags its header view.
		return false;
	}
}
