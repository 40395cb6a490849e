/*
 * Turns mini-app launch, page, API, resource-cache, component, shop-performance and preload events
 * into AppMonitor alarm, counter and stat records. Most commit methods build a dimension JSON from
 * a LaunchMonitorBuilder with buildFullDimensions or buildDimensions, and a measure JSON with
 * createTimingJson or by hand. They then pass both to the JSON form of trackStat, which registers
 * the module and point with AppMonitor and commits one stat. The dimension builders also read the
 * App behind the page that AppLifecycleExtension reports as current, and use it to fill business
 * type, permission and version fields the builder leaves empty. Each tracking method wraps its
 * work in a try/catch, so a monitoring failure is logged rather than thrown to the caller.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.mtop.monitor.TRVMonitor;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.Dimension;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.triver.UtdidProvider;
import com.alibaba.triver.extensions.AppLifecycleExtension;
import com.alibaba.triver.kit.api.appmonitor.LaunchMonitorBuilder;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.util.AppTypeUtils;
import com.alibaba.triver.utils.CommonUtils;

import java.util.Set;

/**
 * Implements both ITriverAppMonitorProxy and TRVMonitor in one object that holds no fields, so
 * every call depends only on its arguments and on the current page.
 */
public class TriverAppMonitorProxyImpl implements ITriverAppMonitorProxy, TRVMonitor {

    public TriverAppMonitorProxyImpl() {
    }

    /**
     * 主要针对失败告警的统计
     *
     * @param errorCode    错误码
     * @param errorMessage 错误信息
     */
    @Override
    public void trackAlarm(boolean success, String module, String monitorPoint,
                           String errorCode, String errorMessage, String extararsVar) {
        // A success sends only the module, the point and the extra string; a failure also attaches
        // errorCode and errorMessage to the same point.
        try {
            if(success) {
                AppMonitor.Alarm.commitSuccess(module, monitorPoint, extararsVar);
            }else {
                AppMonitor.Alarm.commitFail(module, monitorPoint, extararsVar, errorCode, errorMessage);
            }
            // The readable log line is built only when CommonUtils.isDebug() is true, so other
            // builds skip the string concatenation.
            if (CommonUtils.isDebug()) {
                RVLogger.d("TRMonitor", "AppMonitor.trackAlarm ----" +
                        "module:" + module +
                        ", success: " + success +
                        ", monitorPoint:" + monitorPoint +
                        ", errorCode:" + errorCode +
                        ",errorMsg:" + errorMessage +
                        ",args:" + extararsVar);
            }
        } catch (Throwable e) {
            RVLogger.e("TriverAppMonitorProxy", e);
        }
    }

    /**
     * @param dim          DimensionValueSet
     * @param value        MeasureValueSet
     */
    @Override
    public void trackStat(String module, String monitorPoint,
                          JSONObject dim, JSONObject value) {
        try {
            // Nothing is sent when dim is null or empty, or when value is null. An empty value
            // object still passes this check, which gives a stat with dimensions only;
            // commitTriverComponent relies on this.
            if (dim != null && dim.size() > 0 && value != null) {
                DimensionSet dimensionSet = DimensionSet.create();
                DimensionValueSet dimensionValueSet = DimensionValueSet.create();
                Set<String> keySet = dim.keySet();
                // Each dimension key becomes both a declared Dimension and a string value, so the
                // declared set always matches the committed values. For example, {miniAppId:"x",
                // isFirstPage:true} yields two dimensions whose values are "x" and "true".
                for (String key : keySet) {
                    dimensionSet.addDimension(new Dimension(key));
                    dimensionValueSet.setValue(key, dim.getString(key));
                }
                MeasureSet measureSet = MeasureSet.create();
                MeasureValueSet measureValueSet = MeasureValueSet.create();
                Set<String> vKeySet = value.keySet();
                // getDoubleValue turns each measure into a double, so a key that holds null is
                // sent as 0.0. A value that cannot be converted throws, and the catch below drops
                // the whole stat.
                for (String key : vKeySet) {
                    measureSet.addMeasure(new Measure(key));
                    measureValueSet.setValue(key, value.getDoubleValue(key));
                }

                String alarmName = module + monitorPoint;
                // Registration runs before every commit, using the measure and dimension sets
                // built from this call's keys, so the point is declared with exactly the fields
                // the following commit uses.
                AppMonitor.register(module, monitorPoint, measureSet, dimensionSet, true);
                AppMonitor.Stat.commit(module, monitorPoint, dimensionValueSet, measureValueSet);
                // Unlike trackAlarm, this log line is written whether or not the build is in debug
                // mode.
                RVLogger.d("TRMonitor", "AppMonitor.trackStat---- " +
                        "module:" + module +
                        ", monitorPoint:" + monitorPoint +
                        ", dim:" + dim.toString() +
                        ",measure:" + value.toString());
            }
        } catch (Throwable e) {
            RVLogger.e("TriverAppMonitorProxy", e);
        }
    }

