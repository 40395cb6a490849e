/*
 * Reads the app's version name once and caches it in a static field, and checks whether that name
 * has four dot-separated parts.
 */
package com.taobao.message.kit.apmmonitor.toolbox;

import com.taobao.message.kit.util.Env;

public class VersionTools {

    public static final int THE_4_DIGHIT = 4;

    public static String sAppVersion;

    public static String getActualVersionName() {
        String version = "1.0.0";
        if (sAppVersion != null) {
            return sAppVersion;
        }
        try {
            sAppVersion =
                    Env.getApplication().getPackageManager()
                            .getPackageInfo(Env.getApplication().getPackageName(), 0).versionName;
            version = sAppVersion;
        } catch (NullPointerException e) {
        } catch (Exception e) {
            sAppVersion = "1.0.0";
        }
        return version;
    }

    public static boolean is4DigitsVersion() {
        String version = getActualVersionName();
        if (version == null) {
            return false;
        }
        String[] sections = version.split("\\.");
        return sections.length == THE_4_DIGHIT;
    }
}
