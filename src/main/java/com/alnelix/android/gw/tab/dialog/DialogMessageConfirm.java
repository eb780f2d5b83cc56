/*
 * Dialog with a message and a confirm button, plus an optional cancel button. The constructor
 * inflates the layout and wires both buttons, so the setters work before show. onClick passes
 * whatever a subclass returns from getConfirmData to OnConfirmDialogListener. Cancel goes through
 * cancel() instead, so only the dialog's OnCancelListener hears about it.
 */
package com.alnelix.android.gw.tab.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.mail.common.OnConfirmDialogListener;

/**
 * 메시지와 확인(/취소) 버튼의 확인 대화상자.
 * 확인은 리스너를 부른 뒤 닫고, 취소는 cancel() 로 닫는다 (OnCancelListener 호출).
 */
public class DialogMessageConfirm extends Dialog implements View.OnClickListener {
	private final TextView mMessageView;
	private final Button mConfirmButton;
	private final Button mCancelButton;
	private OnConfirmDialogListener mConfirmListener;

	public DialogMessageConfirm(Context context) {
		super(context);
		// Must come before setContentView; Android throws if a window feature is requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_message_confirm);
		mMessageView = (TextView) findViewById(R.id.popup_body);
		mConfirmButton = (Button) findViewById(R.id.btn_input_ok);
		mCancelButton = (Button) findViewById(R.id.btn_input_cancel);
		mConfirmButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
	}

	/**
	 * @param section 0 = 확인 버튼만, 1 = 확인 + 취소
	 */
	public void setButtonGroupSection(int section) {
		// Any value other than 0 shows the cancel button.
		mCancelButton.setVisibility(section == 0 ? View.GONE : View.VISIBLE);
	}

	public void setMessage(String message) {
		mMessageView.setText(message);
	}

	public void setConfirmButtonName(String name) {
		mConfirmButton.setText(name);
	}

	public void setCancelButtonName(String name) {
		mCancelButton.setText(name);
	}

	public void setOnConfirmDialogListener(OnConfirmDialogListener listener) {
		mConfirmListener = listener;
	}

	/** 확인 시 리스너에 넘기는 데이터 */
	protected Object getConfirmData() {
		// The base dialog confirms with no data; DialogInputMessage returns the typed text.
		return null;
	}

	@Override
	public void onClick(View v) {
		// Cancel calls cancel(), which fires the OnCancelListener and never the confirm listener.
		if (v == mCancelButton) {
			cancel();
			return;
		}
		// The listener runs before dismiss, so it can still read the dialog's views. The dialog is
		// dismissed even when no listener is set.
		if (mConfirmListener != null)
			mConfirmListener.onConfirmClick(v, getConfirmData());
		dismiss();
	}
}