    /**
     * Posts a launch-style stat under module "Triver" to a point the caller chooses. It adds a
     * pluginId dimension, taken as a string from builder.extras, or null when that key is absent.
     */
    @Override
    public void trackStat(String monitorPoint, LaunchMonitorBuilder builder) {
        try {
            JSONObject dim = buildFullDimensions(builder, null, null, null);
            if (builder.extras != null && builder.extras.containsKey("pluginId")) {
                dim.put("pluginId", builder.extras.get("pluginId").toString());
            } else {
                // Putting null still adds the key, so the pluginId dimension is declared even when
                // no plugin is involved.
                dim.put("pluginId", null);
            }
            JSONObject val = createTimingJson(builder,0);
            trackStat("Triver", monitorPoint, dim, val);

        } catch (Throwable e) {
            // Only the exception message is logged, at warning level; the stack trace is not kept.
            RVLogger.w("TriverAppMonitorProxy", e.getMessage());
        }
    }


    /**
     * 主要针对继续增量的统计
     *
     * @param delta        int
     * @param extararsVar  内容更新（更新与否）
     */
    @Override
    public void trackCounter(String module, String monitorPoint, int delta, String extararsVar) {
        // Adds delta to the counter for this module and point, with extararsVar passed along as
        // the counter's argument string.
        try {
            AppMonitor.Counter.commit(module, monitorPoint, extararsVar, delta);
        } catch (Throwable e) {
            RVLogger.e("TriverAppMonitorProxy", e);
        }
    }

    /**
     * Sends the full launch dimensions and the timing measures to Triver/Launch. Because 0 is
     * passed as the fallback, the reported time comes only from a timeCost entry in
     * builder.extras.
     */
    @Override
    public void commitTriverLaunch(LaunchMonitorBuilder builder) {
        try {
            JSONObject dim = buildFullDimensions(builder, null, null, null);
            JSONObject val = createTimingJson(builder,0);
            trackStat("Triver", "Launch", dim, val);

        } catch (Throwable e) {
            RVLogger.w("TriverAppMonitorProxy", e.getMessage());
        }
    }

    /**
     * Same dimensions and measures as commitTriverLaunch, but sent to the Triver/PageLaunch point.
     */
    @Override
    public void commitTriverPageLaunch(LaunchMonitorBuilder builder) {
        try {
            JSONObject dim = buildFullDimensions(builder, null, null, null);
            JSONObject val = createTimingJson(builder,0);
            trackStat("Triver", "PageLaunch",dim, val);
        } catch (Throwable e) {
            RVLogger.w("TriverAppMonitorProxy", e.getMessage());
        }
    }

    /**
     * Uses the narrower buildDimensions set, adds apiName, timeCost and apiResult to it as
     * dimensions, and reports only builder.status as a measure to Triver/API.
     */
    @Override
    public void commitTriverJSAPI(LaunchMonitorBuilder builder, String apiName, Double timeCost, String apiResult) {
        try {
            JSONObject dim = buildDimensions(builder);
            dim.put("apiName",apiName);
            dim.put("error", timeCost);
            dim.put("errorMessage",apiResult);
            JSONObject val = new JSONObject();
            val.put("status", builder.status);
            trackStat("Triver", "API", dim, val);
        } catch (Throwable e) {
            RVLogger.w("TriverAppMonitorProxy", e.getMessage());
        }
    }

