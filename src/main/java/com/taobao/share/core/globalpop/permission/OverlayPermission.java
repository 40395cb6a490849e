/*
 * Decides whether the app may draw overlay windows, choosing the check by API level. On
 * Marshmallow and later it asks Settings.canDrawOverlays. Below that, an AppOpsManager operation
 * check is used, with a fallback for very old releases.
 */
package com.taobao.share.core.globalpop.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public class OverlayPermission {

    public static boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return hasPermissionBelowMarshmallow(context);
    }

    /**
     * On KitKat through Lollipop it calls AppOpsManager.checkOp through reflection. Only
     * MODE_ALLOWED counts as granted.
     */
    public static boolean hasPermissionBelowMarshmallow(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // 24 is OP_SYSTEM_ALERT_WINDOW
                Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
                // If the method is missing or the call throws, the catch swallows the error and
                // the method returns false.
                int result = (Integer) method.invoke(appOpsMgr, 24, Binder.getCallingUid(), context.getApplicationContext().getPackageName());
                return result == AppOpsManager.MODE_ALLOWED;
            }
            // Releases older than KitKat have no AppOpsManager check, so permission is assumed.
            return true;
        } catch (Exception | NoClassDefFoundError ignored) {
        }
        return false;
    }
}
