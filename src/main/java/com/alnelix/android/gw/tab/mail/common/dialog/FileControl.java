/*
 * Deletes single files or whole folder trees, and moves files. Each method returns the boolean of
 * the final java.io.File call.
 */
package com.alnelix.android.gw.tab.mail.common.dialog;

import java.io.File;

/**
 * 로컬 파일 지우기/옮기기.
 */
public class FileControl {

	/** 파일을 지운다. 폴더면 안의 것까지 모두 지운다. */
	public boolean fileDelete(File file) {
		// listFiles returns null for a plain file, so the recursion stops there. Children go first
		// because File.delete fails on a folder that still holds entries.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				fileDelete(child);
		}
		// Only this top-level result is returned, so the result of deleting a child is ignored.
		return file.delete();
	}

	/** 파일을 dest 로 옮긴다. */
	public boolean fileMove(File src, File dest) {
		return src.renameTo(dest);
	}
}
