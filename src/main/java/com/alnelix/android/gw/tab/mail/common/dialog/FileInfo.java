/*
 * One row of a file picker list. It pairs a fixed File with a checked flag that the list can
 * toggle.
 */
package com.alnelix.android.gw.tab.mail.common.dialog;

import java.io.File;

/**
 * 파일 선택 목록의 한 줄: 파일과 선택 여부.
 */
public class FileInfo {
	private final File file;
	private boolean checked;

	public FileInfo(File file) {
		// A new row starts unchecked.
		this(file, false);
	}

	public FileInfo(File file, boolean checked) {
		this.file = file;
		this.checked = checked;
	}

	public File getFile() {
		return file;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
