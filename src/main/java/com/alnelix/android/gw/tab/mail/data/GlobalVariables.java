package com.alnelix.android.gw.tab.mail.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IMAP 메일 계정 설정. 메일 화면들이 인텐트 없이도 앞서 정한 계정을 읽도록 SharedPreferences 에 둔다.
 */
public class GlobalVariables {

	private final SharedPreferences prefs;

	public GlobalVariables(Context context) {
		prefs = context.getSharedPreferences("mail_global_variables", Context.MODE_PRIVATE);
	}

	private void put(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public void setRevMailBoxProtocalKind(String kind) {
		put("email_protocol", kind);
	}

	public void setUserEmailAddress(String address) {
		put("email_address", address);
	}

	public void setRevSSL(boolean ssl) {
		prefs.edit().putBoolean("receive_ssl", ssl).apply();
	}

	public void setRevHost(String host) {
		put("receive_host", host);
	}

	public void setRevPort(String port) {
		put("receive_port", port);
	}

	public void setSmtpSSL(boolean ssl) {
		prefs.edit().putBoolean("smtp_ssl", ssl).apply();
	}

	public void setSendHost(String host) {
		put("smtp_host", host);
	}

	public void setSendPort(String port) {
		put("smtp_port", port);
	}

	public void setPassword(String password) {
		put("email_password", password);
	}

	public void setUserName(String name) {
		put("user_name", name);
	}
}
