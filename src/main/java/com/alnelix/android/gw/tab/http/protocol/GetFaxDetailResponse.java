package com.alnelix.android.gw.tab.http.protocol;

/**
 * 팩스 한 건 응답 (P039). 내용(faxid, fax_dt, send_num, receive_num, note, URL_LIST)은 같은 모양을 가진
 * SetUserImageResponse 가 읽는다.
 */
public class GetFaxDetailResponse extends SetUserImageResponse {
}
