/*
 * Base for detail fragments that stack beside a list inside the host activity, which is cast to
 * SignMainFragment and holds the fragment stack. onCreateView inflates the subclass layout, runs
 * the subclass setup hooks and the optional listener, and routes touches through a GestureDetector
 * so that a fast rightward fling removes the fragment. The depth field is the fragment's position
 * in that stack, and both removal methods use it to decide what to drop. After any change to the
 * stack, fragmentLayout shares the list width out across the stack size and sets each stacked
 * fragment's margins by its depth.
 */
package com.alnelix.android.gw.tab.sign;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.alnelix.android.gw.tab.CommonFragmentConStructor;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.R;

import java.util.Iterator;

/**
 * 전자결재 접수함 리스트의 상세내용을 보여주는 Fragment 에 대해 공통적으로 사용하기 위한 객체
 */
public abstract class OnCommonSignViewFragment extends CommonFragmentConStructor {
	/**
	 * Position in the host stack; 0 marks the root fragment, which removeFragment() never removes
	 * and which alone relays out the stack on configuration change.
	 */
	protected int depth = 0;
	protected OnCommonSignViewFragmentListener listener = null;
	
	/**
	 * Fragment 의 View 를 생성하고 터치 제스처 처리를 설정한다.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutResourceId(), container, false);
		// An empty click listener still makes the view clickable, so touches on its blank areas
		// stop here rather than reaching views behind it.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});
		
		// Touch 이벤트에 따른 처리를 위한 객체 생성
		final GestureDetector gestureScanner = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) { return false; }
			
			@Override
			public void onShowPress(MotionEvent e) { }
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) { return false; }
			
			@Override
			public void onLongPress(MotionEvent e) { }
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				int direction = 0;

				// Only a mainly horizontal fling faster than 150 with positive velocityX acts:
				// velocityX 400, velocityY 100 calls removeFragment(). Every other case only sets
				// the local direction value.
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					if (Math.abs(velocityX) > 150) {
						if (velocityX > 0) {
							removeFragment();
							direction = 1; // 우측 이동
						} else if (velocityX < 0) {
							direction = -1; // 좌측 이동
						} else if (velocityX == 0) {
							direction = 0; // 멈춤
						}
					}
				} else if (Math.abs(velocityX) < Math.abs(velocityY)) {
					if (Math.abs(velocityY) > 150) {
						if (velocityY > 0) {
							direction = 1; // 하단 이동
						} else if (velocityY == 0) {
							direction = 0; // 멈춤
						} else if (velocityY < 0) {
							direction = -1; // 상단 이동
						}
					}
				}
				return false;
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});
		
		// Touch 에 따른 리스너 처리를 위한 인터페이스 정의
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The detector's callbacks return false, so the event falls through to the
				// clickable view, which keeps receiving the rest of the gesture that the detector
				// needs to see a fling.
				return gestureScanner.onTouchEvent(event);
			}
		});
			
		// The subclass initializes its views before the background is applied and before the
		// listener sees the finished view.
		onViewInitialize(view);
		onChangeBackground(view, getActivity().getResources().getConfiguration());
		
		if(listener != null) {
			listener.createView(view);
		}
		
		return view;
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		onChangeBackground(getView(), newConfig);
		super.onConfigurationChanged(newConfig);
		// Every fragment refreshes its own background, but only the root recomputes the layout of
		// the whole stack.
		if(depth != 0) { return; }
		SignMainFragment fragment = (SignMainFragment)getActivity();
		fragmentLayout(fragment.stackSize());
	}
	
	public void setListener(OnCommonSignViewFragmentListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Throws if the view does not exist yet; the two-argument overload returns false unless a
	 * subclass overrides it.
	 */
	public boolean setData(Object object) {
		if(getView() == null){
			throw new NullPointerException();
		}
		
		return setData(getView(), object);
	}

	protected void onHttpReceive(String protocol, Object data) {
	}
	
	public void notifyDataSetChanged() {
		
	}
	
	protected abstract int getLayoutResourceId();
	protected abstract void onViewInitialize(View view);
	protected abstract void onChangeBackground(View view, Configuration newConfig);
	public boolean setData(View view, Object object) {
		return false;
	}
	public void setDepth(int depth) {
		this.depth = depth;
	}
	
