/*
 * Holds shared string constants for the weex package; TBMainPreProcessor uses WEEX_URL and
 * WEEX_BUNDLE_URL as the names of intent extras.
 */
package com.taobao.live4anchor.weex;

public class Constants {
    public static String WH_WX = "wh_weex";
    public static String WEEX_MULTIPLE_CATEGORY = "com.taobao.intent.category.multiple.WEEX" ;
    public static String WEEX_CATEGORY = "com.taobao.intent.category.WEEX" ;
    public static String WEEX_URL = "weexUrl" ;
    public static String WEEX_BUNDLE_URL = "weexBundleUrl" ;
    public static String WX_MULTIPLE = "_wx_multiple";
    public static String WX_TPL = "_wx_tpl";
}
