/*
 * Looks up a URL in a size-capped file cache and returns the cached file, or, if the caller asks,
 * downloads it through DownloadTaskManager and stores the result in the cache. Two singletons
 * exist, one for music and one for templates, and they differ only in database name, cache
 * directory name and fetchType. Every listener callback is posted to the main looper. Download
 * results pass through DownloadListenerWrapper, which stores the file under mLock and then
 * dispatches. Cache-hit and no-cache results go straight to the caller's listener, while download
 * start, progress and results go through a tracker-wrapping listener.
 */
package com.taobao.taopai.business.music.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.taobao.taopai.business.music.db.FileCache;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.DownloadTracker;
import com.taobao.taopai.tracking.impl.DownloadTrackerImpl;

import java.io.File;

/**
 * 为了区分不同类型文件的下载缓存，获取当前实例时，需要调用正确获取接口：{@link #getTemplateInstace(Context)}
 */

@SuppressLint("StaticFieldLeak")
public class FileFetcher {

    private static final String DB_NAME = "taopai_music_db";
    private static final String LOCAL_MPEG_CACHE_DIR_NAME = "taopai_music";

    /**
     * The two instances share no cache state, since each has its own database and cache directory.
     */
    private static volatile FileFetcher templateInstance; //模板下载器
    private static volatile FileFetcher musicInstance;


    private FileCache mFileCache;
    private File mLocalFileCacheDir;
    private String mDbName = DB_NAME;
    private String mCacheDirName = LOCAL_MPEG_CACHE_DIR_NAME;
    private Context mContext;
    private Handler mUIHandler;
    /**
     * Guards mFileCache and mLocalFileCacheDir, which fetchFileByUrl replaces on each call and
     * DownloadListenerWrapper reads from another thread.
     */
    private final Object mLock = new Object();


    private FileFetcher(Context context) {
        this.mContext = context.getApplicationContext();
        this.mUIHandler = new Handler(Looper.getMainLooper());
    }
    private String fetchType;
    public String getFetchType() {
        return fetchType;
    }

    public SessionClient getSessionClient() {
        return mSessionClient;
    }

    private  SessionClient mSessionClient;

    /**
     * The template downloader: its instance keeps its own database and directory names, so the
     * music defaults are left untouched.
     */
    public static FileFetcher getTemplateInstace(Context context){
        return getTemplateInstance(context);
    }

    /**
     * The music downloader: uses the music database and directory.
     */
    public static FileFetcher getMusicInstance(Context context) {
        // The instance is published to the volatile field before fetchType is set, so a thread
        // that skips the lock may briefly see it without fetchType.
        if (musicInstance == null) {
            synchronized (FileFetcher.class) {
                if (musicInstance == null) {
                    musicInstance = new FileFetcher(context);
                    musicInstance.fetchType = "Music";
                }
            }
        }
        return musicInstance;
    }

    private static FileFetcher getTemplateInstance(Context context) {
        if (templateInstance == null) {
            synchronized (FileFetcher.class) {
                if (templateInstance == null) {
                    // The template settings are applied to a local instance before it is
                    // published, so no thread can see the template instance with the music names.
                    FileFetcher instance = new FileFetcher(context);
                    instance.fetchType = "Template";
                    instance.mDbName = "taopai_template_db";
                    instance.mCacheDirName = "taopai_template";
                    templateInstance = instance;
                }
            }
        }
        return templateInstance;
    }