    /**
     * Produces the same record as commitTriverLaunch: both send to Triver/Launch with 0 as the
     * timing fallback.
     */
    @Override
    public void commitTriverPerf(LaunchMonitorBuilder builder) {
        try {
            JSONObject dim = buildFullDimensions(builder, null, null, null);
            JSONObject val = createTimingJson(builder,0);
            trackStat("Triver", "Launch", dim, val);

        } catch (Throwable e) {
            RVLogger.w("TriverAppMonitorProxy", e.getMessage());
        }
    }

    /**
     * The timeCost argument is used only when builder.extras has no timeCost entry. For example,
     * passing 120 while extras holds "85" reports 85 under both costTime and timeCost.
     */
    @Override
    public void commitTriverPerf(LaunchMonitorBuilder builder, double timeCost){
        try {
            JSONObject dim = buildFullDimensions(builder, null, null, null);
            JSONObject val = createTimingJson(builder,timeCost);
            trackStat("Triver", "Launch",  dim, val);
        } catch (Throwable e) {
            RVLogger.w("TriverAppMonitorProxy", e.getMessage());
        }
    }

    /**
     * The dimensions come from the AppModel, not from a builder, so page-derived fields such as
     * bizType, tabKey and stage are absent. The zCache key and info and the source ("zCache" or
     * "http") are sent as dimensions.
     */
    @Override
    public void commitTriverResourceCache(AppModel appModel, String zCacheKey, String zCacheInfo, boolean isAppRoot, boolean usedZCache, boolean success) {
        try {
            // A null appModel gives an empty object, but the zCache fields are still added to it,
            // so dim is non-empty and the stat is still sent.
            JSONObject dim = buildAppModelJson(appModel);
            dim.put("zCacheKey", zCacheKey);
            dim.put("zCacheInfo", zCacheInfo);
            dim.put("isPlugin", isAppRoot);
            if(usedZCache) {
                dim.put("source", "zCache");
            }else {
                dim.put("source", "http");
            }
            JSONObject val = new JSONObject();
            // A success is sent as successCount 1 and failedCount 0, and a failure as 0 and 1.
            // Each report therefore adds exactly one to the sum of the two measures.
            if(success) {
                val.put("successCount", 1);
                val.put("failedCount", 0);
            }else {
                val.put("successCount", 0);
                val.put("failedCount", 1);
            }
            trackStat("Triver", "ResourceCache", dim, val);
        } catch (Throwable e) {
            RVLogger.w("TriverAppMonitorProxy", e.getMessage());
        }
    }

    /**
     * Same shape as commitTriverResourceCache and sent to the same ResourceCache point. The
     * plugin's id and versions replace the app's, and there is no templateId or needPermission.
     */
    @Override
    public void commitTriverPluginResourceCache(PluginModel pluginModel, String zCacheKey, String zCacheInfo, boolean isAppRoot, boolean usedZCache, boolean success) {
        try {
            JSONObject dim = buildPluginModelJson(pluginModel);
            dim.put("zCacheKey", zCacheKey);
            dim.put("zCacheInfo", zCacheInfo);
            dim.put("isPlugin", isAppRoot);
            if(usedZCache) {
                dim.put("source", "zCache");
            }else {
                dim.put("source", "http");
            }
            JSONObject val = new JSONObject();
            if(success) {
                val.put("successCount", 1);
                val.put("failedCount", 0);
            }else {
                val.put("successCount", 0);
                val.put("failedCount", 1);
            }
            trackStat("Triver", "ResourceCache", dim, val);
        } catch (Throwable e) {
            RVLogger.w("TriverAppMonitorProxy", e.getMessage());
        }
    }

