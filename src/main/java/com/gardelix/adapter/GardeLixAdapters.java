/*
 * Holds five host-supplied adapters in plain static fields with paired setters and getters; a
 * later set replaces the earlier adapter, and passing null clears it.
 */
package com.gardelix.adapter;

import com.gardelix.adapter.global.IResourceGetter;

/**
 * Static registry of the adapters the host supplies to the live SDK (AdapterInit registers them
 * at start). A getter answers null until its adapter is set.
 */
public class GardeLixAdapters {
    /**
     * Not volatile: for other threads to see a set reliably, it has to happen before they start
     * reading, as when the adapters are registered during start-up.
     */
    private static IResourceGetter sResourceGetter;

    public static void setResourceGetter(IResourceGetter resourceGetter) {
        sResourceGetter = resourceGetter;
    }

    public static IResourceGetter getResourceGetter() {
        return sResourceGetter;
    }

    private static com.gardelix.adapter.utils.IErrorRedirectUrl sErrRedirUrl;

    public static void setErrRedirUrl(com.gardelix.adapter.utils.IErrorRedirectUrl errRedirUrl) {
        sErrRedirUrl = errRedirUrl;
    }

    public static com.gardelix.adapter.utils.IErrorRedirectUrl getErrRedirUrl() {
        return sErrRedirUrl;
    }

    /**
     * Like the others, the getter hands back the stored maker itself, so callers must check for
     * null before making views with it.
     */
    private static com.gardelix.adapter.uikit.IUrlImageViewMaker sUrlImageViewMaker;

    public static void setUrlImageViewMaker(com.gardelix.adapter.uikit.IUrlImageViewMaker maker) {
        sUrlImageViewMaker = maker;
    }

    public static com.gardelix.adapter.uikit.IUrlImageViewMaker getUrlImageViewMaker() {
        return sUrlImageViewMaker;
    }

    private static com.gardelix.adapter.nav.IActionUtils sActionUtils;

    public static void setActionUtils(com.gardelix.adapter.nav.IActionUtils actionUtils) {
        sActionUtils = actionUtils;
    }

    public static com.gardelix.adapter.nav.IActionUtils getActionUtils() {
        return sActionUtils;
    }

    /**
     * This adapter's interface comes from the framework package rather than com.gardelix.adapter,
     * unlike the other four.
     */
    private static com.taobao.gardelix.framework.adapter.utils.IGetGlobalLayout sGetGlobalLayout;

    public static void setGetGlobalLayout(com.taobao.gardelix.framework.adapter.utils.IGetGlobalLayout getGlobalLayout) {
        sGetGlobalLayout = getGlobalLayout;
    }

    public static com.taobao.gardelix.framework.adapter.utils.IGetGlobalLayout getGetGlobalLayout() {
        return sGetGlobalLayout;
    }
}
