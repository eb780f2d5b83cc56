/*
 * A LinearLayout that acts as a single-choice group over those direct children that have ids.
 * onViewAdded gives each such child a click listener that calls check, and check marks the chosen
 * child selected and every other child with an id unselected. mCheckedId is the only selection
 * state: clearCheck resets it without notifying, while check notifies only when the id actually
 * changes.
 */
package com.alnelix.android.gw.tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * RadioGroup 처럼 id 있는 직접 자식들 중 하나를 고르는 LinearLayout. 고른 자식은 setSelected(true).
 * 자식을 누르거나 check/setSelectIndex 로 고른 것이 바뀌면 리스너에 바로 알린다.
 */
public class CommonRadioLayoutGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(CommonRadioLayoutGroup group, int checkedId);
	}

	private int mCheckedId = View.NO_ID;
	private OnCheckedChangeListener mListener;

	private final OnClickListener mChildClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			check(v.getId());
		}
	};

	public CommonRadioLayoutGroup(Context context) {
		super(context);
	}

	public CommonRadioLayoutGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		// Children without ids get no click listener and are skipped by radioChildren, so they
		// never take part in selection.
		if (child.getId() != View.NO_ID)
			child.setOnClickListener(mChildClick);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	/** id 의 자식을 고른다. 이미 고른 것이면 아무것도 하지 않는다. */
	public void check(int id) {
		// An id that matches no child is still stored and reported, and leaves every child
		// unselected.
		if (id == mCheckedId)
			return;
		mCheckedId = id;
		for (View v : radioChildren())
			v.setSelected(v.getId() == id);
		if (mListener != null)
			mListener.onCheckedChanged(this, id);
	}

	/** 고른 것을 알리지 않고 모두 푼다(조직도 통합검색이 검색 목록을 띄운 채 부르므로 리스너는 부르지 않는다). */
	public void clearCheck() {
		mCheckedId = View.NO_ID;
		for (View v : radioChildren())
			v.setSelected(false);
	}

	public int getCheckedButtonId() {
		return mCheckedId;
	}

	/** index 번째 선택 자식을 고른다. 범위 밖이면 그대로. */
	public void setSelectIndex(int index) {
		// The index counts only children with ids; for example, with children [label (no id), A,
		// B], index 1 picks B.
		List<View> children = radioChildren();
		if (index >= 0 && index < children.size())
			check(children.get(index).getId());
	}

	private List<View> radioChildren() {
		List<View> children = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getId() != View.NO_ID)
				children.add(getChildAt(i));
		}
		return children;
	}
}
