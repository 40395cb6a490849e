/*
 * Finds a cache location for a subpath, preferring one that already exists so that earlier
 * downloads are found again.
 */
package com.taobao.android.alimedia.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import java.io.File;

public class DirectorySupport {

    @NonNull
    public static File findCachePath(@NonNull Context context, @NonNull String subPath) {
        File[] externalCacheDirs = ContextCompat.getExternalCacheDirs(context);
        File internalCacheDir = context.getCacheDir();

        File path;
        path = findExistingPath(externalCacheDirs, subPath);
        if (null != path) return path;
        path = findExistingPath(internalCacheDir, subPath);
        if (null != path) return path;

        if (null != externalCacheDirs && externalCacheDirs.length > 0) {
            return new File(externalCacheDirs[0], subPath);
        }

        return new File(internalCacheDir, subPath);
    }

    /**
     * Returns null for a null array or when no entry exists; the first match in array order wins.
     */
    public static File findExistingPath(File[] cacheDirs, String subPath) {
        if (cacheDirs == null) {
            return null;
        }

        for (File cacheDir : cacheDirs) {
            File subPathFile = new File(cacheDir, subPath);
            if (subPathFile.exists()) {
                return subPathFile;
            }
        }
        return null;
    }

    public static File findExistingPath(File cacheDir, String subPath) {
        File subPathFile = new File(cacheDir, subPath);
        return subPathFile.exists() ? subPathFile : null;
    }
}
