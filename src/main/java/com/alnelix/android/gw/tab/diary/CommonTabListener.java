package com.alnelix.android.gw.tab.diary;

import android.app.Fragment;

/**
 * 탭 관련 리스너
 */
public interface CommonTabListener {
	
	/**
	 * 프래그먼트 매니져에서 부모 프래그먼트 받기
	 */
	public void onTabCreate(Fragment f);
	
	/**
	 * Activity의 onWindowFocusChanged 콜백
	 */
	public void onWindowFocusChanged(boolean hasFocus);

	/**
	 * 탭 변환 콜백
	 */
	public void onTabChange(boolean hasFocus);

}
