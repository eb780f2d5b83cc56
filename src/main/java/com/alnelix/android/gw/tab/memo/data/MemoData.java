/*
 * Pairs a memo file with its millisecond timestamp and a favorite flag, and formats that timestamp
 * for display.
 */
package com.alnelix.android.gw.tab.memo.data;

import android.text.format.DateFormat;

import java.io.File;

public class MemoData {
	private File mFile = null;
	private long mTime = 0;
	private boolean isSelect = false; //is select favorite

	public MemoData(File file, long time) {
		mFile = file;
		mTime = time;
	}

	public File getItemName() {
		return mFile;
	}

	public String getItemDate() {
		// Zero means no timestamp, so both formatters return an empty string rather than the epoch
		// date.
		if(mTime == 0) {
			return "";
		}
		return DateFormat.format("MM.dd E", mTime).toString();
	}

	public String getItemTime() {
		if(mTime == 0) {
			return "";
		}
		return DateFormat.format("aa hh:mm", mTime).toString();
	}

	public boolean isFavoriteFile() {
		return isSelect;
	}

	public void setFavoriteFile(boolean flag) {
		isSelect = flag;
	}

}
