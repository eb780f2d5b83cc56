/*
 * A callback from WheelView on each change of its current item; during a drag it fires once for
 * every row stepped.
 */
package com.alnelix.android.gw.tab.view.wheelview;

/**
 * 휠의 현재 항목이 바뀌면 불린다. 값은 항목 번호.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
