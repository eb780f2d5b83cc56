/*
 * EditText that reports each text change together with its UTF-8 byte count and forwards editor
 * actions to one optional listener. When the maxByteLength attribute is positive, an InputFilter
 * trims each insertion so the whole text never goes over that many bytes. Setting the editable
 * attribute to false removes the key listener. All of this is set up in the three-argument
 * constructor, which both shorter constructors reach.
 */
package com.ixriren.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.alnelix.android.gw.tab.R;

import java.nio.charset.Charset;

/**
 * 글이 바뀔 때마다 바이트 수(UTF-8, 보내는 인코딩)를 알리는 EditText. maxByteLength 를 주면 그 바이트까지만 받는다.
 */
public class CustomEditText extends EditText {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public interface OnCustomEditTextListener {
		void onCustomTextEditorAction(TextView v, int actionId);

		void onCustomTextChanged(TextView v, String text, int count);
	}

	private OnCustomEditTextListener mListener;

	public CustomEditText(Context context) {
		this(context, null);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
		final int maxBytes = a.getInt(R.styleable.CustomTextView_maxByteLength, 0);
		// With no key listener the keyboard cannot change the text, but setText still can.
		if (!a.getBoolean(R.styleable.CustomTextView_editable, true))
			setKeyListener(null);
		a.recycle();
		if (maxBytes > 0) {
			// setFilters replaces the whole filter array, so any filter set earlier, such as one
			// from android:maxLength, no longer applies.
			setFilters(new InputFilter[] { new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					// Bytes still free once the replaced range is taken out; e.g. with max 12 and
					// dest "abcdefgh" (8 bytes), inserting at the end gives keep 4.
					int keep = maxBytes - byteLength(dest.toString()) + byteLength(dest.subSequence(dstart, dend).toString());
					int i = start;
					// Grows the accepted prefix while its bytes fit; inserting "가나" with keep 4
					// accepts "가" (3 bytes) and stops at "가나" (6 bytes).
					while (i < end && byteLength(source.subSequence(start, i + 1).toString()) <= keep)
						i++;
					// Returning null tells the framework to insert the source unchanged; otherwise
					// the shorter, possibly empty, prefix is inserted in its place.
					return i == end ? null : source.subSequence(start, i);
				}
			} });
		}
		// The count passed to the listener is the number of UTF-8 bytes, not characters.
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mListener != null)
					mListener.onCustomTextChanged(CustomEditText.this, s.toString(), byteLength(s.toString()));
			}
		});
		setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (mListener != null)
					mListener.onCustomTextEditorAction(v, actionId);
				// Returning false lets the default handling of the editor action still run.
				return false;
			}
		});
	}

	public void setOnCustomEditTextListener(OnCustomEditTextListener listener) {
		mListener = listener;
	}

	private static int byteLength(String s) {
		return s.getBytes(UTF8).length;
	}
}
