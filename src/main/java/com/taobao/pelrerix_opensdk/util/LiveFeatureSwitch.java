/*
 * Decides whether the link game and the live game may run by combining flags held by
 * LiveDataManager with a device level and OS version check. The remaining switch just returns its
 * LiveDataManager flag.
 */
package com.taobao.pelrerix_opensdk.util;

import android.os.Build;

import com.ali.alihadeviceevaluator.DeviceLevelHelper;
import com.taobao.pelrerix_push.business.LiveDataManager;

public class LiveFeatureSwitch {
    private static final String logTag = "s";

    public static boolean isLinkGameSupported() {
        boolean isAvailable = true;
        int score = DeviceLevelHelper.getDeviceLevel();
        // Levels 0 and 1 always pass, level 2 always fails, and any other level passes only on
        // Android Q or later; for example level 3 on API 28 is rejected and level 3 on API 29 is
        // accepted.
        if (score != 0 && score != 1 && (score == 2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)) {
            isAvailable = false;
        }
        return LiveDataManager.getInstance().mUseNewRace && LiveDataManager.getInstance().mEnableLinkGame && isAvailable;
    }

    public static boolean isLiveGameSupported() {
        boolean isAvailable = true;
        int score = DeviceLevelHelper.getDeviceLevel();
        if (score != 0 && score != 1 && (score == 2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)) {
            isAvailable = false;
        }
        return LiveDataManager.getInstance().mUseNewRace && LiveDataManager.getInstance().mEnableLiveGame && isAvailable;
    }

    public static boolean isBobaoEnabled() {
        return LiveDataManager.getInstance().mEnableBobao;
    }
}
