/*
 * An animation listener for the second half of a card flip. When the first half-turn ends, it
 * hides the view that was showing, shows the other one and starts a Flip3DAnimation on it from ±90
 * degrees back to 0, pivoting on the centre of the view being hidden.
 */
package com.alnelix.android.gw.tab.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

/**
 * 첫 반 바퀴(0→±90도)가 끝나면 앞/뒤 뷰를 바꿔 보이고 나머지 반 바퀴(∓90→0도)를 돌린다.
 */
public class DisplayNextView implements Animation.AnimationListener {
	private final boolean mFirstShown;
	private final View mFront;
	private final View mBack;

	/** firstShown: 지금 front 가 보이고 있다. */
	public DisplayNextView(boolean firstShown, View front, View back) {
		mFirstShown = firstShown;
		mFront = front;
		mBack = back;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The swap runs on a later pass of the message loop rather than inside the ending
		// animation's own callback.
		mFront.post(new Runnable() {
			@Override
			public void run() {
				View hide = mFirstShown ? mFront : mBack;
				View show = mFirstShown ? mBack : mFront;
				float centerX = hide.getWidth() / 2.0f;
				float centerY = hide.getHeight() / 2.0f;
				hide.clearAnimation();
				hide.setVisibility(View.INVISIBLE);
				show.setVisibility(View.VISIBLE);
				// The start angle depends on the direction: showing the back starts at -90 and
				// showing the front starts at 90, and both turn to 0 so the new view ends up
				// facing the viewer.
				Flip3DAnimation rotation = new Flip3DAnimation(mFirstShown ? -90 : 90, 0, centerX, centerY);
				rotation.setDuration(500);
				// fillAfter keeps the final 0-degree transform in place after the 500 ms run ends.
				rotation.setFillAfter(true);
				rotation.setInterpolator(new DecelerateInterpolator());
				show.startAnimation(rotation);
			}
		});
	}
}
