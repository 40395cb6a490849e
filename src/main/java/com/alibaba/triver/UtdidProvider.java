package com.alibaba.triver;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.ut.device.UTDevice;

/**
 * The mini program runtime's facade under the name its callers use: opening a mini program
 * (openMiniApp is the main screen's name for Triver.openApp: true when the mini program opened),
 * the device id the kit signs its requests with, the one-time cache cleanup flag, and the appx
 * framework package in use.
 */
public class UtdidProvider {

    /** The appx framework package the running mini programs use; null until one is loaded. */
    public static volatile AppModel app;

    private static volatile boolean cleanupDone;

    public static boolean openMiniApp(Context context, Uri uri, Bundle startParams) {
        return Triver.openApp(context, uri, startParams);
    }

    /** Opens uri from the main process for another process; true when it opened. */
    public static boolean openUri(Context context, Uri uri, Bundle startParams) {
        return Triver.openApp(context, uri, startParams);
    }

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
}
