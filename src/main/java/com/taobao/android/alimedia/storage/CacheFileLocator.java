/*
 * Finds a cache file by name. A file that already exists in an external cache directory wins, then
 * one in the internal cache; otherwise it returns the path where the file should go. The find
 * helpers return null on a miss, and getCacheFile uses that to fall through to the next location.
 */
package com.taobao.android.alimedia.storage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import java.io.File;

public class CacheFileLocator {
    /**
     * get cache file, multiple cache dirs are lookup and returned if cache file was found.
     * @return if cache file exist, return it; else return the preferable location of the cache file
     */
    public static @NonNull
    File getCacheFile(@NonNull Context context, @NonNull String fileName) {

        File[] externalCacheDirs = ContextCompat.getExternalCacheDirs(context);
        File cacheDir = context.getCacheDir();

        File cacheFile;

        cacheFile = findInDirs(externalCacheDirs, fileName);
        if (cacheFile != null) {
            return cacheFile;
        }

        cacheFile = findInDir(cacheDir, fileName);
        if (cacheFile != null) {
            return cacheFile;
        }

        // When nothing exists yet, the first external cache directory is preferred. The returned
        // File is only a path and is not created here.
        if (null != externalCacheDirs && externalCacheDirs.length > 0) {
            return new File(externalCacheDirs[0], fileName);
        } else {
            return new File(cacheDir, fileName);
        }
    }

    public static File findInDirs(File[] cacheDirs, String fileName) {
        if (null == cacheDirs) {
            return null;
        }

        // Directories are checked in array order, so the first one holding the name wins.
        for (File cacheDir : cacheDirs) {
            File dst = new File(cacheDir, fileName);
            if (dst.exists()) {
                return dst;
            }
        }

        return null;
    }

    public static File findInDir(File cacheDir, String fileName) {
        File dst = new File(cacheDir, fileName);
        if (dst.exists()) {
            return dst;
        }
        else {
            return null;
        }
    }
}
