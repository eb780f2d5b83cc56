package com.alnelix.android.gw.tab.doc.data;

/**
 * 보낼 전자문서 (P047 의 SendDoc 파라미터, DocSendRequest 가 JSONUtils.toJsonString 으로 통째로 보낸다).
 * 문서함 화면이 아직 없어 이 객체를 채우는 코드도 없으므로 필드를 두지 않았다.
 */
public class SendDoc {
}
