package com.alnelix.android.gw.tab.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.alnelix.android.gw.tab.R;

/**
 * 없음/일부/전체 선택의 세 상태 체크박스. 누르면 NONE·HALFCHECKED → CHECKED → NONE.
 * 상태가 바뀌면 (누름이든 setChecked 든) 붙어 있는 리스너에 알린다.
 * 리스너 자리는 하나다: setOnCheckedChangeListener(null) 은 3상태 리스너도 떼므로
 * 재사용된 행에서 상태를 되돌릴 때 앞 항목의 리스너가 불리지 않는다.
 */
public class Common3StateCheckBox extends ImageView {

	public enum CheckState {
		NONE, HALFCHECKED, CHECKED
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(Common3StateCheckBox view, boolean isChecked);
	}

	private CheckState mState = CheckState.NONE;
	private OnCheckedChangeListener mListener;
	private OnCommon3StateCheckedChangeListener m3StateListener;

	public Common3StateCheckBox(Context context) {
		this(context, null);
	}

	public Common3StateCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Common3StateCheckBox);
		if (a.getBoolean(R.styleable.Common3StateCheckBox_checked, false))
			mState = CheckState.CHECKED;
		else if (a.getBoolean(R.styleable.Common3StateCheckBox_halfCheck, false))
			mState = CheckState.HALFCHECKED;
		a.recycle();
		showState();
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(mState == CheckState.CHECKED ? CheckState.NONE : CheckState.CHECKED);
			}
		});
	}

	public void setChecked(boolean checked) {
		setChecked(checked ? CheckState.CHECKED : CheckState.NONE);
	}

	public void setChecked(CheckState state) {
		if (state == mState)
			return;
		mState = state;
		showState();
		if (mListener != null)
			mListener.onCheckedChanged(this, state == CheckState.CHECKED);
		if (m3StateListener != null)
			m3StateListener.onCheckedChanged(this, state);
	}

	public boolean isChecked() {
		return mState == CheckState.CHECKED;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
		m3StateListener = null;
	}

	public void setOn3StateCheckedChangeListener(OnCommon3StateCheckedChangeListener listener) {
		m3StateListener = listener;
		mListener = null;
	}

	private void showState() {
		setImageResource(mState == CheckState.CHECKED ? R.drawable.check_3state_on
				: mState == CheckState.HALFCHECKED ? R.drawable.check_3state_half : R.drawable.check_3state_none);
	}
}
