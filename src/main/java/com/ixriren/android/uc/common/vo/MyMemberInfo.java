/*
 * Holds one member row of a personal group and, by extending EmployeeInfo, can be passed wherever
 * an employee is expected; it adds a group id, a path name and a selection flag.
 */
package com.ixriren.android.uc.common.vo;

import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * 마이그룹 구성원 (P015 memberList 의 한 행, MYMEMBER 테이블). 조직도 화면에서는 직원(EmployeeInfo)으로 다룬다.
 */
public class MyMemberInfo extends EmployeeInfo {
	private String gid;
	private String pathName;
	/**
	 * Selection state kept only in memory; both accessors carry JsonIgnore so Jackson neither
	 * writes nor reads it.
	 */
	private boolean check;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getPathName() {
		return pathName;
	}

	public void setPathName(String pathName) {
		this.pathName = pathName;
	}

	@JsonIgnore
	public boolean isCheck() {
		return check;
	}

	@JsonIgnore
	public void setCheck(boolean check) {
		this.check = check;
	}
}
