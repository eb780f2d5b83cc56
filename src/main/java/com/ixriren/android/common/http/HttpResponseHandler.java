/*
 * A response callback whose request, response and id fields MessagingController fills in on the
 * Handler's thread just before dispatch. The generation counter lets reset() cancel responses that
 * are already in flight.
 */
package com.ixriren.android.common.http;

import com.ixriren.android.common.http.error.TmozErrorInfo;

import org.apache.http.HttpResponse;

/**
 * 요청의 응답을 받는 콜백. MessagingController 가 응답을 담아 등록된 핸들러(메인 스레드)로 넘긴다.
 */
public abstract class HttpResponseHandler {
	private HttpRequestHandler mRequest;
	private HttpResponse mResponse;
	private String mRequestId;
	/** reset() 때마다 바뀌어, 그 전에 보낸 요청의 응답은 전달하지 않는다. */
	int mGeneration = 0;

	public abstract void onReceive(String requestId, Object result);

	public abstract void onResponsError(TmozErrorInfo errorInfo);

	public HttpRequestHandler getHttpRequestHandler() {
		return mRequest;
	}

	public HttpResponse getResponse() {
		return mResponse;
	}

	public String getRequestId() {
		return mRequestId;
	}

	/**
	 * Bumping the generation makes any MessageWork created before this call carry an old number,
	 * so its pending delivery is skipped.
	 */
	public void reset() {
		mGeneration++;
		mRequest = null;
		mResponse = null;
		mRequestId = null;
	}

	void bind(HttpRequestHandler request, HttpResponse response) {
		mRequest = request;
		mResponse = response;
		// The request id is the request's service code.
		mRequestId = request.getServiceCode();
	}
}
