/*
 * Reads device and app facts: a random per-install ID kept in SharedPreferences, the package
 * version code and name, free internal storage, the model name and the screen width.
 */
package com.ixriren.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 단말과 앱 정보
 */
public class SystemUtils {

	/** 설치마다 한 번 만들어 보관하는 단말 ID */
	public static synchronized String getUniqueDeviceID(Context context) {
		// Synchronized so that two first calls in this process cannot each create and store a
		// different ID. apply updates the in-memory preferences at once and writes to disk later.
		// Clearing app data removes the file, and a new ID is made.
		SharedPreferences sp = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
		String id = sp.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("id", id).apply();
		}
		return id;
	}

	public static int getPackageVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns 0 if the package manager cannot find this app's own package; the version
			// name method returns "" in the same case.
			return 0;
		}
	}

	public static String getPackageVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 내부 저장소의 남은 바이트 수 */
	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Counts the bytes the app may use on the data partition, which can be fewer than the
		// total free bytes.
		return stat.getAvailableBytes();
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static int getPhoneWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		// Pixel width of the default display, taken from the activity's window manager.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
}
