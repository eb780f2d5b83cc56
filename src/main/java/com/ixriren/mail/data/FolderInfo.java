/*
 * Immutable description of one server folder built by getFolderList: its full name, its parent's
 * name or null at the top level, and an unread count that is 0 when it was not counted.
 */
package com.ixriren.mail.data;

/**
 * 메일 서버의 폴더 하나: 전체 이름, 상위 폴더 이름(최상위는 null), 읽지 않은 메일 수.
 */
public class FolderInfo {
	private final String mFullName;
	private final String mParentName;
	private final int mUnReadCount;

	public FolderInfo(String fullName, String parentName, int unReadCount) {
		mFullName = fullName;
		mParentName = parentName;
		mUnReadCount = unReadCount;
	}

	public String getFolderFullName() {
		return mFullName;
	}

	public String getParentName() {
		return mParentName;
	}

	public int getUnReadMailCount() {
		return mUnReadCount;
	}

	@Override
	public String toString() {
		return mFullName + " (" + mUnReadCount + ")";
	}
}
