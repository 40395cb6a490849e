/*
 * Reads feature switches and limits from the "pelrerix" namespace of OrangeConfig on every call,
 * with no caching, and parses them leniently through StringUtil.
 */
package com.taobao.gardelix.aliliveframework.utils;

import com.taobao.orange.OrangeConfig;

public class TaoLiveConfig {
    private static int sNumCores = -1;
    private static float sMaxCpuFreq = -1;

    public static final boolean useWeexItemList() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("pelrerix", "ShopWeex", "true"));
    }

    /**
     * A configured value that is not a plain integer parses to 0, not to the default 6.
     */
    public static int getMaxCircleCount() {
        return StringUtil.parserTypeInt(OrangeConfig.getInstance().getConfig("pelrerix", "MaxCircleCount", "6"));
    }

    public static int getH5MaxLoadTime() {
        return StringUtil.parserTypeInt(OrangeConfig.getInstance().getConfig("pelrerix","H5MaxLoadTime","10"));
    }

    public static boolean showNewBrandLive(){
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("pelrerix", "showNewBrandLive", "true"));
    }
}
