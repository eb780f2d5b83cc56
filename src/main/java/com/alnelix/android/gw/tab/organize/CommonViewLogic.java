package com.alnelix.android.gw.tab.organize;

import android.view.View;
import android.view.ViewGroup;

import com.alnelix.android.gw.tab.R;
import com.alnelix.android.gw.tab.organize.data.NameSet;
import com.alnelix.android.gw.tab.organize.data.PartSet;

import java.util.ArrayList;

/**
 * 사내 주소록의 뷰 로직 관련 클래스
 */
public class CommonViewLogic {


	/**
	 * 뷰의 하위 항목들 까지 Pressed 설정
	 * @param view View
	 * @param isPressed boolean
	 */
	public static void subViewPress(View view, boolean isPressed) {
		if (view == null) {
			return;
		}
		
		// Only direct children are pressed; deeper descendants keep their own state.
		view.setPressed(isPressed);
		if (view instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup)view;
			for (int k = 0; k < parent.getChildCount(); k++) {
				View v = (View)parent.getChildAt(k);
				v.setPressed(isPressed);
			}
		}
	}
	
	/**
	 * 그룹 구분 뷰 보여주기  
	 * @param v View 그룹 구분선. (첫번째 구분선)
	 * @param position 그룹 순서
	 */
	public static void showGroupSeperatorView(View v, int position){
		if (v == null) {
			return;
		}
		
		// The first group gets no separator above it; every later group does.
		if(position == 0){//첫번째 그룹 인 경우
			showGroupSeperatorView(v, false);
		}else{
			showGroupSeperatorView(v, true);
		}
		
	}
	
	/**
	 * 그룹 구분 뷰 보여주기 
	 * @param v View 그룹 구분선. (첫번째 구분선)
	 * @param bShow boolean
	 */
	public static void showGroupSeperatorView(View v, boolean bShow){
	}
	
	/**
	 * 아이템 구분 뷰 보여주기 
	 * @param v View 아이템 구분선. (첫번째 구분선)
	 * @param list ArrayList<?>
	 * @param groupposition int
	 * @param childposition int
	 */
	public static void showChildSeperatorView(View v, ArrayList<?> list, int groupposition, int childposition){
		if (v == null || list == null || list.isEmpty()) {
			return;
		}
		
		// Example: three groups give last index 2, so only groupposition 2 counts as the last
		// group.
		int nGroupPos = list.size() - 1;//0부터 있으므로 -1
		
		boolean bLastGroup = (nGroupPos == groupposition) ? true : false;

		boolean bLastChild = false;

		// groupposition must be a valid index into list.
		Object data = list.get(groupposition);
		// Any other data type never counts as a last child, so its bottom separator stays hidden.
		if (data instanceof PartSet) {//부서별 조직도
			int childCount = ((PartSet)data).getSubPartDataCount();
			int nMaxCount = childCount - 1;//0부터 시작하므로 -1
			if (nMaxCount == childposition) {
				bLastChild = true;
			}
		} else if (data instanceof NameSet) {//이름별 조직도
			int childCount = ((NameSet)data).getList().size();
			int nMaxCount = childCount - 1; //0부터 시작하므로 -1
			if (nMaxCount == childposition) {
				bLastChild = true;
			}
		}
		
		View firstSeperator = v.findViewById(R.id.firstSeperator);
		View lastSeperator = null;
			
		if (firstSeperator != null) {
			firstSeperator.setVisibility(View.VISIBLE);
		}
		
		// The bottom separator shows only under the last child of the last group; otherwise it is
		// hidden explicitly, since a reused row may still show it.
		if (bLastGroup && bLastChild) {
			lastSeperator = (View)v.findViewById(R.id.lastSeperator);
			if (lastSeperator != null)
				lastSeperator.setVisibility(View.VISIBLE);
		} else {
			lastSeperator = (View)v.findViewById(R.id.lastSeperator);
			if (lastSeperator != null)
				lastSeperator.setVisibility(View.GONE);
		}
		
	}

}
