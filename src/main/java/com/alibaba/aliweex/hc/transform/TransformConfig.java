/*
 * Decides from remote config and runtime data whether the 3D page transition must be skipped on
 * this device, reading its settings from the "pagetransform" config namespace. A device is blocked
 * if its model matches any regex in a semicolon-separated list. Otherwise it stays blocked unless
 * APM data reports a device score at least the configured minimum and heap use is at or below the
 * configured fraction. Every call fetches the config and measures memory again; nothing is cached.
 */
package com.alibaba.aliweex.hc.transform;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.IConfigAdapter;
import com.taobao.application.common.ApmManager;
import com.taobao.application.common.IAppPreferences;
import com.taobao.weex.utils.WXUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

public class TransformConfig {
    public static String getConfig(String key, String defVal) {
        IConfigAdapter configAdapter = AliWeex.getInstance().getConfigAdapter();
        if (configAdapter != null) {
            // When no config adapter is set, the else branch returns null rather than defVal.
            return configAdapter.getConfig("pagetransform", key, defVal);
        } else {
            return null;
        }
    }

    private static DeviceList transitionBlackList() {
        String blackDevices = TransformConfig.getConfig("transitionDevices", "");
        return new DeviceList(blackDevices);
    }

    public static boolean blockTransform3D() {
        boolean hasConfigBlackList = false;
        if (!TextUtils.isEmpty(Build.MODEL)) {
            String deviceModel = Build.MODEL.toLowerCase();
            DeviceList deviceList = TransformConfig.transitionBlackList();
            if (deviceList.isInBlackList(deviceModel)) {
                hasConfigBlackList = true;
            }
        }

        // Blocked unless APM reports a good enough device score and memory use is below the threshold
        boolean overThreshold = true;
        if (!hasConfigBlackList) {
            String memoryThreshold = TransformConfig.getTransitionMemoryThreshold("0.7");
            String oldDeviceScore = TransformConfig.getTransitionMinDeviceScore("70");
            float memoryThresholdF = WXUtils.getFloat(memoryThreshold);
            float deviceScore = WXUtils.getFloat(oldDeviceScore);
            IAppPreferences appPreferences = ApmManager.getAppPreferences();
            boolean hasMemberApm = appPreferences.getBoolean("isApm", false);
            // Without the "isApm" flag the device stays blocked. A missing score reads as -1,
            // which fails any non-negative minimum.
            if (hasMemberApm) {
                int oldScore = appPreferences.getInt("oldDeviceScore", -1);
                // Example with the defaults: a score of 75 (at least 70) and heap use of 0.6 (at
                // most 0.7) unblock the device. A score of 65 or heap use of 0.75 keeps it
                // blocked.
                if (oldScore >= deviceScore && !isOverThreshold(memoryThresholdF)) {
                    overThreshold = false;
                }
            }
        }
        return hasConfigBlackList || overThreshold;
    }

    private static String getTransitionMemoryThreshold(String defaultValue) {
        return getConfig("memoryThreshold", defaultValue);
    }

    private static String getTransitionMinDeviceScore(String defaultValue) {
        return getConfig("deviceScore", defaultValue);
    }

    /**
     * Measures the fraction of the maximum heap in use. Example: maxMemory 256 MB, totalMemory 200
     * MB and freeMemory 50 MB give 150/256, about 0.59, which is under the default 0.7. A value
     * equal to the threshold is not over.
     */
    private static boolean isOverThreshold(float memoryThresoldF) {
        boolean over = false;
        float total = Runtime.getRuntime().maxMemory();
        long free = Runtime.getRuntime().freeMemory();
        float used = Runtime.getRuntime().totalMemory() - free;
        float f = used / total;
        if (f > memoryThresoldF) {
            over = true;
        }
        return over;
    }

    private static class DeviceList {
        public static final String TAG = "TBCatchDeviceList";
        private ArrayList<String> blackList = new ArrayList<>();

        /**
         * Empty entries, such as those from ";;", are kept here and skipped during matching.
         */
        public DeviceList(String data) {
            if (!TextUtils.isEmpty(data)) {
                String[] deviceModels = data.split(";");
                blackList.addAll(Arrays.asList(deviceModels));
            }
        }

        public boolean isInBlackList(String device) {
            if (TextUtils.isEmpty(device)) {
                return false;
            }
            try {
                String lowDeviceStr = device.toLowerCase();
                String upperDeviceStr = device.toUpperCase();
                for (String tmp : blackList) {
                    if (TextUtils.isEmpty(tmp)) {
                        continue;
                    }
                    // Each entry is a regular expression that must match the whole model string.
                    // The original, upper-case and lower-case forms are all tried, so an entry
                    // need not match the model's case. An invalid pattern throws, which ends the
                    // scan with false even if a later entry would match.
                    if (Pattern.matches(tmp, device) || Pattern.matches(tmp, upperDeviceStr) || Pattern.matches(tmp, lowDeviceStr)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
