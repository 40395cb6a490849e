/*
 * Static entry point for app info. Every method except getMaxAsyncTime forwards to one shared
 * AppInfoCenterInternal instance, so all callers work on the same state. Most methods are marked
 * for worker threads. requestAppInfo is not marked, and it reports results through an
 * AppInfoListener.
 */
package com.alibaba.triver.center;

import android.support.annotation.WorkerThread;

import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.triver.center.storage.AppInfoCenter2;

import java.util.List;

public class AppInfoCenter {
    /**
     * Created once when the class loads and reached only through the static methods below.
     */
    private static AppInfoCenterInternal internalCenter = new AppInfoCenterInternal();

    /**
     * 设置同步拉取的时间
     */
    @WorkerThread
    public static void setLoadSeconds(long maxSyncSeconds, long maxAsyncSeconds) {
        internalCenter.setLoadSeconds(maxSyncSeconds, maxAsyncSeconds);
    }

    /**
     * @return 获取异步拉取时间
     */
    @WorkerThread
    public static long getMaxAsyncTime() {
        // Reads the limit from AppInfoCenter2's config, not from internalCenter.
        AcceleratorConfig config = AppInfoCenter2.getInstance().getConfig();
        if (config != null) {
            return config.getMaxAsyncTime();
        }

        // Without a config, falls back to 30 * 60 = 1800 seconds.
        return 30 * 60;
    }

    /**
     * 更新重要app列表
     */
    @WorkerThread
    public static void updateImportantApps(List<AcceleratorConfig.ConfigItem> configList) {
        internalCenter.updateImportantApps(configList);
    }

    /**
     * 清除重要app列表
     */
    @WorkerThread
    public static void clearImportantApps() {
        internalCenter.clearImportantApps();
    }

    /**
     * 请求
     */
    public static void requestAppInfo(AppRequestParams appRequestParams, AppInfoListener callback) {
        internalCenter.requestAppInfo(appRequestParams, callback);
    }

    /**
     * 获取更新策略
     */
    @WorkerThread
    public static AppInfoStrategy getAppInfoStrategy(String appId, String version) {
        return internalCenter.getAppInfoStrategy(appId, version);
    }

    /**
     * 获取本地AppModel
     */
    @WorkerThread
    public static AppModel getAppModel(String from, String appId, String version) {
        return internalCenter.getAppModel(from, appId, version);
    }

    @WorkerThread
    public static void setAsyncSeconds(long asyncSeconds) {
        internalCenter.setAsyncSeconds(asyncSeconds);
    }

    /**
     * 清除缓存的预加载请求
     */
    @WorkerThread
    public static void clearAppCache() {
        internalCenter.clearAppCache();
    }
}
