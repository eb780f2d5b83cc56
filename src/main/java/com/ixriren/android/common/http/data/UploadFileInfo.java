/*
 * Holds the files to upload, the block size and a file/block cursor that upload code moves forward
 * and reads back to resume after a failure. A block size of zero or less falls back to 65536
 * bytes.
 */
package com.ixriren.android.common.http.data;

import java.io.File;
import java.util.List;

/**
 * 업로드 중인 파일 목록과 현재 위치(파일, 블록). 실패하면 이 위치부터 다시 보낸다.
 */
public class UploadFileInfo {
	private final List<File> mFiles;
	private final int mBlockSize;
	/**
	 * Package-private, so code in this package can move the cursor directly; setPosition does the
	 * same with no range check.
	 */
	int mFileIndex = 0;
	int mPartIndex = 0;

	public UploadFileInfo(List<File> files, int blockSize) {
		mFiles = files;
		mBlockSize = blockSize > 0 ? blockSize : 64 * 1024;
	}

	public List<File> getFiles() {
		return mFiles;
	}

	public int getBlockSize() {
		return mBlockSize;
	}

	public int getFileIndex() {
		return mFileIndex;
	}

	public int getPartIndex() {
		return mPartIndex;
	}

	public void setPosition(int fileIndex, int partIndex) {
		mFileIndex = fileIndex;
		mPartIndex = partIndex;
	}

	/**
	 * Returns null when the file index is at or past the list size, e.g. index 2 with two files.
	 */
	public File getCurrentFile() {
		return mFileIndex < mFiles.size() ? mFiles.get(mFileIndex) : null;
	}
}
