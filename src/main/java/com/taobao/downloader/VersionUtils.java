/*
 * Checks the running app's versionName against dotted version strings. isVersionOk reads that name
 * through getVersionName and compares it with an exact version or with a bound marked by a
 * trailing plus or minus, using greaterThan for ordering.
 */
package com.taobao.downloader;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.taobao.tao.Globals;

public class VersionUtils {
    public static String getVersionName() {        //获取当前程序的版本名
        // This default is returned only when the package lookup throws NameNotFoundException; a
        // missing application throws RuntimeException instead.
        String versionname = "1.0.0";
        if (Globals.getApplication() == null) {
            throw new RuntimeException("application is null");
        }
        try {
            PackageManager packageManager = Globals.getApplication().getPackageManager(); //包管理器
            PackageInfo packInfo = packageManager.getPackageInfo(Globals.getApplication().getPackageName(), 0);  //通过报名找到报信息
            versionname = packInfo.versionName; //获得版本名
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionname;
    }

    public static boolean greaterThan(String versionA, String versionB) {
        try {
            String[] versionsA = versionA.split("\\.");
            String[] versionsB = versionB.split("\\.");

            // Segments are compared one by one as integers: "1.10" vs "1.9" gives true since 10 >
            // 9, and "1.2.3" vs "1.2" gives true once B runs out, while equal strings and "1.2" vs
            // "1.2.3" fall through to false.
            for (int i = 0; i < versionsA.length; ++i) {
                if (i >= versionsB.length) {
                    return true;
                } else if (versionsA[i].equals(versionsB[i])) {
                    continue;
                } else {
                    if (Integer.valueOf(versionsA[i]) > Integer.valueOf(versionsB[i])) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }

        } catch (Throwable e) {

        }
        // Also reached after any exception, such as a non-numeric segment or null input, so those
        // count as not greater.
        return false;
    }

    public static boolean isVersionOk(String version) {
        String curVersion = VersionUtils.getVersionName();
        // "2.0+" accepts a current version equal to or above 2.0, "2.0-" accepts one equal to or
        // below it, and a plain version accepts only an exact string match.
        if (version.endsWith("+")) {
            String v = version.substring(0, version.length() - 1);
            if (!v.equals(curVersion) && !greaterThan(curVersion, v)) {
                return false;
            }
        } else if (version.endsWith("-")) {
            String v = version.substring(0, version.length() - 1);
            if (!v.equals(curVersion) && !greaterThan(v, curVersion)) {
                return false;
            }
        } else {
            if (!version.equals(curVersion)) {
                return false;
            }
        }
        return true;
    }
}
