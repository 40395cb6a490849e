// Stand-in for the mini program kernel's monitor interface (com.alibaba.ariver.mtop.monitor.TRVMonitor):
// the alarm, stat and counter reports of the container, and the launch, page, API, performance and
// resource-cache reports built on them.
package com.alibaba.ariver.mtop.monitor;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorBuilder;

public interface TRVMonitor extends Proxiable {
    void trackAlarm(boolean success, String module, String monitorPoint, String errorCode, String errorMessage, String args);

    void trackStat(String module, String monitorPoint, JSONObject dimensions, JSONObject measures);

    void trackStat(String monitorPoint, LaunchMonitorBuilder builder);

    void trackCounter(String module, String monitorPoint, int delta, String args);

    void commitTriverLaunch(LaunchMonitorBuilder builder);

    void commitTriverPageLaunch(LaunchMonitorBuilder builder);

    void commitTriverJSAPI(LaunchMonitorBuilder builder, String apiName, Double timeCost, String apiResult);

    void commitTriverPerf(LaunchMonitorBuilder builder);

    void commitTriverPerf(LaunchMonitorBuilder builder, double timeCost);

    void commitTriverResourceCache(AppModel appModel, String zCacheKey, String zCacheInfo, boolean isAppRoot, boolean usedZCache, boolean success);

    void commitTriverPluginResourceCache(PluginModel pluginModel, String zCacheKey, String zCacheInfo, boolean isAppRoot, boolean usedZCache, boolean success);

    void commitTriverDownLoadResource(AppModel appModel, String zCacheKey, String zCacheInfo, boolean isAppRoot, boolean usedZCache, boolean success);

    void commitTriverComponent(LaunchMonitorBuilder builder, String componentName, String extInfo);

    void commitTriverShopPerf(LaunchMonitorBuilder builder, String tabKey, String type, String url, double timeCost);

    void commitTRiverPreloadPerf(LaunchMonitorBuilder builder, String preloadType, boolean result, long timeCost, int errorCode);

    void commitMajorAPIAlarm(boolean success, App app, String apiName, String errorCode, String errorMessage, JSONObject reqRawData);
}
