/*
 * Routes each app-package operation either to a basic resource manager or to a ZCache-aware proxy.
 * The choice depends on two checks: the app model has ZCache packages, and ZCache is open for the
 * app id. The basic route is used whenever either check fails. Until setProxy runs, both routes
 * lead to a BasicResourceManager, so behaviour is basic throughout. setProxy must be called for
 * ZCache to take part, and it also hands the shared basic manager to the proxy as its fallback.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.app.Application;
import android.support.annotation.Nullable;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.resource.BasicResourceManager;
import com.alibaba.triver.utils.PluginPaths;

import java.io.File;
import java.util.List;

/**
 * @Description: 存储下载安装查总入口
 */

public class TriverResourceManager implements RVResourceManager {

    /**
     * Default route for ZCache-capable apps; it is a separate BasicResourceManager instance and is
     * replaced by setProxy.
     */
    private RVResourceManager proxy = new BasicResourceManager();

    /**
     * Serves the basic route here, and setProxy passes this same instance to the proxy as its
     * fallback.
     */
    private RVResourceManager basicResourceManager = new BasicResourceManager();

    public void setProxy(RVResourceExtManager rvResourceManager) {
        RVLogger.d("AriverInt:TriverResourceManager", "setProxy is called");
        this.proxy = rvResourceManager;
        // Wires the fallback; without this, ZCacheResourceManager's fallback branches would have
        // no manager to delegate to.
        rvResourceManager.setRVResourceManager(basicResourceManager);
    }

    @Override
    public void deleteInstallStatus(String appId) {}

    /**
     * Always null; installed versions are not tracked here.
     */
    @Nullable
    @Override
    public String getInstalledAppVersion(String appId) {
        return null;
    }

    @Override
    public void deleteDownloadPackage(AppModel appModel) {
        if (appModel == null) {
            return;
        }

        // Downloaded files are deleted through the basic manager only when the app has no ZCache
        // packages; the proxy's delete is never called.
        if (PluginPaths.getZCachePackages(appModel).size() == 0) {
            basicResourceManager.deleteDownloadPackage(appModel);
        }

        // delete sub bundle when delete host app
        Application application = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        // Plugin directories are removed whatever the ZCache state: each plugin's directory, named
        // by its app id under the plugin dir, is deleted.
        if (appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getPlugins() != null) {
            List<PluginModel> pluginModelList = appModel.getAppInfoModel().getPlugins();
            for (int i = 0; i < pluginModelList.size(); i++) {
                FileUtils.delete(new File(PluginPaths.getPluginDir(application), pluginModelList.get(i).getAppId()));
                RVLogger.d(RVLogger.makeLogTag("TriverRes"), "deleteDownloadPackage plugin" + " :" + pluginModelList.get(i).getAppId());
            }
        }
    }

    @Override
    public boolean isAvailable(AppModel appModel) {
        if (appModel == null) {
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), "isAvailable but appmodel is null");
            return false;
        }
        // This routing test recurs in downloadApp, installApp and getInstallPath. The ZCache proxy
        // is asked whether ZCache is open only when packages exist, because || short-circuits.
        if (PluginPaths.getZCachePackages(appModel).size() == 0 || !RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(appModel.getAppId())) {
            boolean available = basicResourceManager.isAvailable(appModel);
            if (available) {
                // The flow log is written only on a hit; a miss is only logged at debug level.
                RVProxy.get(RVMonitor.class).
                        flowLog("EXIST_IN_CACHE", "exist in http cache  " + available, "Package", appModel.getAppId(), null, null);
            }
            RVLogger.d(RVLogger.makeLogTag("TriverRes"), appModel.getAppId() + " isAvailable use basic " + available);
            return available;
        }
        // The proxy may itself fall back to the basic manager and still return its answer.
        boolean available = proxy.isAvailable(appModel);
        if (available) {
            RVProxy.get(RVMonitor.class).
                    flowLog("EXIST_IN_CACHE", "exist in zCache  " + available, "Package", appModel.getAppId(), null, null);
        }
        return available;
    }

    @Override
    public boolean isDownloaded(AppModel appModel) {
        // Always false, whichever route the app takes.
        return false;
    }

    @Override
    public void downloadApp(AppModel appModel, boolean isPre, @Nullable PackageDownloadCallback downloadCallback) {
        // A missing app-info model fails the same way as a null app model; the callback gets empty
        // strings and code 0.
        if (appModel == null || appModel.getAppInfoModel() == null) {
            if (downloadCallback != null) {
                downloadCallback.onFailed("", 0, "");
            }
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), "downloadApp but appmodel is null");
            return;
        }

        if (PluginPaths.getZCachePackages(appModel).size() == 0 || !RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(appModel.getAppId())) {
            RVLogger.d(RVLogger.makeLogTag("TriverRes"), "downloadApp use basic");
            basicResourceManager.downloadApp(appModel, isPre, downloadCallback);
            return;
        }
        proxy.downloadApp(appModel, isPre, downloadCallback);
    }

    @Override
    public void installApp(AppModel appModel, @Nullable PackageInstallCallback installCallback) {
        if (appModel == null || appModel.getAppInfoModel() == null) {
            if (installCallback != null) {
                installCallback.onResult(false, "");
            }
            RVLogger.e(RVLogger.makeLogTag("TriverRes"), "installApp but appmodel is null");
            return;
        }
        // Logged before routing, so both routes share this start event.
        RVProxy.get(RVMonitor.class).
                flowLog("START_INSTALL_APP", "", "Package", appModel.getAppId(), null, null);
        if (PluginPaths.getZCachePackages(appModel).size() == 0 || !RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(appModel.getAppId())) {
            // isAvailable applies the same routing test, so here it asks the basic manager. When
            // the package is present and the callback is null, nothing happens and basic install
            // is skipped.
            if (isAvailable(appModel)) {
                // already downloaded: report the downloaded package file directly
                if(installCallback != null) {
                    RVProxy.get(RVMonitor.class).
                            flowLog("INSTALL_APP_SUCCESS", "use http", "Package", appModel.getAppId(), null, null);
                    // The path is the download dir joined with a file name derived from the
                    // package URL.
                    File src = new File(PluginPaths.getDownloadDir(RVProxy.get(RVEnvironmentService.class).getApplicationContext()), PluginPaths.getFileName(appModel.getAppInfoModel().getPackageUrl()));
                    installCallback.onResult(true, src.getAbsolutePath());
                }
            }else {
                RVLogger.d(RVLogger.makeLogTag("TriverRes"), "installApp use basic");
                basicResourceManager.installApp(appModel, installCallback);
            }
            return;
        }
        proxy.installApp(appModel, installCallback);
    }

    @Override
    public String getInstallPath(AppModel appModel) {
        // Returns null for a null or unavailable model; the availability check also emits its flow
        // log before any path lookup.
        if (appModel != null && isAvailable(appModel)) {
            if (PluginPaths.getZCachePackages(appModel).size() == 0 || !RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(appModel.getAppId())) {
                String filePath = basicResourceManager.getInstallPath(appModel);
                RVLogger.d(RVLogger.makeLogTag("TriverRes"), "getInstallPath use basic, res=" + filePath);
                return filePath;
            }
            return proxy.getInstallPath(appModel);
        }
        return null;
    }
}
