package com.taobao.umipublish.util;

import android.app.Activity;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

/** User tracking of the publishing kit's pages: clicks, exposures and custom events. */
public class UmiUTUtil {
    private static final int EVENT_ID_EXPOSURE = 2201;
    private static final int EVENT_ID_CUSTOM = 19999;

    public static void clickTrack(String page, String control, Map<String, String> params) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, control);
        builder.setProperties(params);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void exposureTrack(String page, String name, Map<String, String> params) {
        commit(page, EVENT_ID_EXPOSURE, name, null, null, params);
    }

    public static void customEventTrack(String page, String eventName, Map<String, String> params) {
        commit(page, EVENT_ID_CUSTOM, eventName, null, null, params);
    }

    /**
     * @param kvs properties as "key=value"; an entry without '=' becomes a key with an empty value
     */
    public static void commitEvent(String page, int eventId, String arg1, String arg2, String arg3, String... kvs) {
        Map<String, String> params = new HashMap<>();
        if (kvs != null) {
            for (String kv : kvs) {
                if (kv == null) {
                    continue;
                }
                int i = kv.indexOf('=');
                params.put(i < 0 ? kv : kv.substring(0, i), i < 0 ? "" : kv.substring(i + 1));
            }
        }
        commit(page, eventId, arg1, arg2, arg3, params);
    }

    public static void updatePageName(Activity activity, String pageName) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, pageName);
    }

    public static void updatePageProperties(Activity activity, Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, properties);
    }

    private static void commit(String page, int eventId, String arg1, String arg2, String arg3,
                               Map<String, String> params) {
        UTAnalytics.getInstance().getDefaultTracker()
                .send(new UTOriginalCustomHitBuilder(page, eventId, arg1, arg2, arg3, params).build());
    }
}
