/*
 * Immutable pair of a display name and an action string, set once in the constructor and never
 * changed.
 */
package com.alnelix.android.gw.tab.diary.data;

/**
 * 일정 화면 왼쪽 메뉴 한 줄: 보이는 이름과 여는 목록의 action(보고함이면 ACTION_REPORT_LIST_*).
 */
public class MenuInfo
{
	private String name;
	private String action;

	public MenuInfo(String name, String action)
	{
		this.name = name;
		this.action = action;
	}

	public String getName()
	{
		return this.name;
	}

	public String getAction()
	{
		return this.action;
	}
}
