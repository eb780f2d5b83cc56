/*
 * Drop-down single-choice list. mItems holds the item objects in the same order as the rows in
 * mTracks. Choosing a row marks only that item as checked, calls the listener and closes the
 * popup. The checkbox setting is read when each row is added, so setCheckBoxEnable must be called
 * before addActionItem, while the height mode is read in show.
 */
package com.alnelix.android.gw.tab.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnelix.android.gw.tab.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 기준 뷰 아래에 뜨는 선택 목록. 항목을 고르면 그 항목만 선택으로 바꾸고 리스너를 부른 뒤 닫는다.
 */
public class SelectMenuPopup extends CommonPopupWindow {
	private final View mRoot;
	private final ViewGroup mTracks;
	private final List<SelectMenuItem> mItems = new ArrayList<SelectMenuItem>();
	/**
	 * Read once per row in addActionItem; a change affects only rows added after it.
	 */
	private boolean mCheckBoxEnable = true;
	private boolean mHeightWrapContent = false;
	private OnSelectMenuPopupListener mListener;

	public SelectMenuPopup(View anchor) {
		super(anchor);
		mRoot = LayoutInflater.from(anchor.getContext()).inflate(R.layout.popup_menu, null);
		mTracks = (ViewGroup) mRoot.findViewById(R.id.tracks);
		setContentView(mRoot);
	}

	public void setListener(OnSelectMenuPopupListener listener) {
		mListener = listener;
	}

	/** 항목 옆에 선택 표시를 보일지 */
	public void setCheckBoxEnable(boolean enable) {
		mCheckBoxEnable = enable;
	}

	/** true 면 항목 수만큼의 높이, false 면 화면 높이의 절반으로 고정 */
	public void setHeightWrapContent(boolean wrap) {
		mHeightWrapContent = wrap;
	}

	/** 항목을 불러오는 동안 진행 표시를 보인다 */
	public void setProgressEnable(boolean enable) {
		mRoot.findViewById(R.id.progressbar).setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void addActionItem(final SelectMenuItem item) {
		mItems.add(item);
		View row = LayoutInflater.from(anchor.getContext()).inflate(R.layout.popup_menu_item, mTracks, false);
		// Example: left padding 10 and depth 1 give 20; the other three sides keep their padding.
		row.setPadding(row.getPaddingLeft() * (item.getDepth() + 1), row.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom());
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		icon.setImageDrawable(item.getIcon());
		icon.setVisibility(item.getIcon() == null ? View.GONE : View.VISIBLE);
		((TextView) row.findViewById(R.id.title)).setText(item.getTitle());
		CheckBox check = (CheckBox) row.findViewById(R.id.checkbox);
		check.setChecked(item.isChecked());
		check.setVisibility(mCheckBoxEnable ? View.VISIBLE : View.GONE);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the SelectMenuItem flags change here. A row's CheckBox takes its state when
				// addActionItem builds the row.
				for (SelectMenuItem i : mItems)
					i.setChecked(i == item);
				if (mListener != null)
					mListener.onSelectMenuChecked(item);
				dismiss();
			}
		});
		mTracks.addView(row);
	}

	public void clearActionItem() {
		// The list and the rows are cleared together so that they stay aligned.
		mItems.clear();
		mTracks.removeAllViews();
	}

	public void show() {
		preShow();
		if (!mHeightWrapContent)
			window.setHeight(windowManager.getDefaultDisplay().getHeight() / 2);
		window.showAsDropDown(anchor);
	}

	/** 항목이 바뀐 뒤(또는 화면 회전 뒤) 기준 뷰에 다시 맞춘다 */
	public void update() {
		if (window.isShowing())
			window.update(anchor, -1, -1);
	}

	public interface OnSelectMenuPopupListener {
		/** 고른 항목 */
		void onSelectMenuChecked(SelectMenuItem item);
	}
}
