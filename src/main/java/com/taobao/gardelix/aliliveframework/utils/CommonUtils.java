/*
 * Holds the module name and checks a service return code against one fixed code.
 */
package com.taobao.gardelix.aliliveframework.utils;

public class CommonUtils {

    public static final String MODULE_NAME = "taolive";

    public static boolean isUserValidate(String retCode) {
        // Null gives false because equals is called on the literal.
        return ("ANDROID_SYS_API_41X_ANTI_ATTACK".equals(retCode));
    }

}
