/*
 * Reports a release environment; the result is always true.
 */
package com.taobao.taopai.common;

public class EnvUtils {
    public static boolean isReleaseEnv(){
        return true;
    }
}
