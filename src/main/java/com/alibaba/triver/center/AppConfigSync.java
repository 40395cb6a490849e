/*
 * Keeps the app info center in step with two remote config groups. initConfigSync reads both
 * groups once. It then registers listeners, so each later update to a group re-runs the matching
 * sync method. The app info group carries a JSON list of important apps, which goes to
 * AppInfoCenter.updateImportantApps. The common group carries the sync and async load limits in
 * seconds, which go to AppInfoCenter.setLoadSeconds.
 */
package com.alibaba.triver.center;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import java.util.List;
import java.util.Map;

public class AppConfigSync {
    public static final String GROUP_TRIVER_APP_INFO_SYNC = "triver_app_info_sync";
    /**
     * 同步最大时长
     */
    public static final String KEY_TRIVER_MAX_SYNC_SECONDS = "maxSyncSeconds";
    /**
     * 异步最大时长
     */
    public static final String KEY_TRIVER_MAX_ASYNC_SECONDS = "maxAsyncSeconds";
    /**
     * 要同步的list
     */
    public static final String KEY_TRIVER_IMPORTANT = "importantList";

    public static void initConfigSync(Context context){

        // The first reads run before and outside the try, so current values are applied before any
        // listener is registered.
        syncAppInfoConfig();
        syncCommonConfig();
        try{
            // Each listener ignores the map it receives and re-reads the whole group through the
            // config proxy.
            RVProxy.get(IConfigProxy.class).registerListener(GROUP_TRIVER_APP_INFO_SYNC, new IConfigProxy.ConfigListener() {
                @Override
                public void onConfigUpdate(Map<String, String> configs) {
                    syncAppInfoConfig();
                }
            });
            RVProxy.get(IConfigProxy.class).registerListener("triver_common_config", new IConfigProxy.ConfigListener() {
                @Override
                public void onConfigUpdate(Map<String, String> configs) {
                    syncCommonConfig();
                }
            });
        }catch (Throwable t){
            RVLogger.w(Log.getStackTraceString(t));
        }

    }

    /**
     * Returns without calling updateImportantApps when the group or its importantList entry is
     * missing or empty, so an absent config leaves the earlier list as it was.
     */
    public static void syncAppInfoConfig() {
        Map<String, String> triverAppInfoSync = RVProxy.get(IConfigProxy.class).getConfigsByGroup(GROUP_TRIVER_APP_INFO_SYNC);

        if (triverAppInfoSync == null || triverAppInfoSync.isEmpty()) {
            return;
        }

        String importantListStr = triverAppInfoSync.get(KEY_TRIVER_IMPORTANT);
        if(TextUtils.isEmpty(importantListStr)){
            return;
        }
        try {
            // A value that is not a JSON array of ConfigItem throws and is logged below, and
            // updateImportantApps is not called.
            List<AcceleratorConfig.ConfigItem> importantList = JSONObject.parseObject(importantListStr, new TypeReference<List<AcceleratorConfig.ConfigItem>>() {
            });
            if (importantList != null) {
                AppInfoCenter.updateImportantApps(importantList);
            }
        } catch (Exception e) {
            RVLogger.e("AppInfoCenter", "updateConfig parse error", e);
        }
    }

    public static void syncCommonConfig(){
        Map<String, String> commonConfig = RVProxy.get(IConfigProxy.class).getConfigsByGroup("triver_common_config");
        if(commonConfig==null||commonConfig.isEmpty()){
            return;
        }
        try {
            String maxAsyncSecondsStr = commonConfig.get(KEY_TRIVER_MAX_ASYNC_SECONDS);
            String maxSyncSecondsStr = commonConfig.get(KEY_TRIVER_MAX_SYNC_SECONDS);
            // A missing or empty value becomes -1. For example, maxSyncSeconds "600" with no
            // maxAsyncSeconds gives setLoadSeconds(600, -1). A non-numeric value throws, so
            // neither limit is updated.
            long maxAsyncSeconds = !TextUtils.isEmpty(maxAsyncSecondsStr) ? Long.parseLong(maxAsyncSecondsStr) : -1;
            long maxSyncSeconds = !TextUtils.isEmpty(maxSyncSecondsStr) ? Long.parseLong(maxSyncSecondsStr) : -1;
            AppInfoCenter.setLoadSeconds(maxSyncSeconds, maxAsyncSeconds);
        }catch (Exception e){
            RVLogger.e("AppInfoCenter", "updateLoadSeconds error", e);
        }
    }
}
