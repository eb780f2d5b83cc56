/*
 * Drop-down list of commands. Each MenuItem becomes a row inflated into the tracks container. show
 * calls preShow before dropping down below the anchor, and update realigns the popup while it is
 * visible.
 */
package com.alnelix.android.gw.tab.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnelix.android.gw.tab.R;

/**
 * 기준 뷰 아래에 뜨는 명령 목록. 항목을 누르면 그 항목의 리스너를 부르고 닫는다.
 */
public class MenuPopup extends CommonPopupWindow {
	private final ViewGroup mTracks;

	public MenuPopup(View anchor) {
		super(anchor);
		View root = LayoutInflater.from(anchor.getContext()).inflate(R.layout.popup_menu, null);
		mTracks = (ViewGroup) root.findViewById(R.id.tracks);
		setContentView(root);
	}

	public void addActionItem(final MenuItem item) {
		View row = LayoutInflater.from(anchor.getContext()).inflate(R.layout.popup_menu_item, mTracks, false);
		// Icon and checkbox are hidden because MenuItem has neither.
		row.findViewById(R.id.icon).setVisibility(View.GONE);
		row.findViewById(R.id.checkbox).setVisibility(View.GONE);
		((TextView) row.findViewById(R.id.title)).setText(item.getTitle());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener still dismisses the popup.
				if (item.getOnClickListener() != null)
					item.getOnClickListener().onClick(v);
				dismiss();
			}
		});
		mTracks.addView(row);
	}

	public void show() {
		preShow();
		window.showAsDropDown(anchor);
	}

	public void update() {
		// Width and height of -1 keep the current size; only the position follows the anchor.
		if (window.isShowing())
			window.update(anchor, -1, -1);
	}
}
