/*
 * A checkbox that keeps its own three-value state (none, half, checked) in place of
 * CompoundButton's boolean and draws one of three button drawables for it. Every change goes
 * through setChecked(CheckState), which stores the state, swaps the drawable and calls whichever
 * listener slot is set; toggle and the boolean setChecked both lead into it. The two listener
 * setters clear each other, so at most one of the two slots is set at a time.
 */
package com.alnelix.android.gw.tab.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alnelix.android.gw.tab.R;

/**
 * 없음/일부/전체 선택의 세 상태 체크박스. 누르면 NONE·HALFCHECKED → CHECKED → NONE.
 * 상태가 바뀌면 (누름이든 setChecked 든) 붙어 있는 리스너에 알린다.
 * 리스너 자리는 하나다: setOnCheckedChangeListener(null) 은 3상태 리스너도 떼므로
 * 재사용된 행에서 상태를 되돌릴 때 앞 항목의 리스너가 불리지 않는다.
 * CheckBox 로도 쓰인다 (같은 행 레이아웃을 CheckBox 로 찾는 화면이 있다).
 */
public class Common3StateCheckBox extends CheckBox {

	public enum CheckState {
		NONE, HALFCHECKED, CHECKED
	}

	/** CompoundButton 의 리스너 자리에도 들어가지만, 알림은 세 상태 쪽으로만 한다. */
	public interface OnCheckedChangeListener extends CompoundButton.OnCheckedChangeListener {
		/**
		 * isChecked is true only for CHECKED; HALFCHECKED and NONE both report false here.
		 */
		void onCheckedChanged(Common3StateCheckBox view, boolean isChecked);

		/**
		 * Empty, so implementers only write the three-state overload; nothing in this class calls
		 * this one.
		 */
		@Override
		default void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		}
	}

	/** null 은 NONE (CheckBox 생성자가 필드 초기화보다 먼저 setChecked 를 부른다) */
	private CheckState mState;
	private OnCheckedChangeListener mListener;
	private OnCommon3StateCheckedChangeListener m3StateListener;

	public Common3StateCheckBox(Context context) {
		this(context, null);
	}

	public Common3StateCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Common3StateCheckBox);
		// checked takes priority over halfCheck; with neither attribute, mState keeps whatever
		// value it already had.
		if (a.getBoolean(R.styleable.Common3StateCheckBox_checked, false))
			mState = CheckState.CHECKED;
		else if (a.getBoolean(R.styleable.Common3StateCheckBox_halfCheck, false))
			mState = CheckState.HALFCHECKED;
		a.recycle();
		showState();
	}

	/** 누르면 NONE·HALFCHECKED → CHECKED → NONE */
	@Override
	public void toggle() {
		// HALFCHECKED counts as not checked, so tapping a half-checked box goes to CHECKED rather
		// than NONE.
		setChecked(mState == CheckState.CHECKED ? CheckState.NONE : CheckState.CHECKED);
	}

	@Override
	public void setChecked(boolean checked) {
		setChecked(checked ? CheckState.CHECKED : CheckState.NONE);
	}

	public void setChecked(CheckState state) {
		// A null state is compared as NONE, so setChecked(NONE) on a fresh box returns here and no
		// listener fires; re-applying the same state in a reused row notifies nothing.
		if (state == (mState == null ? CheckState.NONE : mState))
			return;
		mState = state;
		showState();
		if (mListener != null)
			mListener.onCheckedChanged(this, state == CheckState.CHECKED);
		if (m3StateListener != null)
			m3StateListener.onCheckedChanged(this, state);
	}

	@Override
	public boolean isChecked() {
		// HALFCHECKED reads as false, so code that only sees the CheckBox side cannot tell half
		// from none.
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
		setButtonDrawable(mState == CheckState.CHECKED ? R.drawable.check_3state_on
				: mState == CheckState.HALFCHECKED ? R.drawable.check_3state_half : R.drawable.check_3state_none);
	}
}
