/*
 * Persists a clear time for each conversation in SharedPreferences. The file name is "msg_" plus
 * the identifier, and the key is the conversation code plus "_clearConvTime". For example,
 * identifier "u1" and code "c9" use file "msg_u1" and key "c9_clearConvTime".
 */
package com.taobao.message.datasdk.utils;

import com.taobao.message.kit.util.SharedPreferencesUtil;

public class TimeFilterStore {
    private static String KEY_CONV_TIME = "clearConvTime";

    public static void setClearTime(String identifier, String convCode, long time){
        SharedPreferencesUtil.addLongSharedPreference(getSp(identifier), getClearKey(convCode), time);
    }

    public static long getClearTime(String identifier, String convCode){
        // Passes -1 as the default to use for a conversation with no stored time.
        return SharedPreferencesUtil.getLongSharedPreference(getSp(identifier), getClearKey(convCode), -1L);
    }

    private static String getClearKey(String convCode) {
        return convCode + "_" + KEY_CONV_TIME;
    }

    private static String getSp(String identifier) {
        return "msg_" + identifier;
    }
}
