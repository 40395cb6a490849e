/*
 * Checks whether any activity can handle an intent, using the context held by AppContextHolder; a
 * missing context or a null intent gives false.
 */
package com.alibaba.wireless.aliprivacy.util;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.wireless.aliprivacy.internal.context.AppContextHolder;

public class IntentUtils {
    public static boolean canResolve(Intent intent) {
        return AppContextHolder.getContext() != null && intent != null &&
                AppContextHolder.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }
}
