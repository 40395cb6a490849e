package com.taobao.gardelix.framework.mediaplatform;

import android.content.Context;
import android.text.TextUtils;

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

    /**
     * A container's identifier for monitoring: its params as "k=v" pairs joined by commas (the
     * format of PlatformUtils.buildUTParams), null when there are none.
     */
    public static String createIdentifier(Map<String, String> params) {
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

    /** Adds ",key=value" to an identifier; an empty identifier, key or value leaves it as it is. */
    public static String appendParam(String identifier, String key, String value) {
        if (!TextUtils.isEmpty(identifier) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            return identifier + "," + key + "=" + value;
        }
        return identifier;
    }

    /** Params as "k=v,k=v" for AppMonitor: the same form as createIdentifier. */
    public static String mapToString(Map<String, String> params) {
        return createIdentifier(params);
    }
}
