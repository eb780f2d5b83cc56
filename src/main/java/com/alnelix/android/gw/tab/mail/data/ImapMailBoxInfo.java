/*
 * Holds one row of the IMAP folder tree. The row has a full folder path split by "/", its parent,
 * its depth in the tree and an unread count. An icon resource is chosen once, when the row is
 * constructed. All fields are final, so a change in the folder list means building new rows.
 */
package com.alnelix.android.gw.tab.mail.data;

import android.content.Context;

import com.alnelix.android.gw.tab.R;

/**
 * IMAP 폴더 트리의 한 줄: 폴더 전체 이름("/" 로 나뉜 경로), 상위 폴더, 깊이, 읽지 않은 메일 수, 아이콘.
 */
public class ImapMailBoxInfo {
	private final String mParentName;
	private final String mBoxFullName;
	private final int mDepth;
	private final int mUnReadCount;
	private final int mIconResId;

	/** isSystem: 서버가 만든 폴더(아이콘만 다르다) */
	public ImapMailBoxInfo(Context context, String parentName, String boxFullName, boolean isSystem, int depth, int unReadCount) {
		mParentName = parentName;
		mBoxFullName = boxFullName;
		mDepth = depth;
		mUnReadCount = unReadCount;
		// INBOX in any letter case always gets the mail icon, even when isSystem is set. Other
		// folders get the system or user folder icon according to isSystem.
		if ("INBOX".equalsIgnoreCase(boxFullName))
			mIconResId = R.drawable.icon_mail01;
		else
			mIconResId = isSystem ? R.drawable.icon_folder_system : R.drawable.icon_folder_used;
	}

	public String getParentName() {
		return mParentName;
	}

	public String getMailBoxName() {
		return mBoxFullName;
	}

	public int getMailIconResId() {
		return mIconResId;
	}

	public int getDepth() {
		return mDepth;
	}

	public int getMailUnReadCount() {
		return mUnReadCount;
	}
}
