/*
 * Wraps runtime permission checks. The setters fill in the permissions, popup texts, gravities and
 * listener, then check() runs. If nothing is denied, check() calls the listener at once. Otherwise
 * it stores itself in the static sPending and starts CheckPermissionActivity, which reads these
 * package fields directly and ends by calling finish. Only one check can be pending at a time,
 * because a later check() overwrites sPending. The static call, camera and contact helpers build a
 * standard configuration with a default message and a settings button on the deny dialog.
 */
package com.alnelix.android.gw.tab.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;

import com.alnelix.android.gw.tab.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 실행 중 권한 확인. 없는 권한은 CheckPermissionActivity 가 안내하고 요청한다.
 */
public class CheckPermission {
	/** 앱이 동작하는 데 꼭 필요한 권한 (파일 저장소) */
	private static final String[] ESSENTIAL_PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/** 안내 화면이 읽는, 진행 중인 확인 */
	static CheckPermission sPending;

	/**
	 * Used both as the context for checkSelfPermission and to start the popup activity.
	 */
	final Activity mActivity;
	/**
	 * When null, check() still opens the popup. Its confirm button then reports an empty denied
	 * list, which finish turns into a grant with an empty list.
	 */
	String[] mPermissions;
	PermissionListener mListener;
	String mPopupTitle;
	String mNormalMessage;
	int mNormalMessageGravity = Gravity.CENTER;
	/**
	 * When null, the popup uses the platform OK and Cancel labels. The static helpers never set
	 * these normal-dialog buttons.
	 */
	String mNormalConfirm;
	String mNormalCancel;
	/**
	 * When null, the popup skips the second dialog after a denial and reports straight away.
	 */
	String mDenyMessage;
	int mDenyMessageGravity = Gravity.CENTER;
	String mDenyConfirm;
	String mDenyCancel;

	public CheckPermission(Activity activity) {
		mActivity = activity;
	}

	/** 전화 권한. message 가 null 이면 기본 안내 문구 */
	public static void checkCallPermission(Context context, String message, PermissionListener listener) {
		checkPermission(context, Manifest.permission.CALL_PHONE, message, R.string.permission_call_check, listener);
	}

	/** 카메라 권한. message 가 null 이면 기본 안내 문구 */
	public static void checkCameraPermission(Context context, String message, PermissionListener listener) {
		checkPermission(context, Manifest.permission.CAMERA, message, R.string.permission_camera_check, listener);
	}

	/** 주소록 권한. message 가 null 이면 기본 안내 문구 */
	public static void checkContactPermission(Context context, String message, PermissionListener listener) {
		checkPermission(context, Manifest.permission.READ_CONTACTS, message, R.string.permission_contact_check, listener);
	}

	/** 권한이 허용되어 있는지 */
	public static boolean isSelectedPermission(Context context, String permission) {
		return getDeniedPermissions(context, new String[] { permission }).isEmpty();
	}

	/** 허용되어 있으면 바로 listener, 아니면 안내 화면을 거쳐 요청한다 (context 는 화면) */
	private static void checkPermission(Context context, String permission, String message, int defaultMessage,
			PermissionListener listener) {
		// The context must be an Activity, or this cast throws ClassCastException.
		CheckPermission check = new CheckPermission((Activity) context);
		check.setPopupTitle(context.getString(R.string.permission_check_title));
		check.setPermissions(permission);
		// A null message falls back to the string resource passed in as defaultMessage.
		check.setNormalPermissionNotiMessage(message != null ? message : context.getString(defaultMessage));
		check.setDenyMessage(context.getString(R.string.permission_deny_msg));
		check.setDenyConfirmButton(context.getString(R.string.btn_setting));
		check.setPermissionListener(listener);
		check.check();
	}

	public static String[] getEssentialPermission() {
		// Returns a copy, so a caller that edits the array cannot change the shared constant.
		return ESSENTIAL_PERMISSIONS.clone();
	}

	public static boolean isEssentialPermission(Context context) {
		return getDeniedPermissions(context, ESSENTIAL_PERMISSIONS).isEmpty();
	}

	/**
	 * Returns the subset of permissions not granted, in input order. A null array gives an empty
	 * list, which the callers read as "all granted".
	 */
	static List<String> getDeniedPermissions(Context context, String[] permissions) {
		List<String> denied = new ArrayList<String>();
		if (permissions != null) {
			for (String p : permissions) {
				if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED)
					denied.add(p);
			}
		}
		return denied;
	}

	public void setPopupTitle(String title) {
		mPopupTitle = title;
	}

	public void setPermissions(String... permissions) {
		mPermissions = permissions;
	}

	public void setPermissionListener(PermissionListener listener) {
		mListener = listener;
	}

	public void setNormalPermissionNotiMessage(String message) {
		mNormalMessage = message;
	}

	public void setNormalPermissionNotiMessageGravity(int gravity) {
		mNormalMessageGravity = gravity;
	}

	public void setNormalPermissionNotiConfirmButton(String name) {
		mNormalConfirm = name;
	}

	public void setNormalPermissionNotiCancelButton(String name) {
		mNormalCancel = name;
	}

	public void setDenyMessage(String message) {
		mDenyMessage = message;
	}

	public void setDenyMessageGravity(int gravity) {
		mDenyMessageGravity = gravity;
	}

	public void setDenyConfirmButton(String name) {
		mDenyConfirm = name;
	}

	public void setDenyCancelButton(String name) {
		mDenyCancel = name;
	}

	/** 권한이 모두 있으면 바로 허용을 알리고, 아니면 안내 화면을 연다. */
	public void check() {
		// All granted: the listener is called synchronously and no activity is started.
		if (mPermissions != null && getDeniedPermissions(mActivity, mPermissions).isEmpty()) {
			if (mListener != null)
				mListener.onPermissionGranted(Arrays.asList(mPermissions));
			return;
		}
		// sPending must be set before startActivity, because the activity reads it in onCreate and
		// finishes at once if it is null.
		sPending = this;
		mActivity.startActivity(new Intent(mActivity, CheckPermissionActivity.class));
	}

	void finish(List<String> denied) {
		// sPending is cleared before the listener runs, so a listener that starts another check
		// keeps its own pending entry.
		sPending = null;
		if (mListener == null)
			return;
		if (denied.isEmpty())
			mListener.onPermissionGranted(mPermissions == null ? new ArrayList<String>() : Arrays.asList(mPermissions));
		else
			mListener.onPermissionDenied(denied);
	}
}
