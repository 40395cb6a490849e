// Stand-in for the IM SDK's once-per-install helper (com.alibaba.wxlib.util.FirstTimeUtil, part of the IM SDK core no
// file holds): answers true the first time an action asks after installation, false after (kept in preferences).
package com.alibaba.wxlib.util;

import android.content.SharedPreferences;

public class FirstTimeUtil {
    public enum FirstTimeAction {
        HW_EMUI_MONITOR
    }

    public static boolean isFirstTimeAfterInstallation(FirstTimeAction action) {
        SharedPreferences sp = IMPrefsTools.getPreferences(SysUtil.sApp, "FirstTimePref");
        String key = "first_" + action.name();
        if (sp.getBoolean(key, false)) {
            return false;
        }
        sp.edit().putBoolean(key, true).apply();
        return true;
    }
}
