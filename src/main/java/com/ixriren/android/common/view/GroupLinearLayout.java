/*
 * Clicks, id lookups and tag lookups all go through check, which either keeps exactly one child
 * selected or toggles one, using each View's selected state as the only record. The default id
 * from XML is applied after inflation without notifying, so the listener hears only clicks and the
 * setCheckView methods. Results are read back by scanning the children for isSelected.
 */
package com.ixriren.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alnelix.android.gw.tab.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 직접 자식들을 선택 버튼으로 쓰는 LinearLayout. 자식을 누르면 선택(setSelected)하고 리스너에 알린다.
 * groupType 0 은 하나만 선택, 그 밖의 값은 누를 때마다 선택을 뒤집는다. 자식으로 든 GroupLinearLayout 은 누를 대상이 아니다.
 */
public class GroupLinearLayout extends LinearLayout {
	public static final int GROUP_TYPE_SINGLE = 0;

	public interface OnCheckGroupListener {
		void onCheckByGroup(ViewGroup parent, View checkedView);
	}

	private int mGroupType = GROUP_TYPE_SINGLE;
	/**
	 * Resolved in onFinishInflate, after the XML children exist; NO_ID means there is no default.
	 */
	private int mDefaultCheckId = View.NO_ID;
	private OnCheckGroupListener mListener;

	/**
	 * One listener shared by every eligible child; setting it replaces any click listener a child
	 * had before it was added.
	 */
	private final OnClickListener mChildClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			check(v, true);
		}
	};

	public GroupLinearLayout(Context context) {
		// This constructor reads no attributes, so the group is single-choice with no default.
		super(context);
	}

	public GroupLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckGroupLinearLayout);
		mDefaultCheckId = a.getResourceId(R.styleable.CheckGroupLinearLayout_defaultCheckId, View.NO_ID);
		mGroupType = a.getInt(R.styleable.CheckGroupLinearLayout_groupType, GROUP_TYPE_SINGLE);
		a.recycle();
	}

	@Override
	public void onViewAdded(View child) {
		// Called for children inflated from XML and for addView alike, so both kinds get the click
		// listener.
		super.onViewAdded(child);
		// 안에 든 그룹은 자기 자식을 스스로 다룬다.
		if (!(child instanceof GroupLinearLayout))
			child.setOnClickListener(mChildClick);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children exist only now, so the XML default can be found; it is selected without
		// notifying.
		View v = childById(mDefaultCheckId);
		if (v != null)
			check(v, false);
	}

	public void setGroupType(int groupType) {
		mGroupType = groupType;
	}

	public void setOnGroupListener(OnCheckGroupListener listener) {
		mListener = listener;
	}

	/** id 의 자식을 선택하고 리스너에 알린다. */
	public void setCheckViewById(int id) {
		View v = childById(id);
		if (v != null)
			check(v, true);
	}

	/** tag 의 자식을 선택하고 리스너에 알린다. */
	public void setCheckViewWithTag(String tag) {
		View v = childByTag(tag);
		if (v != null)
			check(v, true);
	}

	/** tag 의 자식을 알리지 않고 선택한다. */
	public void setDefaultCheckWithTag(String tag) {
		View v = childByTag(tag);
		if (v != null)
			check(v, false);
	}

	/** 선택된 자식들 */
	public List<View> getCheckViews() {
		// Scans only direct children, in layout order.
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).isSelected())
				views.add(getChildAt(i));
		}
		return views;
	}

	/** 선택된 자식들의 tag */
	public List<String> getCheckTags() {
		List<String> tags = new ArrayList<String>();
		for (View v : getCheckViews()) {
			// Selected children with no tag are skipped, so this list can be shorter than
			// getCheckViews.
			if (v.getTag() != null)
				tags.add(v.getTag().toString());
		}
		return tags;
	}

	private void check(View v, boolean notify) {
		// Single mode clears every other child and selects v, so clicking the selected child again
		// keeps it selected; e.g. with children A and B and A selected, clicking B leaves only B
		// selected.
		if (mGroupType == GROUP_TYPE_SINGLE) {
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) != v)
					getChildAt(i).setSelected(false);
			}
			v.setSelected(true);
		} else {
			// Any other group type toggles only v and leaves the other children as they are.
			v.setSelected(!v.isSelected());
		}
		if (notify && mListener != null)
			mListener.onCheckByGroup(this, v);
	}

	private View childById(int id) {
		// The id test in the loop condition makes NO_ID return null without scanning.
		for (int i = 0; id != View.NO_ID && i < getChildCount(); i++) {
			if (getChildAt(i).getId() == id)
				return getChildAt(i);
		}
		return null;
	}

	private View childByTag(String tag) {
		for (int i = 0; tag != null && i < getChildCount(); i++) {
			// equals on the given String matches only String tags with the same text.
			if (tag.equals(getChildAt(i).getTag()))
				return getChildAt(i);
		}
		return null;
	}
}
