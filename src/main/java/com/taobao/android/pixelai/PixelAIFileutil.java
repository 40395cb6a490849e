/*
 * Picks a cache directory path: the external cache when shared storage is mounted and storage
 * permissions are granted, otherwise the internal cache. getCacheDirectory combines two checks,
 * isExternalStorageMounted and hasStoragePermissions. Below API 23, permissions are treated as
 * granted.
 */
package com.taobao.android.pixelai;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Keep;

import java.io.File;

public class PixelAIFileutil {
    @Keep
    public static String getCacheDirectory(Context context) {
        File cacheDir;
        if ((PixelAIFileutil.isExternalStorageMounted()) && PixelAIFileutil.hasStoragePermissions(context)) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        return cacheDir.getPath();
    }

    public static boolean isExternalStorageMounted() {
        // Starts empty so that if getExternalStorageState throws a NullPointerException, the
        // comparison below fails and false is returned.
        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
        }
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    private static boolean hasWriteStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermissions(Context context) {
        // From API 23 (M), both read and write must be granted; earlier versions grant them at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return hasWriteStoragePermission(context) && hasReadStoragePermission(context);
        }
        return true;
    }
}
