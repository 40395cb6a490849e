/*
 * Writes bitmaps as JPEG files into a disk LRU cache and returns the written file's absolute path.
 * syncStoreBitmap first makes sure the shared cache is open, reopening it in a "Pissarro" folder
 * under the storage cache directory when it is missing, closed or its folder is gone. It then
 * hashes the key with MD5Utils and writes the entry under a lock. The cache and its folder sit in
 * static fields shared by every caller.
 */
package com.taobao.pelrerix_opensdk.publish4.crop.disk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 缓存Bitmap到临时文件（磁盘）
 *
 */
public class DiskLruCacheHelper {

    private static File mDiskCacheDir;
    private static DiskLruCache mDiskLruCache;
    private static final CompressFormat COMPRESS_FORMAT = CompressFormat.JPEG;

    private static Object mLockObj = new Object();

    /**
     * Synchronized so only one thread reopens the cache at a time; open gets the app version code,
     * one value per entry and a 50 MB limit (1024 * 1024 * 50 bytes). An IOException is printed
     * and leaves mDiskLruCache as it was.
     */
    private static synchronized void checkDiskCacheInit(Context context) {
        if (mDiskLruCache == null || mDiskLruCache.isClosed() || !mDiskCacheDir.exists()) {
            mDiskCacheDir = getCacheDir(context);
            try {
                mDiskLruCache = DiskLruCache.open(mDiskCacheDir, getAppVersion(context), 1, 1024 * 1024 * 50, ".jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String syncStoreBitmap(Context context, Bitmap bitmap, String key) {
        checkDiskCacheInit(context);
        // The raw key is replaced by its hash, so the cache entry name is made only of base-36
        // digits whatever the key contains.
        key = MD5Utils.encrypt(key);

        OutputStream out = null;
        try {
            synchronized (mLockObj) {
                DiskLruCache.Editor editor = mDiskLruCache.edit(key);
                if (editor == null) {
                    return null;
                }
                out = editor.newOutputStream(0);
                // JPEG at quality 100; the entry is committed only when compression reports
                // success, otherwise the edit is aborted.
                if (bitmap.compress(COMPRESS_FORMAT, 100, out)) {
                    editor.commit();
                } else {
                    editor.abort();
                }
            }
            // The path is looked up after the lock is released; any exception along the way is
            // printed and the method falls through to return null.
            return mDiskLruCache.getCacheFileByKey(key, 0).getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream on every path, including the early null
            // return; errors from close are ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return null;

    }

    private static File getCacheDir(Context context) {
        File cacheDir = StorageUtils.getCacheDirectory(context);
        return createNewFile(cacheDir, "Pissarro");
    }

    private static File createNewFile(File parent, String child) {
        File file = new File(parent, child);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Returns 0 when the package lookup throws NameNotFoundException.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
