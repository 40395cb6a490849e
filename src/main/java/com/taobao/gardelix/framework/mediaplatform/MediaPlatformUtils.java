package com.taobao.gardelix.framework.mediaplatform;

import android.content.Context;

import com.taobao.pelrerix_opensdk.util.DisplayUtils;

import java.util.Map;

/**
 * Helpers of the media platform's containers and of the pages that lay out beside them.
 */
public class MediaPlatformUtils {

    /** The system status bar's height in pixels, 0 when the platform names none. */
    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }

    /** Params as "k=v,k=v" for AppMonitor (the form of PlatformUtils.buildUTParams); null when there are none. */
    public static String mapToString(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }
}
