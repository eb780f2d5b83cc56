package com.samsung.spen.settings;

/**
 * Stand-in for the Samsung S Pen SDK's SettingFillingInfo (com.samsung.spen.settings, a device SDK
 * that no registry serves): the filling tool's colour. The stand-in keeps it and fills nothing.
 */
public class SettingFillingInfo {
	private int color = 0xFF000000;

	public void setFillingColor(int color) {
		this.color = color;
	}
}
