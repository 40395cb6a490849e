// Stand-in for the app-update SDK entry (com.taobao.update.UpdateChecker): there is no update server
// here, so a check finds no update and shows nothing.
package com.taobao.update;

import android.content.Context;

public class UpdateChecker {
    public static void checkUpdate(Context context) {
    }

    public static void destroy() {
    }
}
