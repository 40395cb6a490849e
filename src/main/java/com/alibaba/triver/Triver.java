package com.alibaba.triver;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.kit.api.utils.TRiverUtils;

/**
 * Entry of the mini program runtime. Opening an app needs the runtime's container and script
 * kernel, which this build does not hold, so openApp answers false (not opened) and the caller goes
 * on with its ordinary navigation.
 */
public class Triver {
    private static final String TAG = "Triver";

    public static boolean openApp(Context context, Uri uri, Bundle startParams) {
        if (context == null || !TRiverUtils.isTriverUrl(uri)) {
            return false;
        }
        RVLogger.w(TAG, "no mini program runtime to open " + uri.getQueryParameter("_ariver_appid"));
        return false;
    }

    /** True in the process named as the app's package. */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return TextUtils.equals(info.processName, context.getPackageName());
                }
            }
        }
        return true;
    }
}
