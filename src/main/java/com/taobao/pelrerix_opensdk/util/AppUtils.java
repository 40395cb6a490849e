/*
 * Static helpers for app identity and environment. getTTID builds on getAppVersion, which reads
 * the installed package's versionName through SystemUtils.sApplication, so that application must
 * be set first; getEnvIndex picks the environment index from the environment switcher or from a
 * stored preference.
 */
package com.taobao.pelrerix_opensdk.util;

import android.content.pm.PackageInfo;
import android.taobao.mulitenv.EnvironmentSwitcher;
import android.util.Log;

import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;

import mtopsdk.mtop.domain.EnvModeEnum;

public class AppUtils {

    public static final String APP_NAME="TAOBAOLIVEAPP";
    public static final String APPKEY="24534735";

    public static final String WX_APPKEY="24827462";

    public static final String APP_GROUP="taolive4anchor_android";

    /**
     * If the package lookup throws, the stack trace is printed and the fixed fallback version is
     * returned instead.
     */
    public static String getAppVersion(){
        String versionName="1.0.0.2";
        try {
            PackageInfo packageInfo =SystemUtils.sApplication.getPackageManager().getPackageInfo(
                            SystemUtils.sApplication.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getTTID(){
        return "700606@taolive4anchor_android_"+getAppVersion();
    }

    private static int sCOUNT;
    public static void increase(){
        sCOUNT++;
    }

    public static void decrease(){
        sCOUNT--;
    }

    public static int  getEnvIndex(){
        // When the ExtendsCompat host check passes, the index comes straight from
        // EnvironmentSwitcher and no preference is read.
        if (ExtendsCompat.isTaoBao()) {
            return EnvironmentSwitcher.getCurrentEnvIndex();
        }
        try {
            // Otherwise the "env" preference is read, defaulting to the ONLINE mode's value; any
            // Throwable from the read yields 0.
            int env = SharedPreferencesHelper.getInt(SystemUtils.sApplication, "env", EnvModeEnum.ONLINE.getEnvMode());
            Log.d("EnvModeEnum", "EnvModeEnum: " + env);
            return env;
        } catch (Throwable throwable) {
            return 0;
        }
    }

    public static String getAppTag() {
        return "zhibo";
    }
}
