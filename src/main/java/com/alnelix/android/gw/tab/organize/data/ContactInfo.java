/*
 * Pairs a name with an email as an immutable value, storing both exactly as given, null included.
 */
package com.alnelix.android.gw.tab.organize.data;

/**
 * 단말 주소록의 연락처 (이름, 메일)
 */
public class ContactInfo {
	private final String name;
	private final String email;

	public ContactInfo(String name, String email) {
		this.name = name;
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}
}
