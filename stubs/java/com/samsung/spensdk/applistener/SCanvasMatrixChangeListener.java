package com.samsung.spensdk.applistener;

import android.graphics.Matrix;

/**
 * Stand-in for the Samsung S Pen SDK's SCanvasMatrixChangeListener (com.samsung.spensdk, a device SDK that no registry
 * serves). Zoom/pan of the canvas; the stand-in neither zooms nor pans, so it never calls it.
 */
public interface SCanvasMatrixChangeListener {
	void onMatrixChanged(Matrix matrix);

	void onMatrixChangeFinished();
}