    public void fetchFileByUrl(@NonNull String url, FetchListener listener,boolean toDownload,
                               String type,  Object userContext) {
        {
            DownloadTracker tracker = new DownloadTrackerImpl(this, userContext);
            // Only the download path uses this tracker wrapper, so cache hits and misses reach the
            // listener untracked.
            FetchListener trackerFetchListener = new WrapperTrackerFetchListener(tracker, listener );

            FileCache.CacheEntry cacheEntry = null;
            // A null url is only logged with a stack trace, and the lookup still goes ahead.
            if (url == null) Log.e("FileFetcher", "fetchFileByUrl: url is null", new Exception());
            // A new FileCache is built and initialised on every call under mLock. Initialisation
            // errors are ignored and lookup still runs.
            synchronized (mLock) {
                mLocalFileCacheDir = getLocalDownloadCacheDir(mContext);
                // The cache is capped at 64*1024*1024 = 67,108,864 bytes.
                mFileCache = new FileCache(mContext, mLocalFileCacheDir, mDbName, 64 * 1024 * 1024); // 64M fileCache
                try {
                    mFileCache.initialize();
                } catch (Exception ignore) {
                }
                cacheEntry = mFileCache.lookup(url);
                // When downloading is allowed, an entry whose file is missing or unreadable is
                // dropped so that the download branch runs instead.
                if (toDownload && cacheEntry != null
                        && (cacheEntry.cacheFile == null || !cacheEntry.cacheFile.canRead())) {
                    cacheEntry = null;
                }
            }
            /** 如果有缓存，直接返回缓存地址 */
            if (cacheEntry != null) {
                Log.d("FileFetcher", "[fetchFileByUrl] hit fileCache, cache tag: " + cacheEntry.tag + ",path:" + cacheEntry.cacheFile + ",dir=" + mLocalFileCacheDir);
                File picFile = cacheEntry.cacheFile;


                // A cache entry whose file has disappeared or cannot be read is reported as
                // NO_CACHE when the caller does not ask to download.
                if (null == picFile||!picFile.canRead()) {

                    dispatchFetchFailure(listener, new FetchEvent(null, url, false, FetchEvent.NO_CACHE, 0));
                }else {

                    dispatchFetchSuccess(listener, new FetchEvent(picFile, url, true, null, 0));
                }

            } else {
                if (!toDownload) {
                    dispatchFetchFailure(listener, new FetchEvent(null, url, false, FetchEvent.NO_CACHE, 0));
                } else {

                    // The start event is posted before the task is queued, so on the main thread
                    // it is delivered ahead of any progress or result.
                    dispatchDowloadStart(trackerFetchListener);
                    DownloadTaskManager.DownloadTask downloadTask = new DownloadTaskManager.DownloadTask(url,
                            mLocalFileCacheDir.getPath(), new DownloadListenerWrapper(trackerFetchListener),
                            type,0);
                    DownloadTaskManager.getInstance(mContext).addTask(downloadTask);
                }

            }
        }
    }

    /**
     * A null listener is skipped. Posting to the main looper means callbacks run on the UI thread
     * even when they come from network threads.
     */
    private void dispatchFetchSuccess(FetchListener listener, FetchEvent event) {
        if (listener == null) {
            return;
        }
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFetchSuccess(event);
            }
        });
    }

    private void dispatchFetchFailure(FetchListener listener, FetchEvent event) {
        if (listener == null) {
            return;
        }
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFetchFailure(event);
            }
        });
    }

    private void dispatchFetchProgress(FetchListener listener, int progress) {
        if (listener == null) {
            return;
        }
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFetchProgress(progress);
            }
        });
    }

    private void dispatchDowloadStart(FetchListener listener) {
        if (listener == null) {
            return;
        }
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadStart();
            }
        });
    }


    /**
     * The context argument is not used, and the instance context is used instead. The base falls
     * back from the cache dir to the files dir to the external cache dir, and the named
     * subdirectory is created if missing.
     */
    private File getLocalDownloadCacheDir(Context context) {
        File baseCacheDir = mContext.getCacheDir();
        if (baseCacheDir == null) {
            baseCacheDir = mContext.getFilesDir();
        }
        if (baseCacheDir == null) {
            baseCacheDir = mContext.getExternalCacheDir();
        }
        File cacheDir = new File(baseCacheDir, mCacheDirName);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }


    /**
     * Carries a fetch result. position is the task's pos on download results and 0 otherwise.
     */
    public static class FetchEvent {
        public static final String NO_CACHE = "no_cache";
        public static final String REQUEST_ERROR = "request_error";
        public File file;
        public String url;
        public String code;
        public boolean isHitCache;

        public FetchEvent(File file, String url, boolean cachedHit, String failCode,int pos) {
            this.file = file;
            this.url = url;
            this.isHitCache = cachedHit;
            this.code = failCode;
            this.position = pos;
        }

        public int position;
    }

    public interface FetchListener {
        void onFetchSuccess(FetchEvent event);

        void onFetchFailure(FetchEvent event);

        void onFetchProgress(int progressInPercent);
        void onDownloadStart();
    }

    /**
     * Turns DownloadTaskManager callbacks into FetchListener callbacks, storing a downloaded file
     * in the cache first.
     */
    private class DownloadListenerWrapper implements DownloadTaskManager.DownloadListener {

        FetchListener fetchListener;

        DownloadListenerWrapper(FetchListener listener) {
            this.fetchListener = listener;
        }

        @Override
        public void onSuccess(String url, File outFile, int pos) {
            // The store happens under mLock and goes into whichever FileCache is current at that
            // moment, which a later fetchFileByUrl call may have replaced.
            synchronized (mLock) {
                if (mFileCache != null) {
                    Log.i("FileFetcher", "download success, store file cache.");
                    mFileCache.store(url, outFile);
                }
            }
            dispatchFetchSuccess(fetchListener, new FetchEvent(outFile, url, false, FetchEvent.REQUEST_ERROR, pos));
        }

        @Override
        public void onFailure(String url, int pos) {
            dispatchFetchFailure(fetchListener, new FetchEvent(null, url, false, FetchEvent.REQUEST_ERROR, pos));
        }

        @Override
        public void onProgress(int progressInPercent) {
            dispatchFetchProgress(fetchListener, progressInPercent);
        }
    }
}
