/*
 * Asks for the organization archive address with the company code, user id and the lastorderdt
 * value from GroupwarePreferences. The constructor takes no values of its own, so what is asked
 * for depends on the stored preferences at the moment getUrlParam runs.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 조직도 압축 파일 주소 요청 (P036). 응답 "File_Path" 의 gz 파일에 조직도 전체가 들어 있다.
 */
public class OrganizationZipFileRequest extends CommonRequest {

	public OrganizationZipFileRequest(Context context, SessionData sessionData) {
		super(context, sessionData);
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		return "mobileGwid=" + pref.getCompCode() + "&userid=" + pref.getId() + "&lastorderdt=" + pref.getLastorderdt();
	}

	@Override
	public String getServiceCode() {
		return "P036";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}
}
