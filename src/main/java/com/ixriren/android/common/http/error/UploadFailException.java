/*
 * Checked exception for a failed block upload that keeps both the cause and the UploadFileInfo
 * whose cursor shows where sending stopped.
 */
package com.ixriren.android.common.http.error;

import com.ixriren.android.common.http.data.UploadFileInfo;

/**
 * 블록 업로드 실패. getFileInfo() 의 위치부터 이어 보낼 수 있다.
 */
public class UploadFailException extends Exception {
	private final UploadFileInfo mFileInfo;

	public UploadFailException(UploadFileInfo fileInfo, Throwable cause) {
		super(cause);
		// The same object is kept rather than a copy, so later cursor moves on it show through
		// getFileInfo.
		mFileInfo = fileInfo;
	}

	public UploadFileInfo getFileInfo() {
		return mFileInfo;
	}
}
