/*
 * Adapts an ariver App to the TinyApp and IDebugConsole interfaces by forwarding calls to the
 * wrapped App and reading metadata from its AppModel, extend infos and launch Bundle. Metadata
 * getters usually look in the AppModel first, fall back to the start params, and return null when
 * neither has a value. Navigation methods work on the App's page stack. exit picks one of several
 * routes: close the embedded child pages, send a keep-alive task to the background, close at once
 * while the active page is unloaded, or use a lazily built BaseCloseWindowPerform. hasAuth uses a
 * remote config switch to choose how permission data is checked.
 */
package com.alibaba.triver.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.AppUtils;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.model.AppConfigModel;
import com.alibaba.ariver.app.api.ui.tabbar.model.TabBarItemModel;
import com.alibaba.ariver.app.view.EmbedAppContext;
import com.alibaba.ariver.console.DebugConsolePoint;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.engine.api.bridge.model.GoBackCallback;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.DynamicPluginInfo;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.TriverActivity;
import com.alibaba.triver.container.TriverSubActivity;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorUtils;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.alibaba.triver.permission.settings.StatusGetter;
import com.alibaba.triver.utils.PageUtils;

import java.util.List;

public class TriverAppWrapper implements IDebugConsole, TinyApp {

    /**
     * The constructor sets this and every method forwards to it; some methods null-check it and
     * others use it directly.
     */
    private App mApp;
    /**
     * Built on the first exit() that reaches the close-window route, then reused by later calls.
     */
    private BaseCloseWindowPerform mExitAppPerform;
    public TriverAppWrapper(App app) {
        this.mApp = app;
    }

    @Override
    public String getAppId() {
        return mApp.getAppId();
    }

    @Override
    public String getAppFrameType() {
        return CommonUtils.getAppFrameType(mApp);
    }

    public String getAppType() {
        AppModel appModel = getAppModel();
        // bizType from the AppModel extend infos wins; an empty or missing value falls back to the
        // launch Bundle, so the result is null only when both lack it.
        String bizType = appModel != null && appModel.getExtendInfos() != null ? appModel.getExtendInfos().getString("bizType") : null;
        if (TextUtils.isEmpty(bizType) && mApp.getStartParams() != null) {
            bizType = mApp.getStartParams().getString("bizType");
        }

        return bizType;
    }

    @Override
    public String getAppSubType() {
	    String subType = null;
	    // In debug APKs a non-empty subBizType in the start params takes precedence over the
	    // AppModel value; otherwise the order is the same as in getAppType.
	    if (com.alibaba.triver.utils.CommonUtils.isApkDebug()) {
		    Bundle bundle = mApp.getStartParams();
		    if (null != bundle) {
			    subType = bundle.getString("subBizType");
                if (!TextUtils.isEmpty(subType)) {
                    return subType;
                }
		    }
        }

        AppModel appModel = getAppModel();
        if (appModel != null && appModel.getExtendInfos() != null) {
            subType = appModel.getExtendInfos().getString("subBizType");
        }
        // 拿不到，从启动的start 参数拿
        if (TextUtils.isEmpty(subType) && mApp.getStartParams() != null) {
            subType = mApp.getStartParams().getString("subBizType");
        }

        return subType;
    }

    @Override
    public String getTemplateId() {
        AppModel appModel = getAppModel();
        // 模版ID
        if (appModel != null && appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getTemplateConfig() != null) {
            return appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
        }
        return null;
    }

    @Override
    public String getAppVersion() {
        AppModel appModel = getAppModel();
        return appModel != null ? appModel.getAppVersion() : null;
    }

    @Override
    public String getAppKey() {
        AppModel appModel = getAppModel();
        return appModel != null && appModel.getAppInfoModel() != null ? appModel.getAppInfoModel().getAppKey() : null;
    }


    public String getAppDesc() {
        AppModel appModel = getAppModel();
        return appModel != null && appModel.getAppInfoModel() != null ? appModel.getAppInfoModel().getDesc() : null;
    }

    @Override
    public String getAppName() {
        AppModel appModel = getAppModel();
        // A non-empty alias is preferred over the plain name; null when the AppModel or its info
        // model is missing.
        return appModel != null && appModel.getAppInfoModel() != null ? (!TextUtils.isEmpty(appModel.getAppInfoModel().getAlias()) ? appModel.getAppInfoModel().getAlias() : appModel.getAppInfoModel().getName()) : null;
    }

    @Override
    public String getAppLogo() {
        AppModel appModel = getAppModel();
        return appModel != null && appModel.getAppInfoModel() != null ? appModel.getAppInfoModel().getLogo() : null;
    }

