/*
 * Opens a URL through the registered navigation adapter, if there is one, and can then post an
 * event that disables the small window. A URL that starts with // gets an http scheme before it is
 * handed over.
 */
package com.taobao.gardelix.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.adapter.GardeLixAdapters;
import com.taobao.gardelix.framework.adapter.nav.IActionUtils;

public class NavUtils {
    public static void nav(Context context, final String actionUrl) {
        nav(context, actionUrl, false);
    }

    public static void nav(Context context, final String actionUrl, boolean hideSmallWindow) {

        String uri = actionUrl;
        // A protocol-relative value starting with // becomes http: followed by the same text, and
        // other values pass through unchanged.
        if (!TextUtils.isEmpty(actionUrl) && actionUrl.startsWith("//")) {
            uri = "http:" + actionUrl;
        }

        IActionUtils actionUtils = GardeLixAdapters.getActionUtils();
        if (actionUtils != null) {
            actionUtils.nav(context, uri);
        }

        // The event is posted even when no adapter is registered and nothing was opened.
        if (hideSmallWindow) {
            PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_disable_smallwindow");
        }

    }
}
