/*
 * Hands navigation requests to the navigation adapter held by TLiveAdapter, after turning
 * protocol-relative URLs into http ones. The shorter overloads delegate to the ones that take a
 * Bundle. The variants with a disableSmallWindow flag post an EventBus2 event after the navigation
 * call. navForResult passes a request code with no Bundle and sends no event.
 */
package com.taobao.taolive.room.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

/**
 * Nav
 */
public class NavUtils {


    public static void nav(Context context, String url) {
        nav(context, url, false);
    }


    public static void nav(Context context, String url, Bundle bundle, int requestCode, boolean disableSmallWindow) {

        if (!TextUtils.isEmpty(url) && url.startsWith("//")) {
            url = "http:" + url;
        }

        // When no navigation adapter is registered nothing navigates, but the small-window event
        // below is still sent if it was requested.
        if (TLiveAdapter.getInstance().getNavAdapter() != null) {
            TLiveAdapter.getInstance().getNavAdapter().nav(context, url, bundle, requestCode);
        }

        if (disableSmallWindow) {
            EventBus2.getInstance().sendEvent("com.taobao.taolive.room.mediaplatform_disable_smallwindow");
        }
    }


    public static void nav(Context context, String url, boolean disableSmallWindow) {
        nav(context, url, null, disableSmallWindow);
    }

    public static void nav(Context context, String url, Bundle bundle, boolean disableSmallWindow) {

        if (!TextUtils.isEmpty(url) && url.startsWith("//")) {
            url = "http:" + url;
        }

        if (TLiveAdapter.getInstance().getNavAdapter() != null) {
            TLiveAdapter.getInstance().getNavAdapter().nav(context, url, bundle);
        }

        if (disableSmallWindow) {
            EventBus2.getInstance().sendEvent("com.taobao.taolive.room.mediaplatform_disable_smallwindow");
        }
    }

    /**
     * Applies the same "//" to "http:" rewrite as nav.
     */
    public static void navForResult(Context context, String url, int requestCode) {

        if (!TextUtils.isEmpty(url) && url.startsWith("//")) {
            url = "http:" + url;
        }

        if (TLiveAdapter.getInstance().getNavAdapter() != null) {
            TLiveAdapter.getInstance().getNavAdapter().navForResult(context, url, null, requestCode);
        }
    }
}
