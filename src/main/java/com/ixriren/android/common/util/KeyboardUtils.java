/*
 * Shows or hides the soft keyboard for a window.
 */
package com.ixriren.android.common.util;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * 소프트 키보드 표시/숨김
 */
public class KeyboardUtils {

	public static void softKeyboardLuncher(Window window, boolean show) {
		// Falls back to the decor view when nothing has focus; hiding needs only the window token,
		// which every view in the window shares.
		View focus = window.getCurrentFocus() != null ? window.getCurrentFocus() : window.getDecorView();
		InputMethodManager imm = (InputMethodManager) window.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show)
			imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
		else
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}
}
