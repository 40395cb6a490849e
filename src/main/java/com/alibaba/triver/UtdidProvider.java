package com.alibaba.triver;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.ut.device.UTDevice;

/**
 * Entry of the mini program kit as the app and the kit's own classes use it: the device id the
 * kit signs its requests with, the one-time cache cleanup flag, the appx framework package in use,
 * and opening a mini program.
 *
 * The mini program runtime (its container activities and engine) is not part of this app, so
 * opening a mini program answers false.
 */
public class UtdidProvider {
    private static final String TAG = "UtdidProvider";

    /** The appx framework package the running mini programs use; null until one is loaded. */
    public static volatile AppModel app;

    private static volatile boolean cleanupDone;

    /** The device id (UTDID) of this device, or null when there is no application context yet. */
    public static String getUtdid() {
        RVEnvironmentService env = RVProxy.get(RVEnvironmentService.class);
        Context context = env != null ? env.getApplicationContext() : null;
        return UTDevice.getUtdid(context);
    }

    /** Whether a device id can be had now. */
    public static boolean isReady(Context context) {
        return !TextUtils.isEmpty(UTDevice.getUtdid(context));
    }

    /** Whether this device gives a device id (the reports that carry it are made only then). */
    public static boolean isSupported(Context context) {
        return isReady(context);
    }

    /** Whether the one-time cleanup of the app and plugin caches has run in this process. */
    public static boolean isCleanupDone() {
        return cleanupDone;
    }

    public static void setCleanupDone(boolean done) {
        cleanupDone = done;
    }

    /** Opens the mini program that uri names; false when it can't be opened. */
    public static boolean openMiniApp(Context context, Uri uri, Bundle params) {
        return openUri(context, uri, params);
    }

    /** Opens uri in the mini program runtime; false when it can't be opened. */
    public static boolean openUri(Context context, Uri uri, Bundle params) {
        if (context == null || uri == null) {
            return false;
        }
        Log.w(TAG, "no mini program runtime in this app, not opened: " + uri);
        return false;
    }
}
