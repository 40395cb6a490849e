package com.ali.money.shield.mssdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/** Looks up installed packages for the risk check. */
public class PackageUtils {

    public static boolean isInstalled(Context context, String pkgName) {
        return getPackageInfo(context, pkgName) != null;
    }

    /** Null when the package is not installed or cannot be read. */
    public static PackageInfo getPackageInfo(Context context, String pkgName) {
        if (context == null || pkgName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            return null;
        }
    }
}