    /**
     * Uses the same dimensions and success/failure counts as the resource-cache report, but sends
     * them to the Triver/Resource point.
     */
    @Override
    public void commitTriverDownLoadResource(AppModel appModel, String zCacheKey, String zCacheInfo, boolean isAppRoot, boolean usedZCache, boolean success) {
        try {
            JSONObject dim = buildAppModelJson(appModel);
            dim.put("zCacheKey", zCacheKey);
            dim.put("zCacheInfo", zCacheInfo);
            dim.put("isPlugin", isAppRoot);
            if(usedZCache) {
                dim.put("source", "zCache");
            }else {
                dim.put("source", "http");
            }
            JSONObject val = new JSONObject();
            if(success) {
                val.put("successCount", 1);
                val.put("failedCount", 0);
            }else {
                val.put("successCount", 0);
                val.put("failedCount", 1);
            }
            trackStat("Triver", "Resource", dim, val);
        } catch (Throwable e) {
            RVLogger.w("TriverAppMonitorProxy", e.getMessage());
        }
    }

    /**
     * Sends an empty measure object, which passes trackStat's non-null check, so the component
     * stat carries dimensions only.
     */
    @Override
    public void commitTriverComponent(LaunchMonitorBuilder builder, String componentName, String extInfo){
        try {
            JSONObject dim = buildDimensions(builder);
            dim.put("componentName", componentName);
            dim.put("componentInfo", extInfo);
            JSONObject val = new JSONObject();
            trackStat("Triver", "Component", dim, val);
        } catch (Throwable e) {
            RVLogger.w("TriverAppMonitorProxy", e.getMessage());
        }
    }

    /**
     * tabKey, type and url become the tabKey, renderType and url dimensions. If a current App
     * exists, its shop navigation tab later overwrites the tabKey passed in. The shop render time
     * is added as its own measure next to the builder's timing measures.
     */
    @Override
    public void commitTriverShopPerf(LaunchMonitorBuilder builder, String tabKey, String type, String url, double timeCost){
        try {
            JSONObject dim = buildFullDimensions(builder, tabKey, type, url);
            JSONObject val = createTimingJson(builder,0);
            val.put("shopPageRenderTime",timeCost);
            trackStat("Triver", "ShopPerformance", dim, val);
        } catch (Throwable e) {
            RVLogger.w("TriverAppMonitorProxy", e.getMessage());
        }
    }

    /**
     * preloadType and errorCode are sent as dimensions, and result becomes preloadResult 1 or 0.
     * The long timeCost is used unless extras supplies one.
     */
    @Override
    public void commitTRiverPreloadPerf(LaunchMonitorBuilder builder, String preloadType, boolean result, long timeCost, int errorCode){
        try {
            JSONObject dim = buildFullDimensions(builder, null, null, null);
            dim.put("preloadType",preloadType);
            dim.put("errorCode",errorCode);
            JSONObject val = createTimingJson(builder,timeCost);
            val.put("preloadResult", result ? 1 : 0);
            trackStat("Triver", "PreloadResult", dim, val);
        } catch (Exception e) {
            // Unlike the other methods, this one catches Exception rather than Throwable and
            // prints the stack trace instead of logging through RVLogger.
            e.printStackTrace();
        }
    }

    /**
     * Builds one JSON context string and sends it as the alarm argument to Triver/APIMajor. A
     * failure also carries errorCode and errorMessage.
     */
    @Override
    public void commitMajorAPIAlarm(boolean success, App app, String apiName, String errorCode, String errorMessage, JSONObject reqRawData) {
        try {
            JSONObject extraDimension = new JSONObject();
            extraDimension.put("apiName", apiName);
            // timeStep is the wall-clock time in milliseconds at the moment of the call.
            extraDimension.put("timeStep", System.currentTimeMillis());

            // Each nested lookup is null-checked, so a missing app, model, info model or template
            // config leaves only the keys that depend on it out of the string.
            if (app != null) {
                extraDimension.put("miniAppId", app.getAppId());
                AppModel appModel = app.getData(AppModel.class);
                if (appModel != null) {
                    AppInfoModel appInfoModel = appModel.getAppInfoModel();
                    if (appInfoModel != null) {
                        extraDimension.put("miniAppKey", appInfoModel.getAppKey());
                        extraDimension.put("deployVersion", appInfoModel.getVersion());
                        extraDimension.put("developVersion", appInfoModel.getDeveloperVersion());
                        TemplateConfigModel templateConfigModel = appInfoModel.getTemplateConfig();
                        if (templateConfigModel != null) {
                            extraDimension.put("templateId", templateConfigModel.getTemplateId());
                        }
                    }
                }
            }
            // reqRawData is nested as an object, so toJSONString writes it inside the single
            // argument string.
            extraDimension.put("req_raw_data", reqRawData);
            if (success) {
                AppMonitor.Alarm.commitSuccess("Triver", "APIMajor", extraDimension.toJSONString());
            } else {
                AppMonitor.Alarm.commitFail("Triver", "APIMajor", extraDimension.toJSONString(), errorCode, errorMessage);
            }
            if (CommonUtils.isDebug()) {
                RVLogger.d("TRMonitor", "AppMonitor.trackAlarm ----" +
                        "module:" + "Triver" +
                        ", monitorPoint:" + "APIMajor" +
                        ", errorCode:" + errorCode +
                        ",errorMsg:" + errorMessage +
                        ",args:" + reqRawData);
            }
        } catch (Throwable e) {
            RVLogger.e("TriverAppMonitorProxy", e);
        }
    }

