/*
 * Holds one process-wide Context. initApplication stores the application context of the first
 * non-null argument. getApplication otherwise stores GlobalConfig.context, after which
 * initApplication does nothing if that value was non-null.
 */
package com.taobao.tao.flexbox.layoutmanager.actionservice.core;

import android.content.Context;
import android.taobao.windvane.config.GlobalConfig;

public class Globals {

    private static Context sApplication;

    public static void initApplication(Context application) {
        if (sApplication == null && application != null) {
            sApplication = application.getApplicationContext();
        }
    }

    public synchronized static Context getApplication () {
        if (sApplication == null) {
            sApplication = GlobalConfig.context;
        }
        return sApplication;
    }
}
