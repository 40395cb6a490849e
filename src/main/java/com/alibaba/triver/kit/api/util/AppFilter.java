/*
 * Static helpers that classify apps, pages and URLs for the mini-app container. They read data
 * attached to an App (AppModel, AppInfoModel, ContainerModel, DynamicPluginInfo), plus the host's
 * config and environment services and the current process name. From these they answer yes/no
 * questions or pull out single values. No state is kept between calls: each method looks up what
 * it needs through RVProxy or the App it is given. The about and authorize-settings checks drop
 * the query before comparing, so URL parameters never affect those matches.
 */
package com.alibaba.triver.kit.api.util;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.model.AppConfigModel;
import com.alibaba.ariver.app.api.ui.tabbar.model.TabBarItemModel;
import com.alibaba.ariver.app.api.ui.tabbar.model.TabBarModel;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.ContainerModel;
import com.alibaba.ariver.resource.api.models.DynamicPluginInfo;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.utils.DebugUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class AppFilter {

    /**
     * Fixed native-route URL that isAuthorizeSettingsUrl compares against.
     */
    public static String getAuthorizeSettingsUrl() {
        return "trvNative://authorize/settings";
    }

    /**
     * Takes the about URL from the aboutUrlForWeb key of the group_windmill_common config group.
     * It falls back to a built-in address when the group is missing or the key is empty. The proxy
     * result is used without a null check, so an IConfigProxy must be registered with RVProxy.
     */
    public static String getAboutUrl() {
        IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
        Map<String, String> config = configProxy.getConfigsByGroup("group_windmill_common");
        if (config == null || TextUtils.isEmpty(config.get("aboutUrlForWeb"))) {
            return "http://about.example/app/about-page/pages/about";
        } else {
            return config.get("aboutUrlForWeb");
        }
    }

    /**
     * 判断是否是关于url
     */
    public static boolean isAboutUrl(String url) {
        // Any parsing or config failure is swallowed, so the method answers false instead of
        // throwing.
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                // The query is removed first, so the about URL with any parameters still matches.
                // The test is substring containment, so any leading part of the about URL, such as
                // its scheme and host alone, also returns true.
                uri = uri.buildUpon().clearQuery().build();
                if (getAboutUrl().contains(uri.toString())) {
                    return true;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * 判断是否授权设置url
     */
    public static boolean isAuthorizeSettingsUrl(String url) {
        // Same query-stripped containment test as isAboutUrl, but against the authorize settings
        // route and without a try/catch around it.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            uri = uri.buildUpon().clearQuery().build();
            if (getAuthorizeSettingsUrl().contains(uri.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取appid
     */
    public static String getAppIdFromUri(Uri uri) {
        String appId = null;
        // Uri.getQueryParameter throws for opaque URIs such as mailto:x, so only hierarchical URIs
        // are queried; any other URI yields null.
        if (uri.isHierarchical()) {
            appId = uri.getQueryParameter("_ariver_appid");
        }
        return appId;
    }

    /**
     * 是否有appid
     */
    public static boolean hasAppId(Uri uri) {
        return !TextUtils.isEmpty(getAppIdFromUri(uri));
    }

    /**
     * Plugin 能否请求权限
     */
    public static boolean hasPermission(App app) {
        // A null app may not request permission. An app with no AppModel attached may. Otherwise
        // the package must carry a permission model.
        if (app == null) {
            return false;
        }
        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null) {
            return true;
        } else {
            return appModel.getPermissionModel() != null;
        }
    }

    /**
     * Whether the URLs an app uses are checked against the domain lists: for an app whose package
     * carries a permission model.
     */
    public static boolean shouldCheckDomain(App app) {
        // Unlike hasPermission, a missing AppModel here means no domain check.
        AppModel appModel = app == null ? null : app.getData(AppModel.class);
        return appModel != null && appModel.getPermissionModel() != null;
    }

    /**
     * 当前页面的 app 能否请求权限
     */
    public static boolean hasPagePermission(Page page) {
        if (page == null) {
            return false;
        }
        return hasPermission(page.getApp());
    }

    /**
     * 是否第 1 个 tab 的 url
     */
    public static boolean isFirstTabUrl(TabBarModel tabBarModel, String url) {
        // A missing tab bar, an empty item list, or a first item without a URL all give false.
        if (tabBarModel == null || tabBarModel.getItems() == null || tabBarModel.getItems().isEmpty()) {
            return false;
        }
        TabBarItemModel itemModel = tabBarModel.getItems().get(0);
        if (itemModel == null || itemModel.getUrl() == null) {
            return false;
        }

        // Both the first tab's URL and the target pass through UrlUtils.getHash, and the two
        // results must be equal; url itself is passed on without a null check.
        String itemHash = UrlUtils.getHash(itemModel.getUrl());
        String targetHash = UrlUtils.getHash(url);
        return itemHash.equals(targetHash);
    }

    /**
     * 是否列表第 1 个页面
     */
    public static boolean isFirstPageUrl(AppConfigModel appConfigModel, String url) {
        if (appConfigModel == null || appConfigModel.getPages() == null
                || appConfigModel.getPages().isEmpty() || appConfigModel.getPages().get(0) == null) {
            return false;
        }
        List<String> pages = appConfigModel.getPages();
        // The first page entry is compared as stored, so it matches only when it equals
        // getHash(url) exactly.
        String itemHash = pages.get(0);
        String targetHash = UrlUtils.getHash(url);
        return itemHash.equals(targetHash);
    }

    public static String getTemplateId(App app) {
        if (app == null) {
            return null;
        }

        // Walks AppModel, AppInfoModel and TemplateConfigModel in turn; a missing link at any
        // level yields null.
        AppModel appModel = app.getData(AppModel.class);
        if (appModel != null) {
            AppInfoModel appInfoModel = appModel.getAppInfoModel();
            TemplateConfigModel templateConfig = appInfoModel == null ? null : appInfoModel.getTemplateConfig();
            if (templateConfig != null) {
                return templateConfig.getTemplateId();
            }
        }
        return null;
    }

    /**
     * 是否在主进程
     */
    public static boolean isMainProcess() {
        // The main process is the one whose name equals the application package name. Android
        // names secondary processes package:suffix, so those return false.
        String packageName = RVProxy.get(RVEnvironmentService.class).getApplicationContext().getPackageName();
        String processName = ProcessUtils.getProcessName();
        return TextUtils.equals(processName, packageName);
    }

    public static boolean isHostAppProcess() {
        String processName = ProcessUtils.getProcessName();
        // Prefix match, so every process of that package counts, including ones with a :suffix.
        return processName != null && processName.startsWith("com.taobao.taobao");
    }

    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String query = uri.getQuery();
        String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(query)) {
            uri = uri.buildUpon().clearQuery().build();
            url = uri.toString();
        }
        if (!TextUtils.isEmpty(scheme) && !"plugin".equals(scheme)) {
            // The second replaceFirst covers a URI without an authority, where the empty scheme
            // renders as :/path.
            return uri.buildUpon().scheme("").build().toString().replaceFirst("://", "").replaceFirst(":/", "");
        }
        return url;
    }

    /**
     * Any non-empty scheme except app and appx counts as custom; null or empty does not.
     */
    public static boolean isCustomScheme(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        if ("app".equals(scheme)) {
            return false;
        }
        if ("appx".equals(scheme)) {
            return false;
        }
        return true;
    }

    /**
     * 获取 plugin 配置
     */
    public static PluginModel getPluginModel(App rpcApp, String appId) {
        // Returns the first plugin whose appId equals the argument. It searches the app info
        // plugin list first, then the DynamicPluginInfo attached to the app. Null app, appId,
        // AppModel or AppInfoModel gives null.
        if (rpcApp == null) {
            return null;
        }
        if (appId == null) {
            return null;
        }
        AppModel appModel = rpcApp.getData(AppModel.class);
        if (appModel == null) {
            return null;
        }
        AppInfoModel appInfoModel = appModel.getAppInfoModel();
        if (appInfoModel == null) {
            return null;
        }
        List<PluginModel> plugins = appInfoModel.getPlugins();
        // A null static list ends the search here. The dynamic plugins are consulted only when the
        // app info carries a plugin list and none of its entries matches.
        if (plugins == null) {
            return null;
        }
        for (PluginModel pluginModel : plugins) {
            if (appId.equals(pluginModel.getAppId())) {
                return pluginModel;
            }
        }
        //动态插件的插件信息
        DynamicPluginInfo dynamicPluginInfo = rpcApp.getData(DynamicPluginInfo.class);
        if (dynamicPluginInfo == null) {
            return null;
        }
        plugins = dynamicPluginInfo.getPluginModels();
        if (plugins == null) {
            return null;
        }
        for (PluginModel pluginModel : plugins) {
            if (appId.equals(pluginModel.getAppId())) {
                return pluginModel;
            }

        }
        return null;
    }

    /**
     * True only for a non-null plugin that declares no permission; a missing plugin is never
     * permission-free.
     */
    public static boolean isPermissionFree(PluginModel pluginModel) {
        if (pluginModel == null){
            return false;
        }
        return pluginModel.getPermission() == null;
    }

    public static boolean hasPreloadUrl(App rpcApp, String targetUrl) {
        if (rpcApp == null) {
            return false;
        }
        if (targetUrl == null) {
            return false;
        }
        AppModel appModel = rpcApp.getData(AppModel.class);
        if (appModel == null) {
            return false;
        }
        ContainerModel container = appModel.getContainerInfo();
        if (container == null) {
            return false;
        }
        JSONObject params = container.getLaunchParams();
        if (params == null) {
            return false;
        }
        // Expected launchParams shape: preloadConfig is an array of objects such as {type: http,
        // params: {url: ...}}. Only http entries count, non-object entries are skipped, and the
        // url must equal targetUrl exactly, query included.
        JSONArray array = params.getJSONArray("preloadConfig");
        if (array == null) {
            return false;
        }
        for (Object o : array) {
            if (o instanceof JSONObject) {
                JSONObject obj = ((JSONObject) o);
                if ("http".equals(obj.getString("type"))) {
                    JSONObject urlParams = obj.getJSONObject("params");
                    if (urlParams != null && targetUrl.equals(urlParams.getString("url"))) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    public static boolean isWindmillApp(App app) {
        if (app == null) {
            return false;
        }
        // Identifies the app only by this fixed app id.
        return "68687029".equals(app.getAppId());
    }

    /**
     * Shows a long toast only when the host application is debuggable; a missing service, context
     * or UI executor makes it return silently. The toast is posted to the UI executor because a
     * Toast needs a thread with a Looper. message + "" turns a null message into the text null.
     */
    public static void showToast(final String message){
        RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
        if (environmentService == null){
            return;
        }
        final Application context = environmentService.getApplicationContext();
        if (context == null){
            return;
        }
        if (!DebugUtils.isDebuggable(context)){
            return;
        }
        RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
        if (executorService == null){
            return;
        }
        Executor executor = executorService.getExecutor(ExecutorType.UI);
        if (executor == null){
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(context, message + "", Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

}
