/*
 * Shared keys, the JS object name and container type names. The type names are not final, so any
 * code can reassign them.
 */
package com.taobao.tblive_common.interactive.utils;

public class DWConstant {

    public static final String EXTRA_KEY_EVENT = "event";

    public static final String EXTRA_KEY_PARAM = "param";

    /**
     * Name under which DefaultH5RenderAdapter exposes the component to page JavaScript.
     */
    public static final String GARDELIX_JSOBJECT = "GardeLix_JSObject";

    public static final String ACTION_POP = "com.alibaba.poplayer.PopLayer.action.POP";

    /**
     * WEEX
     */
    public static String WEEX = "WEEX";

    /**
     * H5
     */
    public static String H5 = "H5";

    /**
     * 跨容器WEEX
     */
    public static String LIVE_WEEX = "live_weex";

    /***
     * 跨容器H5
     */
    public static String LIVE_H5 = "11_H5";

}
