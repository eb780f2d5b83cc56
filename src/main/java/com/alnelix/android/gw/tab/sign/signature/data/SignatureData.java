/*
 * Mutable flag for whether the pen is selected on the signature screen; it starts false.
 */
package com.alnelix.android.gw.tab.sign.signature.data;

/**
 * 전자결재 서명 화면의 펜 선택 상태 (선택되면 펜 쓰기 모드, 아니면 이동 모드)
 */
public class SignatureData {

	private boolean isSelected = false;

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}
}
