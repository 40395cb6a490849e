package com.gardelix.adapter;

import com.gardelix.adapter.global.IResourceGetter;

/**
 * Static registry of the adapters the host supplies to the live SDK (AdapterInit registers them
 * at start). A getter answers null until its adapter is set.
 */
public class GardeLixAdapters {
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
}
