/*
 * Static helpers that report a monitoring event for a mini app, optionally tied to an item or a
 * shop. Each reporter sends the same event twice through proxies looked up with RVProxy: once as a
 * custom event with code "2101" and a string map, and once as a counter incremented by 1 with a
 * JSON string. A reporter returns silently, reporting nothing, when a required id is null or
 * empty. getSpm simply delegates to CommonUtils.
 */
package com.alibaba.triver.ebiz.utils;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.ITriverAppMonitorProxy;
import com.alibaba.triver.kit.api.proxy.ITriverMonitorProxy;
import com.alibaba.triver.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class EBizUtils {

    /**
     * Reports an item event. spm_ori and logkey go only into the custom-event map, never into the
     * counter JSON. For example, appId "a", itemId "i" and an empty spmOri give the map
     * {trv_appid=a, item_id=i} and the JSON {"trv_appid":"a","item_id":"i"}.
     */
    public static void monitorItem(String type, String name, String appId, String itemId,
                                   String spmOri, String logkey) {
        // Both ids are required, so that every reported event can be matched to an app and an
        // item.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(itemId)) {
            return;
        }
        Map<String, String> triverarg = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("trv_appid", appId);
        jsonObject.put("item_id", itemId);
        triverarg.put("trv_appid", appId);
        triverarg.put("item_id", itemId);
        if (!TextUtils.isEmpty(spmOri)) {
            triverarg.put("spm_ori", spmOri);
        }

        if (!TextUtils.isEmpty(logkey)) {
            triverarg.put("logkey", logkey);
        }
        // Both calls use the same type and name, so the custom event and the counter stay paired.
        RVProxy.get(ITriverMonitorProxy.class).customAdvance("2101", type, name, "", "", triverarg, new HashMap<>());
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter(type, name, 1, jsonObject.toJSONString());
    }


    /**
     * Same as monitorItem, but the shop id is stored under the key "shopId" in both payloads, and
     * no optional fields are added.
     */
    public static void monitorShop(String type, String name, String appId, String shopId) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(shopId)) {
            return;
        }
        Map<String, String> triverarg = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("trv_appid", appId);
        jsonObject.put("shopId", shopId);
        triverarg.put("trv_appid", appId);
        triverarg.put("shopId", shopId);
        RVProxy.get(ITriverMonitorProxy.class).customAdvance("2101", type, name, "", "", triverarg, new HashMap<>());
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter(type, name, 1, jsonObject.toJSONString());
    }

    public static String getSpm(String originSpmCnt) {
        // Passes null as the first argument, so only originSpmCnt drives the result.
        return CommonUtils.getSpm(null, originSpmCnt);
    }

    public static void monitorApp(String type, String name, String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        Map<String, String> triverarg = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("trv_appid", appId);
        triverarg.put("trv_appid", appId);
        RVProxy.get(ITriverMonitorProxy.class).customAdvance("2101", type, name, "", "", triverarg, new HashMap<>());
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter(type, name, 1, jsonObject.toJSONString());
    }

    /**
     * Caller-supplied params reach only the custom-event map. They are merged after trv_appid, so
     * a params entry keyed "trv_appid" replaces the app id there, but not in the counter JSON.
     */
    public static void monitor(String type, String name, String appId, Map<String, String> params) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        Map<String, String> triverarg = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("trv_appid", appId);
        triverarg.put("trv_appid", appId);
        if (params != null && !params.isEmpty()) {
            triverarg.putAll(params);
        }
        RVProxy.get(ITriverMonitorProxy.class).customAdvance("2101", type, name, "", "", triverarg, new HashMap<>());
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter(type, name, 1, jsonObject.toJSONString());
    }
}
