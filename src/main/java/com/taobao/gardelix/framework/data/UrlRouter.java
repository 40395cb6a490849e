/*
 * Normalises a URL and hands it to the NavigationHandler that NetworkService provides. It can also
 * post an event that disables the small window.
 */
package com.taobao.gardelix.framework.data;

import android.content.Context;
import android.text.TextUtils;

import com.valtebex.live.event.center.EventCenter;
import com.taobao.gardelix.framework.services.NetworkService;
import com.taobao.gardelix.framework.services.status.NavigationHandler;

public class UrlRouter {

    /**
     * Open url.
     * 
     * @param context the context
     * @param url the url
     */
    public static void openUrl(Context context, String url) {
        openUrlWithSmallWindowOption(context, url, false);
    }

    public static void openUrlWithSmallWindowOption(Context context, String url, boolean removeSmallWindow) {
        if (!TextUtils.isEmpty(url) && url.startsWith("//")) {
            url = "http:"+url;
        }

        NavigationHandler liveStatusService = NetworkService.getLiveStatus();
        // With no handler registered nothing is opened, but the small-window event is still posted
        // when requested.
        if(liveStatusService != null) {
            liveStatusService.navigate(context, url);
        }

        if (removeSmallWindow) {
            EventCenter.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_disable_smallwindow");
        }
    }

}
