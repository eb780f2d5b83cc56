/*
 * A static HTTP helper over HttpURLConnection. It sends one request, stores the cookies from every
 * response in a process-wide map and wraps the status and the fully read body in a
 * BasicHttpResponse. getHttpCookie formats the stored cookies as a Cookie header value; execute
 * itself does not add them to requests. All cookie access is synchronized on the class.
 */
package com.ixriren.android.common.http;

import org.apache.http.Header;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP 전송과 세션 쿠키 보관. 응답은 본문을 모두 읽은 HttpResponse 로 돌려준다.
 */
public class HttpClient {
	private static final int TIMEOUT = 30000;
	/**
	 * Keeps insertion order; a repeated name overwrites its value and keeps its original position.
	 */
	private static final Map<String, String> sCookies = new LinkedHashMap<String, String>();

	/** 다음 요청의 Cookie 헤더 값, 없으면 "" */
	public static synchronized String getHttpCookie() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sCookies.entrySet()) {
			if (sb.length() > 0)
				sb.append("; ");
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	private static synchronized void keepCookies(List<String> setCookies) {
		if (setCookies == null)
			return;
		for (String c : setCookies) {
			// Keeps only the name=value before the first ';', so "SID=abc; Path=/" stores SID→abc
			// and drops attributes such as Path or Expires. Entries with no name before '=' are
			// skipped.
			String pair = c.split(";", 2)[0];
			int eq = pair.indexOf('=');
			if (eq > 0)
				sCookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
		}
	}

	/**
	 * body 가 null 이면 GET, 아니면 POST 로 보낸다.
	 */
	public static HttpResponse execute(String url, HttpMessage headers, String contentType, byte[] body) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(TIMEOUT);
		con.setReadTimeout(TIMEOUT);
		if (headers != null) {
			for (Header h : headers.getAllHeaders()) {
				// Headers with a null or empty value are not sent.
				if (h.getValue() != null && h.getValue().length() > 0)
					con.setRequestProperty(h.getName(), h.getValue());
			}
		}
		try {
			if (body != null) {
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				// A Content-Type given in the headers wins over the contentType argument.
				if (con.getRequestProperty("Content-Type") == null)
					con.setRequestProperty("Content-Type", contentType);
				OutputStream out = con.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = con.getResponseCode();
			keepCookies(con.getHeaderFields().get("Set-Cookie"));
			// Error statuses read the error stream, so 4xx and 5xx bodies are returned instead of
			// thrown.
			InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				byte[] b = new byte[8192];
				int n;
				// Reading stops at -1 (end of stream) and also at a 0-byte read.
				while ((n = in.read(b)) > 0)
					buf.write(b, 0, n);
				in.close();
			}
			BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, con.getResponseMessage());
			response.setEntity(new ByteArrayEntity(buf.toByteArray()));
			return response;
		} finally {
			// disconnect runs even when writing or reading throws; the exception still reaches the
			// caller.
			con.disconnect();
		}
	}
}
