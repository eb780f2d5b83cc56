package com.alnelix.android.gw.tab.http;

import android.content.Context;
import android.util.Log;

import com.ixriren.android.common.http.HttpClient;
import com.ixriren.android.common.http.HttpRequestHandler;
import com.ixriren.android.common.util.StringUtils;
import com.ixriren.android.common.util.SystemUtils;
import com.alnelix.android.gw.tab.config.UrlConfig;
import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpMessage;
import org.apache.http.client.methods.HttpHead;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 모든 HTTP 프로토콜에서 필요한 기본 설정값들을 정의한다.<br>
 * 각 프로토콜에서 상속을 받아서 작성하면 된다.
 */
public abstract class CommonRequest extends HttpRequestHandler {
	/** LOG TAG **/
	private final String TAG = StringUtils.getTag(CommonRequest.class);
	/** HTTP Session ID **/
	public static final String SESSION_ID = "Cookie";
	/** Context 설정된 후 사용 가능 **/
	private Context mContext = null;
	/** 로그인 및 사용자 정보 */
	protected SessionData mSession;
	/** 그룹웨어 프로토콜 필요한 각 헤더값을 정의/보관한다. */
	protected CommonRequestHeader mRequestHeader;

	/**
	 * Class Constructor<br>
	 * mContext를 반드시 할당한다.
	 */
	public CommonRequest(Context context, SessionData sessionData) {
		mContext = context;
		mSession = sessionData;
		// The header is built once here, so its token, user and transaction ID are fixed for this
		// request object. getServiceCode is called before subclass constructors run, so it must
		// not depend on subclass fields.
		mRequestHeader = new CommonRequestHeader(mContext, sessionData, this);
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * 프로토콜의 real service URL을 리턴한다.<br>
	 * 서비스 코드별 URL은 {@link UrlConfig}에서 관리한다.<br>
	 * 서버 URL 정책을 이 함수를 통해서 설정하기 바람
	 */
	@Override
	public String getUrl() {
		return UrlConfig.getProtocolUrl(getServiceCode());
	}

	/** 프로토콜 요청 본문 **/
	public abstract JSONObject getJSONObject() throws JSONException;

	public String getJSONParameters(JSONObject jsonBody) {
		// This delegates to the two-argument overload, which throws NullPointerException when no
		// header object exists.
		return getJSONParameters(mRequestHeader == null ? null : mRequestHeader.getJSONHeaders(), jsonBody);
	}

	/**
	 * Produces {"header": ..., "body": ...}. A null header or body throws NullPointerException.
	 */
	public String getJSONParameters(JSONObject jsonHeader, JSONObject jsonBody) {
		if (jsonHeader == null)
			throw new NullPointerException();
		if (jsonBody == null)
			throw new NullPointerException();

		JSONObject jo = new JSONObject();
		try {
			jo.put("header", jsonHeader);
			jo.put("body", jsonBody);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "header : " + jsonHeader);
			Log.e(TAG, "body : " + jsonBody);

			jo = null;
		}
		return jo.toString();
	}

	@Override
	public HttpMessage getHeaders() {
		// An HttpHead is built only to hold header fields; the caller receives it as a plain
		// HttpMessage.
		HttpMessage httpMessage = new HttpHead();
		httpMessage.setHeader(SESSION_ID, HttpClient.getHttpCookie());
		httpMessage.setHeader("URL_DEVICEID", SystemUtils.getUniqueDeviceID(mContext));

		// Session Token
		if (mSession != null) {
			String token = mSession.getToken();
			// The token header is sent only when the session has a non-empty token.
			if (token != null && token.length() > 0) {
				httpMessage.setHeader("URL_TOKEN", token);
			}
		}

		// DEBUG 메세지 : 헤더 값은 쿠키/토큰을 포함하므로 이름만 출력
		System.out.println(">>>>>>>>>>>>>>HEADER>>>>>>>>>>>>>>>");
		Header[] hs = httpMessage.getAllHeaders();
		for (int i = 0; i < hs.length; i++) {
			System.out.println(hs[i].getName());
		}
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

		return httpMessage;
	}

	@Override
	public int getTransferSystem() {
		return 1;
	}

	/** DISABLED : DO NOT USE IT **/
	@Override
	public boolean isDebug() {
		return false;
	}

	private class CommonRequestHeader {
		/** 토큰 **/
		private String mToken;
		/** 회사 식별자 **/
		private String mCompanyId;
		/** 사용자 ID **/
		private String mUserId;
		/** 프로그램 코드 **/
		private String mProgramCd;
		/** 서비스 코드 : 프로토콜 서비스 코드 **/
		private String mPid;
		/** 트랜젝션 ID : UUID를 이용하여 랜덤하게 생성 **/
		private String mTid;
		/** 디바이스 ID : UUID를 이용하여 랜덤하게 생성 **/
		private String mDeviceId;

		public CommonRequestHeader(Context context, SessionData session, HttpRequestHandler request) {
			GroupwarePreferences sp = GroupwarePreferences.getInstance(context);

			// Without a session, the token, company and user are empty strings.
			mToken = (session == null ? "" : session.getToken());
			mCompanyId = (session == null ? "" : sp.getCompCode());
			mUserId = (session == null ? "" : sp.getId());
			mProgramCd = "01";
			mPid = request.getServiceCode();
			// Each request object gets a new transaction ID. The device ID here is also random per
			// request, not the value sent in URL_DEVICEID.
			mTid = UUID.randomUUID().toString();
			mDeviceId = UUID.randomUUID().toString();
		}

		public JSONObject getJSONHeaders() {
			JSONObject jo = new JSONObject();
			try {
				jo.put("token", mToken);
				jo.put("companyId", mCompanyId);
				jo.put("userId", mUserId);
				jo.put("programCd", mProgramCd);
				jo.put("pId", mPid);
				jo.put("tId", mTid);
				jo.put("deviceId", mDeviceId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return jo;
		}

		public String getTid() {
			return mTid;
		}
	}
}
