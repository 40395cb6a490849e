// Stand-in for the mini program kernel's helper (com.alibaba.ariver.kernel.common.utils.RVKernelUtils):
// the host app's version name and whether it is a debuggable build, read from the application
// context the kernel's environment service gives.
package com.alibaba.ariver.kernel.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

public class RVKernelUtils {
    private static Context context() {
        RVEnvironmentService env = RVProxy.get(RVEnvironmentService.class);
        return env != null ? env.getApplicationContext() : null;
    }

    /** The host app's version name, or null when it can't be read. */
    public static String getClientVersion() {
        Context c = context();
        if (c == null) {
            return null;
        }
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isDebug() {
        Context c = context();
        return c != null && (c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
