package com.google.android.gms.common;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Stand-in for Play services' error helper. Play services is not on this host, so no error can
 * be recovered by the user and no dialog is shown.
 */
public class GooglePlayServicesUtil {

	/**
	 * Play services returns true for codes it can help the user fix, such as a missing service;
	 * this stub never does.
	 */
	public static boolean isUserRecoverableError(int errorCode) {
		return false;
	}

	public static boolean showErrorDialogFragment(int errorCode, Activity activity, int requestCode,
			DialogInterface.OnCancelListener cancelListener) {
		return false;
	}
}
