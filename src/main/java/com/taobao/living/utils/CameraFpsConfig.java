/*
 * Reads two device lists, each a JSON array string, from Orange remote config under different
 * namespaces, falling back to a one-entry default when the key is unset.
 */
package com.taobao.living.utils;

import com.taobao.orange.OrangeConfig;

public class CameraFpsConfig {

    public static String getCamera15FpsList() {
        return OrangeConfig.getInstance().getConfig("taolive", "camera15FpsList", "[\"MP1602\"]");
    }

    public static String getCamera25FpsList() {
        return OrangeConfig.getInstance().getConfig("taolive_performance", "camera25FpsList", "[\"QY1602\"]");
    }
}
