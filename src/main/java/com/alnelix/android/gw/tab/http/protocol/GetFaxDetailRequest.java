/*
 * Builds the P039 request for one fax. Box type and fax ID are kept from the constructor and
 * appended after the company code and user ID when getUrlParam runs. getJSONObject always returns
 * an empty object.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 팩스 한 건 (P039): boxtype, faxid. 응답은 GetFaxDetailResponse.
 */
public class GetFaxDetailRequest extends CommonRequest {
	private String faxType;
	private String faxId;

	public GetFaxDetailRequest(Context context, SessionData sData, String faxType, String faxId) {
		super(context, sData);
		this.faxType = faxType;
		this.faxId = faxId;
	}

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getServiceCode() {
		return "P039";
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

	@Override
	public String getUrlParam() {
		GroupwarePreferences pref = GroupwarePreferences.getInstance(getContext());
		// faxType is sent under the key boxtype, and faxId under faxid.
		return "mobileGwid=" + pref.getCompCode() + "&userid=" + pref.getId() + "&boxtype=" + faxType + "&faxid=" + faxId;
	}
}
