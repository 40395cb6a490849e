// Stand-in for the contacts kit's com.taobao.contacts.common.IContactsDataControl: reads the phone's contacts for a
// screen (directly, or after asking the user's permission for the signed-in user).
package com.taobao.contacts.common;

import android.app.Activity;

public interface IContactsDataControl {
    void getPhoneContacts(Activity activity);

    void getPhoneContactsWithPermission(String userId, Activity activity);
}
