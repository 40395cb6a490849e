/*
 * Sends material telemetry through the UT analytics default tracker. Each static method builds one
 * hit, fills it with string properties and sends it at once. Success hits are custom events with
 * event page "TaoPaiSDK" and event id "Material", while failure, filter and unzip hits are control
 * hits with that page and control name. The methods share no state, so they can be called in any
 * order.
 */
package com.taobao.taopai.material.stat;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

public class MaterialUtHelper {
    /**
     * Cache-hit variant: unlike the network variant it sets no "_field_arg2" request marker and no
     * timing.
     */
    public static void statSuccessFromCache(String biz_line, String action_event) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("Material");
        builder.setEventPage("TaoPaiSDK");
        builder.setProperty("biz_line", biz_line);
        builder.setProperty("action_event", action_event);
        builder.setProperty("from", "cache");
        builder.setProperty("action_result", "success");
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * Tags the hit as a request and stores the elapsed time as a decimal string, e.g. 350 becomes
     * "350".
     */
    public static void statSuccessFromNet(String biz_line, String action_event, long time) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("Material");
        builder.setEventPage("TaoPaiSDK");
        builder.setProperty("_field_arg2", "Request");
        builder.setProperty("biz_line", biz_line);
        builder.setProperty("action_event", action_event);
        builder.setProperty("from", "net");
        builder.setProperty("action_result", "success");
        builder.setProperty("time", String.valueOf(time));
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * Sent as a control hit rather than a custom one, carrying request/error markers, the request
     * parameter string, error code, message and elapsed time.
     */
    public static void statFail(String biz_line, String action_event, String mtop_amp_param, String code, String message, long time) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("TaoPaiSDK", "Material");
        builder.setProperty("_field_arg2", "Request");
        builder.setProperty("_field_arg3", "Error");
        builder.setProperty("biz_line", biz_line);
        builder.setProperty("param", mtop_amp_param);
        builder.setProperty("time", String.valueOf(time));
        builder.setProperty("action_event", action_event);
        builder.setProperty("code", code);
        builder.setProperty("message", message);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * Both ints are sent as decimal strings, with the action number in "_field_arg3"; filter_type
     * is always "cloudgame".
     */
    public static void statFilter(int action_event, int material_type, String filter_info) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("TaoPaiSDK", "Material");
        builder.setProperty("_field_arg2", "Filter");
        builder.setProperty("_field_arg3", String.valueOf(action_event));
        builder.setProperty("material_type", String.valueOf(material_type));
        builder.setProperty("filter_type", "cloudgame");
        builder.setProperty("filter_info", filter_info);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * The whole stack text goes into a single property value.
     */
    public static void statUnzipFail(String error_stack) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("TaoPaiSDK", "Material");
        builder.setProperty("_field_arg2", "unzip_fail");
        builder.setProperty("_field_arg3", error_stack);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

}
