/*
 * Builds a drop-down popup that lists attachments. Each attachment becomes one popup_menu_item row
 * showing its name and size in KB, and show() drops the popup below the anchor view.
 */
package com.alnelix.android.gw.tab.sign.signature.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixriren.android.common.util.StringUtils;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.dialog.CommonPopupWindow;
import com.alnelix.android.gw.tab.http.protocol.SignFileResponse;

import java.util.List;

/**
 * 전자결재 서명 화면의 첨부파일 목록 팝업 (파일 이름과 크기). 바깥을 누르면 닫힌다.
 */
public class PopupAttachList extends CommonPopupWindow {

	public PopupAttachList(View anchor, List<SignFileResponse.SignAttachInfo> fileList) {
		super(anchor);
		LayoutInflater inflater = LayoutInflater.from(anchor.getContext());
		View root = inflater.inflate(R.layout.popup_menu, null);
		ViewGroup tracks = (ViewGroup) root.findViewById(R.id.tracks);
		for (SignFileResponse.SignAttachInfo info : fileList) {
			// Rows are inflated with tracks as parent but not attached, so they get its layout
			// params, and addView then adds them in list order.
			View row = inflater.inflate(R.layout.popup_menu_item, tracks, false);
			// Only the title is used; the icon and checkbox are hidden.
			row.findViewById(R.id.icon).setVisibility(View.GONE);
			row.findViewById(R.id.checkbox).setVisibility(View.GONE);
			((TextView) row.findViewById(R.id.title)).setText(String.format("%s (%s KB)", info.getAttachName(),
					StringUtils.getCommaNumber(String.valueOf(Long.parseLong(info.getAttachSize()) / 1024), true)));
			// The size is parsed as a byte count and integer-divided by 1024 before formatting:
			// "2621440" becomes 2560, and anything under 1024 bytes shows as 0 KB.
			tracks.addView(row);
		}
		setContentView(root);
	}

	public void show() {
		// preShow runs before the window is shown, then the popup appears as a drop-down under
		// anchor.
		preShow();
		window.showAsDropDown(anchor);
	}
}
