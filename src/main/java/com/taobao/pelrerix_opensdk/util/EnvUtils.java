/*
 * Holds fixed app identifiers and reports the app version, an SDK tag built from them, and the
 * current server environment index. getEnvMode and getEnv both return getEnvIndex, which asks the
 * host checks in ExtendsCompat in order and uses the first one that applies. A static counter is
 * adjusted through incrementRefCount and decrementRefCount.
 */
package com.taobao.pelrerix_opensdk.util;

import android.taobao.mulitenv.EnvironmentSwitcher;

import com.taobao.qianniu.core.config.ConfigManager;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;

import mtopsdk.mtop.domain.EnvModeEnum;

public class EnvUtils {

    public static final String APP_NAME = "TAOBAOLIVEAPP";
    public static final String APP_GROUP = "taolive4anchor_android";
    public static final String APPKEY = "YOUR_APP_KEY";
    public static final String WX_APPKEY = "YOUR_WX_APP_KEY";


    private static int refCount = 0;

    public static void incrementRefCount() {
        refCount++;
    }

    public static void decrementRefCount() {
        refCount--;
    }

    public static String getAppVersionName() {
        try {
            return SystemUtils.sApplication.getPackageManager().getPackageInfo(SystemUtils.sApplication.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Fixed fallback used when the package lookup throws, so getSdkTag still receives a
            // version string.
            return "1.0.0.2";
        }
    }


    public static String getSdkTag() {
        return "700606@" + APP_GROUP + "_" + getAppVersionName();
    }

    public static String getBizName() {
        return "zhibo";
    }


    /**
     * The name most callers use for getEnvIndex.
     */
    public static int getEnvMode() {
        return getEnvIndex();
    }

    /**
     * The name PreFetchManager and LoginGuideFragment use for getEnvIndex.
     */
    public static int getEnv() {
        return getEnvIndex();
    }

    /**
     * 接口环境
     */
    public static int getEnvIndex() {
        if (ExtendsCompat.isTaoBao()) {
            return EnvironmentSwitcher.getCurrentEnvIndex();
        } else if (ExtendsCompat.isQianNiu()) {
            // Only the PRERELEASE environment maps to 1; every other value maps to 0.
            return ConfigManager.getInstance().getEnvironment() == ConfigManager.Environment.PRERELEASE ? 1 : 0;
        } else {
            try {
                // Other hosts read a stored preference named env, defaulting to the online mode's
                // value; any throwable during the read yields 0.
                int envMode = PreferenceUtils.getInt2(SystemUtils.sApplication, "env", EnvModeEnum.ONLINE.getEnvMode());
                String text = "EnvModeEnum: " + envMode;
                return envMode;
            } catch (Throwable throwable) {
                return 0;
            }
        }
    }
}
