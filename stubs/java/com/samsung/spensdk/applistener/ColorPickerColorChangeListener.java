package com.samsung.spensdk.applistener;

/**
 * Stand-in for the Samsung S Pen SDK's ColorPickerColorChangeListener (com.samsung.spensdk, a device SDK that no registry
 * serves). Called with the colour picked from the canvas in colour picker mode.
 */
public interface ColorPickerColorChangeListener {
	void onColorPickerColorChanged(int color);
}
