// Stand-in for the host environment helper com.taobao.android.env.AppEnvironment (outside code):
// whether the running app is a debuggable build, read from the app's own ApplicationInfo.
package com.taobao.android.env;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.taobao.tao.Globals;

public class AppEnvironment {
    public static boolean isDebuggable() {
        Application app = Globals.getApplication();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
