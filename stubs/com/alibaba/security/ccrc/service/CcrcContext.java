// Stand-in for the content-risk SDK's entry com.alibaba.security.ccrc.service.CcrcContext (sets up the SDK's
// native detectors for a product key). No native detector is on this device, so init reports failure.
package com.alibaba.security.ccrc.service;

import android.content.Context;

import com.alibaba.security.ccrc.common.log.Logging;

public class CcrcContext {

    private static String logTag;

    public static void setLogTag(String tag) {
        logTag = tag;
    }

    public static void setLogEnable(boolean enable) {
        Logging.enable = enable;
    }

    /** False: the SDK could not be set up here. */
    public static boolean init(Context context, String productKey, boolean debug) {
        return false;
    }
}
