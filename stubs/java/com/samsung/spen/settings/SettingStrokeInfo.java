package com.samsung.spen.settings;

/**
 * Stand-in for the Samsung S Pen SDK's SettingStrokeInfo (com.samsung.spen.settings, a device SDK
 * that no registry serves): one pen or eraser setting. Style 1 is the pen, 4 the eraser.
 */
public class SettingStrokeInfo {
	private int style = 1;
	private int color = 0xFF000000;
	private float width = 5f;

	public SettingStrokeInfo() {
	}

	public int getStrokeStyle() {
		return style;
	}

	public void setStrokeStyle(int style) {
		this.style = style;
	}

	public int getStrokeColor() {
		return color;
	}

	public void setStrokeColor(int color) {
		this.color = color;
	}

	public float getStrokeWidth() {
		return width;
	}

	public void setStrokeWidth(float width) {
		this.width = width;
	}
}
