/*
 * Sets up a mini-app engine that waits, when needed, for the UC web core, and then builds page
 * renders and JavaScript workers. createRender sends authorization-settings URLs to a dedicated
 * render. For other pages it tries to take a preloaded web view stored in the page's data and
 * wraps it, or null, in a TriverRender driven by one shared background thread. createWorker picks
 * a JSC, V8 or JSI worker from config switches and whether the V8 library file exists, reusing
 * preloaded workers found by the app's start token. It also records launch monitor points along
 * the way. The render thread is started in the constructor and quit in onDestroy, which also
 * destroys the last worker created.
 */
package com.alibaba.triver.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.taobao.windvane.extra.core.WVCore;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.service.WVCoreEventFilter;
import android.taobao.windvane.service.WVEventService;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.BaseEngineImpl;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.EngineInitCallback;
import com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.ariver.resource.api.snapshot.ISnapshotProxy;
import com.alibaba.triver.kit.api.appmonitor.AppMonitor2;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorBuilder;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorData;
import com.alibaba.triver.kit.api.config.RequestConfig;
import com.alibaba.triver.kit.api.utils.AppFilter;
import com.alibaba.triver.kit.api.utils.AppTypeUtils;
import com.alibaba.triver.kit.api.utils.DebugUtils;
import com.alibaba.triver.kit.api.monitor.IPerformanceAndErrorTracker;
import com.alibaba.triver.kit.api.preload.core.PreloadScheduler;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.permission.settings.AuthorizeSettingRender;
import com.alibaba.triver.permission.settings.AuthorizeSettingRenderNew;
import com.alibaba.triver.preload.core.app.AppModelHelper;
import com.alibaba.triver.preload.core.webview.PreloadSlot;
import com.alibaba.triver.preload.core.webview.PreloadSlotHolder;
import com.alibaba.triver.trace.TriverTrace;
import com.alibaba.triver.triver_render.render.TriverRender;
import com.alibaba.triver.triver_render.render.WMLTRWebView;
import com.alibaba.triver.triver_worker.v8worker.TRV8Worker;
import com.alibaba.triver.triver_worker.v8worker.jsi.JsiWorker;
import com.alibaba.triver.utils.CommonUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Engine instance tied to one node; it owns a single render thread and keeps a reference to the
 * last worker it created.
 */
public class TriverEngine extends BaseEngineImpl {

    /**
     * Set by each createWorker call, so onDestroy can destroy it; a later call replaces the
     * reference, and only the last worker is destroyed there.
     */
    private Worker worker = null;
    /**
     * Its looper backs the Handler given to every TriverRender created by this engine, so all of
     * them share this one thread.
     */
    private HandlerThread renderThread;

    public TriverEngine(String id, Node node) {
        super(id, node);
        // Started here so createRender can take its looper at any time before onDestroy quits it.
        renderThread = new HandlerThread("TriverRenderChannelThread");
        renderThread.start();
    }

