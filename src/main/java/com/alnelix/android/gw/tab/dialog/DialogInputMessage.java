/*
 * Adds a text field to the confirm dialog layout. Overriding getConfirmData makes the parent's
 * confirm handler pass the current text to OnConfirmDialogListener.
 */
package com.alnelix.android.gw.tab.dialog;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.alnelix.android.gw.tab.R;

/**
 * 입력칸이 있는 확인 대화상자. 확인하면 입력한 문자열을 리스너의 data 로 넘긴다.
 */
public class DialogInputMessage extends DialogMessageConfirm {
	private final EditText mInput;
	/**
	 * Remembered so that setInputType can mask the text again.
	 */
	private final boolean mSecret;

	public DialogInputMessage(Context context) {
		this(context, false, null);
	}

	/**
	 * @param secret 입력 글자를 가린다 (비밀번호)
	 * @param text 처음 입력칸에 넣을 글, 없으면 null
	 */
	public DialogInputMessage(Context context, boolean secret, String text) {
		super(context);
		// The input view comes from the parent's dialog_message_confirm layout and is made visible
		// here.
		mInput = (EditText) findViewById(R.id.input);
		mInput.setVisibility(View.VISIBLE);
		mSecret = secret;
		if (secret)
			mInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		if (text != null)
			mInput.setText(text);
	}

	/** InputType 값 (예: InputType.TYPE_CLASS_TEXT) */
	public void setInputType(int type) {
		mInput.setInputType(type);
		// setInputType 가 글자 가림을 풀므로 다시 건다
		if (mSecret)
			mInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	@Override
	protected Object getConfirmData() {
		// Never null: an empty field gives "".
		return mInput.getText().toString();
	}
}