    /**
     * Builds the measures shared by most launch reports: status, the cost under both costTime and
     * timeCost, and any memory figures. An extras timeCost overrides the argument. A value that
     * cannot be parsed resets the cost to 0 rather than keeping the argument, so extras "abc" with
     * an argument of 50 reports 0.
     */
    private JSONObject createTimingJson(LaunchMonitorBuilder builder,double timeCost) {
        JSONObject val = new JSONObject();
        val.put("status", builder.status);
        if (builder.extras != null && builder.extras.get("timeCost") != null) {
            try {
                timeCost = Double.parseDouble(builder.extras.get("timeCost").toString());
            } catch (Exception e) {
                timeCost = 0l;
            }
        }
        val.put("status",builder.status);
        val.put("costTime",timeCost);
        val.put("timeCost",timeCost);
        putMemoryInfo(builder,val);

        return val;
    }

    /**
     * Copies startMemory and highMemory from extras only when each key is present, so a missing
     * key adds no measure.
     */
    private void putMemoryInfo(LaunchMonitorBuilder builder, JSONObject object) {
        if(null == object) {
            return;
        }

        if (builder.extras != null) {
            if(builder.extras.containsKey("startMemory")) {
                object.put("startMemory", builder.extras.get("startMemory"));
            }

            if(builder.extras.containsKey("highMemory")) {
                object.put("highMemory", builder.extras.get("highMemory"));
            }
        }
    }

