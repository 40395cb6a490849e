package com.taobao.taopai.business.util;

import java.lang.reflect.Method;

/**
 * Device facts for the recorder's encoder choice.
 */
public class DeviceUtil {

    /**
     * The board platform (ro.board.platform, e.g. "msm8998", "kona"), as the CPU lists name it;
     * null when the system gives none, so that no list entry (not even an empty one) matches it.
     */
    public static String getCpuName() {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            String platform = (String) get.invoke(null, "ro.board.platform", "");
            return platform == null || platform.isEmpty() ? null : platform;
        } catch (Exception e) {
            return null;
        }
    }
}