	public int getDepth() {
		return this.depth;
	}
	
	public void listRowUnSelected() {
		
	}
	
	
	public void listNotifyDataSetChanged() {
		
	}
	
	public boolean isRequesting() {
		return false;
	}
	
	public interface OnCommonSignViewFragmentListener {
		abstract boolean createView(View view);
	}
	
	/**
	 * Drops every stack entry above the given fragment, from its depth + 1 to the top. For
	 * example, depth 0 with a stack of 3 removes depths 1 and 2, while the top fragment itself
	 * (depth 2 of 3) gives start 3 > end 2 and returns. Only the current top fragment is animated
	 * out.
	 */
	public void removeFragment(OnCommonSignViewFragment removeFragment) {
		if(removeFragment == null) { return; }
		
		SignMainFragment fragment = (SignMainFragment)getActivity();
		int startDepth = removeFragment.getDepth() + 1;
		int endDepth = fragment.stackSize() - 1;
		
		if(startDepth > endDepth) { return; }
		
		OnCommonSignViewFragment targetFragment = fragment.stackPeek();
		if(targetFragment != null) {
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
			targetFragment.getView().startAnimation(animation);
		}
		
		fragment.stackRemove(startDepth, endDepth);
		fragmentLayout(fragment.stackSize());
		
		if(!fragment.stackEmpty()) {
			removeFragment.listRowUnSelected();
		}
	}
	
	public void removeFragment() {
		if(depth < 1) { return; }
		if(getActivity() == null) { return; }
		
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
		
		SignMainFragment fragment = (SignMainFragment)getActivity();
		getView().startAnimation(animation);
		// Removes this fragment, then relays out the survivors and clears the row selection in the
		// new top fragment.
		fragment.stackRemove(this);
		
		fragmentLayout(fragment.stackSize());
		
		if(!fragment.stackEmpty()) {
			OnCommonSignViewFragment removeFragment = fragment.stackPeek();
			if(removeFragment == null) { return; }
			
			removeFragment.listRowUnSelected();
		}
	}
	
	/**
	 * size divides the list width, so it must be positive. For example, width 600 and size 3 give
	 * stackListSize 200 and targetSize 400, so a fragment at depth d gets left margin 200·d and
	 * right margin 400 − 200·d. The detail frame width becomes displayWidth − 200 + 11dp.
	 */
	public void fragmentLayout(int size) {
		SignMainFragment mainActivity = (SignMainFragment)getActivity();
        
    	SignListFragment signListFragment = (SignListFragment) mainActivity.getFragmentManager().findFragmentById(R.id.signListFragment);
    	FrameLayout signDetailFrame = (FrameLayout) mainActivity.findViewById(R.id.signDetailFrame);
    	
		int displayWidth = mainActivity.displayWidth();
		
		// View 의 너비 사이즈를  접근리스트가 쌓여 있는 스택 사이즈로 나눠준다.
		int stackWidth = signListFragment.getView().getLayoutParams().width;
		int stackListSize = stackWidth /  size;
		
		int targetSize = stackWidth - stackListSize;
		int width = displayWidth - stackListSize + GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11);		
		
		signDetailFrame.getLayoutParams().width = width;
		
		Iterator<OnCommonSignViewFragment> iterator = mainActivity.getStackIterator();
		int compareSize = 0;
		while(iterator.hasNext()) {
			OnCommonSignViewFragment removeFragment = iterator.next();
			if(removeFragment == null)
				continue;
			
			compareSize = removeFragment.getDepth();
			
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) removeFragment.getView().getLayoutParams();
			int leftMargin = stackListSize * compareSize;
			int rightMargin = targetSize - leftMargin;
			// The 11dp shift applies only when more than one fragment is stacked, and it is added
			// after the right margin was derived.
			if(mainActivity.stackSize() > 1) {
				leftMargin += GroupwareTabApp.getApplyPixcelFromDPI(getActivity(), 11);
			}
			
			params.leftMargin = leftMargin;
			params.rightMargin = rightMargin;
		}
	}
}
