package com.alnelix.android.gw.tab.http.protocol;

import com.ixriren.android.common.util.StringUtils;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * <pre>
 * 1. 개요 : 단말의 PushID를 변경하기 위해 서버에 통신을 요청하고 그 결과를 받는 Class
 * 2. 처리내용 : 요청에 대한 응답을 담당하고 거기에 맞는 데이터를 리턴하는 Class.
 * </pre>
 */
public class SetPushIdUpdateResponse {

	@SuppressWarnings("unused")
	private static final String TAG = StringUtils.getTag(SetPushIdUpdateResponse.class);

	private String pushRegId;

	/**
	 * <pre>
	 * 1. 개요 : push registration id를 설정한다.
	 * &#64;param id
	 * </pre>		
	 * &#64;return void
	 */
	@JsonProperty("phone_reg")
	public void setPhoneRegId(String id) {
		this.pushRegId = id;
	}

	/**
	 * Returns the "phone_reg" value from the response, or null if the response had none.
	 */
	public String getPhoneRegId() {
		return pushRegId;
	}
}