    @Override
    public boolean isFavorEnable() {
        AppModel appModel = getAppModel();
        // Returns false when the extend infos are missing or have no favorEnable entry.
        return appModel != null && appModel.getExtendInfos() != null ? appModel.getExtendInfos().getBooleanValue("favorEnable") : false;
    }

    @Override
    public void openPage(String url, Bundle bundle) {
        // With no active page there is nothing to push from, so the call does nothing.
        if (mApp == null || mApp.getActivePage() == null) {
            return;
        }

        PageUtils.pushPage(mApp.getActivePage(), url, bundle);
    }

    @Override
    public boolean backPressed() {
        // On the first page there is nothing left to pop, so back exits the whole app and reports
        // the press as handled; otherwise the App pops the page itself.
        if (mApp.isFirstPage()) {
            exit();
            return true;
        }
        return mApp.backPressed();
    }

    @Override
    public void exit() {
        if (isEmbedApp()) {
            // Embedded apps close their pages from the top down and stop above index 0, so the
            // root page stays; with three pages this closes index 2 and then index 1.
            for (int index = mApp.getChildCount() - 1; index > 0; --index) {
                mApp.getPageByIndex(index).exit(false);
            }
            return;
        } else if (com.alibaba.triver.utils.CommonUtils.enableKeepAlive(mApp) && mApp.getAppContext() != null
                && mApp.getAppContext().getContext() != null) {
            Activity activity = (Activity) mApp.getAppContext().getContext();
            if (activity instanceof TriverSubActivity.TriverSubActivityX && activity.isTaskRoot()) {
                activity.moveTaskToBack(false);
                return;
            }
        }
        // close at once while the active page has not finished loading
        if (!com.alibaba.triver.utils.CommonUtils.downgradePreventCloseChange()) {
            if (mApp != null && (mApp.getActivePage() == null || !mApp.getActivePage().isPageLoaded())) {
                mApp.exit();
                return;
            }
        }

        if (mExitAppPerform == null) {
            // Records a user cancel through LaunchMonitorUtils before exiting the App. Because
            // exitApp is called with null, the callback branch is not reached from this method.
            mExitAppPerform = new BaseCloseWindowPerform(mApp){
                @Override
                protected void performCloseWindow(GoBackCallback callback) {
                    LaunchMonitorUtils.monitorUserCancel(TriverAppWrapper.this.mApp);
                    TriverAppWrapper.this.mApp.exit();
                    if (callback != null) {
                        callback.afterProcess(true);
                    }
                }
            };
        }
        mExitAppPerform.exitApp(null);
    }

