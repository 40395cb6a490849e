/*
 * Singleton update listener that runs feature preloading once, on the first update payload it
 * receives. The constructor registers two query keys that fit the device's ABIs, one for a full
 * list and one for a diff list. onUpdate sends matching keys to handlers, which create a
 * DiffFeatureDownloader as currentDownloader or a FullFeatureDownloader as pendingDownloader. When
 * both exist, the full downloader becomes the diff's fallback. The chosen downloader runs
 * synchronously, per-feature stats are committed, and on full success the list URL is saved per
 * app version. SharedPreferences hold those saved URLs and a per-version flag that enables
 * downloading.
 */
package com.taobao.feature.preload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.update.core.UpdateRuntime;
import com.taobao.update.datasource.UpdateListener;
import com.taobao.update.datasource.logger.UpdateLog;
import com.taobao.update.datasource.logger.UpdateLogFactory;
import com.taobao.update.utils.AbiUtils;
import com.taobao.update.utils.UpdateUtils;
import com.taobao.update.version.DefaultVersionComparator;
import com.taobao.update.version.VersionComparator;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FeaturePreloadProcessor implements UpdateListener {

    public static final String DYNAMIC_SOS_URL = "dynamicSosUrl";
    public static final String DYNAMIC_FEATURES_URL = "dynamicFeaturesUrl";

    private UpdateLog log = UpdateLogFactory.getLog(FeaturePreloadProcessor.class, null);

    /**
     * Set at the start of onUpdate, so only the first call on this instance does any work.
     */
    private boolean updated = false;
    private FeatureDownloader currentDownloader = null;
    private FeatureDownloader pendingDownloader = null;

    private VersionComparator versionComparator = new DefaultVersionComparator();
    private String appVersion = "";
    /**
     * Maps a query key to the handler for it; LinkedHashMap keeps registration order.
     */
    private Map<String, UrlListener> featureUrls = new LinkedHashMap<String, UrlListener>();
    /**
     * Collects query keys that have no handler, together with their values.
     */
    private Map<String, String> pendingUrls = new HashMap<String, String>();

    private SharedPreferences urlPrefs;
    private SharedPreferences configPrefs;

    /**
     * The diff flag chooses which downloader a handler builds: diff types build
     * DiffFeatureDownloader and the others build FullFeatureDownloader.
     */
    enum PreloadType {
        BIT32(false), BIT64(false), DIFF32BIT(true), DIFF64BIT(true), FULL(false), FULLDIFF(true);
        private boolean mDiff;

        public boolean isDiff() {
            return mDiff;
        }

        PreloadType(boolean diff) {
            mDiff = diff;
        }
    }

    private FeaturePreloadProcessor() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            int abiCount = AbiUtils.getSupportedAbis(UpdateRuntime.getContext().getApplicationInfo()).size();
            boolean arm64_v8a = false;
            boolean arm32_v7a = false;
            // Specific keys are used only when exactly one ABI is supported: arm64-v8a gives the
            // 64-bit keys, and armeabi-v7a gives the 32-bit keys. Several ABIs, or a single other
            // ABI, fall through to the generic keys.
            if (abiCount == 1) {
                if (AbiUtils.getSupportedAbis(UpdateRuntime.getContext().getApplicationInfo()).contains("arm64-v8a")) {
                    arm64_v8a = true;
                } else if (AbiUtils.getSupportedAbis(UpdateRuntime.getContext().getApplicationInfo()).contains("armeabi-v7a")) {
                    arm32_v7a = true;
                }
            }

            if (arm64_v8a) {
                featureUrls.put("dynamicFeatures64Url", new UrlUpdateHandler(PreloadType.BIT64));
                featureUrls.put("dynamicFeatures64DiffUrl", new UrlUpdateHandler(PreloadType.DIFF64BIT));
            } else if (arm32_v7a) {
                featureUrls.put("dynamicFeatures32Url", new UrlUpdateHandler(PreloadType.BIT32));
                featureUrls.put("dynamicFeatures32DiffUrl", new UrlUpdateHandler(PreloadType.DIFF32BIT));

            } else {
                //可能是双架构，全量更新全量和差分
                featureUrls.put("dynamicFeaturesUrl", new UrlUpdateHandler(PreloadType.FULL));
                featureUrls.put("dynamicFeaturesDiffUrl", new UrlUpdateHandler(PreloadType.FULLDIFF));

            }
        }

        urlPrefs = UpdateRuntime.getContext().getSharedPreferences("feature_preload_url", Context.MODE_PRIVATE);
        configPrefs = UpdateRuntime.getContext().getSharedPreferences("dynamic_features_config", Context.MODE_PRIVATE);
    }

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call through class initialization of the holder, and
         * reused after that.
         */
        private static final FeaturePreloadProcessor instance = new FeaturePreloadProcessor();
    }

    public static FeaturePreloadProcessor getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void onUpdate(boolean readDiskCache, JSONObject query, String channel) {

        // The guard flag is set before the enable and version checks, so a payload rejected by
        // those checks still uses up the single run.
        if (updated) {
            return;
        }
        updated = true;
        log.e("FeaturePreloadProcessor onUpdate:" + query);

        if (!isDownloadEnabled()) {
            return;
        }

        // When appVersion is absent, the previous value, initially "", stays and becomes the
        // preference key for saved URLs.
        if (query.containsKey("appVersion")) {
            appVersion = query.getString("appVersion");
            if (!isNewerVersion(appVersion)) {
                log.e("FeaturePreloadProcessor isinvalid:" + appVersion);
                return;
            }
        }

        synchronized (featureUrls) {
            for (String name : query.keySet()) {
                if (featureUrls.containsKey(name)) {
                    String url = query.getString(name);
                    // A handler may replace currentDownloader or pendingDownloader; a later key of
                    // the same kind overwrites an earlier one.
                    featureUrls.get(name).onUrlUpdate(appVersion, url);
                } else {
                    pendingUrls.put(name, query.getString(name));
                }
            }
        }

        PreloadResult preloadResult = null;
        // A diff handler sets currentDownloader and a full handler sets pendingDownloader; with
        // both present the full one becomes the diff's fallback. If neither URL arrived,
        // nothing is downloaded.
        if (currentDownloader != null && pendingDownloader != null) {
            //差分下载失败时fallback全量，如果通过了差分下载，fallback全量下载应该override差分下载
            currentDownloader.setNextDownloader(pendingDownloader);
            // RetryPreloadResult is used only when a diff downloader has a full fallback.
            preloadResult = new RetryPreloadResult();
        } else {
            if (pendingDownloader != null) {
                currentDownloader = pendingDownloader;
            }
            preloadResult = new PreloadResult();
        }
        if (currentDownloader == null) {
            return;
        }

        // Blocks until the download loop finishes or the five-minute wait in runDownloads ends.
        currentDownloader.runDownloads(preloadResult);
        if (preloadResult.success) {
            for (String key : preloadResult.successUrls.keySet()) {
                Log.e("FeaturePreloadProcessor", "download success:" + key + " " + preloadResult.successUrls.get(key));
                PreloadMonitor.commitStat(true, key, PreloadMonitor.ARG_DOWNLOAD, 0, 0, "");
            }

            // Saving the list URL under appVersion makes isUrlUpToDate skip the same URL on a
            // later update, so finished work is not repeated.
            saveUrl(currentDownloader.getSourceUrl());
        } else {
            // When the run fails overall, features that did succeed are still reported as
            // successes, but carry the result's error code and message.
            for (String key : preloadResult.successUrls.keySet()) {
                Log.e("FeaturePreloadProcessor", "download failed:" + key + " " + preloadResult.successUrls.get(key));
                PreloadMonitor.commitStat(true, key, PreloadMonitor.ARG_DOWNLOAD, 0, preloadResult.errorCode, preloadResult.errorMsg);
            }

            for (String key : preloadResult.failedUrls.keySet()) {
                PreloadMonitor.commitStat(false, key, PreloadMonitor.ARG_DOWNLOAD, 0, preloadResult.errorCode, preloadResult.errorMsg);
            }
        }
    }

    private boolean isNewerVersion(String appVersion) {
        // Only a strictly newer version passes. For example "10.2.0" against an installed "10.1.0"
        // passes, while equal versions do not.
        if (versionComparator.compare(appVersion, UpdateUtils.getVersionName()) > 0) {
            return true;
        }
        return false;
    }

    private boolean isDownloadEnabled() {
        // Downloading proceeds when the stored value for this version is true or missing.
        return configPrefs.getBoolean("disable_feature_download_" + UpdateUtils.getVersionName(), true);
    }

    private boolean isUrlUpToDate(String url) {
        // Compares with the URL saved for the current appVersion, with "" when none is saved.
        return urlPrefs.getString(appVersion, "").equals(url);
    }

    private void saveUrl(String url) {
        urlPrefs.edit().putString(appVersion, url).apply();
    }

    @Override
    public void patchProcessListener(UpdateListener.PatchProcessListener listener) {
    }

    private class UrlUpdateHandler implements UrlListener {
        private PreloadType preloadType;

        public UrlUpdateHandler(PreloadType diff) {
            preloadType = diff;
        }

        @Override
        public void onUrlUpdate(String appVersion, String downloadUrl) {
            log.w("onUrl:" + appVersion + ":" + downloadUrl);
            // The handler stops when this URL already completed for the version, or when less than
            // 50 MB (52,428,800 bytes) is free.
            if (isUrlUpToDate(downloadUrl) ||
                    !UpdateUtils.hasEnoughSpace(UpdateRuntime.getContext(), 50 * 1024 * 1024)) {
                return;
            }

            PreloadMonitor.commitStat(true, appVersion, PreloadMonitor.ARG_REVUPDATE, 0, 0, "");

            // The feature list fetch starts right away on the new downloader's executor, ahead of
            // the download loop that runDownloads queues later.
            if (preloadType.isDiff()) {
                currentDownloader = new DiffFeatureDownloader(appVersion);
                currentDownloader.fetchFeatureList(downloadUrl);

            } else {
                pendingDownloader = new FullFeatureDownloader(appVersion);
                pendingDownloader.fetchFeatureList(downloadUrl);
            }
        }
    }

    public interface UrlListener {
        void onUrlUpdate(String appVersion, String downloadUrl);
    }
}
