/*
 * Stores the mail account settings in a private SharedPreferences file named
 * "mail_global_variables", so every instance built from any Context sees the same values. The
 * receive and send server settings are kept under fixed keys. Every setter writes its key at once,
 * and every getter reads from the file again, so the object holds no state of its own beyond the
 * preferences handle.
 */
package com.alnelix.android.gw.tab.mail.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 메일 계정의 공통 변수(받는/보내는 서버, 계정). 앱을 다시 열어도 남도록 SharedPreferences 에 둔다.
 */
public class GlobalVariables {
	private final SharedPreferences mPref;

	public GlobalVariables(Context context) {
		mPref = context.getSharedPreferences("mail_global_variables", Context.MODE_PRIVATE);
	}

	private void put(String key, String value) {
		// Each setter commits its own edit with apply, which writes in the background. Setting
		// several values takes one edit per key.
		mPref.edit().putString(key, value).apply();
	}

	/**
	 * The protocol kind is kept as whatever text the caller passes in.
	 */
	public void setRevMailBoxProtocalKind(String kind) {
		put("protocol", kind);
	}

	public void setUserEmailAddress(String address) {
		put("email", address);
	}

	public void setRevSSL(boolean ssl) {
		mPref.edit().putBoolean("receive_ssl", ssl).apply();
	}

	public void setRevHost(String host) {
		put("receive_host", host);
	}

	/**
	 * Ports are stored as text, so callers must parse them before use.
	 */
	public void setRevPort(String port) {
		put("receive_port", port);
	}

	public void setSmtpSSL(boolean ssl) {
		mPref.edit().putBoolean("smtp_ssl", ssl).apply();
	}

	public void setSendHost(String host) {
		put("smtp_host", host);
	}

	public void setSendPort(String port) {
		put("smtp_port", port);
	}

	public void setPassword(String password) {
		put("password", password);
	}

	public void setUserName(String name) {
		put("user_name", name);
	}

	public String getRevMailBoxProtocalKind() {
		// Keys that were never set read back as the empty string, or false for the SSL flags.
		return mPref.getString("protocol", "");
	}

	public String getUserEmailAddress() {
		return mPref.getString("email", "");
	}

	public boolean isRevSSL() {
		return mPref.getBoolean("receive_ssl", false);
	}

	public String getRevHost() {
		return mPref.getString("receive_host", "");
	}

	public String getRevPort() {
		return mPref.getString("receive_port", "");
	}

	public boolean isSmtpSSL() {
		return mPref.getBoolean("smtp_ssl", false);
	}

	public String getSendHost() {
		return mPref.getString("smtp_host", "");
	}

	public String getSendPort() {
		return mPref.getString("smtp_port", "");
	}

	public String getPassword() {
		return mPref.getString("password", "");
	}

	public String getUserName() {
		return mPref.getString("user_name", "");
	}

	@Override
	public String toString() {
		// Builds a one-line summary of address, protocol, both host:port pairs and the SSL flags,
		// reading every value fresh from preferences. The password and user name are left out.
		return getUserEmailAddress() + " " + getRevMailBoxProtocalKind() + " " + getRevHost() + ":" + getRevPort() + (isRevSSL() ? " ssl" : "")
				+ ", smtp " + getSendHost() + ":" + getSendPort() + (isSmtpSSL() ? " ssl" : "");
	}
}
