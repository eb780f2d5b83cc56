/*
 * Static reads from the device contacts provider. getContentContacts returns a cursor of contact
 * ids and display names sorted by name, optionally one page of it, and the caller must close that
 * cursor. getEmail looks up one contact's first email address and closes its own cursor.
 */
package com.alnelix.android.gw.tab.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * 단말 주소록 읽기
 */
public class ManagerPhoneContactInfoHelper {

	/**
	 * 연락처 (_ID, DISPLAY_NAME) 를 이름 순으로. limit 가 0 보다 크면 offset 부터 limit 개.
	 */
	public static Cursor getContentContacts(Context context, String selection, int offset, int limit) {
		String order = ContactsContract.Contacts.DISPLAY_NAME + " ASC";
		// The query has no separate limit argument, so paging is appended to the sort order. For
		// example, offset 40 and limit 20 give "display_name ASC LIMIT 20 OFFSET 40". A limit of 0
		// or less returns every row and ignores offset.
		if (limit > 0)
			order += " LIMIT " + limit + " OFFSET " + offset;
		return context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, selection, null, order);
	}

	/** 연락처의 첫 메일 주소, 없으면 null */
	public static String getEmail(ContentResolver resolver, String contactId) {
		Cursor c = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Email.ADDRESS }, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",
				new String[] { contactId }, null);
		// ContentResolver.query can return null, for example when the provider is unavailable;
		// that case is reported as no email.
		if (c == null)
			return null;
		try {
			// With no sort order, "first" is whichever email row the provider returns first.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
