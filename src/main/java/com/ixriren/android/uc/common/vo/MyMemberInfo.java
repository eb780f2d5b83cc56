package com.ixriren.android.uc.common.vo;

/**
 * 마이그룹 구성원 (P015 memberList 의 한 행, MYMEMBER 테이블)
 */
public class MyMemberInfo {
	private String gid;
	private String eid;
	private String cid;
	private String ename;
	private String pathName;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public String getPathName() {
		return pathName;
	}

	public void setPathName(String pathName) {
		this.pathName = pathName;
	}
}
