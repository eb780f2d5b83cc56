package com.alnelix.android.gw.tab.organize.adapter;

/**
 * T is EmployeeInfo or PartInfo in the adapters here. Both callbacks are invoked from row click
 * and checkbox events.
 */
public interface OnOrganizeListener<T> {
	/**
	 * 리스트에서 항목을 클릭했을 경우 불리는 콜백 메소드
	 * 
	 * @param obj T타입으로 사용자가 선택한 조직
	 * @return 사용자 정의 처리를 했다면 true를 리턴하면 됨(true의 경우 조직도 액티비티 내부적으로 추가처리를 하지 않음)
	 */
	public boolean onListClick(T obj);
	
	/**
	 * 체크박스 모드로 사용될 경우 사용자가 체크박스 클릭시 불리는 콜백 메소드
	 * 
	 * @param obj 클릭된 조직 정보
	 * @param selectType 현재 조직도 선언시 쓰임 타입(단일/다중 ...)
	 * @param selectMode 현재 조직도 선언시 쓰임 모드(OK버튼 모드/체크확인 모드)
	 * @param isChecked 체크여부
	 */
	public void onCheckMode(T obj, int selectType, int selectMode, boolean isChecked);
	
}
