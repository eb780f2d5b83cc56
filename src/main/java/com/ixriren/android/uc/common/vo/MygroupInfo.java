/*
 * Plain bean for one personal group, holding its id and its display name.
 */
package com.ixriren.android.uc.common.vo;

/**
 * 마이그룹 (P015 mygroupList 의 한 행, MYGROUP 테이블)
 */
public class MygroupInfo {
	private String gid;
	private String gname;

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}
}
