/*
 * Builds the P065 login request. Unlike the other requests, it takes company code, user ID and
 * password from its constructor rather than from preferences. When getUrlParam assembles the
 * query, it also adds device details (push registration ID, version code and model) and a reset
 * flag.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.ixriren.android.common.util.SystemUtils;
import com.alnelix.android.gw.tab.GroupwareTabApp;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.C2DMPreferences;

import org.json.JSONObject;

/**
 * 로그인 요청 (P065). 응답은 LoginResponse.
 */
public class LoginRequest extends CommonRequest {
	private String mCompCode;
	private String mUserId;
	private String mPassword;
	private boolean mIsResetLogin;

	public LoginRequest(Context context, String compCode, String userId, String password, boolean isResetLogin) {
		// Passes null session data. Nothing in this class reads mSession.
		super(context, null);
		mCompCode = compCode;
		mUserId = userId;
		mPassword = password;
		mIsResetLogin = isResetLogin;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		StringBuilder param = new StringBuilder();
		// The GCM ID is read from C2DMPreferences each time this runs. reset is Y only when
		// isResetLogin was true.
		param.append("mobileGwid=").append(mCompCode)
			.append("&userid=").append(mUserId)
			.append("&password=").append(mPassword)
			.append("&Phone_RegID=").append(C2DMPreferences.getInstance(getContext()).getGCM())
			.append("&ostype=02")
			.append("&program_cd=").append(GroupwareTabApp.GROUPWARE_BIZBOX_PROGRAM_CD)
			.append("&vernum=").append(SystemUtils.getPackageVersionCode(getContext()))
			.append("&modelname=").append(SystemUtils.getPhoneModel())
			.append("&reset=").append(mIsResetLogin ? "Y" : "N");
		return param.toString();
	}

	@Override
	public String getServiceCode() {
		return "P065";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}
}
