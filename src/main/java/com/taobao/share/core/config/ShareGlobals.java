package com.taobao.share.core.config;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Process;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The share module's view of the app: its Application (read from the running ActivityThread, as
 * nothing hands it in) and whether the app is in the foreground.
 */
public class ShareGlobals {

    private static Application sApplication;

    public static synchronized Application getApplication() {
        if (sApplication == null) {
            try {
                Class<?> c = Class.forName("android.app.ActivityThread");
                Method m = c.getDeclaredMethod("currentActivityThread");
                Field f = c.getDeclaredField("mInitialApplication");
                f.setAccessible(true);
                sApplication = (Application) f.get(m.invoke(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sApplication;
    }

    /** True while this process is the foreground one; false when unknown. */
    public static boolean appOnForeground() {
        Application app = getApplication();
        if (app == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == Process.myPid()) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
