/*
 * Reads a key from the "RACE-Config" namespace of OrangeConfig, with "" as the default value.
 */
package com.taobao.android.librace;

import android.support.annotation.Keep;

import com.taobao.orange.OrangeConfig;

public class Orange {
    @Keep
    public static String getConfig(String key) {
        return OrangeConfig.getInstance().getConfig("RACE-Config", key, "");
    }
}
