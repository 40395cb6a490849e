/*
 * Reads feature switches and limits from the OrangeConfig namespace "pelrerix" on every call,
 * passing a default string as the third argument and converting the text through ValueParser.
 */
package com.taobao.gardelix.framework.data;

import com.taobao.orange.OrangeConfig;

public class ConfigSwitches {

    public static final boolean isShopWeexEnabled() {
        return ValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("pelrerix", "ShopWeex", "true"));
    }

    private static int cachedMaxCircleCount = -1;

    public static int getMaxCircleCount(){
        // A setting that is not a plain integer yields 0 rather than 6, because parseInt swallows
        // the format error.
        return ValueParser.parseInt(OrangeConfig.getInstance().getConfig("pelrerix", "MaxCircleCount", "6"));
    }

    public static int getH5MaxLoadTime(){
        return ValueParser.parseInt(OrangeConfig.getInstance().getConfig("pelrerix", "H5MaxLoadTime", "5"));
    }
    
    public static boolean isShowNewBrandLive() {
        return ValueParser.parseBoolean(OrangeConfig.getInstance().getConfig("pelrerix", "showNewBrandLive", "true"));
    }
    private static float cachedRatio = -1f;

}
