/*
 * Models one top-level menu group: a display name, a section number and a list of fax box entries
 * as children. The child list is created lazily on the first add, so every reader handles the case
 * where the list is absent.
 */
package com.alnelix.android.gw.tab.fax.data;

import com.alnelix.android.gw.tab.http.protocol.GetFaxBoxCountResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 그룹웨어에서 상위 메뉴 아이템 */
public class MenuGroup {
	/**
	 * The section value for the fax menu group, passed to the constructor as section.
	 */
	public static final int SECTION_MENU_GROUP_FAX = 0;

	/** 그룹명 */
	private String name;
	/** 그룹번호 */
	private int section;
	/** 하위메뉴 */
	private ArrayList<GetFaxBoxCountResponse.FaxBoxInfo> childMenuInfo;

	public MenuGroup(String name, int section) {
		setName(name);
		setSection(section);
	}

	/**
	 * 그룹명을 반환한다.
	 * 
	 * @return 그룹명
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}

	/**
	 * Reports 0 before any child has been added, when the list does not exist yet.
	 */
	public int getChildCount() {
		if (childMenuInfo == null)
			return 0;
		return childMenuInfo.size();
	}

	/**
	 * Returns null instead of throwing when the index is out of range or there are no children.
	 * For example, getChild(3) on a group with three children returns null.
	 */
	public GetFaxBoxCountResponse.FaxBoxInfo getChild(int position) {
		if (childMenuInfo == null || childMenuInfo.isEmpty())
			return null;
		if (position < 0 || position >= childMenuInfo.size())
			return null;

		return childMenuInfo.get(position);
	}

	/**
	 * 하위 메뉴를 추가한다
	 */
	public void addChild(GetFaxBoxCountResponse.FaxBoxInfo item) {
		if (childMenuInfo == null)
			childMenuInfo = new ArrayList<GetFaxBoxCountResponse.FaxBoxInfo>();
		childMenuInfo.add(item);
	}

	/**
	 * A null or empty argument is ignored and leaves the list uncreated, so getChildIterator can
	 * still return null.
	 */
	public void addChilds(List<GetFaxBoxCountResponse.FaxBoxInfo> items) {
		if (items == null || items.isEmpty())
			return;
		if (childMenuInfo == null)
			childMenuInfo = new ArrayList<GetFaxBoxCountResponse.FaxBoxInfo>();
		childMenuInfo.addAll(items);
	}

	/**
	 * ArrayList.remove(Object) removes only the first element equal to item, using equals.
	 */
	public void removeChild(GetFaxBoxCountResponse.FaxBoxInfo item) {
		if (childMenuInfo == null || childMenuInfo.isEmpty())
			return;
		childMenuInfo.remove(item);
	}

	/**
	 * Removes by index; an out-of-range position is silently ignored.
	 */
	public void removeChild(int position) {
		if (childMenuInfo == null || childMenuInfo.isEmpty())
			return;
		if (position < 0 || position >= childMenuInfo.size())
			return;

		childMenuInfo.remove(position);
	}

	/**
	 * Returns null until a child has been added, so callers must check for null before iterating.
	 */
	public Iterator<GetFaxBoxCountResponse.FaxBoxInfo> getChildIterator() {
		if (childMenuInfo == null)
			return null;
		return childMenuInfo.iterator();
	}

}
