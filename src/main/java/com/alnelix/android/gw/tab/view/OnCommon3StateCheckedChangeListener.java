/*
 * A callback that receives the full three-value state of a Common3StateCheckBox, including
 * HALFCHECKED.
 */
package com.alnelix.android.gw.tab.view;

import android.view.View;

/**
 * Common3StateCheckBox 의 세 가지 상태 변화를 받는다.
 */
public interface OnCommon3StateCheckedChangeListener {
	void onCheckedChanged(View view, Common3StateCheckBox.CheckState state);
}
