/*
 * Holds a File, a type string fixed at construction, and a selection flag that callers change with
 * setSelectFile and read back with isSelectFile.
 */
package com.alnelix.android.gw.tab.briefcase.data;

import java.io.File;

public class ShelvesData {

	private File mFile = null;
	private String mType = null;
	private boolean isSelect = false;

	public ShelvesData(File item, String iType) {
		mFile = item;
		mType = iType;
	}

	public File getItemName() {
		return mFile;
	}

	public String getItemType() {
		return mType;
	}
	
	public boolean isSelectFile() {
		return isSelect;
	}

	public void setSelectFile(boolean bSelect) {
		isSelect = bSelect;
	}
}
