/*
 * Small file helpers: the external storage root, a directory listing that never returns null,
 * directory creation and MIME lookup by extension.
 */
package com.ixriren.android.common.util;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileFilter;

/**
 * 파일 도구
 */
public class FileUtils {

	public static String getSdcardDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 폴더의 파일 목록 (폴더가 없으면 빈 배열) */
	public static File[] getFileList(String dirPath, FileFilter filter) {
		// listFiles returns null when the path is not a directory or cannot be read, and a null
		// filter keeps every entry.
		File[] files = new File(dirPath).listFiles(filter);
		return files == null ? new File[0] : files;
	}

	/** 폴더를 (상위 폴더까지) 만든다. */
	public static boolean makeDirectory(File dir) {
		// Returns false when a plain file already sits at that path or creation fails.
		return dir.isDirectory() || dir.mkdirs();
	}

	/** 확장자로 찾은 MIME 타입, 모르면 "application/octet-stream" */
	public static String getMimeType(String fileName) {
		// Takes the text after the last dot, so "a.tar.gz" looks up "gz" and "README" skips the
		// lookup; lowercasing lets "PNG" match.
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		String mime = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase());
		return mime == null ? "application/octet-stream" : mime;
	}
}
