/*
 * Each method reads one string from the pelrerix namespace of the Orange remote config every time
 * it is called, with no caching, and parses it to a boolean or an int. The fallback values are
 * true for ShopWeex and showNewBrandLive, 6 for MaxCircleCount and 5 for H5MaxLoadTime. A remote
 * update therefore takes effect on the next call.
 */
package com.taobao.gardelix.framework.utils;

import com.taobao.gardelix.aliliveframework.utils.StringUtil;
import com.taobao.orange.OrangeConfig;

/**
 * Reads pelrerix switches from Orange. The given defaults apply when no remote value exists.
 */
public class TaoLiveConfig {

    public final static boolean useWeexItemList() {
        String weexConfig = OrangeConfig.getInstance().getConfig("pelrerix", "ShopWeex", "true");
        return StringUtil.parseBoolean(weexConfig);
    }

    public static int getMaxCircleCount() {
        String config = OrangeConfig.getInstance().getConfig("pelrerix", "MaxCircleCount", "6");
        return StringUtil.parserTypeInt(config);
    }

    public static int getH5MaxLoadTime() {
        String config = OrangeConfig.getInstance().getConfig("pelrerix", "H5MaxLoadTime", "5");
        return StringUtil.parserTypeInt(config);
    }

    /**
     * 是否展示新的品牌直播页面，默认为true
     */
    public static boolean showNewBrandLive(){
        String config = OrangeConfig.getInstance().getConfig("pelrerix", "showNewBrandLive",
                "true");
        return StringUtil.parseBoolean(config);
    }

    private static float sMaxCpuFreq = -1;
    private static int sNumCores = -1;

}
