/*
 * Holds the module name constant and a check that returns true only when the given sign equals one
 * fixed string.
 */
package com.taobao.gardelix.framework.utils;

public class CommonUtils {
    public static final String MODULE_NAME = "taolive";

    public static boolean isUserValidate(String sign) {
        if ("ANDROID_SYS_API_41X_ANTI_ATTACK".equals(sign)) {
            return true;
        } else {
            return false;
        }
    }

}
