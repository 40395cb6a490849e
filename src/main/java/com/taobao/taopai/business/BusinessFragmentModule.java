/*
 * Supplies the recorder's downloadable-content objects. The catalog is built from the business
 * line, scene, material version and product template in TaopaiParams. The content cache is
 * process-wide, created lazily on the main thread and reused afterwards.
 */
package com.taobao.taopai.business;

import android.content.Context;
import android.os.Looper;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.util.MaterialVerHelper;
import com.taobao.taopai.dlc.DefaultCacheStorage;
import com.taobao.taopai.dlc.DefaultDownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.taopai.workspace.DirectoryLayout;

import java.io.File;

public class BusinessFragmentModule {
    /**
     * Returns a new catalog on each call; the material version comes from MaterialVerHelper, which
     * is passed PASTER_CLIENT_VERSION (2).
     */
    static DownloadableContentCatalog getDownloadableContentCatalog(Context context, DataService dataService, DownloadableContentCache cache, TaopaiParams taopaiParams) {
        return new DownloadableContentCatalog(context, dataService, cache, taopaiParams.bizLine, taopaiParams.bizScene,
                MaterialVerHelper.getVer(context, BuildConfig.PASTER_CLIENT_VERSION), taopaiParams.getProductTemplateId());
    }

    /**
     * Shared by all callers and never reset; allowing access only from the main thread keeps its
     * unsynchronized lazy creation free of races.
     */
    private static DownloadableContentCache sDownloadableContentCache;

    public static DownloadableContentCache getDownloadableContentCache(Context context){
        // Any other thread throws CalledFromWrongThreadException before the field is read.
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
