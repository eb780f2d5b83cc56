/*
 * Called around onUpgrade's drop and rebuild, with the stored and the target version.
 */
package com.ixriren.android.uc.common.database;

/**
 * DB 버전이 바뀔 때 알림
 */
public interface UcDataBaseUpgradeListener {
	void upgradeStart(int oldVersion, int newVersion);

	void upgradeEnd(int oldVersion, int newVersion);
}
