/*
 * ZCache-backed resource manager that TriverResourceManager uses as its proxy, with a fallback
 * manager supplied by setRVResourceManager. Each operation takes the first entry of the app's
 * ZCache package map and tries ZCache for it, through ZCacheUtils for file paths or the ZCache
 * proxy for updates. On failure it marks the app model with "useBasicAlways" in its extend infos
 * and delegates to the fallback. When the config enables that flag, later calls on the same model
 * go straight to the fallback. Cache hit or miss is reported once per model through
 * commitResourceCache.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.UtdidProvider;
import com.alibaba.triver.kit.api.config.RequestConfig;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.resource.PluginTracker;
import com.alibaba.triver.trace.TriverTrace;
import com.alibaba.triver.utils.PluginPaths;

import java.util.HashMap;

public class ZCacheResourceManager implements RVResourceExtManager {

    /**
     * Set by setRVResourceManager. Until then the download, install and install-path fallbacks do
     * nothing, and getInstallPath returns "".
     */
    private RVResourceManager fallback;

    @Override
    public void deleteInstallStatus(String appId) {

    }

    @Nullable
    @Override
    public String getInstalledAppVersion(String appId) {
        return null;
    }

    @Override
    public void deleteDownloadPackage(AppModel appModel) {

    }

    @Override
    public boolean isAvailable(AppModel appModel) {
        String res = null;
        HashMap<String, JSONObject> packages = PluginPaths.getZCachePackages(appModel);
        if (packages.size() != 0) {
            // Only one package is used. In a HashMap with several keys, which key comes first is
            // unspecified.
            String packName = packages.keySet().iterator().next();
            // The package's JSON data, as a string, is passed as the version argument.
            res = ZCacheUtils.getFilePath(appModel.getAppId(), packName, packages.get(packName).toString());

            // A ZCache hit needs a non-empty path and no earlier fallback mark on this model.
            if (!TextUtils.isEmpty(res) && !shouldUseBasic(appModel)) {
                try{
                    // Only the first report per model goes through, because commitResourceCache
                    // sets "takePkgAlready".
                    commitResourceCache(appModel, packName, packages, true, true);
                }catch (Throwable e){
                    e.printStackTrace();
                }
                RVLogger.d("ZCacheResourceManager", appModel.getAppId() + " isAvailable use zCache");
                return true;
            } else {
                boolean available = fallback.isAvailable(appModel);
                try{
                    // Reported as a non-ZCache lookup with no package name or data; the hit value
                    // is the fallback's answer.
                    commitResourceCache(appModel, "", null, false, available);
                }catch (Throwable e){
                    e.printStackTrace();
                }
                RVLogger.d("ZCacheResourceManager", appModel.getAppId() + " isAvailable use basic sadly. " + available);
                return available;
            }
        } else {
            try{
                // With no packages at all, the model is marked and false is returned without
                // asking the fallback.
                markUseBasicAlways(appModel);
                commitResourceCache(appModel, "", null, false, false);
            }catch (Throwable e){
                e.printStackTrace();
            }
            RVLogger.e("ZCacheResourceManager", appModel.getAppId() + " isAvailable limbo");
            return false;
        }
    }

    @Override
    public boolean isDownloaded(AppModel appModel) {
        return false;
    }

    @Override
    public void downloadApp(AppModel appModel, boolean isPre, @Nullable PackageDownloadCallback downloadCallback) {
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Download", "Start zCache download app");
        // getAppInfoModel() is dereferenced without a check; TriverResourceManager rejects a null
        // app-info model before calling here.
        TriverTrace.trace("Triver/ZCacheResourceManager", null, "Download", appModel.getAppId(),
                appModel.getAppInfoModel().getPackageUrl(), null);
        RVProxy.get(RVMonitor.class).
                flowLog("START_DOWNLOAD_APP", "zCache", "Package", appModel.getAppId(), null, null);
        // Every failure branch sets this flag, so the fallback download runs once, after all
        // branches.
        boolean zCacheForceFallback = false;
        String packName = null;
        HashMap<String, JSONObject> packages = PluginPaths.getZCachePackages(appModel);
        if (packages.size() != 0 &&
                !shouldUseBasic(appModel)) {
            packName = packages.keySet().iterator().next();
            // Blocks until the update call returns a Bundle or null.
            Bundle bundle = RVProxy.get(IZCacheProxy.class).updatePackRemote(packName, packages.get(packName).toJSONString(), 6);
            if (bundle == null) {
                zCacheForceFallback = true;
                markUseBasicAlways(appModel);
                PluginTracker.track(appModel, false, true, "UPDATE_PACK_RETURN_NULL");
                RVProxy.get(RVMonitor.class).
                        flowLog("DOWNLOAD_APP_FAILED", "use zCache with bundle null 降级http下载", "Package", appModel.getAppId(), null, null);
                RVLogger.d("ZCacheResourceManager", appModel.getAppId() + " downloadApp use basic sadly.");

            } else if (downloadCallback != null){
                com.taobao.zcachecorewrapper.model.Error error = (com.taobao.zcachecorewrapper.model.Error) bundle.get("error");
                // An empty bundle from a timed-out update lands here, because its "error" key was
                // never set.
                if (error == null){
                    zCacheForceFallback = true;
                    markUseBasicAlways(appModel);
                    PluginTracker.track(appModel, false, true, "ERROR_IS_NULL");
                    RVProxy.get(RVMonitor.class).
                            flowLog("DOWNLOAD_APP_FAILED", "use zCache with err null降级http下载", "Package", appModel.getAppId(), null, null);
                    RVLogger.e("ZCacheResourceManager", appModel.getAppId() +  "downloadApp use basic sadly packName: " + packName + ", errCode: -1 , errMsg: error instance is null ");
                } else if (error.errCode != 0) {
                    zCacheForceFallback = true;
                    markUseBasicAlways(appModel);
                    PluginTracker.track(appModel, false, true, "" + error.errCode);
                    RVProxy.get(RVMonitor.class).
                            flowLog("DOWNLOAD_APP_FAILED", "use zCache with errCode:"+ error.errCode + " errMsg:" + error.errMsg +"降级http下载", "Package", appModel.getAppId(), null, null);
                    RVLogger.e("ZCacheResourceManager", appModel.getAppId() +  "downloadApp use basic sadly. packName: " + packName + ", errCode: " + error.errCode + ", errMsg: " + error.errMsg);
                } else {
                    PluginTracker.track(appModel, true, true, "");
                    RVProxy.get(RVMonitor.class).
                            flowLog("DOWNLOAD_APP_SUCCESS", "use zCache", "Package", appModel.getAppId(), null, null);
                    RVLogger.d("ZCacheResourceManager", appModel.getAppId() + " downloadApp use zcache succ.");
                    // On success the callback receives the package name, not a file path.
                    downloadCallback.onFinish(packName);
                }
            }
        } else {
            zCacheForceFallback = true;
            markUseBasicAlways(appModel);
            RVProxy.get(RVMonitor.class).
                    flowLog("DOWNLOAD_APP_FAILED", "use zCache with packageData null 降级http下载", "Package", appModel.getAppId(), null, null);
            RVLogger.e("ZCacheResourceManager", appModel.getAppId() + " downloadApp limbo");
        }

        // The fallback runs after ZCache has been marked off for this model, so its later install
        // and path calls skip ZCache too.
        if (zCacheForceFallback) {
            if (fallback != null) {
                fallback.downloadApp(appModel, isPre, downloadCallback);
            }
        }
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Download", "End zcache download app");
        TriverTrace.trace("Triver/ZCacheResourceManager", null, "EndDownload",
                appModel.getAppId(),
                appModel.getAppInfoModel().getPackageUrl(), null);
    }


    @Override
    public void installApp(AppModel appModel, @Nullable PackageInstallCallback installCallback) {
        // only report success when a real file path can be resolved
        HashMap<String, JSONObject> packages = PluginPaths.getZCachePackages(appModel);
        // Install does no extraction; it only reports success when ZCache already resolves a
        // non-empty file path.
        if (packages.size() != 0 && !shouldUseBasic(appModel)) {
            String packName = packages.keySet().iterator().next();
            String res = ZCacheUtils.getFilePath(appModel.getAppId(), packName, packages.get(packName).toString());
            if (TextUtils.isEmpty(res)) {
                markUseBasicAlways(appModel);
                RVProxy.get(RVMonitor.class).
                        flowLog("INSTALL_APP_FAILED", "use zCache", "Package", appModel.getAppId(), null, null);
                RVLogger.d("ZCacheResourceManager", appModel.getAppId() + " installApp use basic sadly.");
                if (fallback != null ) {
                    fallback.installApp(appModel, installCallback);
                }
            } else {
                RVLogger.d("ZCacheResourceManager", appModel.getAppId() + " installApp use zcache succ.");
                RVProxy.get(RVMonitor.class).
                        flowLog("INSTALL_APP_SUCCESS", "use zCache", "Package", appModel.getAppId(), null, null);
                if (installCallback != null) {
                    // The reported path is the ZCache file path from ZCacheUtils.
                    installCallback.onResult(true, res);
                }
            }
        } else {
            markUseBasicAlways(appModel);
            RVProxy.get(RVMonitor.class).
                    flowLog("INSTALL_APP_FAILED", "use zCache", "Package", appModel.getAppId(), null, null);
            RVLogger.e("ZCacheResourceManager", appModel.getAppId() + " installApp limbo");
            if (fallback != null ) {
                fallback.installApp(appModel, installCallback);
            }
        }
    }

    @Override
    public String getInstallPath(AppModel appModel) {
        HashMap<String, JSONObject> packages = PluginPaths.getZCachePackages(appModel);
        // Same first-package lookup as isAvailable, but without reporting to the monitor.
        if (packages.size() != 0 &&
                !shouldUseBasic(appModel)) {
            String packName = packages.keySet().iterator().next();
            String res = ZCacheUtils.getFilePath(appModel.getAppId(), packName, packages.get(packName).toString());
            if (!TextUtils.isEmpty(res)) {
                RVLogger.d("ZCacheResourceManager", appModel.getAppId() + " getInstallPath use zcache. res = " + res);
                return res;
            }
        }

        RVLogger.d("ZCacheResourceManager", appModel.getAppId() + " getInstallPath use basic sadly.");
        if (fallback != null) {
            // The model is marked only when a fallback exists to serve the path.
            markUseBasicAlways(appModel);
            return fallback.getInstallPath(appModel);
        } else {
            // Returns an empty string rather than null when there is no fallback.
            return "";
        }
    }

    @Override
    public void setRVResourceManager(RVResourceManager resourceManager) {
        this.fallback = resourceManager;
    }

    /**
     * Reports the lookup result at most once per app model. If UTDID is not ready it returns
     * before setting the marker, so a later call can still report. Any throwable is caught and
     * logged, so callers are never interrupted by reporting.
     */
    private void commitResourceCache(AppModel appModel, String pkgName, HashMap<String, JSONObject> pkgData, boolean isZCache, boolean isCacheHit) {
        try{
            if(!UtdidProvider.isReady((Context) RVProxy.get(RVEnvironmentService.class).getApplicationContext())){
                return;
            }
            if(appModel == null){
                return;
            }
            String packData = "";
            if(appModel.getExtendInfos() == null){
                appModel.setExtendInfos(new JSONObject());
            }
            if(appModel.getExtendInfos().containsKey("takePkgAlready") &&
                    appModel.getExtendInfos().getBoolean("takePkgAlready")) {
                return;
            }
            // packData stays "" unless a non-empty name has an entry in the map; the miss paths
            // pass "" and null, so they report empty data.
            if (!TextUtils.isEmpty(pkgName) && pkgData != null && pkgData.get(pkgName) != null) {
                packData = pkgData.get(pkgName).toString();
            }
            // The marker is set before the commit call, so a commit that throws is not retried on
            // this model.
            appModel.getExtendInfos().put("takePkgAlready", true);
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverResourceCache(appModel, pkgName, packData, false, isZCache, isCacheHit);
        }catch (Throwable e){
            RVLogger.e("ZCacheResourceManager", e.getMessage());
        }
    }

    /**
     * Whether the basic resource manager should be used for this app.
     */
    private boolean shouldUseBasic(AppModel appModel){
        // When the config switch is off, the mark is ignored and ZCache is always tried; otherwise
        // the answer is true only when "useBasicAlways" is true.
        if(!RequestConfig.isUseBasicAlwaysEnabled() || appModel == null){
            return false;
        }
        if(appModel.getExtendInfos() == null) {
            appModel.setExtendInfos(new JSONObject());
        }
        //用于获取是否之前已经执行过降级逻辑了
        if(appModel.getExtendInfos().containsKey("useBasicAlways") &&
                appModel.getExtendInfos().getBoolean("useBasicAlways")){
            return true;
        }
        return false;
    }

    /**
     * Marks the app to always use the basic resource manager.
     */
    private void markUseBasicAlways(AppModel appModel){
        if(!RequestConfig.isUseBasicAlwaysEnabled() && appModel == null){
            return;
        }
        if(appModel.getExtendInfos() == null) {
            appModel.setExtendInfos(new JSONObject());
        }
        // This flag is what shouldUseBasic reads on later calls for the same model. It is stored
        // even when the config switch is off, but is then ignored.
        appModel.getExtendInfos().put("useBasicAlways", true);
    }
}