    @Override
    public void init(InitParams initParams, EngineInitCallback callback) {
        // Base initialisation runs first; the callback below is reached exactly once on every
        // path.
        super.init(initParams, callback);
        // When UC support is already reported, init succeeds at once with "mock init succ"; only
        // the other branch may block.
        if (!WVUCWebView.getUCSDKSupport()) {
            // In the AriverApp group there is no wait: init fails immediately.
            if ("AriverApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup())) {
                callback.initResult(false, "init uc");
                return;
            }
            // One-shot latch released either by the core-prepared event or by the recheck just
            // after the listener is registered.
            final CountDownLatch latch = new CountDownLatch(1);
            WVEventService.getInstance().addEventListener(new WVCoreEventFilter() {
                @Override
                protected void onUCCorePrepared() {
                    super.onUCCorePrepared();
                    latch.countDown();
                }
            });
            // Rechecks after registering: if the core became ready before the listener existed,
            // its event would not reach the latch and the thread would wait for the whole timeout.
            if (WVUCWebView.getUCSDKSupport()) {
                latch.countDown();
            }
            // Blocks the calling thread for up to getUcCoreWaitTime milliseconds; a wait of zero
            // or less returns at once, and an interrupt is only logged before carrying on.
            try {
                latch.await(RequestConfig.getUcCoreWaitTime(), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
            if (RequestConfig.getUcCoreWaitTime() > 0) {
                if (WVUCWebView.getUCSDKSupport()) {
                    callback.initResult(true, "init uc");
                } else {
                    callback.initResult(false, "init failed");
                }
                return;
            }
            callback.initResult(true, "init uc");
        } else {
            callback.initResult(true, "mock init succ");
        }
    }

    /**
     * Does nothing, so the setup callback is never invoked by this engine.
     */
    @Override
    public void setup(Bundle bundle, Bundle bundle1, EngineSetupCallback callback) {

    }

    @Override
    public String getInstanceId() {
        return null;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Builds the render for a page: a dedicated authorization render for settings URLs, otherwise
     * a TriverRender that may reuse a preloaded web view.
     */
    @Override
    public Render createRender(Activity activity, Node node, CreateParams createParams) {
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Render", "Start create render");
        // The trace is written only for Page nodes.
        if (node instanceof Page) {
            TriverTrace.trace("Triver/Render", null, "CreateRenderStart", null, (Page) node);
        }
        // Enables the JS bridge globally when configured; nothing here disables it when the switch
        // is off.
        if (RequestConfig.isJsBridgeEnabled()) {
            WVJsBridge.getInstance().setEnabled(true);
        }

        // 如果是授权页面
        Page page = (Page) node;
        // Authorization-settings pages return early, skipping preload lookup, launch monitoring
        // and the render thread; the config value defaults to "true", so the new render is used
        // unless that config holds another value.
        if (page.getOriginalURI().startsWith(AppFilter.getAuthorizeSettingUrlPrefix())) {
            if ("true".equals(RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("triver_common_config", "subscribeSwitch", "true"))) {
                return new AuthorizeSettingRenderNew(this, activity, page, createParams);
            } else {
                return new AuthorizeSettingRender(this, activity, page, createParams);
            }
        }

        WMLTRWebView webView = null;
        if (page.getApp() != null) {
            page.getApp().getStartToken();
        }
        try {
            // A snapshot file makes both take methods return null at once, so preloaded web views
            // are never used when a snapshot exists.
            ISnapshotProxy snapshotProxy = RVProxy.get(ISnapshotProxy.class);
            boolean hasSnapshotFile = snapshotProxy != null && snapshotProxy.isSnapshotFileExist(page.getApp());
            // The AriverApp group always takes the slot-holder path; other groups use the
            // render-preload slot only when the app type supports it.
            if ("AriverApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup())) {
                webView = takePreloadedWebView(page, hasSnapshotFile);
            } else {
                if (AppTypeUtils.isRenderPreloadSupported(page.getApp())) {
                    webView = takePreloadedRender(page, hasSnapshotFile);
                } else {
                    webView = takePreloadedWebView(page, hasSnapshotFile);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            RVLogger.printPerformanceLog("Render", "Render preload miss");
        }

        try {
            LaunchMonitorBuilder launchMonitorBuilder;
            LaunchMonitorData launchMonitorData = AppMonitor2.getPageLaunchData(page);
            boolean firstPage = false;
            // Only the first createRender for a launch data object finds "renderStart" absent, so
            // e.g. the first page sends extra value 1.0 and later pages send 0.0.
            if (launchMonitorData != null && !launchMonitorData.containsKey("renderStart")) {
                firstPage = true;
                launchMonitorData.addPoint("renderStart");
            }
            {
                launchMonitorBuilder = LaunchMonitorBuilder.newBuilder().setPage(page).setPoint("renderStart").setValue(1.0).setStartParams(page.getApp().getStartParams()).setExtraValue(firstPage ? 1.0 : 0.0).build();
                RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(launchMonitorBuilder);
            }
        } catch (Exception e) {
            RVLogger.w("TriverEngineImpl", e.getMessage());
        }

        // Each render gets a new Handler, but all of them post to the same render thread looper.
        TriverRender render = new TriverRender(this, activity, page, createParams, webView, new Handler(renderThread.getLooper()));
        return render;
    }

    /**
     * Chooses and creates the app's worker, records launch points before and after, and stores the
     * result in the worker field.
     */
    @Override
    public Worker createWorker(Context context, Node node, String workerId, String bundleId) {
        RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker", "register worker");
        // Stored in a static field on the scheduler before any preloaded-worker lookup runs.
        PreloadScheduler.currentBundleId = bundleId;
        // The owning App is found by walking up from the given node; monitoring failures while
        // using it in the block below are caught.
        App app = node.bubbleFindNode(App.class);

        try {
            LaunchMonitorBuilder launchMonitorBuilder = LaunchMonitorBuilder.newBuilder()
                    .setApp(app).setPoint("workerStart")
                    .setStartParams(app.getStartParams()).setValue(1.0).build();
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(launchMonitorBuilder);
            LaunchMonitorData monitor = AppMonitor2.getAppLaunchData(app);
            if (monitor != null) {
                monitor.addPoint("workerStart");
            }
        } catch (Exception e) {
            RVLogger.w("TriverEngineImpl", e.getMessage());
        }

        Worker worker = null;

        // JSC is used when config forces it or when the V8 library file is missing.
        boolean forceUseJSCWorker = RequestConfig.isForceUseJscWorker(app);
        if (!isV8SoAvailable()) {
            forceUseJSCWorker = true;
        }
        if (forceUseJSCWorker) {
            // createJscWorker returns null if reflection fails, which drops through to the V8 or
            // JSI choice below.
            worker = createJscWorker(app, bundleId, workerId);
        }
        // Reported as "JSC" only when a JSC worker really exists; the V8 and JSI paths are both
        // reported as "V8", e.g. forced JSC with failed reflection reports "V8".
        RVProxy.get(ITriverMonitorProxy.class).addData2Performance(app, "JSEngineType", forceUseJSCWorker && worker != null ? "JSC" : "V8");
        if (!forceUseJSCWorker || worker == null) {
            boolean forceUseV8Worker = RequestConfig.isForceUseV8Worker(app);
            boolean switchOpen = RequestConfig.isJsiWorkerEnabled(app);
            boolean hitGrayStrategy = RequestConfig.getJsiWorkerGrayStrategy() == 2;
            boolean hitBlackList = RequestConfig.isInJsiWorkerBlackList(app);

            // JSI is used only when its switch is open, V8 is not forced, the gray strategy is not
            // 2 and the app is not blacklisted; any one of these selects V8, e.g. an open switch
            // with strategy 2 still gives V8.
            if (!switchOpen || forceUseV8Worker || hitGrayStrategy || hitBlackList) {
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker", "register worker ," + "use v8 worker , forceUseV8Worker = " + forceUseV8Worker);
                worker = createV8Worker(app, bundleId, workerId);
            } else {
                RVProxy.get(IPerformanceAndErrorTracker.class).sendPerfStageLog("Worker", "register worker ,use jsi worker");
                worker = createJsiWorker(app, bundleId, workerId);
            }
        }
        this.worker = worker;
        // The loaded state is recorded three ways: a launch commit, a point on the app's launch
        // data and a boolean flag in the scene params, each skipped when its target is missing.
        Bundle sceneParams = (null == app ? null : app.getSceneParams());
        if (null != app) {
            LaunchMonitorBuilder mLaunchMonitorBuilder = LaunchMonitorBuilder.newBuilder().setApp(app).setPoint("workerAppxLoaded").setValue(1.0).setStartParams(app.getStartParams()).build();
            RVProxy.get(ITriverAppMonitorProxy.class).commitTriverLaunch(mLaunchMonitorBuilder);
        }
        LaunchMonitorData monitor = AppMonitor2.getAppLaunchData(app);
        if (monitor != null) {
            monitor.addPoint("workerAppxLoaded");
        }
        if (sceneParams != null) {
            sceneParams.putBoolean("workerAppxLoaded", true);
        }
        RVProxy.get(ITriverMonitorProxy.class).addStagePerformance(app, "frameworkLoaded");
        return worker;
    }


    /**
     * Destroys the worker before base teardown, then stops the render thread; a quit failure is
     * logged and not rethrown.
     */
    @Override
    protected void onDestroy() {
        if (worker != null) {
            worker.destroy();
        }
        super.onDestroy();
        try {
            // quitSafely exists only from API 18, so older devices use quit, which drops pending
            // messages instead of letting due ones run.
            if (Build.VERSION.SDK_INT < 18) {
                renderThread.quit();
            } else {
                renderThread.quitSafely();
            }
        } catch (Throwable t) {
            RVLogger.e("mRenderChannelThread quit error", t);
        }
    }

    /**
     * Returns a preloaded V8 worker matching the start token when preload is allowed, else a new
     * one, and posts its startup steps to the worker's own handler so they run in order on its
     * thread.
     */
    private TRV8Worker createV8Worker(final App app, final String bundleId, final String workerId) {
        // preload worker processing
        long startToken = (app != null ? app.getStartToken() : -1);
        // When preload is disabled for the app, the scheduler is not consulted and a new worker is
        // always built.
        boolean offlineMissed = AppFilter.isPreloadDisabled(app);
        TRV8Worker worker = (offlineMissed ? null : PreloadScheduler.getInstance().getPreloadedResource(startToken, TRV8Worker.class));
        List appPlugins = null;
        if (worker == null) {
            RVLogger.e("TRV8Worker preLoad miss");
            RVLogger.printPerformanceLog("V8Worker", "V8Worker preload miss");
            AppModel appModel = app.getData(AppModel.class);
            // Plugins are passed only when the app info lists at least one; otherwise the
            // constructor gets null.
            if (appModel != null && appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getPlugins() != null && appModel.getAppInfoModel().getPlugins().size() > 0) {
                appPlugins = appModel.getAppInfoModel().getPlugins();
            }

            worker = new TRV8Worker(app, bundleId, appPlugins, null, null);
        } else {
            RVLogger.e("TRV8Worker preLoad hit");
            RVLogger.printPerformanceLog("V8Worker", "V8Worker preload hit");
        }
        // A worker reporting isPreload, with render-ready-only config, is only marked render
        // ready; every other case runs the full startup sequence below.
        if (worker.isPreload() && RequestConfig.isPreloadWorkerRenderReadyOnly()) {
            final TRV8Worker v8Worker = worker;
            worker.getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    v8Worker.setRenderReady();
                }
            });
        } else {
            final TRV8Worker v8Worker = worker;
            worker.getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Quick start sets the id, render readiness and bridge readiness without
                    // setting or injecting startup params; the normal path sets params before id
                    // and readiness, then injects and pushes last.
                    if (RequestConfig.isV8WorkerQuickStart()) {
                        v8Worker.setWorkerId(workerId);
                        v8Worker.setRenderReady();
                        v8Worker.AlipayJSBridgeReady();
                        RVLogger.e("TRiver Use TRV8Worker");
                    } else {
                        v8Worker.AlipayJSBridgeReady();
                        v8Worker.setStartupParams(app.getStartParams());
                        v8Worker.setWorkerId(workerId);
                        v8Worker.setRenderReady();
                        v8Worker.tryToInjectStartupParamsAndPushWorker();
                        RVLogger.e("TRiver Use TRV8Worker");
                    }
                }
            });
        }
        return worker;
    }

    /**
     * Reuses a preloaded JSI worker only when it reports ready; otherwise builds, prepares and
     * marks a new worker ready synchronously on the calling thread.
     */
    private JsiWorker createJsiWorker(App app, String bundleId, final String workerId) {
        // preload worker processing
        long startToken = (app != null ? app.getStartToken() : -1);
        boolean missed = AppFilter.isPreloadDisabled(app);
        JsiWorker preloadedWorker = (missed ? null : PreloadScheduler.getInstance().getPreloadedResource(startToken, JsiWorker.class));
        List appPlugins = null;
        // Plugins are computed on every call here, unlike the V8 path, since the preloaded worker
        // may still be replaced by a new one.
        AppModel appModel = app.getData(AppModel.class);
        if (appModel != null && appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getPlugins() != null && appModel.getAppInfoModel().getPlugins().size() > 0) {
            appPlugins = appModel.getAppInfoModel().getPlugins();
        }

        JsiWorker worker;
        if (preloadedWorker == null || !preloadedWorker.isPreloadReady()) {
            worker = new JsiWorker(app, bundleId, appPlugins, null, null);
            worker.setWorkerId(workerId);
            worker.prepare();
            worker.setRenderReady();
        } else {
            final JsiWorker jsiWorker = preloadedWorker;
            // A reused worker is marked render ready on its own handler thread instead of the
            // caller's.
            preloadedWorker.getWorkerHandler().post(new Runnable() {
                @Override
                public void run() {
                    jsiWorker.setRenderReady();
                }
            });
            worker = preloadedWorker;
        }
        // a preloaded worker that was not reused is destroyed later
        if (preloadedWorker != null && !preloadedWorker.isPreloadReady()) {
            destroyDelayed(preloadedWorker);
        }

        // Identity comparison: the debug message appears only when the preloaded instance itself
        // is returned.
        if (preloadedWorker == worker) {
            AppFilter.showDebugMessage("JSI Worker 预启动命中");
        }

        return worker;
    }

    /**
     * Destroys the worker on the main looper after 10 * 1000 = 10000 ms; exceptions from destroy
     * are printed and not rethrown.
     */
    private void destroyDelayed(final JsiWorker jsiWorker) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (jsiWorker != null) {
                        jsiWorker.destroy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 10 * 1000);
    }

    /**
     * Builds the JSC worker by reflection through an (App, String) constructor, so a missing class
     * only yields a logged throwable and a null result.
     */
    private Worker createJscWorker(App app, String bundleId, String workerId) {
        Worker jscWorker = null;
        try {
            Class workerClazz = Class.forName("com.alibaba.triver.jscworker.JSCWorker");
            Constructor constructor = workerClazz.getConstructor(App.class, String.class);
            // The worker is assigned before setup, so if a later step throws, the partly set-up
            // instance is still returned rather than null.
            jscWorker = (Worker) constructor.newInstance(app, bundleId);
            jscWorker.setStartupParams(app.getStartParams());
            jscWorker.setWorkerId(workerId);
            jscWorker.setRenderReady();
            jscWorker.tryToInjectStartupParamsAndPushWorker();
            RVLogger.e("TRiver Use JSCWorker");
        } catch (Throwable t) {
            RVLogger.w(Log.getStackTraceString(t));
        }

        return jscWorker;
    }

    /**
     * True only if the V8 library path reported by the web core names an existing file; a null
     * path makes File throw, which is caught and gives false.
     */
    private boolean isV8SoAvailable() {
        try {
            String soPath = WVCore.getInstance().getV8SoPath();
            return new File(soPath).exists();
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * Uses the model from AppModelHelper, not the page's app; TextUtils.equals also treats two
     * null strings as equal.
     */
    private boolean isAppVersionMatch(final PreloadSlot preloadSlot) {
        AppModel appModel = AppModelHelper.getAppModel2();
        return appModel != null && preloadSlot != null
                && TextUtils.equals(preloadSlot.getUrl(), appModel.getAppInfoModel().getVersion());
    }

    /**
     * False when the app, slot, model, app info or template config is missing, or when the
     * template version is null; otherwise the template version must equal the slot's getAppId
     * string.
     */
    private boolean isTemplateVersionMatch(PreloadSlot preloadSlot, App app) {
        if (app == null || preloadSlot == null) {
            return false;
        }
        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null || appModel.getAppInfoModel() == null) {
            return false;
        }
        TemplateConfigModel templateConfigModel = appModel.getAppInfoModel().getTemplateConfig();
        if (templateConfigModel == null) {
            return false;
        }
        String applicationVersion = templateConfigModel.getTemplateVersion();
        String bundleId = preloadSlot.getAppId();
        if (applicationVersion != null) {
            return applicationVersion.equals(bundleId);
        } else {
            return false;
        }
    }


    /**
     * Checks run in order: preload disabled, snapshot present, preload switch off; each returns
     * null before the page's slot is touched.
     */
    private WMLTRWebView takePreloadedRender(Page page, boolean hasSnapshot) {
        if (AppFilter.isPreloadDisabled(page.getApp())) {
            return null;
        }
        WMLTRWebView webView = null;
        if (page.getApp() != null) {
            page.getApp().getStartToken();
        }
        if (hasSnapshot) {
            logSnapshotMiss(page);
            return null;
        }
        if (!CommonUtils.isPreloadSwitchOn(CommonUtils.getPreloadSwitchKey(page.getApp()))) {
            RVLogger.e("Render", "preload switch disable");
            return null;
        }

        // render预加载
        PreloadSlot preloadSlot = page.getData(PreloadSlot.class);
        // Clears the slot from the page so it is taken only once; a second call for the same page
        // finds none.
        page.setData(PreloadSlot.class, null);
        if (preloadSlot != null) {
            if (isAppVersionMatch(preloadSlot)) {
                // Template renders also need a matching template version; plain renders need only
                // the app version check; an unsupported app type leaves webView null and counts as
                // a miss.
                if (AppTypeUtils.isRenderPreloadSupported(page.getApp())) {
                    if (preloadSlot.getWebView().isTemplateRender()) {
                        if (isTemplateVersionMatch(preloadSlot, page.getApp())) {
                            webView = preloadSlot.getWebView();
                        } else {
                            logTemplateVersionMiss(page);
                        }
                    } else {
                        webView = preloadSlot.getWebView();
                    }
                }
            } else {
                logPreloadAppxMiss(page);
            }
        }
        // On a miss the slot, if any, is handed to the delayed release so its web view is not kept
        // alive.
        if (webView != null) {
            onPreloadHit(page, preloadSlot.getWebView().isTemplateRender());
        } else {
            releaseMissedWebView(preloadSlot);
            RVLogger.e("Render", "Webview preLoad miss");
        }
        return webView;
    }


    /**
     * Releases the slot on the main looper 10000 ms later; a null slot is ignored and a failure to
     * post is only printed.
     */
    private void releaseMissedWebView(final PreloadSlot preloadSlot) {
        if (preloadSlot == null) {
            return;
        }
        try {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    RVLogger.e("Render", "release missed webview");
                    preloadSlot.release();
                }
            }, 10 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same checks as takePreloadedRender, but reads the PreloadSlotHolder entry and checks only
     * the app version, so a hit is always reported as non-template.
     */
    private WMLTRWebView takePreloadedWebView(Page page, boolean hasSnapshot) {
        if (AppFilter.isPreloadDisabled(page.getApp())) {
            return null;
        }
        WMLTRWebView webView = null;
        if (page.getApp() != null) {
            page.getApp().getStartToken();
        }
        if (hasSnapshot) {
            logSnapshotMiss(page);
            return null;
        }
        if (CommonUtils.isPreloadSwitchOn(CommonUtils.getPreloadSwitchKey(page.getApp()))) {
            PreloadSlotHolder preloadSlotHolder = page.getData(PreloadSlotHolder.class);
            // Cleared from the page before use so the holder is consumed by one call only.
            page.setData(PreloadSlotHolder.class, null);
            PreloadSlot preloadSlot = null;
            if (preloadSlotHolder != null) {
                preloadSlot = preloadSlotHolder;
                if (isAppVersionMatch(preloadSlot)) {
                    webView = preloadSlot.getWebView();
                } else {
                    logPreloadAppxMiss(page);
                }
            }
            if (webView != null) {
                onPreloadHit(page, false);
            } else {
                releaseMissedWebView(preloadSlot);
                RVLogger.e("Render", "Webview preLoad miss");
            }
        } else {
            RVLogger.e("Render", "preload switch disable");
        }
        return webView;
    }

    private void logPreloadAppxMiss(Page page) {
        RVLogger.e("Render", "Preload Render APPX version do not match the appx version in memory.");
        LaunchMonitorData launchMonitorData = AppMonitor2.getPageLaunchData(page);
        if (launchMonitorData != null) {
            launchMonitorData.addPoint("renderPreloadAppxMiss");
        }
    }

    /**
     * Logs and traces a preload hit, shows a debug-only toast, and adds "renderPreloadHit" plus
     * "templateSnapshotLoad" for template renders.
     */
    private void onPreloadHit(Page page, boolean isTemplate) {
        RVLogger.e("Render", "Webview preLoad hit");
        RVLogger.printPerformanceLog("Render", "Render preload 命中");
        TriverTrace.trace("Triver/Render", null, "RenderPreloadHit", null, page);
        try {
            final Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            if (null != context) {
                if (DebugUtils.isDebugMode(context)) {
                    final Context finalContext = context;
                    // The toast is posted to the main looper because it needs a looper thread
                    // whatever thread called this method.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(finalContext, "命中 Render预启", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            if (null != page) {
                LaunchMonitorData launchMonitorData = AppMonitor2.getPageLaunchData(page);
                if (null != launchMonitorData) {
                    launchMonitorData.addPoint("renderPreloadHit");
                }
                if (isTemplate && launchMonitorData != null) {
                    launchMonitorData.addPoint("templateSnapshotLoad");
                }
            }
        } catch (Exception exception) {
            RVLogger.e("TriverEngineImpl", "snapshot hit monitor error!");
        }
    }

    /**
     * Marks on the launch data that a snapshot caused the preloaded web view to be skipped.
     */
    private void logSnapshotMiss(Page page) {
        LaunchMonitorData launchMonitorData = AppMonitor2.getPageLaunchData(page);
        if (launchMonitorData != null) {
            launchMonitorData.addPoint("renderPreloadSnapshotMiss");
        }
        RVLogger.e("Render", "snapshot enable , will not use preload webView");
    }

    /**
     * Marks on the launch data that a template render was skipped because its template version did
     * not match.
     */
    private void logTemplateVersionMiss(Page page) {
        LaunchMonitorData launchMonitorData = AppMonitor2.getPageLaunchData(page);
        if (launchMonitorData != null) {
            launchMonitorData.addPoint("renderPreloadTemplateVersionMiss");
        }
        RVLogger.e("Render", "template version miss , will not use preload webView");
    }
}
