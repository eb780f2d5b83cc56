/*
 * Robolectric shadow of LocalActivityManager that builds and drives the children of an
 * ActivityGroup itself. startActivity() creates a child once per id and records it in mChildren.
 * It then makes that child current and resumes it, pausing the previous one. The dispatch methods
 * are called from the group's own lifecycle and pause, resume or destroy the children. mResumed is
 * the shared record that keeps any child from being paused or resumed twice.
 */
package com.alnelix.android.gw.tab;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Host fix: on SDK 35 Robolectric's ActivityThread cannot launch an activity itself
 * (LocalActivityManager.startActivity ends in ActivityThread.performLaunchActivity, which needs the
 * system context and package services Robolectric does not set up). The child activities of an
 * ActivityGroup are therefore made here with Robolectric's controller, given their parent and id
 * as the platform does (mParent, mEmbeddedID, and the parent Robolectric's ShadowActivity reports), and moved through the same states: one child
 * resumed at a time, the others paused, all destroyed with the group.
 */
@Implements(LocalActivityManager.class)
public class LocalActivitiesShadow {
	private Activity mParent;
	/**
	 * Children are kept in creation order, and dispatchDestroy follows that order.
	 */
	private final Map<String, ActivityController<? extends Activity>> mChildren = new LinkedHashMap<String, ActivityController<? extends Activity>>();
	/**
	 * The ids of the children that are resumed now. add() and remove() return whether the state
	 * changed, and every resume and pause is guarded by that result.
	 */
	private final Set<String> mResumed = new HashSet<String>();
	private String mCurrentId;

	@Implementation
	protected void __constructor__(Activity parent, boolean singleMode) {
		mParent = parent;
	}

	@Implementation
	@SuppressWarnings("unchecked")
	protected Window startActivity(String id, Intent intent) throws Exception {
		// Starting an id that is already known reuses that child and ignores the new intent.
		ActivityController<? extends Activity> child = mChildren.get(id);
		if (child == null) {
			ResolveInfo info = mParent.getPackageManager().resolveActivity(intent, 0);
			child = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.activityInfo.name), intent);
			// These fields are set before create(), so the child's onCreate already sees its
			// parent and its embedded id.
			ReflectionHelpers.setField(child.get(), "mParent", mParent);
			((ShadowActivity) Shadow.extract(child.get())).setParent(mParent);
			ReflectionHelpers.setField(child.get(), "mEmbeddedID", id);
			child.create().start();
			mChildren.put(id, child);
		}
		// Only the previous current child is paused, and only if it is resumed.
		if (mCurrentId != null && !mCurrentId.equals(id) && mResumed.remove(mCurrentId))
			mChildren.get(mCurrentId).pause();
		// A child is resumed only if it is not resumed already, so starting the current id again
		// changes nothing.
		if (mResumed.add(id))
			child.resume();
		mCurrentId = id;
		return child.get().getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		return mChildren.containsKey(id) ? mChildren.get(id).get() : null;
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return mCurrentId == null ? null : getActivity(mCurrentId);
	}

	@Implementation
	protected String getCurrentId() {
		return mCurrentId;
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		// Pausing the group pauses only the current child, because the others are already paused.
		if (mCurrentId != null && mResumed.remove(mCurrentId))
			mChildren.get(mCurrentId).pause();
	}

	@Implementation
	protected void dispatchResume() {
		if (mCurrentId != null && mResumed.add(mCurrentId))
			mChildren.get(mCurrentId).resume();
	}

	/**
	 * The children are left as they are when the group stops: each stays paused or resumed, and
	 * only dispatchDestroy stops them.
	 */
	@Implementation
	protected void dispatchStop() {
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		// A resumed child is paused before stop and destroy, so every child goes through the
		// platform's order of states.
		for (Map.Entry<String, ActivityController<? extends Activity>> e : mChildren.entrySet()) {
			if (mResumed.remove(e.getKey()))
				e.getValue().pause();
			e.getValue().stop().destroy();
		}
		mChildren.clear();
	}
}
