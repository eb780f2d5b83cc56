/*
 * A search bar view that inflates its inner bar, wires the edit text and buttons, and forwards
 * their events to two optional listeners. Every text change updates the clear button and, when
 * autoSearch is on, reports the new text. The keyboard search or enter action and the search
 * button both report the current text as a search. Clear and cancel empty the text first, which
 * runs the text watcher before their own callback. The option button toggles its selected state
 * and reports it as 1 or 0.
 */
package com.alnelix.android.gw.tab.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnelix.android.gw.tab.R;

/**
 * 검색 막대: 옵션 버튼(btn_search_section), 검색어(edit_search)와 지우기(btn_search_del), 검색(btn_search), 취소(btn_search_cancel).
 * 안쪽은 layout view_gw_search 이고, XML 에서 이 뷰 안에 둔 자식(예: tv_search_section)은 그 앞(왼쪽)에 온다.
 */
public class GWSearchLayout extends LinearLayout {

	public interface OnGwSearchLayoutListener {
		/** 키보드 검색 또는 검색 버튼 */
		void onGwSearch(String text);

		/** 검색어가 바뀔 때마다 (autoSearch 일 때) */
		void onGwSearchTextChanged(String text);

		/** 지우기 버튼 */
		void onGwDeleteClick();

		/** 취소 버튼 (검색어를 비운 뒤) */
		void onGwCancelClick();
	}

	public interface OnGwSearchOptionListener {
		/** 옵션 버튼이 켜지면 1, 꺼지면 0 */
		void onSelectType(int typeCode);
	}

	private final EditText mEdit;
	private final View mDelete;
	private final TextView mOption;
	/**
	 * autoSearch defaults to true, both here and when the XML attribute is absent.
	 */
	private boolean mAutoSearch = true;
	private OnGwSearchLayoutListener mListener;
	private OnGwSearchOptionListener mOptionListener;

	public GWSearchLayout(Context context) {
		this(context, null);
	}

	public GWSearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_gw_search, this);
		mEdit = (EditText) findViewById(R.id.edit_search);
		mDelete = findViewById(R.id.btn_search_del);
		mOption = (TextView) findViewById(R.id.btn_search_section);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GWSearchLayout);
		mAutoSearch = a.getBoolean(R.styleable.GWSearchLayout_autoSearch, true);
		// The option button starts hidden unless isOptionButton is set.
		setSearchOptionVisible(a.getBoolean(R.styleable.GWSearchLayout_isOptionButton, false));
		if (a.hasValue(R.styleable.GWSearchLayout_searchEditHint))
			mEdit.setHint(a.getString(R.styleable.GWSearchLayout_searchEditHint));
		if (a.hasValue(R.styleable.GWSearchLayout_searchOptionButtonText))
			mOption.setText(a.getString(R.styleable.GWSearchLayout_searchOptionButtonText));
		a.recycle();

		mEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button shows only while there is text; setSearchText updates it too,
				// because it also triggers this watcher.
				mDelete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				// With autoSearch off, typing reports nothing until a search action or a tap on
				// the search button.
				if (mAutoSearch && mListener != null)
					mListener.onGwSearchTextChanged(s.toString());
			}
		});
		mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Hardware enter counts only on key down, so the key's up event does not report a
				// second search.
				boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
				// Other editor actions return false so their default handling still runs.
				if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter)
					return false;
				if (mListener != null)
					mListener.onGwSearch(getSerchText());
				return true;
			}
		});
		findViewById(R.id.btn_search).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onGwSearch(getSerchText());
			}
		});
		mDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText("") runs the text watcher synchronously, so with autoSearch on the
				// listener sees onGwSearchTextChanged("") before onGwDeleteClick.
				mEdit.setText("");
				if (mListener != null)
					mListener.onGwDeleteClick();
			}
		});
		findViewById(R.id.btn_search_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEdit.setText("");
				// Cancel also drops focus from the edit text; as with delete, the empty-text
				// change is reported before onGwCancelClick.
				mEdit.clearFocus();
				if (mListener != null)
					mListener.onGwCancelClick();
			}
		});
		mOption.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view's selected state is itself the toggle, and the code is read after
				// flipping it, so the first tap reports 1.
				v.setSelected(!v.isSelected());
				if (mOptionListener != null)
					mOptionListener.onSelectType(v.isSelected() ? 1 : 0);
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// XML 로 넣은 자식을 안쪽 막대 앞에 둔다.
		View inner = findViewById(R.id.gw_search_layout);
		// The constructor added the inner bar ahead of the XML children; removing and re-adding it
		// moves it to the end.
		removeView(inner);
		addView(inner);
	}

	public void setOnGwSearchLayoutListener(OnGwSearchLayoutListener listener) {
		mListener = listener;
	}

	public void setOnGwSearchOptionListener(OnGwSearchOptionListener listener) {
		mOptionListener = listener;
	}

	public void setSearchOptionVisible(boolean visible) {
		mOption.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setSearchHint(String hint) {
		mEdit.setHint(hint);
	}

	/** null 이면 비운다. */
	public void setSearchText(String text) {
		mEdit.setText(text == null ? "" : text);
	}

	/**
	 * Returns the raw text without trimming; an empty field gives an empty string.
	 */
	public String getSerchText() {
		return mEdit.getText().toString();
	}
}
