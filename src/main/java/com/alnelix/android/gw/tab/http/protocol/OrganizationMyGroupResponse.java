/*
 * Holds the my-group reply: the group list, the member list and the returned sqnum as a string,
 * each with a plain getter and setter and no logic of its own.
 */
package com.alnelix.android.gw.tab.http.protocol;

import com.ixriren.android.uc.common.vo.MyMemberInfo;
import com.ixriren.android.uc.common.vo.MygroupInfo;

import java.util.List;

/**
 * 마이그룹 응답 (P015)
 */
public class OrganizationMyGroupResponse {
	/**
	 * Fields that were never set stay null, so callers must check before iterating either list.
	 */
	private List<MygroupInfo> mygroupList;
	private List<MyMemberInfo> memberList;
	private String sqnum;

	public List<MygroupInfo> getMygroupList() {
		return mygroupList;
	}

	public void setMygroupList(List<MygroupInfo> mygroupList) {
		this.mygroupList = mygroupList;
	}

	public List<MyMemberInfo> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<MyMemberInfo> memberList) {
		this.memberList = memberList;
	}

	public String getSqnum() {
		return sqnum;
	}

	public void setSqnum(String sqnum) {
		this.sqnum = sqnum;
	}
}
