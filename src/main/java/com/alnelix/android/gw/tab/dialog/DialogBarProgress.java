/*
 * Static helpers for a horizontal progress dialog. show builds the dialog with max 100 and
 * progress 0 and returns it. The caller keeps that dialog and passes it to setProgressMessage for
 * each update.
 */
package com.alnelix.android.gw.tab.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnelix.android.gw.tab.R;

/**
 * 가로 막대 진행 대화상자 (올리기/보내기 진행률). DialogCircleProgress 와 같은 정적 도우미.
 */
public class DialogBarProgress {

	public static Dialog show(Context context, String title, String message, DialogInterface.OnCancelListener callback) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bar_progress);
		// A touch outside does not cancel the dialog; the back key still cancels it and calls
		// callback.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(callback);
		// The subtitle starts hidden because it is passed as null.
		setProgressMessage(dialog, title, null, message, 100, 0);
		dialog.show();
		return dialog;
	}

	/**
	 * 제목, 부제목, 메시지와 진행률을 바꾼다. null 인 제목/부제목은 숨긴다.
	 */
	public static void setProgressMessage(Dialog dialog, String title, String subTitle, String message, int max, int progress) {
		// A null dialog is accepted, so callers can update without checking whether a dialog was
		// shown.
		if (dialog == null)
			return;
		setText((TextView) dialog.findViewById(R.id.popup_title), title);
		setText((TextView) dialog.findViewById(R.id.txt_title_msg), subTitle);
		((TextView) dialog.findViewById(R.id.message)).setText(message);
		ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.progressbar_horizontal);
		bar.setMax(max);
		// The percent text below uses integer division: progress 37 of max 150 gives 3700 / 150 =
		// 24%. A max of 0 or less shows empty text.
		bar.setProgress(progress);
		((TextView) dialog.findViewById(R.id.progressbar_text)).setText(max > 0 ? progress * 100 / max + "%" : "");
	}

	private static void setText(TextView view, String text) {
		// null hides the view and also clears its text.
		view.setVisibility(text == null ? View.GONE : View.VISIBLE);
		view.setText(text);
	}
}
