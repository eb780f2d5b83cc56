/*
 * Represents one expandable group: a department header, the items under it, and at most one
 * selected sub-department. The cursor constructor loads the child departments from the database
 * right away. The second constructor wraps a list that is already built, such as search results.
 * Items are kept as Object, so callers tell PartInfo from EmployeeInfo by type.
 */
package com.alnelix.android.gw.tab.organize.data;

import android.database.Cursor;

import com.ixriren.android.uc.common.database.UcDataBaseHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 펼침 목록의 부서 묶음: 부서 하나(또는 검색 결과 같은 이름 붙은 묶음)와 그 아래 항목(PartInfo, EmployeeInfo).
 */
public class PartSet {
	private final PartInfo partInfo;
	private final List<Object> subDatas;
	/** 아래 부서 중 고른 것 (없으면 null) */
	private PartInfo selectedSubPart;

	/**
	 * 부서 행으로 만들고 그 부서의 하위 부서들을 아래 항목으로 읽는다.
	 */
	public PartSet(String compId, UcDataBaseHelper helper, Cursor partRow) {
		partInfo = new PartInfo(partRow);
		subDatas = new ArrayList<Object>();
		Cursor c = helper.searchDepartment(compId, partInfo.getPid());
		try {
			while (c.moveToNext())
				subDatas.add(new PartInfo(c));
		} finally {
			// Closing the cursor in finally releases it even if building a PartInfo throws partway
			// through the rows.
			c.close();
		}
	}

	/** 이름 붙은 묶음 (예: pid "-1" 직원 검색 결과, "-2" 부서 검색 결과) */
	public PartSet(String cid, String pid, String name, List<Object> subDatas) {
		partInfo = new PartInfo(cid, pid, name);
		// The given list is kept, not copied, and null becomes an empty list.
		this.subDatas = subDatas == null ? new ArrayList<Object>() : subDatas;
	}

	public PartInfo getPartSetInfo() {
		return partInfo;
	}

	public String getPartId() {
		return partInfo.getPid();
	}

	public String getPartName() {
		return partInfo.getPname();
	}

	public String getPartParentId() {
		return partInfo.getParent();
	}

	public int getSubPartDataCount() {
		return subDatas.size();
	}

	/** 없는 위치면 null */
	public Object getSubData(int position) {
		return position >= 0 && position < subDatas.size() ? subDatas.get(position) : null;
	}

	public Iterator<Object> getSubDatasIterator() {
		return subDatas.iterator();
	}

	public boolean hasSelectedSubPartItem() {
		return selectedSubPart != null;
	}

	public boolean isSelectedSubPartItem(PartInfo info) {
		return selectedSubPart != null && info != null && selectedSubPart.getPid().equals(info.getPid());
	}

	/** info 가 이 묶음의 하위 부서면 고르고 true */
	public boolean selectSubPartItem(PartInfo info) {
		for (Object o : subDatas) {
			// Matches by pid and stores the list's own PartInfo rather than the argument, so
			// isSelectedSubPartItem later compares against that instance's pid.
			if (o instanceof PartInfo && info != null && ((PartInfo) o).getPid().equals(info.getPid())) {
				selectedSubPart = (PartInfo) o;
				return true;
			}
		}
		return false;
	}

	public void selectClear() {
		selectedSubPart = null;
	}
}
