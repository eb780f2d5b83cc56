package com.samsung.spensdk.applistener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the Samsung S Pen SDK's SPenTouchListener (com.samsung.spensdk, a device SDK that no registry
 * serves). Gets each touch of the canvas by tool (finger, pen, pen eraser) before the canvas does; true consumes it. The stand-in never calls the button methods (no S Pen side button here).
 */
public interface SPenTouchListener {
	boolean onTouchFinger(View view, MotionEvent event);

	boolean onTouchPen(View view, MotionEvent event);

	boolean onTouchPenEraser(View view, MotionEvent event);

	void onTouchButtonDown(View view, MotionEvent event);

	void onTouchButtonUp(View view, MotionEvent event);
}
