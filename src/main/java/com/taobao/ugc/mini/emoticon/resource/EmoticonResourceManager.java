/*
 * Loads the emoticon set named by a URL and hands it to listeners, trying an in-memory map first,
 * then an unpacked folder on disk, then a download through ResourceDownloader. A URL is hashed to
 * a key, and that key names both the zip file and its unpack folder under the emoticon cache
 * directory. A load for a key that is already in progress adds its listener to a pending set
 * instead of starting another load. The background task either reads the folder or downloads and
 * unpacks the zip. Both outcomes are posted to the main thread, where a loaded set is cached and
 * the pending set is drained.
 */
package com.taobao.ugc.mini.emoticon.resource;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.android.task.Coordinator;
import com.taobao.ugc.mini.emoticon.resource.domain.Emoticon;
import com.taobao.ugc.mini.emoticon.resource.domain.EmoticonSet;
import com.taobao.ugc.mini.utils.CacheDirUtils;
import com.taobao.ugc.mini.utils.DataUtils;
import com.taobao.ugc.mini.utils.FileUtils2;
import com.taobao.ugc.mini.utils.Md5Utils;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EmoticonResourceManager {

    private volatile static EmoticonResourceManager instance;

    public static final String LEFT_BRACKET = "[";
    public static final String RIGHT_BACKET = "]";
    public static final String STRIKE_THROUGH = "-";

    public static final String FILE_SUFFIX = ".zip";
    public static final String INFO_FILE = "info.json";

    public static final String LOG_MEMORY_CACHE = "Get emoticon resource form memory cache!";
    public static final String LOG_FILE_CACHE = "Get emoticon resource from local file!";
    public static final String LOG_NETWORK_CACHE = "Get emoticon resource form network!";

    public static final String TAG = "b";

    private Context context;
    private File cacheDir;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private ConcurrentHashMap<String, EmoticonSet> memoryCache = new ConcurrentHashMap<String, EmoticonSet>();
    private ConcurrentHashMap<String, Set<EmoticonResourceListener>> pendingListeners = new ConcurrentHashMap<String, Set<EmoticonResourceListener>>();
    private ResourceDownloader downloader;

    /**
     * The singleton keeps the application context rather than the passed one, so it does not hold
     * on to the caller's component; the cache directory is still resolved from the passed context.
     */
    private EmoticonResourceManager(Context context) {
        this.context = context.getApplicationContext();
        this.cacheDir = CacheDirUtils.getEmoticonDir(context);
        this.downloader = new ResourceDownloader(this.context);
    }

    /**
     * Double-checked locking on a volatile field: only the first call's context builds the
     * instance, and contexts passed in later calls are ignored.
     */
    public static EmoticonResourceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EmoticonResourceManager.class) {
                if (instance == null) {
                    instance = new EmoticonResourceManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live map itself, so whatever a caller puts in or removes changes what later load
     * calls find.
     */
    public ConcurrentHashMap<String, EmoticonSet> getMemoryCache() {
        return memoryCache;
    }

    /**
     * On a cache hit the listener runs at once on the caller's thread; otherwise it runs later on
     * the main thread. A LinkedHashSet keeps listeners in the order they were added and calls a
     * listener added twice only once.
     */
    public void load(final String url, EmoticonResourceListener listener) {
        final String key = hashKey(url);

        if (memoryCache.containsKey(key)) {
            listener.onLoaded(memoryCache.get(key));
            return;
        }

        if (pendingListeners.containsKey(key)) {
            pendingListeners.get(key).add(listener);
            return;
        }

        Set<EmoticonResourceListener> listeners = new LinkedHashSet<EmoticonResourceListener>();
        listeners.add(listener);
        pendingListeners.put(key, listeners);

        Coordinator.execute(new Runnable() {
            @Override
            public void run() {
                // For key "abc" the zip is "abc.zip" and the unpack folder is "abc", both in
                // cacheDir.
                String zipName = key + FILE_SUFFIX;
                File unzipDir = new File(cacheDir, key);
                // A true result means a success was already posted, so the network is skipped; any
                // missing or invalid local data falls through to a download.
                if (loadLocal(key, unzipDir)) {
                    return;
                }

                File file = new File(cacheDir, zipName);
                download(url, file, unzipDir);
            }
        });
    }

    private String hashKey(String key) {
        return Md5Utils.md5Base36(key);
    }

    /**
     * The do/while(false) lets each failed check break to the single false return. A folder counts
     * only if it holds a non-empty info.json that parses and has a list. On success the names and
     * paths in the parsed objects are rewritten in place before delivery.
     */
    private boolean loadLocal(final String key, File unzipDir) {
        do {
            if (!unzipDir.exists() || !unzipDir.isDirectory()) {
                break;
            }
            File infoFile = new File(unzipDir, INFO_FILE);
            if (!infoFile.exists() || infoFile.length() == 0) {
                break;
            }
            String json = FileUtils2.readFileDefaultCharset(infoFile);
            if (TextUtils.isEmpty(json)) {
                break;
            }

            EmoticonSet set;
            try {
                set = JSON.parseObject(json, EmoticonSet.class);
            } catch (Exception e) {
                break;
            }
            if (set == null || set.list == null) {
                break;
            }
            StringBuilder sb = new StringBuilder();
            for (Emoticon emoticon : set.list) {
                // One builder is reused for every emoticon, so it must be emptied before each name
                // is built.
                sb.delete(0, sb.length());
                // For set name "dog" and emoticon "smile", the stored name becomes "[dog-smile]".
                sb.append(LEFT_BRACKET)
                        .append(set.name)
                        .append(STRIKE_THROUGH)
                        .append(emoticon.name)
                        .append(RIGHT_BACKET);
                emoticon.name = sb.toString();

                String local = emoticon.local;
                // A relative "a.png" in folder /x/abc becomes "/x/abc/a.png", so callers get an
                // absolute file path.
                emoticon.local = unzipDir.getAbsolutePath() + File.separator + local;
            }
            deliverSuccess(key, set);
            return true;
        } while (false);
        
        return false;
    }

    private void download(final String url, File file, File unzipDir) {
        downloader.download(url, file, unzipDir, new ResourceDownloader.DownloadListener() {
            @Override
            public void onSuccess(String url, String localPath) {
                // The key is hashed again from the URL passed to the callback; it matches load's
                // key because both use hashKey.
                String key = hashKey(url);
                File unzipDir = new File(localPath);
                if (unzipDir.exists()) {
                    // A folder that unpacked but lacks a valid info.json is reported as a failure.
                    if (loadLocal(key, unzipDir)) {
                        return;
                    }
                }
                deliverFailure(key);
            }

            @Override
            public void onError(String url) {
                String key = hashKey(url);
                deliverFailure(key);
            }
        });
    }

    /**
     * The set is cached before the listeners are removed, so a load handled after this runnable
     * hits memory instead of starting a new fetch.
     */
    private void deliverSuccess(final String key, final EmoticonSet emoticonSet) {
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        memoryCache.put(key, emoticonSet);
                        Set<EmoticonResourceListener> listeners = pendingListeners.remove(key);
                        if (DataUtils.isBlank(listeners)) {
                            return;
                        }
                        for (EmoticonResourceListener listener : listeners) {
                            listener.onLoaded(emoticonSet);
                        }
                    }
                }
        );
    }

    /**
     * Nothing is cached on failure, so a later load for the key tries the disk and the network
     * again.
     */
    private void deliverFailure(final String key) {
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        Set<EmoticonResourceListener> listeners = pendingListeners.remove(key);
                        if (DataUtils.isBlank(listeners)) {
                            return;
                        }
                        for (EmoticonResourceListener listener : listeners) {
                            listener.onError();
                        }
                    }
                }
        );
    }

    public interface EmoticonResourceListener {

        void onLoaded(EmoticonSet emoticonSet);

        void onError();
    }
}
