/*
 * Hosts child activities as tabs inside one screen. Tabs are registered with addActivitySpec, and
 * the buttons of a GroupLinearLayout report clicks through onCheckByGroup, which passes the
 * clicked view's tag to setCurrentActivity. That method starts the child through
 * LocalActivityManager, moves its window's decor view into the content frame, and records the
 * current and previous tag. setContent and addActivitySpec must come before a tab is chosen, or
 * the choice is ignored.
 */
package com.ixriren.android.common.view.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.ixriren.android.common.view.GroupLinearLayout;

import java.util.HashMap;

/**
 * 자식 Activity 를 탭으로 담는 탭 그룹. 탭 버튼은 tag 를 가진 GroupLinearLayout 의 자식들이고,
 * 탭을 누르면 그 tag 로 등록된 Intent 의 Activity 를 LocalActivityManager 로 띄워 content 에 보인다.
 */
public abstract class ActivityGroupController extends ActivityGroup implements GroupLinearLayout.OnCheckGroupListener,
		OnTabCallActivityGroupListener {

	/** 탭 하나: tag, 띄울 Intent, 띄운 뒤의 자식 화면 */
	public static class ActivitySpec {
		private final String mTag;
		private final Intent mIntent;
		/**
		 * Set once, the first time the started child implements OnTapListener, and reused on later
		 * switches.
		 */
		private OnTapListener mTapListener;

		ActivitySpec(String tag, Intent intent) {
			mTag = tag;
			mIntent = intent;
		}

		public String getTag() {
			return mTag;
		}

		public Intent getIntent() {
			return mIntent;
		}

		/** 탭의 자식 화면 (아직 띄우지 않았으면 null) */
		public OnTapListener getTapListener() {
			return mTapListener;
		}
	}

	private final HashMap<String, ActivitySpec> mSpecs = new HashMap<String, ActivitySpec>();
	private GroupLinearLayout mIndicator;
	private FrameLayout mContent;
	private String mCurrentId;
	private String mBeforeId;

	public void addActivitySpec(String tag, Intent intent) {
		// A second spec with the same tag replaces the first.
		mSpecs.put(tag, new ActivitySpec(tag, intent));
	}

	/** 탭 버튼 그룹. 버튼을 누르면 onCheckByGroup 이 불린다. */
	public void setIndicator(GroupLinearLayout indicator) {
		mIndicator = indicator;
		mIndicator.setOnGroupListener(this);
	}

	public GroupLinearLayout getIndicator() {
		return mIndicator;
	}

	public void setContent(FrameLayout content) {
		mContent = content;
	}

	public ActivitySpec getCurrentSpec() {
		return mCurrentId == null ? null : mSpecs.get(mCurrentId);
	}

	public String getCurrentId() {
		return mCurrentId;
	}

	/** 바로 전에 보이던 탭의 tag */
	public String getBeforeId() {
		return mBeforeId;
	}

	/**
	 * tag 의 탭 화면을 띄우고(이미 띄웠으면 다시 보이고) content 에 넣는다.
	 */
	public void setCurrentActivity(String tag) {
		ActivitySpec spec = mSpecs.get(tag);
		// With an unknown tag or no content frame nothing changes, not even the current or
		// previous id.
		if (spec == null || mContent == null)
			return;
		ActivitySpec before = getCurrentSpec();
		// The old tab hears removeTabSelect before the switch; choosing the same tab again skips
		// it but still sets mBeforeId to that same tag.
		if (before != null && before != spec && before.mTapListener != null)
			before.mTapListener.removeTabSelect();
		mBeforeId = mCurrentId;
		mCurrentId = tag;

		Window window = getLocalActivityManager().startActivity(tag, spec.mIntent);
		Activity child = getLocalActivityManager().getActivity(tag);
		if (spec.mTapListener == null && child instanceof OnTapListener) {
			spec.mTapListener = (OnTapListener) child;
			spec.mTapListener.setOnTabCallActivityGroupListener(this);
		}
		View decor = window.getDecorView();
		mContent.removeAllViews();
		// A view can have only one parent, so the decor is detached from wherever it was before it
		// is added here.
		if (decor.getParent() != null)
			((ViewGroup) decor.getParent()).removeView(decor);
		mContent.addView(decor, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// callTabSelect runs once the decor is in place, then the subclass hook gets the new tab's
		// listener, which is null if the child does not implement OnTapListener.
		if (spec.mTapListener != null)
			spec.mTapListener.callTabSelect();
		changeAfterCommonCenterImplEvent(spec.mTapListener);
	}

	@Override
	public void onCheckByGroup(ViewGroup parent, View checkedView) {
		if (checkedView.getTag() != null)
			setCurrentActivity(checkedView.getTag().toString());
	}

	@Override
	public void callProcessLogic(int requestCode, Object result) {
	}

	/** 탭이 바뀐 뒤 불린다. */
	public void changeAfterCommonCenterImplEvent(OnTapListener afterTab) {
	}

	/** 뒤로 버튼은 먼저 보이는 탭에 넘긴다. */
	@Override
	public void onBackPressed() {
		ActivitySpec spec = getCurrentSpec();
		if (spec != null && spec.mTapListener != null && spec.mTapListener.onTapBackPressed())
			return;
		super.onBackPressed();
	}
}
