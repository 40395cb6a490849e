/*
 * Picks a cache directory for the app. It uses the external cache when that is requested, mounted
 * and usable, and otherwise the internal cache directory from the context.
 */
package com.taobao.android.librace.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Keep;

import java.io.File;

public final class StorageUtils {
    private StorageUtils() {
    }

    @Keep
    public static String getCacheDirectoryPath(Context context) {
        return getCacheDirectory(context, true).getPath();
    }


    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File appCacheDir = null;
        // Falls back to the internal cache when external use is not allowed or
        // getExternalCacheDirectory gives null.
        if (preferExternal && isExternalStorageMounted() && canUseExternalStorage(context)) {
            appCacheDir = getExternalCacheDirectory(context);
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }

    public static boolean isExternalStorageMounted() {
        String extStorageState = "";
        // If reading the state throws NullPointerException, the empty default makes the storage
        // count as not mounted.
        try {
            extStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e){}

        return Environment.MEDIA_MOUNTED.equals(extStorageState);
    }

    public static File getExternalCacheDirectory(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return context.getExternalCacheDir();
        }

        // Used only below API level 9. It builds the path by appending the package name and
        // "/cache" to the external files path, and creates it if missing.
        File appCacheDir = new File(context.getExternalFilesDir(null) + context.getPackageName() + "/cache");
        if (appCacheDir != null && !appCacheDir.exists()) {
            appCacheDir.mkdirs();
        }
        return appCacheDir;
    }

    private static boolean hasWriteExternalPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean canUseExternalStorage(Context context) {
        // From API 19 on, no permission check is made; below that, the app must hold
        // WRITE_EXTERNAL_STORAGE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? true : hasWriteExternalPermission(context);
    }
}
