package com.ixriren.android.common.util;

import android.os.Environment;
import android.webkit.MimeTypeMap;

/**
 * 파일 도구
 */
public class FileUtils {

	public static String getSdcardDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 확장자로 찾은 MIME 타입, 모르면 "application/octet-stream" */
	public static String getMimeType(String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		String mime = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase());
		return mime == null ? "application/octet-stream" : mime;
	}
}