    /**
     * Builds the wide dimension set for launch, performance and preload reports. Most keys are
     * always present, with defaults where extras lacks them: processModel "subProcessPreloadMiss",
     * openModel "normal_link" and monitorTime 0.0. abTestTag is added only when extras has it. The
     * parameters supply the shop tab, render type and URL.
     */
    private JSONObject buildFullDimensions(LaunchMonitorBuilder builder, String shopTabKey, String renderType, String url) {
        JSONObject dim = new JSONObject();
        dim.put("miniAppId",builder.appId);
        dim.put("miniAppPage",builder.page);

        dim.put("errorCode",builder.errorCode);
        dim.put("errorMsg",builder.errorMsg);

        dim.put("isFirstPage",builder.isFirstPage);
        // bizType and subBizType start as null and are replaced only when the current app's extend
        // infos hold both keys.
        dim.put("bizType",null);
        dim.put("subBizType",null);
        dim.put("tabKey",shopTabKey);     //店铺 tab 页

        if (builder.extras != null && builder.extras.containsKey("abTestTag")){
            dim.put("abTestTag", builder.extras.get("abTestTag"));
        }

        if (builder.extras != null && builder.extras.containsKey("processModel")) {
            dim.put("processModel", builder.extras.get("processModel").toString());
        } else {
            dim.put("processModel", "subProcessPreloadMiss");
        }

        if (builder.extras != null && builder.extras.containsKey("openModel")) {
            dim.put("openModel", builder.extras.get("openModel").toString());
        } else {
            dim.put("openModel", "normal_link");
        }

        // appxVersion comes from the static UtdidProvider.app when it is set, and is null
        // otherwise.
        if (UtdidProvider.app != null) {
            dim.put("appxVersion", UtdidProvider.app.getAppVersion());
        } else {
            dim.put("appxVersion",null);
        }
        dim.put("miniSdkVersion","1.0");

        if (builder.extras != null && builder.extras.containsKey("monitorTime")) {
            dim.put("monitorTime",builder.extras.get("monitorTime"));
        } else {
            dim.put("monitorTime",0.0);
        }
        if (builder.extras != null && builder.extras.containsKey("currentStage")) {
            dim.put("currentStage",builder.extras.get("currentStage"));
        } else {
            dim.put("currentStage",null);
        }
        if (builder.extras != null && builder.extras.containsKey("channelName")) {
            dim.put("channelName",builder.extras.get("channelName"));
        } else {
            dim.put("channelName",null);
        }

        dim.put("newStage",builder.newStage);
        // needPermission starts at 0 so the key always exists. It is overwritten below when the
        // current app's model has a permission model.
        putPermissionFlag(dim, null);

        // Values on the builder take priority; the app model only fills a version or templateId
        // that is null or empty.
        String deployVersion = builder.deployVersion;
        String developVersion = builder.developVersion;
        String templateId = builder.templateId;

        // Page-derived fields come from whatever page AppLifecycleExtension reports as current
        // when the report is built, not from builder.appId.
        Page page =  AppLifecycleExtension.getCurrentPage();
        if (page != null) {
            App app = page.getApp();
            if(app != null) {
                dim.put("tabKey", AppTypeUtils.getShopNaviTab(app));
            }
            if(app != null && app.getSceneParams() != null) {
                AppModel appModel = (AppModel) app.getSceneParams().get("appInfo");
                if (appModel != null && appModel.getExtendInfos() != null) {
                    // Both keys must be present; each is read as an Integer and then turned into a
                    // string.
                    if (appModel.getExtendInfos().containsKey("bizType") && appModel.getExtendInfos().containsKey("subBizType")) {
                        dim.put("bizType",appModel.getExtendInfos().getInteger("bizType").toString());
                        dim.put("subBizType",appModel.getExtendInfos().getInteger("subBizType").toString());
                    }
                }

                Bundle bundle = app.getStartParams();
                // enableSkia is "1" whenever the start params contain the key, whatever its value.
                // The key is set only when scene params exist.
                if(bundle!=null &&bundle.containsKey("enableSkia")){
                    dim.put("enableSkia",  "1");
                } else {
                    dim.put("enableSkia",  "0");
                }
                putPermissionFlag(dim, appModel);
                if (appModel!=null && TextUtils.isEmpty(deployVersion)) {
                    deployVersion = appModel.getAppVersion();
                }
                if (appModel!=null && TextUtils.isEmpty(developVersion) && appModel.getAppInfoModel()!=null) {
                    developVersion = appModel.getAppInfoModel().getDeveloperVersion();
                }
                if (appModel!=null && TextUtils.isEmpty(templateId) && appModel.getAppInfoModel()!=null && appModel.getAppInfoModel().getTemplateConfig()!=null) {
                    templateId = appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
                }
            }
        }
        dim.put("deployVersion", deployVersion);
        dim.put("developVersion", developVersion);
        dim.put("templateId", templateId);
        dim.put("stage", builder.stage);

        dim.put("renderType", renderType);
        dim.put("url", url);
        return dim;
    }

