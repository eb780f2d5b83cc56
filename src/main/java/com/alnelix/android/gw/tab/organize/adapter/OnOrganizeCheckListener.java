package com.alnelix.android.gw.tab.organize.adapter;

import com.alnelix.android.gw.tab.note.vo.NotePerson;

import java.util.List;

/**
 * 조직도 관련하여 체크 처리를 할 경우 필요시 구현해야 하는 리스너
 */
public interface OnOrganizeCheckListener {
	/**
	 * Returns the persons currently checked. Both adapters here read them from
	 * OrganizationMainActivity.
	 */
	public List<NotePerson> onOrganizeCheckPersons();
}
