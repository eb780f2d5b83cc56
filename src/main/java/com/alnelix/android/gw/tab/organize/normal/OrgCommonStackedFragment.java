/*
 * Abstract base for the fragments stacked in MainOrganizationActivity's right frame. Each holds a
 * depth and one data object, a PartInfo for a department list or an EmployeeInfo for a profile.
 * onCreateView inflates the subclass layout and installs a gesture detector through which a fast
 * rightward fling removes the fragment. It then runs the subclass init and background hooks and
 * finally notifies the listener. Data reaches the view either at once in setData or later in
 * onResume, and the first application asks the activity to re-lay out the stack.
 */
package com.alnelix.android.gw.tab.organize.normal;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alnelix.android.gw.tab.CommonFragmentConStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;
import com.alnelix.android.gw.tab.organize.data.PartInfo;

public abstract class OrgCommonStackedFragment extends CommonFragmentConStructor {
	
	/**
	 * Receives the depth the activity wants, either the stack size or a running counter during a
	 * rebuild.
	 */
	public interface OrgCommonStackedFragmentFactory
	{
		OrgCommonStackedFragment createFragment(int depth);
	}
	
	/**
	 * Called once at the end of onCreateView with the initialized view; the activity uses it to
	 * start the slide-in animation.
	 */
	public interface OrgCommonStackedFragmentListener {
		void createView(View view);
	}

	private OrgFragmentType						type;

	private boolean								isDimState			= false;

	/**
	 * Once true, the base onApplyData does nothing, so each fragment triggers at most one relayout
	 * from data application.
	 */
	private boolean								isApplyData			= false;

	/**
	 * Read by the activity's fragmentLayout for margins and by onConfigurationChanged to limit
	 * relayout to the root; removeFragment ignores negative values.
	 */
	private int									depth;

	private Object								data;
	
	private OrgCommonStackedFragmentListener	listener			= null;

	public enum OrgFragmentType { 
		ORG_PARTLIST, 
		ORG_PROFILE; }

	/**************************************************************************
	 * 
	 * override
	 * 
	 **************************************************************************/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(getLayoutResourceId(), container, false);
		// Without session data the bare view is returned: no touch handling, subclass init,
		// background or listener callback.
		if (GroupwareTabApp.getSessionData() == null) {
			return view;
		}

		// Setting a click listener makes the view clickable, so touches the detector does not
		// claim are consumed here rather than reaching overlapped fragments behind it.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});

		final GestureDetector detector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// 가로 속도가 상하 속도보다 빠르고, 가로속도가 150이상이면
				if (Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > 150) {
					if (velocityX > 0) {
						removeFragment();
					}
					else if (velocityX < 0) {
					}
					else if (velocityX == 0) {

					}
				}
				// 상하속도가 가로속도보다 빠르고, 상하속도가 150이상이면
				else if (Math.abs(velocityX) < Math.abs(velocityY) && Math.abs(velocityY) > 150) {
					if (velocityY > 0) {
					}
					else if (velocityY < 0) {
					}
					else if (velocityY == 0) {
					}
				}
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});

		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}

		});

		onViewInitialize(view);

		onChangeBackground(view, getActivity().getResources().getConfiguration());
		
		// The listener runs after init and background so the animation starts on a fully prepared
		// view.
		if(listener != null) {
			listener.createView(view);
		}

		return view;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		onChangeBackground(getView(), newConfig);
		// Only the root fragment re-lays out the stack, so one configuration change leads to one
		// relayout rather than one per fragment.
		if (depth != 0) {
			return;
		}

		MainOrganizationActivity activity = ((MainOrganizationActivity) getActivity());
		activity.fragmentLayout();
	}

	@Override
	public void onResume() {
		super.onResume();		
		// Covers the case where setData ran before the view existed, as it does after the
		// activity's commit.
		onApplyData(data);
	}

	/**************************************************************************
	 * 
	 * public method
	 * 
	 **************************************************************************/

	public void setData(Object data) {
		// Null and any other type throw ClassCastException, because instanceof is false for null.
		if (data instanceof PartInfo) {
			type = OrgFragmentType.ORG_PARTLIST;
		}
		else if (data instanceof EmployeeInfo) {
			type = OrgFragmentType.ORG_PROFILE;
		}
		else {
			throw new ClassCastException();
		}

		this.data = data;

		if (getView() != null)
			onApplyData(this.data);
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getDepth() {
		return depth;
	}

	public void setListener(OrgCommonStackedFragmentListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Starts the slide-out on the view and removes this fragment from the stack straight away; the
	 * activity then re-lays out the remaining fragments.
	 */
	public void removeFragment() {
		if (depth < 0)
			return;
		
		Animation slide_out_right = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
		
		MainOrganizationActivity activity = (MainOrganizationActivity) getActivity();
		View fragmentView = getView();
		fragmentView.startAnimation(slide_out_right);
		activity.removeStackedFragment(this);
	}

	/**************************************************************************
	 * 
	 * protected method
	 * 
	 **************************************************************************/

	protected abstract int getLayoutResourceId();

	/**
	 * Base behaviour only re-lays out the activity's stack once; subclasses that override it
	 * decide how the data is shown.
	 */
	protected void onApplyData(Object data) {
		if (isApplyData == true)
			return;
		MainOrganizationActivity activity = ((MainOrganizationActivity) getActivity());
		activity.fragmentLayout();
		isApplyData = true;
	}

	protected abstract void onViewInitialize(View view);

	protected abstract void onChangeBackground(View view, Configuration config);

	@Override
	protected void onHttpReceive(String command, Object httpData) {

	}

	/**
	 * On ACTION_DOWN over a visible view, drops every stacked fragment deeper than this one and
	 * re-lays out. It consumes all events on visible views and ignores views that are GONE.
	 */
	private View.OnTouchListener	onTouchListener	= new View.OnTouchListener() {
												@Override
												public boolean onTouch(View v, MotionEvent event) {
													if (v.getVisibility() == View.GONE) {
														return false;
													}

													if (event.getAction() == MotionEvent.ACTION_DOWN) {
														((MainOrganizationActivity) getActivity()).gotoStackedFragment(depth, true);
													}
													return true;
												}
											};
}