    /**
     * Narrower dimension set used by the API and component reports. It has no tabKey,
     * processModel, openModel, abTestTag, stage, enableSkia, renderType or url, and it reads the
     * extras key "channel" rather than "channelName".
     */
    private JSONObject buildDimensions(LaunchMonitorBuilder builder) {
        JSONObject dim = new JSONObject();
        dim.put("miniAppId",builder.appId);
        dim.put("miniAppPage",builder.page);
        dim.put("errorCode",builder.errorCode);
        dim.put("errorMsg",builder.errorMsg);
        dim.put("isFirstPage",builder.isFirstPage);

        dim.put("bizType",null);
        dim.put("subBizType",null);

        if (UtdidProvider.app != null) {
            dim.put("appxVersion", UtdidProvider.app.getAppVersion());
        } else {
            dim.put("appxVersion",null);
        }
        dim.put("miniSdkVersion", "1.0");

        if (builder.extras != null && builder.extras.containsKey("monitorTime")) {
            dim.put("monitorTime",builder.extras.get("monitorTime"));
        } else {
            dim.put("monitorTime",0.0);
        }
        if (builder.extras != null && builder.extras.containsKey("currentStage")) {
            dim.put("currentStage",builder.extras.get("currentStage"));
        } else {
            dim.put("currentStage",null);
        }
        if (builder.extras != null && builder.extras.containsKey("channel")) {
            dim.put("channel",builder.extras.get("channel"));
        } else {
            dim.put("channel", null);
        }
        dim.put("newStage",builder.newStage);
        putPermissionFlag(dim, null);

        String deployVersion = builder.deployVersion;
        String developVersion = builder.developVersion;
        String templateId = builder.templateId;

        Page page = AppLifecycleExtension.getCurrentPage();
        if (page != null) {
            App app = page.getApp();
            if(app != null && app.getSceneParams() != null) {
                AppModel appModel = (AppModel) app.getSceneParams().get("appInfo");
                // Unlike buildFullDimensions, each business type is read as a string and set on
                // its own, so one can be present without the other.
                if (appModel != null && appModel.getExtendInfos() != null) {
                    String bizType = appModel.getExtendInfos().getString("bizType");
                    String subBizType = appModel.getExtendInfos().getString("subBizType");
                    if (bizType != null) {
                        dim.put("bizType", bizType);
                    }
                    if (subBizType != null) {
                        dim.put("subBizType", subBizType);
                    }
                }
                putPermissionFlag(dim, appModel);

                if (appModel != null && TextUtils.isEmpty(deployVersion)) {
                    deployVersion = appModel.getAppVersion();
                }
                if (appModel != null && TextUtils.isEmpty(developVersion) && appModel.getAppInfoModel() != null) {
                    developVersion = appModel.getAppInfoModel().getDeveloperVersion();
                }
                if (appModel != null && TextUtils.isEmpty(templateId) && appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getTemplateConfig() != null) {
                    templateId = appModel.getAppInfoModel().getTemplateConfig().getTemplateId();
                }
            }
        }
        dim.put("deployVersion", deployVersion);
        dim.put("developVersion", developVersion);
        dim.put("templateId", templateId);
        return dim;
    }

    /**
     * needPermission is 1 only for a non-null model that has a permission model. Callers first
     * pass null so the key exists, then pass the model to overwrite it.
     */
    private void putPermissionFlag(JSONObject object, AppModel appModel) {
        if(appModel!=null && appModel.getPermissionModel()!=null) {
            object.put("needPermission", 1);
        } else {
            object.put("needPermission", 0);
        }

    }

    /**
     * Reads the id and versions from the AppInfoModel, not from the AppModel. templateId is added
     * only when a template config exists, and a null appModel gives an empty object.
     */
    private JSONObject buildAppModelJson(AppModel appModel) {
        if (appModel == null) {
            return new JSONObject();
        }
        JSONObject jsonObject = new JSONObject();
        AppInfoModel appInfoModel = appModel.getAppInfoModel();
        jsonObject.put("miniAppId", appInfoModel.getAppId());
        jsonObject.put("deployVersion", appInfoModel.getVersion());
        jsonObject.put("developVersion", appInfoModel.getDeveloperVersion());

        if(appInfoModel.getTemplateConfig() != null) {
            jsonObject.put("templateId", appInfoModel.getTemplateConfig().getTemplateId());
        }
        putPermissionFlag(jsonObject, appModel);
        return jsonObject;
    }

    /**
     * Gives the same id and version keys, read from the plugin model itself, with no templateId or
     * needPermission; a null model gives an empty object.
     */
    private JSONObject buildPluginModelJson(PluginModel pluginModel) {
        if (pluginModel == null) {
            return new JSONObject();
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("miniAppId", pluginModel.getAppId());
        jsonObject.put("deployVersion", pluginModel.getVersion());
        jsonObject.put("developVersion", pluginModel.getDeveloperVersion());
        return jsonObject;
    }
}
