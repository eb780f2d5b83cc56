/*
 * Base class for popups anchored to a view. The constructor creates the PopupWindow from the
 * anchor's context. A subclass sets the content with setContentView and calls preShow right before
 * showing the window itself. anchor, window and windowManager are protected so that subclasses can
 * show, resize and realign the popup.
 */
package com.alnelix.android.gw.tab.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 기준 뷰(anchor)에 붙어 뜨는 팝업의 바탕. 바깥을 누르면 닫힌다.
 * 하위 클래스는 setContentView 로 내용을 정하고, 띄우기 전에 preShow() 를 부른다.
 */
public class CommonPopupWindow {
	protected final View anchor;
	protected final PopupWindow window;
	protected final WindowManager windowManager;
	/**
	 * Kept only so that preShow can tell whether content was ever set.
	 */
	private View root;

	public CommonPopupWindow(View anchor) {
		this.anchor = anchor;
		window = new PopupWindow(anchor.getContext());
		windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
	}

	protected void preShow() {
		// Enforces the call order: preShow before setContentView fails immediately.
		if (root == null)
			throw new IllegalStateException("setContentView was not called");
		// 배경이 있어야 바깥 터치로 닫힌다
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// preShow resets the size to WRAP_CONTENT every time, so a subclass must change the height
		// after calling it, as SelectMenuPopup.show does.
		window.setWidth(LayoutParams.WRAP_CONTENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		// Focusable lets the popup take key events such as back.
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setContentView(root);
	}

	public void setContentView(View root) {
		this.root = root;
		window.setContentView(root);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		window.setOnDismissListener(listener);
	}

	public boolean isShowing() {
		return window.isShowing();
	}

	public void dismiss() {
		window.dismiss();
	}
}
