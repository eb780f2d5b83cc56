/*
 * Clears mail cache folders by deleting the files directly inside a folder.
 */
package com.alnelix.android.gw.tab.mail.common.utils;

import java.io.File;

/**
 * 메일 캐시 파일 도구
 */
public class FileUtils {

	/** 폴더 안의 파일을 지운다. (폴더는 둔다) */
	public static void deleteFileInDirectory(File dir) {
		// A null folder, a plain file or a path that cannot be listed gives null, and the method
		// returns quietly.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			// Subfolders are skipped, so they and everything in them are kept. The result of each
			// delete is ignored.
			if (f.isFile())
				f.delete();
		}
	}
}
