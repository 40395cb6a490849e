/*
 * Reads two device-list configs from OrangeConfig as JSON array strings; each falls back to a
 * one-entry default array, and the result is in the format AndroidUtils.isInList parses.
 */
package com.taobao.living.utils;

import com.taobao.orange.OrangeConfig;

public class OrangeUtils {


    public static String camera15FpsList(){
        return OrangeConfig.getInstance().getConfig("taolive", "camera15FpsList", "[\"MP1602\"]");
    }

    public static String camera25FpsList(){
        return OrangeConfig.getInstance().getConfig("taolive_performance", "camera25FpsList", "[\"QY1602\"]");
    }
}
