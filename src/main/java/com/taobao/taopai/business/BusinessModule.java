/*
 * Holds a process-wide downloadable-content cache over the "dlc" cache directories, built on the
 * first main-thread call and returned as the same instance afterwards. Its static field is
 * distinct from the one in BusinessFragmentModule, so each class holds its own cache.
 */
package com.taobao.taopai.business;

import android.content.Context;
import android.os.Looper;

import com.taobao.taopai.dlc.DefaultCacheStorage;
import com.taobao.taopai.dlc.DefaultDownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.taopai.workspace.DirectoryLayout;

import java.io.File;

public class BusinessModule {
    private static DownloadableContentCache sDownloadableContentCache;

    public static DownloadableContentCache getDownloadableContentCache(Context context){
        // Calls off the main thread throw, which keeps the unsynchronized check-then-create below
        // from racing.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new CalledFromWrongThreadException();
        }
        if (sDownloadableContentCache == null) {
            File[] directory = DirectoryLayout.getCacheDirsByType(context, "dlc");
            DefaultCacheStorage storage = new DefaultCacheStorage(directory);
            sDownloadableContentCache = new DefaultDownloadableContentCache(storage);
        }
        return sDownloadableContentCache;
    }
}
