package com.alibaba.android.split.core.missingsplits;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads from the package manager whether the app declares that it needs its split APKs, and which
 * splits are installed with it.
 */
class PackageSplitsReader {

    /** Manifest meta-data set on apps that cannot run from the base APK alone. */
    static final String SPLITS_REQUIRED = "com.android.vending.splits.required";

    private final Context context;
    private final PackageManager packageManager;

    PackageSplitsReader(Context context, PackageManager packageManager) {
        this.context = context;
        this.packageManager = packageManager;
    }

    boolean splitsRequired() {
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null && metaData.getBoolean(SPLITS_REQUIRED, false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The names of the installed splits; empty when only the base APK is installed. */
    String[] installedSplits() {
        try {
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            return info.splitNames == null ? new String[0] : info.splitNames;
        } catch (PackageManager.NameNotFoundException e) {
            return new String[0];
        }
    }
}
