/*
 * Popup activity driven entirely by CheckPermission.sPending. It shows the notice dialog, requests
 * the permissions when the user confirms, and then re-checks the real grant state. If some
 * permissions are still denied and a deny message is set, it shows a second dialog offering the
 * app settings screen. Every path ends in done, which finishes this activity and passes the denied
 * list to CheckPermission.finish. The static sPopupEnable flag is true from dialog creation until
 * done.
 */
package com.alnelix.android.gw.tab.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import java.util.List;

/**
 * 권한 안내 팝업. 안내 문구를 보이고 권한을 요청하며, 거부되면 설정 화면 안내를 보인다.
 */
public class CheckPermissionActivity extends Activity {
	private static boolean sPopupEnable = false;
	private CheckPermission mCheck;

	public static boolean isPopupEnable() {
		return sPopupEnable;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCheck = CheckPermission.sPending;
		// With no pending check there is nothing to show, so the activity closes without setting
		// sPopupEnable.
		if (mCheck == null) {
			finish();
			return;
		}
		sPopupEnable = true;
		// The dialog is not cancelable, so back cannot dismiss it without passing through done;
		// otherwise the listener would never hear back and sPending would stay set.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(mCheck.mPopupTitle).setMessage(mCheck.mNormalMessage).setCancelable(false)
				.setPositiveButton(mCheck.mNormalConfirm != null ? mCheck.mNormalConfirm : getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// With no permissions, the denied list for null is empty, so the
								// result is reported as granted.
								if (mCheck.mPermissions == null)
									done(CheckPermission.getDeniedPermissions(CheckPermissionActivity.this, null));
								else
									requestPermissions(mCheck.mPermissions, 1);
							}
						})
				.setNegativeButton(mCheck.mNormalCancel != null ? mCheck.mNormalCancel : getString(android.R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancel still re-checks the real state, so permissions already
								// granted are reported as granted, not denied.
								done(CheckPermission.getDeniedPermissions(CheckPermissionActivity.this, mCheck.mPermissions));
							}
						})
				.show();
		((TextView) dialog.findViewById(android.R.id.message)).setGravity(mCheck.mNormalMessageGravity);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// grantResults and requestCode are ignored. The list comes from a fresh
		// checkSelfPermission pass over the requested permissions.
		final List<String> denied = CheckPermission.getDeniedPermissions(this, mCheck.mPermissions);
		if (denied.isEmpty() || mCheck.mDenyMessage == null) {
			done(denied);
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(mCheck.mPopupTitle).setMessage(mCheck.mDenyMessage).setCancelable(false)
				.setPositiveButton(mCheck.mDenyConfirm != null ? mCheck.mDenyConfirm : getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Opens this app's details page in the system settings and reports
								// the denial right away; it does not wait for the user to come
								// back.
								startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
										Uri.parse("package:" + getPackageName())));
								done(denied);
							}
						})
				.setNegativeButton(mCheck.mDenyCancel != null ? mCheck.mDenyCancel : getString(android.R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								done(denied);
							}
						})
				.show();
		((TextView) dialog.findViewById(android.R.id.message)).setGravity(mCheck.mDenyMessageGravity);
	}

	private void done(List<String> denied) {
		// The flag is cleared and the activity finishes before the listener runs, so the listener
		// already sees the popup as closed.
		sPopupEnable = false;
		finish();
		mCheck.finish(denied);
	}
}
