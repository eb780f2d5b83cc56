/*
 * Holds a named menu group, tagged with a section value such as SECTION_MENU_GROUP_DIARY, and its
 * ordered child MenuInfo entries. The child list is created lazily by the add methods, so every
 * reader treats a missing list as empty.
 */
package com.alnelix.android.gw.tab.diary.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MenuGroup
{
	/** 일정 메뉴의 그룹 값 */
	public static final int SECTION_MENU_GROUP_DIARY = 0;
	/** 업무 보고의 그룹 값 */
	public static final int SECTION_MENU_GROUP_REPORT = 1;


	private String name;
	private int section;
	private ArrayList<MenuInfo> childMenuInfo;


	public MenuGroup(String name, int section)
	{
		setName(name);
		setSection(section);
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getSection()
	{
		return this.section;
	}

	public void setSection(int section)
	{
		this.section = section;
	}

	public int getChildCount()
	{
		return childMenuInfo == null ? 0 : childMenuInfo.size();
	}

	/**
	 * Returns null for an empty group or an index out of range, rather than throwing.
	 */
	public MenuInfo getChild(int index)
	{
		if(childMenuInfo == null || childMenuInfo.isEmpty())
		{
			return null;
		}
		if(index < 0 || index >= childMenuInfo.size())
		{
			return null;
		}
		return childMenuInfo.get(index);
	}

	public void addChild(MenuInfo info)
	{
		if(childMenuInfo == null)
		{
			childMenuInfo = new ArrayList<MenuInfo>();
		}
		childMenuInfo.add(info);
	}

	/**
	 * A null or empty list leaves the group unchanged and does not create the child list.
	 */
	public void addChilds(List<MenuInfo> list)
	{
		if(list == null || list.isEmpty())
		{
			return;
		}
		if(childMenuInfo == null)
		{
			childMenuInfo = new ArrayList<MenuInfo>();
		}
		childMenuInfo.addAll(list);
	}

	public void removeChild(MenuInfo info)
	{
		if(childMenuInfo == null || childMenuInfo.isEmpty())
		{
			return;
		}
		// Removes only the first element equal to info.
		childMenuInfo.remove(info);
	}

	/**
	 * The int argument selects List.remove(int), so this removes by position.
	 */
	public void removeChild(int index)
	{
		if(childMenuInfo == null || childMenuInfo.isEmpty())
		{
			return;
		}
		if(index < 0 || index >= childMenuInfo.size())
		{
			return;
		}
		childMenuInfo.remove(index);
	}

	/**
	 * Returns null, not an empty iterator, until a child has been added.
	 */
	public Iterator<MenuInfo> getChildIterator()
	{
		if(childMenuInfo == null)
		{
			return null;
		}

		return childMenuInfo.iterator();
	}
}
