/*
 * Reads boolean feature switches from the "taolive" Orange config group. Each method asks for one
 * key with the default "true" and parses it with Boolean.parseBoolean, so a missing key counts as
 * enabled. Any value other than a case-insensitive "true" counts as disabled.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat;

import com.taobao.orange.OrangeConfig;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;

public class TimeMoveOrangUtils {
    
    private static final String CONFIG_NAME = "taolive";
    
    /**
     * @return Orange开关"closeGoodsListInKandianOpt"的值，默认true
     */
    public static boolean closeGoodsListInKandianOpt() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(CONFIG_NAME, "closeGoodsListInKandianOpt", "true"));
    }
    
    
    /**
     * @return Orange开关"NewEnableKandianMobileOpt"的值，默认true
     */
    public static boolean enableKandianMobileOpt() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(CONFIG_NAME, "NewEnableKandianMobileOpt", "true"));
    }
    
    /**
     * @return Orange开关"NewEnableTimeMoveContentRecord"的值，默认true
     */
    public static boolean enableTimeMoveContentRecord() {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(CONFIG_NAME, "NewEnableTimeMoveContentRecord", "true"));
    }
    
    /**
     * @return Orange开关"NewEnableShowJiangJieNavFloating"打开且当前为主播
     */
    public static boolean enableShowJiangJieNav () {
        // Both parts must hold: even with the switch on or absent, this returns false whenever
        // ExtendsCompat.isNotAnchor() is true.
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(CONFIG_NAME, "NewEnableShowJiangJieNavFloating", "true")) && !ExtendsCompat.isNotAnchor();
    }
    
    /**
     * @return Orange开关"NewEnableTimeMoveListInKandian"的值，默认true
     */
    public static boolean enableTimeMoveListInKandian () {
        return Boolean.parseBoolean(OrangeConfig.getInstance().getConfig(CONFIG_NAME, "NewEnableTimeMoveListInKandian", "true"));
    }
}
