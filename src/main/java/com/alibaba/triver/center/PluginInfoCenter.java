/*
 * Fetches plugin metadata from a remote API and caches it through PluginInfoCenter2, tied to the
 * host app that uses it. getCachedPluginInfo returns a stored PluginModel only while the host app
 * holds a subscription to the plugin and the entry is younger than a freshness window taken from
 * remote config. requestPluginInfo builds a request, runs it synchronously and maps the matching
 * result into a PluginModel. cachePluginInfo stores such a model and records the subscription. The
 * other methods clear the store, either fully or by age.
 */
package com.alibaba.triver.center;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.center.storage.PluginInfoCenter2;
import com.alibaba.triver.center.storage.PluginInfoDao;
import com.alibaba.triver.kit.api.request.AppInfoResult;
import com.alibaba.triver.kit.api.request.BaseRequestClient;
import com.alibaba.triver.kit.api.util.TriverPreferences;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import java.util.HashMap;
import java.util.Map;

public class PluginInfoCenter {

    @WorkerThread
    public static PluginModel getCachedPluginInfo(String appId, String pluginId, String v) {
        try {
            // Without a subscription from this host app the stored entry is not read, even when
            // one exists.
            if (PluginInfoCenter2.getInstance().hasSubscription(pluginId, appId)) {
                PluginInfoDao pluginInfoDao = PluginInfoCenter2.getInstance().queryPluginInfo(pluginId, v);
                if (pluginInfoDao != null) {
                    long nowTime = System.currentTimeMillis();
                    long interval = nowTime - pluginInfoDao.lastRequestTimeStamp;
                    // Freshness window in seconds: the per-plugin value if configured, else the
                    // common maxSyncSeconds, else 86400. A configured 0 is kept and makes every
                    // entry stale.
                    long maxSyncSeconds = getPluginMaxSyncTime(pluginId);
                    maxSyncSeconds = maxSyncSeconds > -1L ? maxSyncSeconds : getDefaultMaxSyncTime();
                    // Example: an entry requested 600000 ms ago with a 3600 s window compares
                    // 600000 < 3600000 and is returned.
                    if (interval < maxSyncSeconds * 1000) {
                        if (pluginInfoDao.pluginInfo != null) {
                            return pluginInfoDao.pluginInfo;
                        } else {
                            // An entry without a model cannot be returned, so it is removed while
                            // the subscription stays.
                            PluginInfoCenter2.getInstance().deletePluginInfo(pluginId, v);
                        }
                    } else {
                        // A stale entry loses both its stored info and this app's subscription, so
                        // later calls return null until it is cached again.
                        PluginInfoCenter2.getInstance().deletePluginInfo(pluginId, v);
                        PluginInfoCenter2.getInstance().deleteSubscription(pluginId, appId);
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e("PluginInfoCenter", "getPluginInfo error", e);
        }
        return null;
    }

    @WorkerThread
    public static void cachePluginInfo(String appId, PluginModel pluginInfo) {
        // Nothing is stored unless the model has an appId and a version.
        if (pluginInfo != null && !TextUtils.isEmpty(pluginInfo.getAppId()) && !TextUtils.isEmpty(pluginInfo.getVersion())) {
            PluginInfoDao pluginInfoDao = new PluginInfoDao();
            pluginInfoDao.pluginInfo = pluginInfo;
            pluginInfoDao.lastRequestTimeStamp = System.currentTimeMillis();
            // Stored under the plugin's appId and developer version. Both timestamps are set to
            // now, so the freshness check in getCachedPluginInfo counts from here.
            pluginInfoDao.pluginId = pluginInfo.getAppId();
            pluginInfoDao.lastUsedTimeStamp = System.currentTimeMillis();
            pluginInfoDao.version = pluginInfo.getDeveloperVersion();
            PluginInfoCenter2.getInstance().insertOrUpdatePluginInfo(pluginInfoDao);
            // The subscription links the plugin to the host app, which getCachedPluginInfo
            // requires before reading the entry.
            PluginInfoCenter2.getInstance().addSubscription(pluginInfo.getAppId(), appId);
        }
    }

    /**
     * hashMap is an optional caller-owned map that receives errorCode and errorMsg on each failure
     * path.
     */
    @WorkerThread
    public static PluginModel requestPluginInfo(String appId, String pluginId, String v, App app, ApiContext apiContext, HashMap<String, String> hashMap) {
        PluginModel pluginModel = null;
        // All three ids are required; without them no request is sent and null is returned.
        if (appId == null || pluginId == null || v == null) {
            RVLogger.d("PluginInfoCenter", appId + "-" + pluginId + "-" + v);
            if(hashMap != null) {
                hashMap.put("errorCode", "updateParam is null");
                hashMap.put("errorMsg", "updateParam is " + appId + "-" + pluginId + "-" + v);
            }
            return pluginModel;
        }
        try {
            // The request body maps the host appId to a one-item array. For example, appId "A",
            // pluginId "P" and v "1.0" give {"A":[{"pluginId":"P","requireVersion":"1.0"}]}.
            JSONArray pluginArray = new JSONArray();
            JSONObject pluginObject = new JSONObject();
            pluginObject.put("pluginId", pluginId);
            pluginObject.put("requireVersion", v);
            pluginArray.add(pluginObject);

            JSONObject result = new JSONObject();
            result.put(appId, pluginArray);
            Map<String, String> templateInfo = new HashMap<>();
            // The template version, id and key from the host app's config are sent as extra
            // request fields when present. A null app throws here and ends in the catch below.
            AppModel appModel = app.getData(AppModel.class);
            if (appModel != null) {
                TemplateConfigModel templateConfigModel = appModel.getAppInfoModel().getTemplateConfig();
                if (templateConfigModel != null) {
                    templateInfo.put("templateVersion", templateConfigModel.getTemplateVersion());
                    templateInfo.put("templateAppId", templateConfigModel.getTemplateId());
                    templateInfo.put("templateAppKey", templateConfigModel.getAppKey());
                }
            }
            PluginMtopSyncRequestClient.PluginMtopRequestParam param = new PluginMtopSyncRequestClient.PluginMtopRequestParam(result.toString(), templateInfo);
            PluginMtopSyncRequestClient client = new PluginMtopSyncRequestClient();
            // execute returns the finished result, so this thread waits for the response.
            AppInfoResult pluginInfoResult = client.execute(param);
            if(!pluginInfoResult.success) {
                if(hashMap != null) {
                    hashMap.put("errorCode", pluginInfoResult.errorCode);
                    hashMap.put("errorMsg", pluginInfoResult.errorMsg);
                }
                return pluginModel;
            }
            // data holds the response text produced by parseData, and the result is read from its
            // "data" object.
            JSONObject resultObject = JSONObject.parseObject((String) pluginInfoResult.data).getJSONObject("data");
            if(resultObject == null || resultObject.isEmpty()) {
                if(hashMap != null) {
                    hashMap.put("errorCode", "data is null");
                    hashMap.put("errorMsg", "data is null");
                }
                return null;
            }
            // Only the entry whose appId equals pluginId is used, and the first match wins. A
            // missing result array throws into the catch.
            JSONArray resultArray = resultObject.getJSONArray("result");

            for(int i = 0; i < resultArray.size(); i++) {
                Object objItem = resultArray.get(i);
                if(objItem instanceof JSONObject) {
                    JSONObject contextItem = (JSONObject) objItem;
                    if (pluginId.equals(contextItem.getString("appId"))) {
                        pluginModel = new PluginModel();
                        pluginModel.setAppId(contextItem.getString("appId"));
                        pluginModel.setAppKey(contextItem.getString("appKey"));
                        pluginModel.setDeveloperVersion(contextItem.getString("developerVersion"));
                        // deployVersion goes into version and developerVersion is kept separately.
                        // cachePluginInfo checks the former and stores under the latter.
                        pluginModel.setVersion(contextItem.getString("deployVersion"));
                        pluginModel.setExtendInfo(contextItem.getJSONObject("extendInfo"));
                        pluginModel.setPackageSize(contextItem.getString("packageSize"));
                        pluginModel.setPackageUrl(contextItem.getString("packageUrl"));
                        pluginModel.setRequireVersion(contextItem.getString("requireVersion"));
                        pluginModel.setPermission(contextItem.getJSONObject("permission"));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
            RVLogger.e("PluginResourceManager", "requestPluginModel error : " + e.getMessage());
            if(hashMap != null) {
                hashMap.put("errorCode","Exception");
                hashMap.put("errorMsg", Log.getStackTraceString(e));
            }
        }
        return pluginModel;
    }

    @WorkerThread
    public static void clearPluginCache() {
        PluginInfoCenter2.getInstance().clearAll();
    }

    @WorkerThread
    public static void clearUnusedCache(long unusedInterval) {
        // -1 marks that no clear has been recorded yet.
        long lastClearTime = TriverPreferences.getLong("lastClearPluginTimeStamp", -1);
        if (lastClearTime == -1) {
            // The first call only records the time, so the earliest clear comes one interval
            // later.
            TriverPreferences.putLong("lastClearPluginTimeStamp", System.currentTimeMillis());
        } else {
            long nowTime = System.currentTimeMillis();
            // unusedInterval is in seconds. For example, 604800 clears only when the last clear
            // was over seven days ago, and passes the window on as 604800000 ms.
            if (lastClearTime < nowTime - unusedInterval * 1000) {
                PluginInfoCenter2.getInstance().clearUnusedPluginInfoExcept(unusedInterval * 1000, null);
                TriverPreferences.putLong("lastClearPluginTimeStamp", System.currentTimeMillis());
                RVLogger.d("PluginInfoCenter", "clearUnusedCache finish!");
            }
        }
    }

    /**
     * Common default window: 24 * 60 * 60 = 86400 seconds unless maxSyncSeconds in
     * triver_common_config overrides it. An unparsable value is logged and the default kept.
     */
    private static long getDefaultMaxSyncTime() {
        long defMaxSyncTime = 60 * 60 * 24;//默认1天
        try {
            Map<String, String> groupConfig = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
            if (groupConfig != null) {
                String maxSyncStr = groupConfig.get("maxSyncSeconds");
                defMaxSyncTime = !TextUtils.isEmpty(maxSyncStr) ? Long.parseLong(maxSyncStr) : defMaxSyncTime;
            }
        } catch (Exception e) {
            RVLogger.e("Triver", "getDefMaxSyncTime error", e);
        }
        return defMaxSyncTime;
    }

    /**
     * Per-plugin window from the key "plugin_mst_" plus the given id. -1 means not configured, and
     * is also returned when the value cannot be parsed.
     */
    private static long getPluginMaxSyncTime(String appId) {
        long defMaxSyncTime = -1L;
        try {
            Map<String, String> groupConfig = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
            if (groupConfig != null) {
                String maxSyncStr = groupConfig.get("plugin_mst_" + appId);
                defMaxSyncTime = !TextUtils.isEmpty(maxSyncStr) ? Long.parseLong(maxSyncStr) : defMaxSyncTime;
            }
        } catch (Exception e) {
            RVLogger.e("Triver", "getDefMaxSyncTime error", e);
        }
        return defMaxSyncTime;
    }

    /**
     * Response bodies are returned as text decoded with the platform default charset; null or
     * empty bodies give "".
     */
    public static class PluginMtopSyncRequestClient extends BaseRequestClient {
        @Override
        protected Object parseData(byte[] bytes) {
            return this.bytesToText(bytes);
        }

        @Override
        protected Object parseErrorData(byte[] bytes) {
            return this.bytesToString(bytes);
        }

        protected String bytesToString(byte[] bytes) {
            return bytes != null && bytes.length > 0 ? new String(bytes) : "";
        }

        protected String bytesToText(byte[] bytes) {
            return bytes != null && bytes.length > 0 ? new String(bytes) : "";
        }

        /**
         * Fixed request settings: the API name, version 1.0, no login and no encoding.
         */
        public static class PluginMtopRequestParam extends RequestParams {
            private String params = null;
            private Map<String, String> templateParam;

            public PluginMtopRequestParam(String params, Map<String, String> templateParam) {
                this.params = params;
                api = "mtop.taobao.miniapp.dynamic.plugin.get";
                needEncode = false;
                needLogin = false;
                version = "1.0";
                this.templateParam = templateParam;
            }

            /**
             * Sends the JSON body under "params", with the template fields added at the same
             * level. templateParam must not be null, and requestPluginInfo always passes a map.
             */
            @Override
            public Map<String, Object> toMap() {
                Map<String, Object> result = new HashMap();
                result.put("params", this.params);
                result.putAll(templateParam);
                return result;
            }
        }
    }
}
