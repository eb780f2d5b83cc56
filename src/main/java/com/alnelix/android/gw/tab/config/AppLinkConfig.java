/*
 * Maps a link tag to an intent: mobile and tel values become call intents from IntentBuilder, note
 * opens the note main screen, and mail, addr, unknown or empty tags give null. getPhoneContact
 * copies an employee's name, e-mail and two numbers into a ContactUtils struct.
 */
package com.alnelix.android.gw.tab.config;

import android.content.Context;
import android.content.Intent;

import com.ixriren.android.common.util.ContactUtils;
import com.ixriren.android.common.util.IntentBuilder;
import com.ixriren.android.common.util.StringUtils;
import com.alnelix.android.gw.tab.organize.data.EmployeeInfo;

/**
 * 목적: APP 내 링크처리
 */
public class AppLinkConfig {
	public static final String KEY_LINK_NULL = null;
    public static final String KEY_LINK_MOBILE = "mobile";
    public static final String KEY_LINK_TEL = "tel";
    public static final String KEY_LINK_MAIL = "mail";
    public static final String KEY_LINK_ADDR = "addr";
    public static final String KEY_LINK_NOTE = "note";

    public static Intent getAppLinkIntent(Context context, String link_key_tag, String value) {
        if (StringUtils.isNotNullString(link_key_tag)) {
            if (KEY_LINK_MOBILE.equals(link_key_tag)) {
                return IntentBuilder.getCallIntent(value);
            } else if (KEY_LINK_TEL.equals(link_key_tag)) {
                return IntentBuilder.getCallIntent(value);
            } else if (KEY_LINK_MAIL.equals(link_key_tag)) {
				// Mail and address links return null, as unmatched tags do, so callers must check
				// the result before starting it.
				return null;
            } else if (KEY_LINK_ADDR.equals(link_key_tag)) {
                return null;
            } else if (KEY_LINK_NOTE.equals(link_key_tag)) {
                // The value argument is not used for note links.
                Intent intent = IntentBuilder.gotoAction(false, ActionConfig.ACTION_NOTE_MAIN);
                intent.setType("alnelix/groupware");
				return intent;
            }
        }
        return null;
    }

    public static ContactUtils.PhoneInfoStruct getPhoneContact(EmployeeInfo emp) {
        ContactUtils.PhoneInfoStruct struct = new ContactUtils.PhoneInfoStruct();
        struct.strEMail = emp.getmProfile().getEmail();
        struct.strName = emp.getEname();
        struct.strPhone = emp.getmProfile().getPhone();
        // The profile's tel number goes into the second phone slot. emp and its profile must be
        // non-null, or this throws.
        struct.strSecondPhone = emp.getmProfile().getTel();
        return struct;
    }
}
