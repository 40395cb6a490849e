package com.alibaba.triver;

import android.app.Application;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * Start of the mini program runtime. The runtime's container and script kernel are not in this
 * build, so init only notes the start; Triver.openApp goes on answering not-opened.
 */
public class TRiverSDK {
    private static final String TAG = "TRiverSDK";

    public static void init(Application application, boolean flag) {
        if (application == null) {
            RVLogger.w(TAG, "init without an application");
            return;
        }
        RVLogger.d(TAG, "init in " + application.getPackageName() + ", no mini program runtime to start");
    }
}
