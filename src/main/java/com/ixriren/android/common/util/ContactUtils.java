/*
 * Builds an Intent that opens the contacts app's new-contact editor, prefilled from a
 * PhoneInfoStruct; the caller still has to start it.
 */
package com.ixriren.android.common.util;

import android.content.Intent;
import android.provider.ContactsContract;

/**
 * 단말 주소록 도구
 */
public class ContactUtils {

	/** 주소록에 넣을 한 사람 */
	public static class PhoneInfoStruct {
		/**
		 * Fields are put into the Intent as they are, and a null field becomes a null extra.
		 */
		public String strName;
		public String strEMail;
		public String strPhone;
		public String strSecondPhone;
	}

	/** 주소록의 새 연락처 화면을 여는 Intent */
	public static Intent getRegisterContactIntent(PhoneInfoStruct info) {
		Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
		intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.NAME, info.strName);
		intent.putExtra(ContactsContract.Intents.Insert.EMAIL, info.strEMail);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, info.strPhone);
		// The primary number is labeled mobile and the secondary number work.
		intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, info.strSecondPhone);
		intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
		return intent;
	}
}
