/*
 * Describes one request: subclasses give the service code, URL and parameter string, and may
 * override headers, transfer mode and upload data. The cancel flag is volatile because the worker
 * thread reads it while another thread sets it.
 */
package com.ixriren.android.common.http;

import org.apache.http.HttpMessage;

/**
 * 서버에 보낼 요청 한 건. MessagingController 가 전송 방식(getTransferSystem)에 따라 보낸다.
 * 4 = getDataInfo() 파일 블록 업로드, 그 밖의 값은 getUrlParam() 을 본문으로 한 POST.
 */
public abstract class HttpRequestHandler {
	public static final int TRANSFER_FORM = 2;
	public static final int TRANSFER_UPLOAD = 4;

	private volatile boolean mCancel = false;

	public abstract String getServiceCode();

	public abstract String getUrl();

	public abstract String getUrlParam();

	/** 요청에 붙일 헤더, 없으면 null */
	public HttpMessage getHeaders() {
		return null;
	}

	public int getTransferSystem() {
		return TRANSFER_FORM;
	}

	public boolean isDebug() {
		return false;
	}

	/** 업로드할 File 목록, 또는 이어 보내기의 UploadFileInfo 하나 */
	public Object[] getDataInfo() {
		return null;
	}

	/** 업로드 진행을 받을 FileUploadListener */
	public Object getDataHandler() {
		return null;
	}

	/**
	 * Cancelling only stops delivery and any further upload blocks; an HTTP call already in
	 * progress runs to completion.
	 */
	public void setCancel(boolean cancel) {
		mCancel = cancel;
	}

	public boolean isCancel() {
		return mCancel;
	}
}
