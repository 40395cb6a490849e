package com.alibaba.triver.kit.api.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Pair;

import com.alibaba.triver.kit.api.PageContext;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

/** The kit's small view helpers. */
public class DebugUtils {

    /** dp to pixels at the context's screen density (as CommonUtils.dip2px). */
    public static int dip2px(Context context, float dp) {
        return CommonUtils.dip2px(context, dp);
    }

    public static int getStatusBarHeight(Context context) {
        return CommonUtils.getStatusBarHeight(context);
    }

    /** A system property, "" when it is not set. */
    public static String getSystemProperty(String key) {
        return CommonUtils.get(key);
    }

    /** Sends a click on the title bar control to the user tracker, on the page's URL, with the pairs as properties. */
    @SafeVarargs
    public static void commitClickEvent(PageContext page, String controlName, Pair<String, String>... args) {
        Map<String, String> properties = new HashMap<>();
        for (Pair<String, String> arg : args) {
            properties.put(arg.first, arg.second);
        }
        UTHitBuilders.UTControlHitBuilder builder =
            new UTHitBuilders.UTControlHitBuilder(page != null ? page.getPageUrl() : null, controlName);
        builder.setProperties(properties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /** dp to pixels, as dip2px. */
    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** Whether the app is a debuggable build. */
    public static boolean isDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
