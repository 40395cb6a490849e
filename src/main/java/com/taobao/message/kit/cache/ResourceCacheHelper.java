/*
 * Maps remote resource URLs to local file paths, storing each path as a FilePathCacheObject in a
 * Cache that CacheManager creates, loads and commits. asyncGetRemotePath is the main path: a hit
 * whose file exists and is non-empty is reported at once. Otherwise the URL is downloaded and, on
 * failure, retried with a second downloader; downloadSuccessCallback renames the result into the
 * cache directory and asyncSaveLocalPath records it. Lookups go through loadFileObjectCache, which
 * searches explicitly opened caches, then caches built from CacheConfig defaults, then
 * CacheManager. Listeners run on the UI thread, and most state changes hold the singleton's lock.
 */
package com.taobao.message.kit.cache;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import anetwork.channel.download.DownloadManager;

import com.taobao.downloader.c.b_2;
import com.taobao.downloader.c.c_2;
import com.taobao.downloader.c.d;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceCacheHelper {

    private static final String TAG = "Cachehelper";

    /**
     * Per-URL start times of the first download attempt and of the fallback attempt, read only to
     * log how long each took; a second request for the same URL overwrites the earlier time.
     */
    private Map<String, Long> timeStartMap = new ConcurrentHashMap<>();
    private Map<String, Long> timeRetryMap = new ConcurrentHashMap<>();

    /**
     * The JVM initialises the holder class on the first getInstance call, which creates the single
     * instance lazily without an explicit lock.
     */
    private static class SingletonHolder{
        private static ResourceCacheHelper instance = new ResourceCacheHelper();
    }

    public static ResourceCacheHelper getInstance(){
        return SingletonHolder.instance;
    }

    private ResourceCacheHelper(){}

    /**
     * When true, caches built from CacheConfig defaults or loaded straight from CacheManager are
     * kept in mConfigCacheMap, so later lookups find them without reloading.
     */
    private boolean mConfigCacheFlag = false;

    /**
     * Caches opened explicitly through openCache, keyed by CacheManager.calcUniqueKey of name and
     * group; closeCache commits and removes them.
     */
    @NonNull private Map<String, Cache<String, FilePathCacheObject>> mCacheMap = new ConcurrentHashMap<>();
    @Nullable Map<String, Cache<String, FilePathCacheObject>> mConfigCacheMap = new ConcurrentHashMap<>();

    /**
     * Turning the flag off also forgets every cache held in mConfigCacheMap; caches opened through
     * openCache are not touched.
     */
    public synchronized void config(boolean flag) {
        mConfigCacheFlag = flag;
        if (!mConfigCacheFlag) {
            if (mConfigCacheMap != null) {
                mConfigCacheMap.clear();
            }
        }
    }

    /**
     * define a groupName
     *
     * @param groupName name of group
     * @param cacheType cache type
     * @param maxCount  max cache's count
     */
    synchronized public void initGroup(@NonNull String groupName, int cacheType, int maxCount) {
        CacheManager.getInstance().initGroup(groupName, cacheType, maxCount);
    }

    /**
     * Opens a cache
     *
     * @param cacheName The cache name.
     * @param cacheType The cache type.
     * @param maxCount The max count for this cache.
     */
    public void openCache(@NonNull String cacheName, int cacheType, int maxCount) {
        // A null group is passed, so the map key is whatever calcUniqueKey derives for a name
        // without a group.
        openCache(cacheName, null, cacheType, maxCount);
    }

    /**
     * Opens a cache
     *
     * @param cacheName The cache name.
     * @param groupName name of group
     * @param cacheType The cache type.
     * @param maxCount  The max count for this cache.
     */
    synchronized public void openCache(@NonNull String cacheName, @Nullable String groupName, int cacheType,
            int maxCount) {
        openCacheImpl(cacheName, groupName, cacheType, maxCount, mCacheMap);
    }

    /**
     * Creates the cache in CacheManager if needed, then loads it. The cache is stored in cacheMap
     * only when it loaded and a map was given, so configFileObjectCache can pass null to open a
     * cache without keeping it. If an existing cache fails to load, debug builds log it. Returns
     * the loaded cache or null.
     */
    synchronized private Cache openCacheImpl(@NonNull String cacheName, @Nullable String groupName,
            int cacheType, int maxCount, @Nullable Map<String, Cache<String, FilePathCacheObject>> cacheMap) {
        CacheManager cacheManager = CacheManager.getInstance();
        cacheManager.createIfNotExist(cacheName, groupName, cacheType, maxCount);
        Cache cache = cacheManager.loadCache(cacheName, groupName);
        if (cache != null && cacheMap != null) {
            cacheMap.put(cacheManager.calcUniqueKey(cacheName, groupName),
                    cacheManager.<String, FilePathCacheObject>loadCache(cacheName, groupName));
        } else if (cacheManager.isExisted(cacheName, groupName) && Env.isDebug()) {
            MessageLog.e(TAG,"open cache failed.key: " + cacheName + " group: " + groupName);
        }
        return cache;
    }

    /**
     * Builds a cache that was never opened from per-group settings in CacheConfig. The group is
     * initialised first, if its type and size are configured; then the cache is opened with the
     * group's default content type and size. Returns null when either content default is missing.
     */
    synchronized private Cache configFileObjectCache(@NonNull String key, @Nullable String group) {
        Cache cache = null;

        // group
        Integer cacheType = CacheConfig.mGroupTypeMap.get(group);
        Integer maxCount = CacheConfig.mGroupMaxSize.get(group);
        if (cacheType != null && maxCount != null) {
            initGroup(group, cacheType, maxCount);
        }

        // cache
        cacheType = CacheConfig.mGroupContentDefaultTypeMap.get(group);
        maxCount = CacheConfig.mGroupContentDefaultMaxSizeMap.get(group);
        if (cacheType != null && maxCount != null) {
            // Only with the config flag set is the opened cache remembered in mConfigCacheMap;
            // otherwise it is returned but has to be found again on the next lookup.
            if (mConfigCacheFlag) {
                cache = openCacheImpl(key, group, cacheType, maxCount, mConfigCacheMap);
            } else {
                cache = openCacheImpl(key, group, cacheType, maxCount, null);
            }
        }
        return cache;
    }

    /**
     * load cache, if null then failed
     *
     */
    synchronized private Cache<String, FilePathCacheObject> loadFileObjectCache(@NonNull String key, @Nullable String group) {
        // Lookup order is mCacheMap, then mConfigCacheMap, then CacheManager.loadCache, then
        // configFileObjectCache, and the first non-null result wins. A cache found through
        // CacheManager is remembered only when the config flag is set.
        final CacheManager cacheManager = CacheManager.getInstance();
        Cache<String, FilePathCacheObject> filePathCache = mCacheMap.get(cacheManager.calcUniqueKey(key, group));
        if (filePathCache == null && mConfigCacheMap != null) {
            filePathCache = mConfigCacheMap.get(cacheManager.calcUniqueKey(key, group));
        }
        if (filePathCache == null) {
            filePathCache = cacheManager.loadCache(key, group);
            if (filePathCache != null) {
                if (mConfigCacheFlag && mConfigCacheMap != null) {
                    mConfigCacheMap.put(cacheManager.calcUniqueKey(key, group), filePathCache);
                }
            }
        }
        if (filePathCache == null && mConfigCacheMap != null) {
            filePathCache = configFileObjectCache(key, group);
        }
        // When every source fails, debug builds throw a RuntimeException, so a missing openCache
        // call shows up early. Other builds log and return null, and callers such as get and the
        // save task then skip the cache.
        if (filePathCache == null) {
            errorPoint("cache is not existed, please create cache. will use temp cache.", "key: ", key, " group: ", group);
            if (Env.isDebug()) {
                throw new RuntimeException("cache is not existed, please create cache." + "key: " + key + " group: " + group);
            } else {
                MessageLog.e(TAG, "cache is not existed, please create cache. will use temp cache.");
                filePathCache = null;
            }
        }
        return filePathCache;
    }

    /**
     * save localPath，localPath can be an网络路径
     */
    public void asyncSaveLocalPath(@NonNull final String cacheName, @NonNull final String remoteUrl,
            @NonNull final String localPath) {
        // The shorter overloads pass null for the group and for the listener, so no callback is
        // made.
        asyncSaveLocalPath(cacheName, null, remoteUrl, localPath, null);
    }

    public void asyncSaveLocalPath(@NonNull final String cacheName, @Nullable final String group,
            @NonNull final String remoteUrl, @NonNull final String localPath) {
        asyncSaveLocalPath(cacheName, group, remoteUrl, localPath, null);
    }

    /**
     * save localPath， localPath can be an online path
     *
     */
    public void asyncSaveLocalPath(@NonNull final String cacheName, @NonNull final String remoteUrl,
            @NonNull final String tempPath, @Nullable final CacheListener listener) {
        asyncSaveLocalPath(cacheName, null, remoteUrl, tempPath, listener);
    }

    /**
     * save localPath， localPath can be an online path
     *
     * @param listener call back on UI thread
     */
    public void asyncSaveLocalPath(@NonNull final String cacheName, @Nullable final String group,
            @NonNull final String remoteUrl, @NonNull final String tempPath,
            final CacheListener listener) {
        String pathforCache;
        // A path that starts with CacheConfig.DISK_BASE and is longer than it is stored as given.
        // Any other path is copied into the cache's local directory under a name hashed from
        // tempPath, and if the copy fails the original path is stored instead. A path equal to
        // DISK_BASE itself fails the length test and is copied.
        if (tempPath.length() > CacheConfig.DISK_BASE.length() && CacheConfig.DISK_BASE.equals(
                tempPath.substring(0, CacheConfig.DISK_BASE.length()))) {
            pathforCache = tempPath;
        } else {
            String localPath = makeLocalPath(cacheName, group, URLtoFileName(tempPath));
            // The copy runs on the calling thread, before the background task starts.
            if(copyFile(tempPath,localPath)) {
                pathforCache = localPath;
            }else{
                pathforCache = tempPath;
            }
        }
        final String finalPathforCache = pathforCache;

        // The cache update runs in a background AsyncTask under the helper's lock, so it is
        // serialised with opening, loading and closing caches.
        new AsyncTask<Void, Void, Void>() {

            @Override protected Void doInBackground(Void... voids) {
                synchronized (ResourceCacheHelper.this) {
                    final CacheManager cacheManager = CacheManager.getInstance();
                    Cache<String, FilePathCacheObject> filePathCache = loadFileObjectCache(cacheName, group);
                    if (filePathCache != null) {
                        FilePathCacheObject saveObject = new FilePathCacheObject();
                        saveObject.setFilePath(finalPathforCache);
                        filePathCache.put(remoteUrl, saveObject);
                        filePathCache.commit();
                        cacheManager.commit();
                    }
                    return null;
                }
            }

            // onPostExecute runs on the UI thread. The listener receives the chosen path even when
            // no cache could be loaded and nothing was stored.
            @Override protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (listener != null) {
                    listener.onGetFinished(remoteUrl, finalPathforCache);
                }
            }
        }.execute();
    }

    /**
     * download url，and send the data to cache system
     *
     */
    public void asyncGetRemotePath(@NonNull final String cacheName, @NonNull final String remoteUrl) {
        asyncGetRemotePath(cacheName, null, remoteUrl, null);
    }

    public void asyncGetRemotePath(@NonNull final String cacheName, @NonNull final String remoteUrl,
            @Nullable final CacheListener listener) {
        asyncGetRemotePath(cacheName, null, remoteUrl, listener);
    }

    public void asyncGetRemotePath(@NonNull final String cacheName, @Nullable final String group,
            @NonNull final String remoteUrl) {
        asyncGetRemotePath(cacheName, group, remoteUrl, null);
    }

    /**
     * download url，and send the data to cache system
     *  @param listener call back on ui thread
     *
     */
    public void asyncGetRemotePath(@NonNull final String cacheName, @Nullable final String group,
            @NonNull final String remoteUrl, @Nullable final CacheListener listener) {
        final CacheManager cacheManager = CacheManager.getInstance();
        // The local file name is derived from the URL alone, so the same URL always maps to the
        // same file in the cache directory.
        final String fileName = URLtoFileName(remoteUrl);
        final String localPath = cacheManager.getLocalDir(cacheName, group) + File.separator + fileName;
        final File fileLocalPath = new File(localPath);
        // A hit needs all three conditions: the cached path equals the expected local path, the
        // file exists, and the file is not empty. Any other stored path, such as a DISK_BASE path
        // kept as given, leads to a new download. get may throw in debug builds when no cache can
        // be found.
        if (localPath.equals(get(cacheName, group, remoteUrl))
                && fileLocalPath.exists() && fileLocalPath.length() > 0) {
            if (listener != null) {
                // The listener is posted rather than called directly, so it always runs on the UI
                // thread, like the download outcomes.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGetFinished(remoteUrl, localPath);
                    }
                });
            }
        } else {
            // do download, 下载中的时候新来的请求怎么处理?
            synchronized (ResourceCacheHelper.this) {
                // Each miss enqueues a new download, even if one for the same URL is already
                // running; downloadSuccessCallback handles the case where another download has
                // already moved the file into place.
                timeStartMap.put(remoteUrl, System.currentTimeMillis());
                DownloadManager.getInstance().enqueue(remoteUrl, fileName, new DownloadManager.DownloadListener() {
                    @Override public void onSuccess(int id, String taskResultPath) {
                        // this here is the anonymous listener, so the block locks that listener
                        // object rather than the helper.
                        synchronized (this) {
                            MessageLog.e(TAG, remoteUrl + "DownloadManager success cost" + (System.currentTimeMillis() - ResourceCacheHelper.this.timeStartMap.get(remoteUrl)));
                            ResourceCacheHelper.getInstance().downloadSuccessCallback(cacheName, group, remoteUrl, listener, localPath, fileLocalPath, taskResultPath);
                        }
                    }

                    @Override public void onProgress(int id, long current, long total) {
                        if (Env.isDebug() && MessageLog.isDebug()) {
                            MessageLog.d(TAG, "pos: " + current + "total: " + total);
                        }
                    }

                    @Override
                    public void onFail(int id, int errCode, String errMsg) {
                        MessageLog.e(TAG, remoteUrl + "DownloadManager fail cost" + (System.currentTimeMillis() - ResourceCacheHelper.this.timeStartMap.get(remoteUrl)));
                        if (Env.isDebug() && MessageLog.isDebug()) {
                            MessageLog.d(TAG, "download failed. code: " + errCode + "  msg: " + errMsg);
                        }
                        ResourceCacheHelper.getInstance().errorPoint("download failed.", "key: ",
                            cacheName, " group: ", group, " use new Download SDK!!!");
                        // On failure the URL is retried once with the second downloader. Its
                        // request carries the cache's local directory, the URL and the hashed file
                        // name plus ".tmp", and its finish callback runs the same
                        // downloadSuccessCallback as the first downloader.
                        b_2 pDLRequest = new b_2();
                        pDLRequest.b.g = cacheManager.getLocalDir(cacheName, group);
                        pDLRequest.b.a = "taobao_message";
                        c_2 dlRequest = new c_2();
                        dlRequest.a = remoteUrl;
                        dlRequest.d = (fileName + ".tmp");
                        pDLRequest.a.add(dlRequest);
                        timeRetryMap.put(remoteUrl, System.currentTimeMillis());
                        com.taobao.downloader.b_2.a().a(pDLRequest, new com.taobao.downloader.c.a_2() {

                            @Override
                            public void onDownloadFinish(String url, final String filePath) {
                                ResourceCacheHelper.getInstance().errorPoint("new Download SDK download OK!! url = ", url, ", filePath:",  filePath);
                                // The callback's url argument is used as the cache key here, while
                                // failure logging uses the original remoteUrl.
                                downloadSuccessCallback(cacheName, group, url, listener, localPath, fileLocalPath, filePath);
                            }

                            @Override
                            public void onDownloadError(String url, int state, String msg) {
                                MessageLog.e(TAG, remoteUrl + "Downloader fail cost" + (System.currentTimeMillis() - ResourceCacheHelper.this.timeRetryMap.get(remoteUrl)));
                                ResourceCacheHelper.getInstance().errorPoint("new Download SDK downloadError!!", url, "," , state, "," , msg);
                                // A failed retry reports null to the listener; no further attempt
                                // is made.
                                if (listener != null) {
                                    UIHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onGetFinished(remoteUrl, null);
                                        }
                                    });
                                }
                            }

                            // The remaining downloader callbacks are empty, so progress, state
                            // changes and network limits are ignored.
                            @Override public void onDownloadProgress(int progress) {

                            }

                            public void onDownloadStateChange(String url, boolean stop) {

                            }

                            public void onNetworkLimit(int i, d DLNetworkLimitConfig, com.taobao.downloader.c.a_2.a_3 callback) {

                            }

                            @Override
                            public void onFinish(boolean success) {

                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Moves a finished download into its cache path and reports the outcome. If the downloaded
     * file exists, it is renamed to fileLocalPath and saved through asyncSaveLocalPath, whose task
     * then notifies the listener. If it is missing but fileLocalPath exists, another download of
     * the same URL is taken to have finished first, and localPath is reported without saving
     * again. Otherwise, or when the rename fails, the listener gets null.
     */
    private void downloadSuccessCallback(@NonNull final String cacheName, @Nullable final String group,
        @NonNull final String remoteUrl, @Nullable final CacheListener listener, String localPath, File fileLocalPath, String taskResultPath) {
        File tempFile = new File(taskResultPath);
        if (tempFile.exists()) {
            // download finished
            if (tempFile.renameTo(fileLocalPath)) {
                // If localPath lies under CacheConfig.DISK_BASE it is stored as is; otherwise
                // asyncSaveLocalPath copies it once more before storing.
                asyncSaveLocalPath(cacheName, group, remoteUrl, localPath, listener);
            } else {
                if (Env.isDebug() && MessageLog.isDebug()) {
                    MessageLog.d(TAG, "rename failed");
                }
                ResourceCacheHelper.getInstance().errorPoint("rename failed", "key: ", cacheName, " group: ", group);
                if (listener != null) {
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onGetFinished(remoteUrl, null);
                        }
                    });
                }
            }
        } else if (fileLocalPath.exists()) {
            // mut-thread 结果先返回
            if (listener != null) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGetFinished(remoteUrl, localPath);
                    }
                });
            }
        } else {
            if (Env.isDebug() && MessageLog.isDebug()) {
                MessageLog.d(TAG, "asyncGetRemotePath: mut-thread or rename failed");
            }
            ResourceCacheHelper.getInstance().errorPoint("asyncGetRemotePath: mut-thread or rename failed",
                    "key: ", cacheName, " group: ", group);
            if (listener != null) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onGetFinished(remoteUrl, null);
                    }
                });
            }
        }
    }

    /**
     * Joins the cache's local directory from CacheManager and the last argument with the file
     * separator. That argument is used as is, so callers pass an already hashed file name, as
     * asyncSaveLocalPath does.
     */
    public String makeLocalPath(@NonNull final String cacheName, @NonNull final String url) {
        return makeLocalPath(cacheName, null, url);
    }

    public String makeLocalPath(@NonNull final String cacheName, final String group,
            @NonNull final String url) {
        return CacheManager.getInstance().getLocalDir(cacheName, group) + File.separator + url;
    }

    /**
     * get url from cache
     */
    public String get(@NonNull final String cacheName, @NonNull final String remoteUrl) {
        return get(cacheName, null, remoteUrl);
    }

    /**
     * Synchronous lookup of the stored local path for remoteUrl, returning null when the cache or
     * the entry is missing. It may load or create the cache through loadFileObjectCache, which
     * throws in debug builds when no cache is found. It does not check that the file still exists.
     */
    public String get(@NonNull final String cacheName, @Nullable final String group,
            @NonNull final String remoteUrl) {
        final CacheManager cacheManager = CacheManager.getInstance();
        Cache<String, FilePathCacheObject> filePathCache = ResourceCacheHelper.getInstance().loadFileObjectCache(
                cacheName, group);
        if (filePathCache == null) {
            return null;
        }
        // With an LRUCache, an expired TimeTrackable entry is removed on this read, so a stored
        // path can come back as null.
        FilePathCacheObject filePathObject = filePathCache.get(remoteUrl);
        if (filePathObject == null) {
            return null;
        }
        return filePathObject.getFilePath();
    }

    /**
     * asynchronous acquisition of local cache resources
     */
    public void asyncGet(@NonNull final String cacheName, @Nullable final String group,
            @NonNull final String remoteUrl, @Nullable final CacheListener listener) {
        // Runs the same lookup off the UI thread and delivers the result, null included, to the
        // listener in onPostExecute on the UI thread.
        new AsyncTask<Void, Void, String>() {
            @Override protected String doInBackground(Void... voids) {
                return ResourceCacheHelper.this.get(cacheName, group, remoteUrl);
            }

            @Override protected void onPostExecute(String localPath) {
                if (listener != null) {
                    listener.onGetFinished(remoteUrl, localPath);
                }
            }
        }.execute();
    }

    /**************** util func ************************/
    public String URLtoFileName(@NonNull String url) {
        // The name is the MD5 string of the URL's bytes in the platform default charset. Only an
        // extension of exactly "ogg" is kept: "a/b.ogg" gets ".ogg" appended, while "a/b.OGG" or
        // "a/b.ogg?x=1" gets none.
        String result = MD5Util.getInstance().getMD5String(url.getBytes());
        String extension = getUrlExtension(url);
        if ("ogg".equals(extension)) {
            result += ".ogg";
        }
        return result;
    }

    public String getUrlExtension(String url) {
        if (url == null) {
            return "";
        }

        String ext = "";
        int lastPoint = url.lastIndexOf('.');
        if (lastPoint > 0 && lastPoint < url.length() - 1) {
            ext = url.substring(lastPoint + 1);
        }

        return ext;
    }

    /**
     * Closes a cache.
     */
    public void closeCache(@NonNull String cacheName) {
        closeCache(cacheName, null);
    }

    /**
     * Commits and forgets a cache opened through openCache; caches held in mConfigCacheMap stay in
     * place, and a later lookup can reload the closed cache through loadFileObjectCache.
     */
    synchronized public void closeCache(@NonNull String cacheName, @Nullable String groupName) {
        String uniqueKey = CacheManager.getInstance().calcUniqueKey(cacheName, groupName);
        if (mCacheMap.containsKey(uniqueKey)) {
            Cache<String, FilePathCacheObject> filePathCache = mCacheMap.get(uniqueKey);
            if (filePathCache != null)
                filePathCache.commit();
            mCacheMap.remove(uniqueKey);
        }
    }

    /**
     * Joins the extra values with no separators and logs them after the description at error
     * level. A failure while building the string is caught, leaving the detail empty, so it does
     * not reach the caller.
     */
    private void errorPoint(String description, Object... strings) {
        String error = "";
        try {
            error = strings == null ? "" : buildString(strings);
        } catch (Exception e) {
        }
        MessageLog.e(TAG, "errorPoint:" + description + ", " + error);
    }

    /**
     * Each object goes through StringBuilder.append(Object), so a null argument shows as "null".
     */
    private static String buildString(Object... objects) {
        StringBuilder sb = new StringBuilder();
        if (objects != null) {
            for (Object obj : objects) {
                sb.append(obj);
            }
        }
        return sb.toString();
    }

    /**
     * Receives the remote URL and a local path; null means the resource could not be found,
     * downloaded or moved into place.
     */
    public interface CacheListener {
        void onGetFinished(@NonNull String remoteUrl, @Nullable String localPathToDisk);
    }

    /**
     * Copies sourceFile to targetFile in 1024-byte chunks and returns true. Any exception, such as
     * a missing source or an unwritable target, returns false.
     */
    public static boolean copyFile(String sourceFile, String targetFile) {
        try {
            InputStream input = new FileInputStream(sourceFile);
            OutputStream output = new FileOutputStream(targetFile);
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
            input.close();
            output.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