    @Override
    public void popToHome() {
        try {
            // If no home URL can be resolved, popToHome does nothing.
            String homePageUrl = getHomePageUrl();
            if (TextUtils.isEmpty(homePageUrl)) {
                return;
            }
            boolean fromHomePage;
            Page firstPage = mApp.getPageByIndex(0);
            // Only the hash fragments are compared, so the first page counts as home whenever its
            // route matches the resolved home URL's route.
            if (firstPage != null && TextUtils.equals(UrlUtils.getHash(homePageUrl), UrlUtils.getHash(firstPage.getPageURI()))) {
                fromHomePage = true;
            } else {
                fromHomePage = false;
            }

            if (fromHomePage) {
                // Passes the negative distance from the top page to the first, for example -3 with
                // four pages open, so the stack is popped back to the home page at its root.
                mApp.popTo(-mApp.getChildCount() + 1, false, null);
            } else {
                // The home page is not at the bottom of the stack, so the app gets an
                // onBackHomeClick event and decides what to do.
                AppUtils.sendToApp(mApp, "onBackHomeClick", null, null);
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so popToHome never throws.
            RVLogger.e("TriverAppWrapper", "popToHome error", e);
        }
    }

    /**
     * Resolves the home URL in order: the info model's mainUrl, then the first tab bar item's URL,
     * then "index.html#" plus the first page in the app config, each joined to the vhost; for
     * example, a first page of pages/index yields index.html#pages/index under the vhost.
     */
    private String getHomePageUrl() {
        AppModel appModel = mApp.getData(AppModel.class);
        if (appModel != null && appModel.getAppInfoModel() != null) {
            if (!TextUtils.isEmpty(appModel.getAppInfoModel().getMainUrl())) {
                return FileUtils.combinePath(appModel.getAppInfoModel().getVhost(), appModel.getAppInfoModel().getMainUrl());
            }

            if (mApp.getAppContext() != null && mApp.getAppContext().getTabBar() != null
                    && mApp.getAppContext().getTabBar().getTabbarModel() != null && mApp.getAppContext().getTabBar().getTabbarModel().getItems() != null
                    && !mApp.getAppContext().getTabBar().getTabbarModel().getItems().isEmpty()) {
                TabBarItemModel item = (TabBarItemModel) mApp.getAppContext().getTabBar().getTabbarModel().getItems().get(0);
                if (item != null && !TextUtils.isEmpty(item.getUrl())) {
                    return FileUtils.combinePath(appModel.getAppInfoModel().getVhost(), item.getUrl());
                }
            }

            AppConfigModel appConfigModel = mApp.getData(AppConfigModel.class);
            if (appConfigModel != null && appConfigModel.getPages() != null && !appConfigModel.getPages().isEmpty()) {
                String url = "index.html#" + appConfigModel.getPages().get(0);
                return FileUtils.combinePath(appModel.getAppInfoModel().getVhost(), url);
            }
            return null;
        }
        return null;
    }

    @Override
    public void sendGlobalEvent(String event, JSONObject params) {
        if (mApp == null || mApp.getActivePage() == null) {
            return;
        }

        // Params are wrapped under a "data" key; null params send an empty object.
        JSONObject args = new JSONObject();
        if (params != null) {
            args.put("data", params);
        }

        // The event goes to the active page's render through the App's worker.
        Worker worker = EngineUtils.getWorker(mApp.getEngineProxy());

        EngineUtils.sendToRender(mApp.getActivePage().getRender(), worker, event, args, null);
    }


    @Override
    public <T> T getData(Class<T> cls) {
        // Requests for AppModel are served from the App; other types are served only by a
        // TriverAppContext and are otherwise null.
        if (cls == AppModel.class) {
            return (T) getAppModel();
        }
        if (mApp.getAppContext() != null && mApp.getAppContext() instanceof TriverAppContext) {
            return ((TriverAppContext) mApp.getAppContext()).getData(cls);
        }
        return null;
    }

    @Override
    public String getStartUrl() {
        return mApp.getStartParams() != null ? mApp.getStartParams().getString("ori_url") : null;
    }

    @Override
    public Bundle getStartParams() {
        return mApp.getStartParams();
    }




    @Override
    public boolean isWindmillApp() {
        // Always false for this wrapper.
        return false;
    }

    @Override
    public boolean hasAuth() {
        try {
            if (mApp == null) {
                return false;
            }

            DynamicPluginInfo dynamicPluginInfo = mApp.getData(DynamicPluginInfo.class);
            AppModel appModel = mApp.getData(AppModel.class);

            // The subscribeSwitch entry in triver_common_config defaults to "true", so any other
            // value switches to the StatusGetter check.
            String authSubscribe = RVProxy.get(IConfigProxy.class).getConfigsByGroupAndName("triver_common_config",
                    "subscribeSwitch", "true");

            boolean enableAuth = "true".equals(authSubscribe);
            if (!enableAuth) {
                // With the switch off, the app has auth when StatusGetter returns a non-empty
                // result.
                return !StatusGetter.get(appModel, dynamicPluginInfo, false).isEmpty();
            } else {
                // With the switch on, an app-level permission model or any plugin that declares a
                // permission is enough to return true.
                boolean authAppXScope = appModel.getPermissionModel() != null;
                if (authAppXScope) {
                    return true;
                }

                if (dynamicPluginInfo != null) {
                    List<PluginModel> pluginModels = dynamicPluginInfo.getPluginModels();
                    if (pluginModels != null) {
                        for (PluginModel pluginModel : pluginModels) {
                            if (pluginModel.getPermission() != null) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and the method returns false.
            RVLogger.e("TriverAppWrapper", e);
        }
        return false;
    }

    @Override
    public boolean isEmbedApp() {
        // The app counts as embedded when its context's Android Context is not a TriverActivity.
        return mApp != null && mApp.getAppContext() != null && !(mApp.getAppContext().getContext() instanceof TriverActivity);
    }

    @Override
    public boolean isEmbedView() {
        if (mApp != null) {
            return mApp.getAppContext() instanceof EmbedAppContext;
        }
        return false;
    }

    @Override
    public void restart() {
        // Only non-embedded apps restart; they reload from the server with their original start
        // params.
        if (mApp != null && !isEmbedApp()) {
            mApp.restartFromServer(mApp.getStartParams());
        }
    }

    public AppModel getAppModel() {
        return mApp.getData(AppModel.class);
    }

    @Override
    public void showDebugPanel(boolean show) {
        if (show) {
            // Creates the DebugConsolePoint extension for this App and forwards the flag to its
            // toggle button.
            ExtensionPoint.as(DebugConsolePoint.class).node(mApp).create().showToggleButton(true);
        } else {
            ExtensionPoint.as(DebugConsolePoint.class).node(mApp).create().showToggleButton(false);
        }
    }
}
