/*
 * Picks a directory for cache files, preferring the app's external cache when external storage is
 * mounted and the permission check passes, and otherwise using the internal cache directory from
 * Context. The one-argument getCacheDirectory always asks for the external preference.
 */
package com.taobao.pelrerix_opensdk.publish4.crop.disk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public final class StorageUtils {

    public static File getCacheDirectory(Context context) {
        return getCacheDirectory(context, true);
    }

    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File appCacheDir = null;
        if (preferExternal && isExternalStorageMounted() && hasExternalStoragePermission(context)) {
            appCacheDir = getExternalCacheDir(context);
        }
        // Also covers getExternalCacheDir returning null, so an unavailable external directory
        // falls back to the internal one.
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }

    public static boolean isExternalStorageMounted() {
        String storageState = "";
        try {
            storageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
        }
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            return true;
        }
        return false;
    }

    public static File getExternalCacheDir(Context context) {
        // Gingerbread and later use the platform's external cache directory; older releases build
        // a cache path from the external files directory and the package name, creating it when
        // absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return context.getExternalCacheDir();
        } else {
            File dataDir = new File(context.getExternalFilesDir(null) + context.getPackageName() + "/cache");
            if (!dataDir.exists()) {
                dataDir.mkdirs();
            }
            return dataDir;
        }
    }

    private static boolean hasExternalWritePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasExternalStoragePermission(Context context) {
        // KitKat and later skip the check entirely; earlier releases depend on
        // WRITE_EXTERNAL_STORAGE being granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return true;
        }
        return hasExternalWritePermission(context);
    }

}
