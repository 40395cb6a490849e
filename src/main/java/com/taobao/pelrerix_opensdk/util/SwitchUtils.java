/*
 * Combines device checks with flags on the LiveDataManager singleton to decide which live features
 * are on.
 */
package com.taobao.pelrerix_opensdk.util;

import android.os.Build;

import com.ali.alihadeviceevaluator.AliHardware;
import com.taobao.pelrerix_push.business.LiveDataManager;

public class SwitchUtils {

    private static final String TAG = "SwitchUtils";

    public static boolean enableLinkGame() {
        boolean ret = true;

        // 设备判断
        int deviceLevel = AliHardware.getDeviceLevel();
        // Device levels 0 and 1 always pass, level 2 always fails, and any other level fails only
        // below Q.
        if (deviceLevel != 0
                && deviceLevel != 1
                && (deviceLevel == 2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)) {
            ret = false;
        }

        // 总开关打开
        return LiveDataManager.getInstance().mUseNewRace && LiveDataManager.getInstance().mEnableLinkGame && ret;
    }

    public static boolean enableLiveGame() {
        boolean ret = true;

        // 设备判断
        int deviceLevel = AliHardware.getDeviceLevel();
        if (deviceLevel != 0
                && deviceLevel != 1
                && (deviceLevel == 2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)) {
            ret = false;
        }

        // 总开关打开
        return LiveDataManager.getInstance().mUseNewRace && LiveDataManager.getInstance().mEnableLiveGame && ret;
    }

    /**
     * Returns the singleton's flag as is, with no device check.
     */
    public static boolean enableBobao() {
        return LiveDataManager.getInstance().mEnableBobao;
    }
}
