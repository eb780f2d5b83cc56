/*
 * Callbacks for block uploads. For each file, onFileUploadStart is followed, per block, by
 * onFilePartUploadStart, onProgress and onFilePartUploadEnd, then by onFileUploadEnd, all between
 * onUploadBegin and onUploadFinish. A failure ends the sequence with onFileUploadError.
 */
package com.ixriren.android.common.http;

import com.ixriren.android.common.http.data.UploadFileInfo;
import com.ixriren.android.common.http.error.UploadFailException;

/**
 * 파일 블록 업로드 진행 알림. 업로드 작업 스레드에서 불린다.
 */
public interface FileUploadListener {
	void onUploadBegin(UploadFileInfo info);

	void onFileUploadStart(UploadFileInfo info);

	void onFilePartUploadStart(UploadFileInfo info);

	void onFilePartUploadEnd(UploadFileInfo info);

	void onFileUploadEnd(UploadFileInfo info);

	void onUploadFinish(UploadFileInfo info);

	/** 전체 바이트 기준 진행률 0~100 */
	void onProgress(int progress);

	void onFileUploadError(UploadFailException e);
}
