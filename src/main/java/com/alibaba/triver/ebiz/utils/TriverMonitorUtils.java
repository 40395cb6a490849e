/*
 * Reports counter events for mini-app items, shops and generic points to two monitoring proxies at
 * once. Each track method returns early when the app id is empty, or the item or shop id where one
 * is required. It then sends a string map through customAdvance with event id 2101 and a JSON
 * string through trackCounter with a count of 1.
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

public class TriverMonitorUtils {

    public static void trackItemCounter(String monitorPoint, final String arg, final  String appID, final  String itemId, String spmOri, String logKey) {

        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(itemId)) {
            return;
        }
        final Map<String, String> args = new HashMap <>();
        JSONObject data = new JSONObject();
        data.put("trv_appid", appID);
        data.put("item_id", itemId);
        args.put("trv_appid", appID);
        args.put("item_id", itemId);
        // Optional spm_ori and logkey go only into the customAdvance map; the JSON for
        // trackCounter carries just the app and item ids.
        if (!TextUtils.isEmpty(spmOri)) {
            args.put("spm_ori", spmOri);
        }
        if (!TextUtils.isEmpty(logKey)) {
            args.put("logkey", logKey);
        }
        // Besides the args, customAdvance receives two empty strings and an empty object map.
        RVProxy.get(ITriverMonitorProxy.class).customAdvance("2101", monitorPoint, arg, "", "",args, new HashMap<String, Object>());
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter(monitorPoint, arg, 1, data.toJSONString());
    }

    /**
     * Sends the same two-proxy report as trackItemCounter but keyed by shopId, with no optional
     * spm or logkey fields.
     */
    public static void trackShopCounter(String monitorPoint, final String arg, final String appID, final String shopId) {
        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(shopId)) {
            return;
        }
        final Map<String, String> args = new HashMap <>();
        JSONObject data = new JSONObject();
        data.put("trv_appid", appID);
        data.put("shopId", shopId);
        args.put("trv_appid", appID);
        args.put("shopId", shopId);

        RVProxy.get(ITriverMonitorProxy.class).customAdvance("2101", monitorPoint, arg, "", "", args, new HashMap<String, Object>());
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter(monitorPoint, arg, 1, data.toJSONString());
    }

    /**
     * Delegates to CommonUtils.normalizeName with a null first argument.
     */
    public static String normalizeName(String pageName) {
        return CommonUtils.normalizeName(null, pageName);
    }


    /**
     * Attaches only the app id to either event.
     */
    public static void trackCounter2(String monitorPoint, final String arg, final String appID) {
        if (TextUtils.isEmpty(appID)) {
            return;
        }
        final Map<String, String> args = new HashMap <>();
        JSONObject data = new JSONObject();
        data.put("trv_appid", appID);
        args.put("trv_appid", appID);

        RVProxy.get(ITriverMonitorProxy.class).customAdvance("2101", monitorPoint, arg, "", "", args, new HashMap<String, Object>());
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter(monitorPoint, arg, 1, data.toJSONString());
    }

    public static void trackCounterWithParams(String monitorPoint, final String arg, final String appID, Map<String, String> params) {
        if (TextUtils.isEmpty(appID)) {
            return;
        }
        final Map<String, String> args = new HashMap <>();
        JSONObject data = new JSONObject();
        data.put("trv_appid", appID);
        args.put("trv_appid", appID);

        // Caller params are merged after trv_appid, so a params entry with that key replaces it in
        // the map. The trackCounter JSON still holds only the app id.
        if (params != null && !params.isEmpty()) {
            args.putAll(params);
        }

        RVProxy.get(ITriverMonitorProxy.class).customAdvance("2101", monitorPoint, arg, "", "", args, new HashMap<String, Object>());
        RVProxy.get(ITriverAppMonitorProxy.class).trackCounter(monitorPoint, arg, 1, data.toJSONString());
    }

}
