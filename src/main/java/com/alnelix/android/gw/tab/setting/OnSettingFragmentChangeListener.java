/*
 * Callback through which a settings fragment passes one string value to its listener.
 */
package com.alnelix.android.gw.tab.setting;

public interface OnSettingFragmentChangeListener {
	public void onSettingFragmentDataChange(String disListType);

}
