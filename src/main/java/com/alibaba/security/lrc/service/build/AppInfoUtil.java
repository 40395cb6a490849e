/*
 * Reads app identity values for heartbeat reports: the app key comes from the security guard's
 * static data store at index 0, and the version name and label come from PackageManager. Each
 * method falls back to an empty string when a lookup is missing or throws. getAppVersion and
 * getAppName instead return null when the context has no PackageManager.
 */
package com.alibaba.security.lrc.service.build;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.security.ccrc.common.log.Logging;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

public class AppInfoUtil {

    /**
     * 获取appkey
     *
     * @param context context
     * @return appkey
     */
    public static String getAppKey(Context context) {
        // Stays empty when either the security guard manager or its static data store component is
        // null.
        String appKey = "";
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        if (securityGuardManager != null) {
            IStaticDataStoreComponent component = securityGuardManager.getStaticDataStoreComp();
            if (component != null) {
                appKey = component.getAppKeyByIndex(0);
            }
        }
        return appKey;
    }

    public static String getAppVersion(Context context) {
        String version = "";
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return null;
            }
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // The exception is logged and pi stays null, so the method returns an empty string
            // rather than null.
            Logging.e("SystemUtils", "", e);
        }
        if (pi != null) {
            version = pi.versionName;
        }
        return version;
    }

    public static String getAppName(Context context) {
        String name = "";
        PackageManager pm = null;
        ApplicationInfo ai = null;
        try {
            pm = context.getPackageManager();
            if (pm == null) {
                return null;
            }
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // The exception is logged and ai stays null, so the method returns an empty string.
            Logging.e("SystemUtils", "", e);
        }
        if (ai != null) {
            // pm is non-null here, because ai can only have been assigned after pm passed its null
            // check.
            CharSequence label = pm.getApplicationLabel(ai);
            name = label != null ? label.toString() : "";
        }
        return name;
    }
}
