/*
 * Reports surface binding and rendering events. Each method copies its input into a new HashMap,
 * sends a UT custom hit through UtTracker with the map's "live_id" as the live id, and logs the
 * map as JSON through TLog. reportRenderFps builds its own map, uses another page key and event
 * id, and also feeds PerfMonitor.
 */
package com.taobao.lego.utils;

import com.alibaba.fastjson.JSON;
import com.taobao.lego.perf.PerfMonitor;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.Map;

public class PerfLogger {
    /**
     * Only the TLog calls read this tag. Every hit passes its page key as a separate literal.
     */
    public static String LOG_TAG = "Page_MediaSDK_Connect";

    /**
     * A null perfMap throws in putAll. A missing "live_id" sends a null live id.
     */
    public static void bindPushSurface(Map<String, String> perfMap) {
        Map<String, String> map = new HashMap<>();
        map.putAll(perfMap);
        UtTracker.sendCustomHit("Page_MediaSDK_Connect", 2201, "mlBindPushSurface", "", perfMap.get("live_id"), map);
        TLog.logi(LOG_TAG, "mlBindPushSurface", JSON.toJSONString(map));
    }

    /**
     * Each unbind method mirrors its bind method and differs only in the event name.
     */
    public static void unbindPushSurface(Map<String, String> perfMap) {
        Map<String, String> map = new HashMap<>();
        map.putAll(perfMap);
        UtTracker.sendCustomHit("Page_MediaSDK_Connect", 2201, "mlUnBindPushSurface", "", perfMap.get("live_id"), map);
        TLog.logi(LOG_TAG, "mlUnBindPushSurface", JSON.toJSONString(map));
    }

    /**
     * This pair and the two pairs below follow the same copy, send and log steps, and differ only
     * in the event name string.
     */
    public static void bindScalePushSurface(Map<String, String> perfMap) {
        Map<String, String> map = new HashMap<>();
        map.putAll(perfMap);
        UtTracker.sendCustomHit("Page_MediaSDK_Connect", 2201, "mlBindScalePushSurface", "", perfMap.get("live_id"), map);
        TLog.logi(LOG_TAG, "mlBindScalePushSurface", JSON.toJSONString(map));
    }

    public static void unbindScalePushSurface(Map<String, String> perfMap) {
        Map<String, String> map = new HashMap<>();
        map.putAll(perfMap);
        UtTracker.sendCustomHit("Page_MediaSDK_Connect", 2201, "mlUnBindScalePushSurface", "", perfMap.get("live_id"), map);
        TLog.logi(LOG_TAG, "mlUnBindScalePushSurface", JSON.toJSONString(map));
    }

    public static void bindPurityPushSurface(Map<String, String> perfMap) {
        Map<String, String> map = new HashMap<>();
        map.putAll(perfMap);
        UtTracker.sendCustomHit("Page_MediaSDK_Connect", 2201, "mlBindPurityPushSurface", "", perfMap.get("live_id"), map);
        TLog.logi(LOG_TAG, "mlBindPurityPushSurface", JSON.toJSONString(map));
    }

    public static void unbindPurityPushSurface(Map<String, String> perfMap) {
        Map<String, String> map = new HashMap<>();
        map.putAll(perfMap);
        UtTracker.sendCustomHit("Page_MediaSDK_Connect", 2201, "mlUnBindPurityPushSurface", "", perfMap.get("live_id"), map);
        TLog.logi(LOG_TAG, "mlUnBindPurityPushSurface", JSON.toJSONString(map));
    }

    /**
     * The remote surface pair sends the same event id as the push surface pairs above.
     */
    public static void bindRemoteSurface(Map<String, String> perfMap) {
        Map<String, String> map = new HashMap<>();
        map.putAll(perfMap);
        UtTracker.sendCustomHit("Page_MediaSDK_Connect", 2201, "mlBindRemoteSurface", "", perfMap.get("live_id"), map);
        TLog.logi(LOG_TAG, "mlBindRemoteSurface", JSON.toJSONString(map));
    }

    public static void unbindRemoteSurface(Map<String, String> perfMap) {
        Map<String, String> map = new HashMap<>();
        map.putAll(perfMap);
        UtTracker.sendCustomHit("Page_MediaSDK_Connect", 2201, "mlUnBindRemoteSurface", "", perfMap.get("live_id"), map);
        TLog.logi(LOG_TAG, "mlUnBindRemoteSurface", JSON.toJSONString(map));
    }

    /**
     * renderName goes into the copy, so the caller's map is left unchanged.
     */
    public static void render(Map<String, String> perfMap, String renderName) {
        Map<String, String> map = new HashMap<>();
        map.putAll(perfMap);
        map.put("renderName", renderName);
        UtTracker.sendCustomHit("Page_MediaSDK_Connect", 2201, "mlRender", "", perfMap.get("live_id"), map);
        TLog.logi(LOG_TAG, "mlRender", JSON.toJSONString(map));
    }

    /**
     * Every value is sent as a string. For example, 30, 12, false and 720 become "30", "12",
     * "false" and "720". No live id is attached, and PerfMonitor receives the raw numbers.
     */
    public static void reportRenderFps(int renderFps, long renderCost, boolean isGame, int resolutionHeight) {
        Map<String, String> perfMap = new HashMap<>();
        perfMap.put("renderFps", String.valueOf(renderFps));
        perfMap.put("renderCost", String.valueOf(renderCost));
        perfMap.put("isGame", String.valueOf(isGame));
        perfMap.put("height", String.valueOf(resolutionHeight));
        UtTracker.sendCustomHit("Page_Trace_Anchor_Live", 2101, "mlRenderFps", "", null, perfMap);
        TLog.logi(LOG_TAG, "mlRenderFps", JSON.toJSONString(perfMap));
        PerfMonitor.getInstance().recordRenderCost(renderCost);
        PerfMonitor.getInstance().recordRenderFps(renderFps);
    }
}
