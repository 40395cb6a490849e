/*
 * Resolves a page name and query string to a page config taken from one downloaded JSON document,
 * which it keeps in memory and in a file under the app cache directory. Lookups try the in-memory
 * object first, then the disk file read on a pool thread, then the network, and a miss in memory
 * or on disk triggers a download before a failure is reported. Per-page results reach the listener
 * on the main thread. Each completed download stores its time in default shared preferences, and
 * checkReFetch compares that time with an Orange-configured expiry and version.
 */
package com.taobao.android.layoutmanager.container;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.layoutmanager.utils.FileUtils;
import com.taobao.android.layoutmanager.utils.Utils;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.ac.DownloaderManager;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.util.MD5Utils;
import com.taobao.tao.flexbox.layoutmanager.util.StorageUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShortLinkManager {

    /**
     * Runs once through the Singleton holder, after the field initializers have read shared
     * preferences, so TNodeEngine.getApplication() must be available before the first instance()
     * call; the cache file is named by the MD5 of the config URL.
     */
    private ShortLinkManager() {
        File diskCacheDir = new File(StorageUtils.getCacheDirectory(TNodeEngine.getApplication()), DIRECTORY_NAME);
        if (!diskCacheDir.exists()) {
            diskCacheDir.mkdirs();
        }
        mDiskCacheFile = new File(diskCacheDir, MD5Utils.encrypt(SHORT_LINK_CONFIG_URL));
    }

    public static ShortLinkManager instance() {
        return Singleton.INSTANCE;
    }

    /**
     * Both the memory and disk branches pass fromNetwork false, so a page missing from a cached
     * copy leads to a network fetch rather than an immediate failure.
     */
    public void fetchByPageName(final String pageName, final String query, final OnFetchListener listener) {
        if (mWholeConfig != null) {
            getConfigfromJSON(mWholeConfig, pageName, query, listener, false);
            return;
        }
        if (hasDiskCache()) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    String diskText = FileUtils.readFile(mDiskCacheFile);
                    if (!TextUtils.isEmpty(diskText)) {
                        try {
                            getConfigFromStr(diskText, pageName, query, listener, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnMainFailure(CODE_INCOMPLETE_CONFIG, listener);
                        }
                    } else {
                        runOnMainFailure(CODE_INCOMPLETE_CONFIG, listener);
                    }
                }
            });
        } else {
            fetch(pageName, query, listener);
        }
    }

    /**
     * Unlike fetchByPageName, the memory and disk branches call the listener directly on the
     * calling thread or the pool thread; only the download branch posts to the main thread. A null
     * listener returns without loading anything.
     */
    public void fetchAllInfo(final OnFetchListener listener) {
        if (listener == null) {
            return;
        }
        if (mWholeConfig != null) {
            listener.onFetchSuccess(mWholeConfig);
            return;
        }
        if (hasDiskCache()) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    String diskText = FileUtils.readFile(mDiskCacheFile);
                    if (!TextUtils.isEmpty(diskText)) {
                        try {
                            // Disk text is stored without the pages check of getConfigFromStr, and
                            // a parse failure clears mWholeConfig so the next call reads again.
                            mWholeConfig = JSON.parseObject(diskText);
                            listener.onFetchSuccess(mWholeConfig);
                            checkReFetch(mWholeConfig);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mWholeConfig = null;
                            listener.onFetchFailure(CODE_INCOMPLETE_CONFIG);
                        }
                    } else {
                        listener.onFetchFailure(CODE_INCOMPLETE_CONFIG);
                    }
                }
            });
        } else {
            mDownloaderManager.download(SHORT_LINK_CONFIG_URL, new DownloaderManager.DownloadListener() {
                @Override
                public void onFinish(String json) {
                    try {
                        // The timestamp is written before parsing, so a download whose body fails
                        // to parse still resets the expiry clock.
                        mSharedPreferences.edit().putLong("timestamp", System.currentTimeMillis()).apply();
                        mWholeConfig = JSON.parseObject(json);
                        runOnMainSuccess(mWholeConfig, listener);
                        writeDiskCache(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnMainFailure(CODE_INCOMPLETE_CONFIG, listener);
                    }
                }

                @Override
                public void onFailed() {
                    runOnMainFailure(CODE_DOWNLOAD_CONFIG_FAIL, listener);
                }

            });
        }
    }

    /**
     * Refresh with no page and no listener: the download replaces mWholeConfig and the disk file,
     * and getConfigfromJSON does nothing more because pageName is empty and fromNetwork is true.
     */
    public void fetch() {
        fetch(null, null, null);
    }

    private void fetch(final String pageName, final String query, final OnFetchListener listener) {
        mDownloaderManager.download(SHORT_LINK_CONFIG_URL, new DownloaderManager.DownloadListener() {
            @Override
            public void onFinish(String json) {
                try {
                    mSharedPreferences.edit().putLong("timestamp", System.currentTimeMillis()).apply();
                    // Parse errors, a missing pages object or an invalid rule regex land in the
                    // catch as CODE_INCOMPLETE_CONFIG, and the disk is written only after parsing
                    // succeeds.
                    getConfigFromStr(json, pageName, query, listener, true);
                    writeDiskCache(json);
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnMainFailure(CODE_INCOMPLETE_CONFIG, listener);
                }
            }

            @Override
            public void onFailed() {
                runOnMainFailure(CODE_DOWNLOAD_CONFIG_FAIL, listener);
            }

        });
    }

    public interface OnFetchListener {
        void onFetchSuccess(JSONObject config);

        void onFetchFailure(int failCode);
    }

    /**
     * Failure codes for onFetchFailure: page or matching rule absent, config unparsable or lacking
     * pages, download failed.
     */
    public static final int CODE_NOT_FOUND_PAGENAME = 1;
    public static final int CODE_INCOMPLETE_CONFIG = 2;
    public static final int CODE_DOWNLOAD_CONFIG_FAIL = 3;

    public static final String ORANGE_GROUP_NAME = "tnode";
    public static final String SHORT_LINK_CONFIG_URL = "https://h5.config.example/app/tnodeconfig/v3/config.json";
    public static final String DIRECTORY_NAME = "TNode";

    public static final String KEY_RULE = "rule";
    public static final String KEY_PAGES = "pages";
    public static final String KEY_VERSION = "version";

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private File mDiskCacheFile;

    private JSONObject mWholeConfig;

    /**
     * Throws before mWholeConfig is replaced, so a document without pages never overwrites the
     * in-memory copy.
     */
    private void getConfigFromStr(String json, String pageName, String query, OnFetchListener listener, boolean fromNetwork) {
        JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject.getJSONObject(KEY_PAGES) == null) {
            throw new IllegalStateException("config has no " + KEY_PAGES);
        }
        mWholeConfig = jsonObject;
        getConfigfromJSON(jsonObject, pageName, query, listener, fromNetwork);
    }

    /**
     * For a cached config a miss downloads once with fromNetwork true, and that second pass
     * reports CODE_NOT_FOUND_PAGENAME instead of downloading again. An empty pageName gives no
     * callback at all, and only cached configs get the expiry check.
     */
    private void getConfigfromJSON(JSONObject jsonObject, String pageName, String query, OnFetchListener listener, boolean fromNetwork) {
        if (!TextUtils.isEmpty(pageName)) {
            JSONArray pages = getPageConfigByName(jsonObject, pageName);
            if (pages != null && !pages.isEmpty()) {
                JSONObject config = getConfigByQuery(pages, query);
                if (config != null) {
                    runOnMainSuccess(config, listener);
                } else {
                    if (fromNetwork) {
                        runOnMainFailure(CODE_NOT_FOUND_PAGENAME, listener);
                    } else {
                        fetch(pageName, query, listener);
                    }
                }
            } else {
                if (fromNetwork) {
                    runOnMainFailure(CODE_NOT_FOUND_PAGENAME, listener);
                } else {
                    fetch(pageName, query, listener);
                }
            }
        }
        if (!fromNetwork) {
            checkReFetch(jsonObject);
        }
    }

    /**
     * Returns null when the page key is absent; pages itself must be present.
     */
    private JSONArray getPageConfigByName(JSONObject jsonObject, String pageName) {
        JSONObject pages = jsonObject.getJSONObject(KEY_PAGES);
        JSONArray pageArray = null;
        if (pages.containsKey(pageName)) {
            pageArray = pages.getJSONArray(pageName);
        }
        return pageArray;
    }

    /**
     * Entries are tried in order and the first match wins: an entry without a rule matches any
     * query, even an empty one, while a rule is a regex searched anywhere in the query. For
     * example, rule "id=\\d+" matches query "a=1&id=42"; with an empty query only rule-less
     * entries can match. An invalid regex throws PatternSyntaxException to the caller.
     */
    private JSONObject getConfigByQuery(JSONArray configList, String query) {
        for (int i = 0; i < configList.size(); i++) {
            JSONObject config = configList.getJSONObject(i);
            String rule = Utils.getValue(config, KEY_RULE, String.class);
            if (TextUtils.isEmpty(rule)) {
                return config;
            }
            if (!TextUtils.isEmpty(query)) {
                Matcher matcher = Pattern.compile(rule).matcher(query);
                if (matcher.find()) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * An empty file counts as no cache, so the callers download instead.
     */
    private boolean hasDiskCache() {
        return mDiskCacheFile.exists() && mDiskCacheFile.length() > 0;
    }

    private SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(TNodeEngine.getApplication());

    // Downloads the config again when the cached copy has expired or fails the version check.
    private void checkReFetch(JSONObject jsonObject) {
        String version = OrangeConfig.getInstance().getConfig(ORANGE_GROUP_NAME, "tnode_url_version", "0.0.1");
        String expirationString = OrangeConfig.getInstance().getConfig(ORANGE_GROUP_NAME, "tnode_expiration_time", "6");
        // Hours to milliseconds: the default "6" gives 6 * 60 * 60 * 1000 = 21,600,000, and "0.5"
        // gives 1,800,000.
        long expirationTime = (long) (Float.parseFloat(expirationString) * 60 * 60 * 1000);
        String configVersion = jsonObject.getString(KEY_VERSION);
        // With no stored timestamp the current time is used, so the elapsed time is about zero and
        // only the version check can trigger a download.
        long timestamp = mSharedPreferences.getLong("timestamp", System.currentTimeMillis());
        boolean time = (System.currentTimeMillis() - timestamp) <= expirationTime;
        boolean versionNeedFetch = Util.compareVersion(configVersion, version);
        // A refresh runs when the elapsed time exceeds the expiry or Util.compareVersion returns
        // false; the caller's result has already been delivered from the cached copy.
        if (!time || !versionNeedFetch) {
            fetch();
        }
    }

    /**
     * Posting to the main looper makes per-page callbacks run on the UI thread whichever thread
     * found the result.
     */
    private void runOnMainSuccess(final JSONObject config, final OnFetchListener listener) {
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFetchSuccess(config);
                }
            });
        }
    }

    private void runOnMainFailure(final int code, final OnFetchListener listener) {
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFetchFailure(code);
                }
            });
        }
    }

    private void writeDiskCache(final String from) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.writeFile(mDiskCacheFile, from);
            }
        });
    }

    /**
     * INSTANCE is created when instance() first touches this holder, and class initialization
     * makes that happen once.
     */
    public static class Singleton {
        static final ShortLinkManager INSTANCE = new ShortLinkManager();
    }

    private DownloaderManager mDownloaderManager = DownloaderManager.getInstance();

}
