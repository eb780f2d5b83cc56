package com.alnelix.android.gw.tab.http.protocol;

/**
 * 최신 버전 정보 응답 (P000). "app" 의 url/ver 는 CheckProtocolResponse 와 같다.
 */
public class CheckVersionResponse extends CheckProtocolResponse {
}
