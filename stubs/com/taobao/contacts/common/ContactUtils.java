// Stand-in for the contacts kit's helper com.taobao.contacts.common.ContactUtils: whether a user agreed to upload the
// phone's contacts, kept per user in the app's preferences; strings kept under a key; a phone number in the form the
// share service keys it by.
package com.taobao.contacts.common;

import android.content.Context;

public class ContactUtils {
    private static final String PREFS = "contacts_upload_tag";

    public static boolean getUserUploadTag(Context context, String userId) {
        if (context == null || userId == null) {
            return false;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(userId, false);
    }

    public static void recordUserUploadTag(Context context, String userId, boolean agreed) {
        if (context == null || userId == null) {
            return;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(userId, agreed).apply();
    }

    private static final String STORE = "contacts_persistent";

    /** The string stored under key, or null. */
    public static String persistentLoad(Context context, String key) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void persistentStore(Context context, String value, String key) {
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** The number's digits without a leading 86 country code (the kit's own encoding appears nowhere). */
    public static String encodeNumber(String number) {
        if (number == null) {
            return null;
        }
        String digits = number.replaceAll("[^0-9]", "");
        return digits.length() > 11 && digits.startsWith("86") ? digits.substring(2) : digits;
    }
}
