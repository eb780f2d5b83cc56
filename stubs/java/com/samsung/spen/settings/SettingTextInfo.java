package com.samsung.spen.settings;

/**
 * Stand-in for the Samsung S Pen SDK's SettingTextInfo (com.samsung.spen.settings, a device SDK
 * that no registry serves): the text tool's setting.
 */
public class SettingTextInfo {
	private int color = 0xFF000000;

	public int getTextColor() {
		return color;
	}

	public void setTextColor(int color) {
		this.color = color;
	}
}
