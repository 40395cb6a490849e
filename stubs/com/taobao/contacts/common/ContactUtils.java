// Stand-in for the contacts kit's helper com.taobao.contacts.common.ContactUtils: whether a user agreed to upload the
// phone's contacts, kept per user in the app's preferences.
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
}
