package com.alnelix.android.gw.tab.http.protocol;

/**
 * [P090] 댓글 삭제 응답. 읽는 값이 없다.
 */
public class BoardReplyDelResponse {
}
