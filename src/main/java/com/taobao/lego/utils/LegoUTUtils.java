/*
 * Reports connection-surface bind and unbind events and render events to UT analytics, and logs
 * each through TLog. Each method copies the caller's params into a new map, sends custom event
 * 2201 on the connect page with params' live_id as the third argument, then logs that map as JSON.
 * renderReportFPS differs: it builds its own map, uses event 2101 on another page with no live_id,
 * and also updates LegoPerfRecord.
 */
package com.taobao.lego.utils;

import com.alibaba.fastjson.JSON;
import com.taobao.lego.performace.LegoPerfRecord;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.Map;

public class LegoUTUtils {
    /**
     * Public and mutable; it serves only as the TLog tag, while the page name is passed to
     * utCustom as a separate literal.
     */
    public static String TAG = "Page_MediaSDK_Connect";

    public static void bindPushSurfaceReport(Map<String, String> params) {
        // The copy is what gets sent and logged; a null params throws at putAll, and a missing
        // live_id passes null as the third argument.
        Map<String, String> utParams = new HashMap<>();
        utParams.putAll(params);
        UTUtils.utCustom("Page_MediaSDK_Connect", 2201, "mlBindPushSurface", "",
                params.get("live_id"), utParams);
        TLog.logi(TAG, "mlBindPushSurface", JSON.toJSONString(utParams));
    }

    public static void unBindPushSurfaceReport(Map<String, String> params) {
        Map<String, String> utParams = new HashMap<>();
        utParams.putAll(params);
        UTUtils.utCustom("Page_MediaSDK_Connect", 2201, "mlUnBindPushSurface", "",
                params.get("live_id"), utParams);
        TLog.logi(TAG, "mlUnBindPushSurface", JSON.toJSONString(utParams));
    }

    public static void bindScalePushSurfaceReport(Map<String, String> params) {
        Map<String, String> utParams = new HashMap<>();
        utParams.putAll(params);
        UTUtils.utCustom("Page_MediaSDK_Connect", 2201, "mlBindScalePushSurface", "",
                params.get("live_id"), utParams);
        TLog.logi(TAG, "mlBindScalePushSurface", JSON.toJSONString(utParams));
    }

    public static void unBindScalePushSurfaceReport(Map<String, String> params) {
        Map<String, String> utParams = new HashMap<>();
        utParams.putAll(params);
        UTUtils.utCustom("Page_MediaSDK_Connect", 2201, "mlUnBindScalePushSurface", "",
                params.get("live_id"), utParams);
        TLog.logi(TAG, "mlUnBindScalePushSurface", JSON.toJSONString(utParams));
    }

    public static void bindPurityPushSurfaceReport(Map<String, String> params) {
        Map<String, String> utParams = new HashMap<>();
        utParams.putAll(params);
        UTUtils.utCustom("Page_MediaSDK_Connect", 2201, "mlBindPurityPushSurface", "",
                params.get("live_id"), utParams);
        TLog.logi(TAG, "mlBindPurityPushSurface", JSON.toJSONString(utParams));
    }

    public static void unBindPurityPushSurfaceReport(Map<String, String> params) {
        Map<String, String> utParams = new HashMap<>();
        utParams.putAll(params);
        UTUtils.utCustom("Page_MediaSDK_Connect", 2201, "mlUnBindPurityPushSurface", "",
                params.get("live_id"), utParams);
        TLog.logi(TAG, "mlUnBindPurityPushSurface", JSON.toJSONString(utParams));
    }

    public static void bindRemoteSurfaceReport(Map<String, String> params) {
        Map<String, String> utParams = new HashMap<>();
        utParams.putAll(params);
        UTUtils.utCustom("Page_MediaSDK_Connect", 2201, "mlBindRemoteSurface", "",
                params.get("live_id"), utParams);
        TLog.logi(TAG, "mlBindRemoteSurface", JSON.toJSONString(utParams));
    }

    public static void unBindRemoteSurfaceReport(Map<String, String> params) {
        Map<String, String> utParams = new HashMap<>();
        utParams.putAll(params);
        UTUtils.utCustom("Page_MediaSDK_Connect", 2201, "mlUnBindRemoteSurface", "",
                params.get("live_id"), utParams);
        TLog.logi(TAG, "mlUnBindRemoteSurface", JSON.toJSONString(utParams));
    }

    public static void renderReport(Map<String, String> params, String devices) {
        Map<String, String> utParams = new HashMap<>();
        utParams.putAll(params);
        // renderName is added only to the copy, while live_id is still read from the original
        // params.
        utParams.put("renderName", devices);
        UTUtils.utCustom("Page_MediaSDK_Connect", 2201, "mlRender", "",
                params.get("live_id"), utParams);
        TLog.logi(TAG, "mlRender", JSON.toJSONString(utParams));
    }

    /**
     * Every value is sent as a string: fps 30, cost 12, isGame false and height 720 become "30",
     * "12", "false" and "720".
     */
    public static void renderReportFPS(int fps, long cost, boolean isGame, int height) {
        Map<String, String> utParams = new HashMap<>();
        utParams.put("renderFps", String.valueOf(fps));
        utParams.put("renderCost", String.valueOf(cost));
        utParams.put("isGame", String.valueOf(isGame));
        utParams.put("height",String.valueOf(height));
        UTUtils.utCustom("Page_Trace_Anchor_Live", 2101, "mlRenderFps", "",
                null, utParams);
        TLog.logi(TAG, "mlRenderFps", JSON.toJSONString(utParams));
        // Besides reporting, stores the latest cost and fps in the LegoPerfRecord singleton.
        LegoPerfRecord.getInstance().setLegoTotalCost(cost);
        LegoPerfRecord.getInstance().setLegoFps(fps);
    }
}
