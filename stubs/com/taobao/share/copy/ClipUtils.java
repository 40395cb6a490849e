// Stand-in for the share SDK's clipboard helper com.taobao.share.copy.ClipUtils: the ROM check
// (MIUI's version property, "UNKNOWN" on other systems) and MIUI's floating-window permission.
package com.taobao.share.copy;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class ClipUtils {

    /** MIUI's version name (ro.miui.ui.version.name), or "UNKNOWN" when the system has none. */
    public static String getSystemProperty() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, "ro.miui.ui.version.name");
            return TextUtils.isEmpty(value) ? "UNKNOWN" : value;
        } catch (Throwable e) {
            return "UNKNOWN";
        }
    }

    /** Whether this app may draw over other apps (the system-alert-window operation). */
    public static boolean isMiuiFloatWindowOpAllowed(Context context) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return manager != null && manager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
