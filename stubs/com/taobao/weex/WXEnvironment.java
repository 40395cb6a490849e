// Stand-in for the weex engine's environment (com.taobao.weex.WXEnvironment): there is no script
// engine here, so weex is not supported; the application is the running one; the config holds the
// device facts a user agent is made of.
package com.taobao.weex;

import android.app.Application;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class WXEnvironment {
    public static final String OS = "android";

    /** No weex script engine is present. */
    public static boolean isSupport() {
        return false;
    }

    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static Map<String, String> getConfig() {
        Map<String, String> config = new HashMap<>();
        config.put("os", OS);
        config.put("osVersion", Build.VERSION.RELEASE);
        config.put("deviceModel", Build.MODEL);
        Application app = getApplication();
        if (app != null) {
            config.put("appName", app.getPackageName());
            try {
                String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
                if (version != null) {
                    config.put("appVersion", version);
                }
            } catch (Exception e) {
                // no package info: no version
            }
        }
        return config;
    }
}
