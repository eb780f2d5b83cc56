package com.samsung.spensdk.applistener;

/**
 * Stand-in for the Samsung S Pen SDK's SCanvasInitializeListener (com.samsung.spensdk, a device SDK that no registry
 * serves). SCanvasView calls it once, on the UI thread, when the canvas has its size.
 */
public interface SCanvasInitializeListener {
	void onInitialized();
}
