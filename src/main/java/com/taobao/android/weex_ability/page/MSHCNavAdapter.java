/*
 * Abstract adapter that holds shared string constants for a config group and key, four click event
 * names, and a private enum of navigator operations.
 */
package com.taobao.android.weex_ability.page;

public abstract class MSHCNavAdapter extends CameraManualFocusCompat {
    public static final String CONFIG_GROUP_WEEX_HC = "group_weex_hc";
    public static final String CONFIG_KEY_WEEX_MAIN_HC_DOMAIN = "weex_main_hc_domain";
    /**
     * These click names are static but not final, so any code can reassign them at runtime.
     */
    public static String clickCenterItem = "clickcenteritem";
    public static String clickLeftItem = "clickleftitem";
    public static String clickMoreItem = "clickmoreitem";
    public static String clickRightItem = "clickrightitem";

    /**
     * Pairs set and clear operations for the more and right items, while the title has only one
     * constant.
     */
    private enum NavigatorType {
        TITLE,
        MORE_ITEM,
        CLEAR_MORE_ITEM,
        RIGHT_ITEM,
        CLEAR_RIGHT_ITEM
    }
}
