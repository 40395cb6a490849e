/*
 * Detects an EMUI ROM by checking three build properties. The result is cached in a static flag
 * and in the "RomPref" preferences, so later processes skip the property read. isHigherThanEMUI5
 * reads emuiLevel, which isEMUI sets, so isEMUI must run first in each process. On a Huawei or
 * Honor brand, the first time after install also reports the EMUI properties through
 * AppMonitorWrapper.
 */
package com.alibaba.wxlib.util;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

public class EMUICheckUtil {

    public static String emuiLevel;
    /**
     * -1 means not yet known, 0 means not EMUI, and 1 means EMUI.
     */
    private static int flag = -1; // cache here so it will be faster

    private static final String KEY_BRAND = "ro.product.brand";

    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
    private static final String KEY_EMUI_LEVEL = "ro.build.hw_emui_api_level";
    private static final String KEY_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";
    private static final String KEY_HONOR_BRAND = "honor";
    private static final String KEY_HUAWEI_BRAND = "huawei";

    /**
     * 判断是否是emui系统
     */
    public static boolean isEMUI() {
        if (flag != -1) {
            return flag == 1;
        }
        RomBuildProperties propSet = null;
        SharedPreferences sp = null;
        try {
            sp = IMPrefsTools.getPreferences(SysUtil.sApp, "RomPref");
            // -1 means nothing has been stored yet, so the build properties are read instead.
            int emuiCache = sp.getInt("emuiflag", -1);
            //尝试从缓存中拿flag，如果没有，重新获取值
            if (emuiCache != -1) {
                flag = emuiCache;
                // A missing stored level defaults to "0", which isHigherThanEMUI5 reads as false.
                emuiLevel = sp.getString("emuiLevel", "0");
                return flag == 1;
            } else {
                propSet = RomBuildProperties.getInstance();
                emuiLevel = propSet.getProperty(KEY_EMUI_LEVEL);
                if ((KEY_HONOR_BRAND.equalsIgnoreCase(Build.BRAND) || KEY_HUAWEI_BRAND.equalsIgnoreCase(Build.BRAND)) && FirstTimeUtil.isFirstTimeAfterInstallation(FirstTimeUtil.FirstTimeAction.HW_EMUI_MONITOR)) {
                    /* 华为、荣耀手机上报EMUI相关的build.prop信息 */
                    Set<Map.Entry<Object, Object>> entrys = propSet.entrySet();
                    for (Map.Entry<Object, Object> entry : entrys) {
                        if (KEY_EMUI_LEVEL.equals(entry.getKey()) || KEY_EMUI_VERSION.equals(entry.getKey()) || KEY_CONFIG_HW_SYS_VERSION.equals(entry.getKey())) {
                            // Each report is a label of the form key_value, counted once.
                            String monitor = entry.getKey() + "_" + entry.getValue();
                            AppMonitorWrapper.counterCommit("System", "EMUI", monitor, 1.0);
                        }
                    }
                }
                // If any one of the three properties is present, the flag becomes 1.
                flag = (propSet.getProperty(KEY_EMUI_VERSION, null) == null
                        && propSet.getProperty(KEY_CONFIG_HW_SYS_VERSION, null) == null
                        && propSet.getProperty(KEY_EMUI_LEVEL, null) == null) ? 0 : 1;
            }
        } catch (Exception e) {
            // A failure sets the flag only in memory and returns before the result is stored, so
            // the next process tries again.
            flag = 0;
            return false;
        } finally {
            if (propSet != null) {
                propSet.close();
            }
        }
        // The result is stored here so that later processes take the cached branch at the start.
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("emuiflag", flag);
        editor.putString("emuiLevel", emuiLevel);
        editor.apply();
        return flag == 1;
    }

    /**
     * 判断华为emui是否高于emui5
     */
    public static boolean isHigherThanEMUI5() {
        // Numeric comparison of the API level. Returns false until isEMUI has set emuiLevel.
        if (TextUtils.isEmpty(emuiLevel)) {
            return false;
        }
        try {
            // For example, "11" or " 12 " returns true and "10" returns false.
            return Integer.parseInt(emuiLevel.trim()) >= 11;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
