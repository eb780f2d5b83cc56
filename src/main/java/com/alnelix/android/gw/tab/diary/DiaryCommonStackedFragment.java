/*
 * Base for the diary's stacked panels: subclasses provide the layout, view setup and
 * per-configuration background, while this class adds swipe-to-close and depth-based navigation
 * through DiaryMainActivity. setData stores the request type and applies it once, immediately if
 * the view exists or at the next onResume, and isApplyData keeps fragmentLayout from repeating
 * until setData is called again.
 */
package com.alnelix.android.gw.tab.diary;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alnelix.android.gw.tab.CommonFragmentConStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.diary.data.DiaryRequestType;

public abstract class DiaryCommonStackedFragment extends CommonFragmentConStructor {

	private boolean isDimState = false;
	/**
	 * Position in the stack: 0 is the root, which is never removed and which alone relays out on
	 * configuration change.
	 */
	private int depth;
	private DiaryRequestType type;
	private boolean isApplyData = false;
	
	public interface DiaryCommonStackedFragmentListener {
		public void createView(View view);
	}
	
	private DiaryCommonStackedFragmentListener listener = null;
	
	private OnTouchListener onTouchListener = new OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(v.getVisibility() == View.GONE) return false; //안보이는 상태면 터치 안되도록
			
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				
				((DiaryMainActivity)getActivity()).gotoStackedFragment(depth, true);
			}
			
			return true;
		}
	};
	
	protected abstract int getLayoutResourceId();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View v = inflater.inflate(getLayoutResourceId(), container, false);
		// With no session the bare view is returned, with no listeners, setup or listener
		// callback.
		if(GroupwareTabApp.getSessionData() == null) return v;
		// An empty click listener makes the view clickable, so it consumes the down event the
		// gesture detector declines, and later move and up events still reach the detector.
		v.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				return;
			}
		});
		
		final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener(){
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
			@Override
			public void onShowPress(MotionEvent e) {
				
			}
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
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
				// Only a mainly horizontal fling faster than 150 px/s counts, and only
				// left-to-right (positive velocityX) closes the panel; every other branch does
				// nothing.
				if(Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > 150){
					if(velocityX > 0){
						removeFragment();
					}
					else if(velocityX < 0){
						
					}else if(velocityX == 0){
						
					}
				}else if(Math.abs(velocityX) < Math.abs(velocityY) && Math.abs(velocityY) > 150){
					if(velocityY > 0){
						
					}
					else if(velocityY < 0){
						
					}
					else if(velocityY == 0){
						
					}
				}
				return false;
			}
		});
		
		v.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		
		// Setup runs before the background is applied for the current configuration, and the
		// listener sees the fully prepared view.
		onViewInitialize(v);
		onChangeBackground(v, getActivity().getResources().getConfiguration());
		if(listener != null) listener.createView(v);
		return v;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the background for the new orientation; only the root panel then asks the
		// activity to relayout.
		onChangeBackground(getView(), newConfig);
		
		if(depth != 0) return;
		((DiaryMainActivity)getActivity()).fragmentLayout();
	}
	
	protected abstract void onChangeBackground(View view, Configuration newConfig);
	
	protected abstract void onViewInitialize(View view);
	@Override
	protected void onHttpReceive(String protocolCode, Object data) {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Applies the type set by setData if it has not been applied yet.
		onApplyData(type);
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		
	}

	public void setData(Object data) {
		// Anything other than a DiaryRequestType is rejected with a ClassCastException.
		if(!(data instanceof DiaryRequestType)){throw new ClassCastException();}
		type = (DiaryRequestType)data;
		// Resetting the flag lets the new type trigger fragmentLayout once more.
		isApplyData = false;
		if(getView() != null){
			onApplyData(type);
		}
	}
	
	public abstract void reLoading();

	protected void onApplyData(Object data){
		
		// Makes repeated calls no-ops until setData resets the flag.
		if(isApplyData) return;
		((DiaryMainActivity)getActivity()).fragmentLayout();
		isApplyData = true;
	}

	public void setDepth(int i) {
		depth = i;
	}
	public int getDepth() {
		return depth;
	}
	
	public void removeData(Object data){}
	public DiaryRequestType getType(){
		return type;
	}
	
	public void setListener(DiaryCommonStackedFragmentListener l){
		listener = l;
	}

	public void removeFragment() {
		// The root panel (depth 0) is never removed; others start the slide-out animation and are
		// then removed by the activity.
		if(depth < 1) return;
		
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
		DiaryMainActivity dma = (DiaryMainActivity)getActivity();
		getView().startAnimation(anim);
		dma.removeStackedFragment(this);
		
	}
}
