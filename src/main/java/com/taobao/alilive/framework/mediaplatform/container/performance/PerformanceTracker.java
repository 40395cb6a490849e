package com.taobao.alilive.framework.mediaplatform.container.performance;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;

/**
 * Marks the steps of an H5 page on its PerformanceData and reports the page's render and
 * pre-render outcomes to AppMonitor under the H5 container's module ("taoliveH5Container"), with
 * the page id, url, flags and the times from web view creation and load start to the report.
 */
public class PerformanceTracker {

    private static final String MODULE = "taoliveH5Container";

    public static void onWebViewCreateStart(String pageId, PerformanceData data) {
        if (data != null) {
            data.webViewCreateStart = System.currentTimeMillis();
        }
    }

    public static void onWebViewCreateEnd(String pageId, PerformanceData data) {
        if (data != null) {
            data.webViewCreateEnd = System.currentTimeMillis();
        }
    }

    public static void onPageLoadStart(String pageId, String url, PerformanceData data) {
        if (data != null) {
            data.pageLoadStart = System.currentTimeMillis();
        }
    }

    public static void onPreRenderStart(String pageId, String url, PerformanceData data) {
        if (data != null) {
            data.preRenderStart = System.currentTimeMillis();
        }
    }

    /** The page's own render report (its JSON) goes out with the record. */
    public static void onPerformanceRender(String pageId, JSONObject object, String url, PerformanceData data) {
        AppMonitor.Alarm.commitSuccess(MODULE, "h5_performance", args(pageId, url, data, object));
    }

    public static void onPreRenderResult(String pageId, boolean success, JSONObject object, String url, PerformanceData data) {
        if (success) {
            AppMonitor.Alarm.commitSuccess(MODULE, "h5_prerender", args(pageId, url, data, object));
        } else {
            AppMonitor.Alarm.commitFail(MODULE, "h5_prerender", args(pageId, url, data, object), "", "preRenderFail");
        }
    }

    private static String args(String pageId, String url, PerformanceData data, JSONObject object) {
        JSONObject args = new JSONObject();
        args.put("pageId", pageId);
        args.put("url", url);
        if (data != null) {
            long now = System.currentTimeMillis();
            args.put("preRender", data.preRender);
            args.put("preload", data.preload);
            args.put("ssr", data.ssr);
            args.put("webViewCreateTime", data.webViewCreateEnd - data.webViewCreateStart);
            if (data.webViewCreateStart > 0) {
                args.put("sinceWebViewCreate", now - data.webViewCreateStart);
            }
            if (data.pageLoadStart > 0) {
                args.put("sinceLoadStart", now - data.pageLoadStart);
            }
            if (data.preRenderStart > 0) {
                args.put("sincePreRenderStart", now - data.preRenderStart);
            }
        }
        if (object != null) {
            args.put("data", object);
        }
        return args.toJSONString();
    }
}
