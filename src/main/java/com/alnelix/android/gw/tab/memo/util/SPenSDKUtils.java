/*
 * Static helpers for the S Pen screens. They build the title resource map for the settings panels,
 * read image bounds without decoding pixels, check local image paths, and turn a content or file
 * Uri into a file system path.
 */
package com.alnelix.android.gw.tab.memo.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.alnelix.android.gw.tab.R;

import java.io.File;
import java.util.HashMap;

/**
 * S Pen SDK 를 쓰는 화면(메모, PDF 메모)의 도움 함수.
 */
public class SPenSDKUtils {

	/**
	 * 설정창이 찾는 이름과 이 앱의 리소스 id. 펜, 지우개 설정창의 제목을 준다 (텍스트, 채우기는 앱 리소스가 없어 SDK 기본값).
	 */
	public static HashMap<String, Integer> getSettingLayoutLocaleResourceMap(boolean pen, boolean eraser, boolean text, boolean filling) {
		// The text and filling flags add nothing, so those panels keep the SDK's own titles. With
		// every flag false the map is empty.
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		if (pen)
			map.put("pen_settings", R.string.pen_settings);
		if (eraser)
			map.put("eraser_settings", R.string.eraser_settings);
		return map;
	}

	/** 이미지를 읽지 않고 크기만 (outWidth, outHeight) */
	public static BitmapFactory.Options getBitmapSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the bounds are decoded, so decodeFile returns no bitmap and the caller reads
		// outWidth and outHeight from the returned options.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return options;
	}

	/** 있는 파일이면 true. null, 웹 주소, 없는 경로, 폴더는 false */
	public static boolean isValidImagePath(String path) {
		// Web addresses are rejected before any file check, because File would treat them as
		// relative paths.
		if (path == null || path.startsWith("http://") || path.startsWith("https://"))
			return false;
		return new File(path).isFile();
	}

	/** content:// 는 미디어 DATA 열(첫 행), file:// 는 경로. 그 밖은 null */
	public static String getRealPathFromURI(Context context, Uri uri) {
		if (uri == null)
			return null;
		// A null scheme matches neither test and gives null.
		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();
		if (!"content".equalsIgnoreCase(uri.getScheme()))
			return null;
		// Only the DATA column is asked for, so getString(0) below reads that column.
		Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		// The resolver can return a null cursor, for example when no provider handles the Uri.
		if (cursor == null)
			return null;
		try {
			// An empty result gives null. The finally block closes the cursor on every path,
			// including a return or a thrown exception.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
