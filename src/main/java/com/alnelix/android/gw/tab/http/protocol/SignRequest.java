/*
 * Serves as the template for every approval request. getUrlParam writes mobileGwid, userid,
 * CompanyID and DeptID, then calls the subclass's appendParams, so each subclass supplies only
 * that method and a service code. The JSON body is always empty.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.content.Context;

import com.alnelix.android.gw.tab.data.SessionData;
import com.alnelix.android.gw.tab.http.CommonRequest;
import com.alnelix.android.gw.tab.preference.GroupwarePreferences;

import org.json.JSONObject;

/**
 * 전자결재 요청의 공통 폼 파라미터: mobileGwid, userid, CompanyID, DeptID 뒤에 각 요청의 값을 붙인다.
 */
public abstract class SignRequest extends CommonRequest {

	private String mCompanyId;
	private String mDeptId;

	public SignRequest(Context context, SessionData session, String companyId, String deptId) {
		super(context, session);
		mCompanyId = companyId;
		mDeptId = deptId;
	}

	/** 요청별 파라미터를 "&이름=값" 으로 붙인다. */
	protected abstract void appendParams(StringBuilder param);

	@Override
	public JSONObject getJSONObject() {
		return new JSONObject();
	}

	@Override
	public String getUrlParam() {
		final GroupwarePreferences pref = new GroupwarePreferences(getContext());

		final StringBuilder param = new StringBuilder();
		param.append("mobileGwid=").append(pref.getCompCode())
			.append("&userid=").append(pref.getId())
			.append("&CompanyID=").append(mCompanyId)
			.append("&DeptID=").append(mDeptId);
		// Must come after the shared fields, because every appendParams starts its text with "&".
		appendParams(param);
		return param.toString();
	}

	@Override
	public int getTransferSystem() {
		return 2;
	}

	/** 문서 번호 목록을 ','로 잇는다. */
	static String join(java.util.List<String> list) {
		// Puts the separator only between items: ["1","2"] gives 1,2 and an empty list gives "".
		// The list must not be null.
		StringBuilder b = new StringBuilder();
		for (String s : list) {
			if (b.length() > 0)
				b.append(',');
			b.append(s);
		}
		return b.toString();
	}
}
