// Stand-in for the sign-in SDK's com.ali.user.mobile.app.init.Debuggable: whether the running app is a debug build
// (the android:debuggable flag of the running Application; false before there is one).
package com.ali.user.mobile.app.init;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.taobao.tao.Globals;

public class Debuggable {
    public static boolean isDebug() {
        Application app = Globals.getApplication();
        return app != null && app.getApplicationInfo() != null
                && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
