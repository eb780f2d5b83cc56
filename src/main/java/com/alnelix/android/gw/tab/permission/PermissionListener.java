/*
 * Receives the result of a CheckPermission check. Exactly one of the two methods is called when a
 * check completes.
 */
package com.alnelix.android.gw.tab.permission;

import java.util.List;

/**
 * 권한 요청 결과
 */
public interface PermissionListener {
	void onPermissionGranted(List<String> grantedPermissions);

	void onPermissionDenied(List<String> deniedPermissions);
}
