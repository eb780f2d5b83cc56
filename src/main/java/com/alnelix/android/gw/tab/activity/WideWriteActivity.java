/*
 * A title-less, dimmed text editor that receives a title and starting text through extras and
 * returns the edited text. EXTRA_INPUT_TYPE chooses between the multi-line edittext and the
 * single-line edittext2, and mCurrentEditText points at whichever is shown, so goConfirm reads the
 * right field. The result is written back into the launching intent under EXTRA_WRITE.
 */
package com.alnelix.android.gw.tab.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alnelix.android.gw.tab.CommonActivityStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;

public class WideWriteActivity extends CommonActivityStructor {

	public static final String EXTRA_SUBJECT = "subject";
	public static final String EXTRA_WRITE = "write_text";
	// 쓰기화면 모드 ( 입력폼 구분 )
	public static final String EXTRA_INPUT_TYPE = "input_type";
	/**
	 * Passed as a Serializable extra; any value other than SINGLE_LINE, or no value at all, keeps
	 * the wide multi-line field.
	 */
	public static enum InputType {
		SINGLE_LINE, WIDE_INPUT
	}

	private EditText mCurrentEditText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and flags are set before super.onCreate and setContentView, because a
		// window feature cannot be requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(null);
		super.onCreate(savedInstanceState);

		if (GroupwareTabApp.isValidationBasicData(this, "com.alnelix.android.gw.tab.action.HOME") == true) {
			return;
		}

		setContentView(R.layout.view_edittext);
		
		
		TextView titleView = (TextView) findViewById(R.id.txt_title_word);
		String subject = getIntent().getStringExtra(EXTRA_SUBJECT);
		if (subject != null && subject.length() > 0) {
			titleView.setText(subject);
		} else {
			titleView.setText(getResources().getString(R.string.wide_write));
		}
		

		// 입력폼 타입에 따른 처리
		mCurrentEditText = (EditText) findViewById(R.id.edittext);
		InputType inputType = (InputType) getIntent().getSerializableExtra(EXTRA_INPUT_TYPE);
		if (null != inputType&&inputType.equals(InputType.SINGLE_LINE)){
			(findViewById(R.id.edittext)).setVisibility(View.GONE);
			(findViewById(R.id.edittext2)).setVisibility(View.VISIBLE);
			mCurrentEditText = (EditText) findViewById(R.id.edittext2);
			mCurrentEditText.setFocusable(true);
			mCurrentEditText.requestFocus();
		}
		String write = getIntent().getStringExtra(EXTRA_WRITE);
		if (write != null && write.length() > 0) {
			mCurrentEditText.setText(write);
		} else {
			mCurrentEditText.setText("");
		}
	}

	/**
	 * WIDE WRITE Confirm Process
	 * 
	 * @param view
	 */
	public void goConfirm(View view) {
		Intent currntInt = getIntent();
		// The received intent is reused, so every extra it carried, such as the subject and input
		// type, is returned along with the edited text.
		currntInt.putExtra(EXTRA_WRITE, mCurrentEditText.getText().toString());
		this.setResult(RESULT_OK, currntInt);
		finish();
	}

	/**
	 * HTTP Receive.
	 */
	@Override
	protected void onHttpReceive(String actionName, Object response) {
	}

}
