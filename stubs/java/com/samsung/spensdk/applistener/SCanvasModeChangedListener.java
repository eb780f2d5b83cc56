package com.samsung.spensdk.applistener;

/**
 * Stand-in for the Samsung S Pen SDK's SCanvasModeChangedListener (com.samsung.spensdk, a device SDK that no registry
 * serves). Called by SCanvasView.setCanvasMode.
 */
public interface SCanvasModeChangedListener {
	void onModeChanged(int mode);
}
