/*
 * A FrameLayout that inflates a list, a loading overlay and an empty-text view stacked on top of
 * each other. startProgress and stopProgress only toggle the overlay's visibility and leave the
 * list and the empty view alone.
 */
package com.alnelix.android.gw.tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alnelix.android.gw.tab.R;

/**
 * 목록(list_view)과 읽는 중 표시(progressLayout), 빈 목록 글(empty_view)을 겹쳐 둔 FrameLayout.
 */
public class ProgressListFrameLayout extends FrameLayout {
	private final ListView mList;
	private final View mProgress;

	public ProgressListFrameLayout(Context context) {
		this(context, null);
	}

	public ProgressListFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_progress_list, this);
		mList = (ListView) findViewById(R.id.list_view);
		mProgress = findViewById(R.id.progressLayout);
	}

	public void setListAdapter(ListAdapter adapter) {
		mList.setAdapter(adapter);
		// 빈 목록 글은 어댑터가 생긴 뒤에만 보인다(읽는 동안은 progress 가 보인다).
		mList.setEmptyView(findViewById(R.id.empty_view));
	}

	/**
	 * Returns null until setListAdapter has been called.
	 */
	public ListAdapter getListAapter() {
		return mList.getAdapter();
	}

	public void startProgress() {
		mProgress.setVisibility(View.VISIBLE);
	}

	public void stopProgress() {
		mProgress.setVisibility(View.GONE);
	}
}
