package com.samsung.spensdk.applistener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the Samsung S Pen SDK's SPenHoverListener (com.samsung.spensdk, a device SDK that no registry
 * serves). Gets hover events over the canvas, and the stylus button pressed or released while hovering.
 */
public interface SPenHoverListener {
	boolean onHover(View view, MotionEvent event);

	void onHoverButtonDown(View view, MotionEvent event);

	void onHoverButtonUp(View view, MotionEvent event);
}
