package com.taobao.gardelix.framework.mediaplatform;

import android.content.Context;

import com.taobao.pelrerix_opensdk.util.DisplayUtils;

/**
 * Helpers of the media platform's containers and of the pages that lay out beside them.
 */
public class MediaPlatformUtils {

    /** The system status bar's height in pixels, 0 when the platform names none. */
    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }
}
