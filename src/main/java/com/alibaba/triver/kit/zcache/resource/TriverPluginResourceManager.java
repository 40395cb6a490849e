/*
 * Chooses, plugin by plugin, between a ZCache package and the basic PluginResourceDelegate, and
 * applies that choice to availability checks, downloads and install paths. A plugin takes the
 * ZCache route when PluginPaths yields package info and IZCacheProxy reports ZCache open for its
 * app id. On that route a non-empty path from ZCacheUtils wins and the delegate is the fallback.
 * downloadPlugins sorts missing plugins into a ZCache list fetched by DownloadTask and a basic
 * list fetched by the delegate, then waits on a latch shared with one listener. Plugin info
 * requests check the PluginInfoCenter cache before going to the network.
 */
package com.alibaba.triver.kit.zcache.resource;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.UtdidProvider;
import com.alibaba.triver.center.AppInfoStrategy;
import com.alibaba.triver.center.PluginInfoCenter;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.IZCacheProxy;
import com.alibaba.triver.resource.PluginDownloadListener;
import com.alibaba.triver.resource.PluginResourceDelegate;
import com.alibaba.triver.resource.PluginTracker;
import com.alibaba.triver.utils.CommonUtils;
import com.alibaba.triver.utils.PluginPaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TriverPluginResourceManager implements RVPluginResourceManager {

    /**
     * The basic loader; every public method that uses it checks it for null first.
     */
    private PluginResourceDelegate delegate;

    public TriverPluginResourceManager(PluginResourceDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    @Nullable
    public PluginModel requestPluginModel(String appid, String publicKey, String extClientInfo, App app, ApiContext apiContext) {
        long startTime = System.currentTimeMillis();
        Map<String, String> map = new HashMap<>();
        // A cache hit leaves strategy NONE and rpcTime 0; only a miss goes through
        // requestPluginInfo.
        PluginModel pluginModel = PluginInfoCenter.getCachedPluginInfo(appid, publicKey, extClientInfo);
        AppInfoStrategy strategy = AppInfoStrategy.NONE;
        long rpcTime = 0;
        if (pluginModel == null) {
            long rpcStart = System.currentTimeMillis();
            // The same map is handed to requestPluginInfo and then to commitPluginInfoRequest.
            pluginModel = PluginInfoCenter.requestPluginInfo(appid, publicKey, extClientInfo, app, apiContext, map);
            rpcTime = System.currentTimeMillis() - rpcStart;
            // The fetched model is stored under appid, and the result is marked as a synchronous
            // load.
            PluginInfoCenter.cachePluginInfo(appid, pluginModel);
            strategy = AppInfoStrategy.SYNC_LOAD;
        }
        // Runs for hits and misses alike; rpcTime and strategy tell the two apart in the report.
        CommonUtils.commitPluginInfoRequest(publicKey, extClientInfo, app, map, pluginModel, rpcTime, strategy);

        long cost = System.currentTimeMillis() - startTime;
        RVLogger.d("TriverPluginResourceManager", "pluginModel request coast:" + cost + ", strategy:" + strategy);
        return pluginModel;
    }

    @Override
    public boolean isAvailable(List<PluginModel> list) {
        // An empty list counts as available before the delegate is even checked.
        if (list.size() == 0) {
            RVLogger.e("TriverPluginResourceManager", "plugin list is null");
            return true;
        }
        if (delegate == null) {
            RVLogger.e("TriverPluginResourceManager", "plugin manager init fatal");
            return false;
        }
        RVLogger.d("TriverPluginResourceManager", "plugin isAvailable, num = " + list.size());
        // Plugins are checked in order, and the loop returns at the first unavailable one, so
        // later plugins are neither checked nor reported.
        for (int i = 0; i < list.size(); i++) {
            PluginPaths.PluginInfo info = PluginPaths.getPluginInfo(list.get(i));
            if (info != null && RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(list.get(i).getAppId())) {
                String res = ZCacheUtils.getZCachePath(list.get(i).getAppId(), info.packageName, info.version.toString());
                // On the ZCache route a plugin is unavailable only when ZCache has no path and the
                // delegate also lacks it; a ZCache path alone is enough.
                if (TextUtils.isEmpty(res) && !delegate.isAvailable(list.get(i))) {
                    try {
                        // Reported as a ZCache miss with no basic package. Errors from reporting
                        // are swallowed so they cannot change the result.
                        commitResourceCache(list.get(i), info, true, false);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    RVLogger.d("TriverPluginResourceManager", "plugin " + i + ", id " + list.get(i).getAppId() + " isAvailable false, both zcache and basic");
                    return false;
                } else {
                    try {
                        // zcacheMiss is true when only the delegate had the plugin. For example,
                        // an empty res with the delegate available reports (true, true), while a
                        // non-empty res reports (false, true).
                        commitResourceCache(list.get(i), info, TextUtils.isEmpty(res), true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    RVLogger.d("TriverPluginResourceManager", "plugin " + i + ", id " + list.get(i).getAppId() + " isAvailable true, " + (TextUtils.isEmpty(res) ? "zcache" : "basic"));
                }
            } else {
                // Without package info, or with ZCache closed for this app id, the delegate alone
                // decides.
                if (!delegate.isAvailable(list.get(i))) {
                    try {
                        // No package info is passed, so the report carries an empty name and
                        // version.
                        commitResourceCache(list.get(i), null, false, false);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    RVLogger.d("TriverPluginResourceManager", "plugin " + i + ", id " + list.get(i).getAppId() + " isAvailable false, basic");
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void downloadPlugins(List<PluginModel> list, final PluginDownloadCallback callback) {
        // A missing delegate fails with code 3 before the list is looked at.
        if (delegate == null) {
            callback.onFailed(3, "inner error");
            return;
        }
        if (list.size() == 0) {
            RVLogger.e("TriverPluginResourceManager", "plugin downloadApp but no plugin model.");
            return;
        }
        final List<PluginModel> zCacheList = new ArrayList<>();
        final List<PluginModel> basicList = new ArrayList<>();
        // ZCache plugins are queued only when ZCacheUtils returns no path, and basic plugins only
        // when the delegate lacks them. Plugins already present go on neither list.
        for (int i = 0; i < list.size(); i++) {
            PluginPaths.PluginInfo info = PluginPaths.getPluginInfo(list.get(i));
            if (info != null && RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(list.get(i).getAppId())) {
                String res = ZCacheUtils.getZCachePath(list.get(i).getAppId(), info.packageName, info.version.toString());
                if (TextUtils.isEmpty(res)) {
                    zCacheList.add(list.get(i));
                }
            } else {
                if (!delegate.isAvailable(list.get(i))) {
                    basicList.add(list.get(i));
                }
            }
        }
        // When nothing needs fetching, success is reported at once.
        if (zCacheList.size() <= 0 && basicList.size() <= 0) {
            RVLogger.e("TriverPluginResourceManager", "plugin we should have at least one plugin modle.");
            callback.onSuccess();
            return;
        }
        RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
        // One count per queued plugin. Both listener callbacks count down once per item, so the
        // latch reaches zero once every item has reported.
        final CountDownLatch latch = new CountDownLatch(zCacheList.size() + basicList.size());
        // Set by compareAndSet on the first unrecoverable item or on timeout, so these two paths
        // call onFailed only once between them.
        final AtomicBoolean failed = new AtomicBoolean(false);
        PluginDownloadListener listener = new PluginDownloadListener() {

            @Override
            public void onItemSuccess(PluginModel model) {
                RVMonitor monitor = RVProxy.get(RVMonitor.class);
                monitor.flowLog("DOWNLOAD_PLUGIN_SUCCESS", "pluginId" + model, "Plugin", null, null, null);
                RVLogger.d("TriverPluginResourceManager", "plugin " + model.getAppId() + " downloadPlugin item success");
                latch.countDown();
            }

            @Override
            public void onItemFailed(PluginModel model, int errorCode, String errorMessage) {
                // Each item failure is passed on through onSingleFailed and then retried with the
                // delegate's synchronous downloadApp. An empty return marks the item as lost.
                callback.onSingleFailed(model, errorCode, errorMessage);
                RVLogger.d("TriverPluginResourceManager", "plugin " + model.getAppId() + " downloadPlugin item failed, code = " + errorCode + ", msg = " + errorMessage);
                if (delegate != null) {
                    // fall back to a synchronous basic download
                    if (TextUtils.isEmpty(delegate.downloadApp(model)) && failed.compareAndSet(false, true)) {
                        RVMonitor monitor = RVProxy.get(RVMonitor.class);
                        monitor.flowLog("DOWNLOAD_PLUGIN_FAILED", "pluginId" + model, "Plugin", null, null, null);
                        // Code 1 marks an item that failed on both routes. Because failed is now
                        // set, the waiting thread will not call onSuccess.
                        callback.onFailed(1, model.getAppId() + " download failed");
                        RVLogger.e("TriverPluginResourceManager", "plugin " + model.getAppId() + " downloadPlugins failed because of " + model.getAppId());
                    } else {
                        RVMonitor monitor = RVProxy.get(RVMonitor.class);
                        monitor.flowLog("DOWNLOAD_PLUGIN_SUCCESS", "pluginId" + model, "Plugin", null, null, null);
                    }
                }
                // Counted down after a failure too, so the waiting thread is not held until the
                // timeout.
                latch.countDown();
            }
        };
        for (int i = 0; i < zCacheList.size(); i++) {
            PluginPaths.PluginInfo info = PluginPaths.getPluginInfo(zCacheList.get(i));
            if (info != null) {
                // ZCache fetches run on the URGENT_DISPLAY executor, one DownloadTask per plugin.
                executorService.getExecutor(ExecutorType.URGENT_DISPLAY).execute(new DownloadTask(zCacheList.get(i), info, listener));
            }
        }
        for (int i = 0; i < basicList.size(); i++) {
            PluginModel pm = basicList.get(i);
            if (pm != null) {
                RVMonitor monitor = RVProxy.get(RVMonitor.class);
                monitor.flowLog("START_DOWNLOAD_PLUGIN", "pluginId" + pm, "Plugin", null, null, null);
            }
            // The delegate's async download reports back through the same listener and latch.
            delegate.downloadAppAsync(basicList.get(i), listener);
        }
        try {
            // Blocks the caller for up to 15000 ms (15 s). Success is reported only when every
            // item finished in time and none has set failed.
            boolean done = latch.await(15000L, TimeUnit.MILLISECONDS);
            // On timeout the result is code 2, unless an item failure has already claimed the
            // report.
            if (!done) {
                if (failed.compareAndSet(false, true)) {
                    callback.onFailed(2, "request timeout");
                    RVLogger.e("TriverPluginResourceManager", "plugin downloadPlugins failed");
                }
            } else if (!failed.get()) {
                // Reached only when every item counted down in time and none set failed.
                callback.onSuccess();
                RVLogger.d("TriverPluginResourceManager", "plugin downloadPlugins success");
            }
        } catch (InterruptedException e) {
            // An interrupted wait is reported like a timeout, also with code 2.
            if (!failed.get()) {
                callback.onFailed(2, "request timeout");
                RVLogger.e("TriverPluginResourceManager", "plugin downloadPlugins failed");
            }
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    @Override
    public void installPlugins(List<PluginModel> list, @Nullable PluginInstallCallback callback) {
        if (delegate == null) {
            callback.onFailed(2, "delegate is null");
            return;
        }
        // One pair per input plugin, in input order. Each pair holds the ZCache path when one
        // exists, or else the delegate's install path.
        List<Pair<PluginModel, String>> res = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PluginPaths.PluginInfo info = PluginPaths.getPluginInfo(list.get(i));
            // Because the path starts empty, the check below falls through to the delegate
            // whenever ZCache is closed or info is null.
            String path = "";
            if (info != null && RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(list.get(i).getAppId())) {
                path = ZCacheUtils.getZCachePath(list.get(i).getAppId(), info.packageName, info.version.toString());
            }
            if (info != null && !TextUtils.isEmpty(path)) {
                res.add(Pair.create(list.get(i), path));
                RVLogger.d("TriverPluginResourceManager", "plugin " + i + ", appid = " + list.get(i).getAppId() + " installPlugins use zcache, res = " + path);
            } else {
                String basicPath = delegate.getInstallPath(list.get(i));
                res.add(Pair.create(list.get(i), basicPath));
                RVLogger.d("TriverPluginResourceManager", "plugin " + i + ", appid = " + list.get(i).getAppId() + " installPlugins use basic, res = " + basicPath);
            }
        }
        // All pairs go to onSuccess together; this method has no per-plugin failure.
        callback.onSuccess(res);
    }

    @Override
    public String getInstallPath(PluginModel pm) {
        // Without a delegate the result is an empty string, and ZCache is not consulted.
        if (delegate == null) {
            return "";
        }
        PluginPaths.PluginInfo info = PluginPaths.getPluginInfo(pm);
        String zCachePath = "";
        if (info != null && RVProxy.get(IZCacheProxy.class).isZCacheOpenByAppKey(pm.getAppId())) {
            zCachePath = ZCacheUtils.getZCachePath(pm.getAppId(), info.packageName, info.version.toString());
        }
        // Same preference as installPlugins: the ZCache path first, and the delegate's path
        // otherwise.
        if (info != null && !TextUtils.isEmpty(zCachePath)) {
            RVLogger.d("TriverPluginResourceManager", "plugin " + pm.getAppId() + " getInstallPath use zcache, res = " + zCachePath);
            return zCachePath;
        }
        String res = delegate.getInstallPath(pm);
        RVLogger.d("TriverPluginResourceManager", "plugin " + pm.getAppId() + " getInstallPath use basic, res = " + res);
        return res;
    }


    /**
     * Sends at most one resource-cache report per plugin model, and only when UtdidProvider
     * reports UTDID support. Any error is logged instead of thrown.
     */
    private void commitResourceCache(PluginModel pluginModel, PluginPaths.PluginInfo info, boolean zcacheMiss, boolean basicPkg) {
        try {
            Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            boolean isSupportUTDID = UtdidProvider.isSupported(context);
            if (!isSupportUTDID) {
                return;
            }
            // extendInfo is created when missing so that the marker can be stored on the model
            // itself.
            if (pluginModel.getExtendInfo() == null) {
                pluginModel.setExtendInfo(new JSONObject());
            }
            // report each plugin package only once
            if (pluginModel.getExtendInfo().containsKey("takePkgAlready")) {
                if (pluginModel.getExtendInfo().getBoolean("takePkgAlready")) {
                    return;
                }
            }
            // The marker is set before the report is sent, so a report that throws is not sent
            // again for this model.
            pluginModel.getExtendInfo().put("takePkgAlready", true);
            String pkgName = "";
            String pkgVersion = "";
            if (info != null) {
                pkgName = info.packageName;
                // A null version becomes an empty string.
                pkgVersion = info.version != null ? info.version.toString() : "";
            }
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverPluginResourceCache(pluginModel, pkgName, pkgVersion, false, zcacheMiss, basicPkg);
        } catch (Throwable t) {
            RVLogger.e("TriverPluginResourceManager", t.getMessage());
        }
    }

    /**
     * Fetches one plugin package through the remote ZCache proxy. The returned Bundle is turned
     * into one listener call plus one PluginTracker record.
     */
    class DownloadTask implements Runnable {

        public DownloadTask(PluginModel pluginModel, PluginPaths.PluginInfo info, PluginDownloadListener listener) {
            model = pluginModel;
            // Needs non-null info with a version; downloadPlugins only builds a task when info is
            // non-null.
            packageName = info.packageName;
            packageVersion = info.version.toString();
            this.listener = listener;
        }

        PluginModel model;
        String packageName;
        String packageVersion;
        PluginDownloadListener listener;

        @Override
        public void run() {
            // Blocks the executor thread until the remote call returns. Success is read from the
            // "error" object in the Bundle.
            Bundle bundle = RVProxy.get(IZCacheProxy.class).updatePackRemote(packageName, packageVersion, 6);
            if (bundle == null) {
                listener.onItemFailed(model, -1, "bundle is null");
                PluginTracker.commitDownloadResult(model, false, true, packageName, packageVersion, "UPDATE_PACK_RETURN_NULL");
            } else {
                // Success needs an error object with errCode 0. A null bundle, a missing error
                // object and a non-zero errCode each count as failure, the first two with code -1.
                com.taobao.zcachecorewrapper.model.Error error = (com.taobao.zcachecorewrapper.model.Error) bundle.get("error");
                if (error == null) {
                    listener.onItemFailed(model, -1, "error is null");
                    PluginTracker.commitDownloadResult(model, false, true, packageName, packageVersion, "ERROR_IS_NULL");
                } else if (error.errCode != 0) {
                    listener.onItemFailed(model, error.errCode, error.errMsg);
                    // The tracker records the numeric code as text, for example errCode 5 becomes
                    // "5".
                    PluginTracker.commitDownloadResult(model, false, true, packageName, packageVersion, error.errCode + "");
                } else {
                    listener.onItemSuccess(model);
                    PluginTracker.commitDownloadResult(model, true, true, packageName, packageVersion, "");
                }
            }
        }
    }
}
