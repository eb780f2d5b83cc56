package com.samsung.sdraw;

import android.graphics.Matrix;

/**
 * Stand-in for the Samsung S Pen SDK's com.samsung.sdraw.CanvasView (a device SDK that no registry
 * serves): only its listener for the canvas's zoom and scroll matrix is used.
 */
public class CanvasView {

	public interface OnCanvasMatrixChangeListener {
		void onMatrixChanged(Matrix matrix);

		void onMatrixChangeEnd();
	}
}
