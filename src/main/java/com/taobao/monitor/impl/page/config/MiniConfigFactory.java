package com.taobao.monitor.impl.page.config;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Per-page rules of the page monitor: which pages measure their visibility by a specific view's
 * area, by the shadow (page area) algorithm (with its lock-screen setting) or by the canvas
 * algorithm. The rules come with the remote page config, which nothing here loads, so no page
 * has a rule of its own and every page follows MonitorConfig.
 */
public class MiniConfigFactory {

    private static final Set<String> SPECIFIC_VIEW_AREA_PAGES = Collections.emptySet();
    private static final Map<String, Boolean> SHADOW_PAGES = Collections.emptyMap();
    private static final Set<String> CANVAS_PAGES = Collections.emptySet();

    public static boolean isSpecificViewAreaPage(String pageName) {
        return SPECIFIC_VIEW_AREA_PAGES.contains(pageName);
    }

    public static boolean isShadowPage(String pageName) {
        return SHADOW_PAGES.containsKey(pageName);
    }

    /** The shadow page's lock-screen setting; true for a page without one. */
    public static boolean getShadowSetting(String pageName) {
        Boolean lockScreen = SHADOW_PAGES.get(pageName);
        return lockScreen == null || lockScreen;
    }

    public static boolean isCanvasPage(String pageName) {
        return CANVAS_PAGES.contains(pageName);
    }
}
