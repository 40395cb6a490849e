/*
 * Static entry points for room-level actions. Navigation takes the Application from the global
 * adapter and hands the URL to NavUtils, while orientation changes and room closing are posted as
 * named events on PelreRixEventCenter. The global adapter must be installed in GardeLixAdapters
 * before navToURL or switchRoom runs, since both call getApplication on it directly.
 */
package com.taobao.gardelix.framework.mediaplatform;

import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.adapter.GardeLixAdapters;
import com.taobao.gardelix.framework.utils.ActionUtils;
import com.taobao.gardelix.framework.utils.NavUtils;

public class GlobalControls {
    public static void navToURL(String url, boolean useWebView) {
        NavUtils.nav(GardeLixAdapters.getGlobalAdapter().getApplication(), url, useWebView);
    }

    public static void switchRoom(String webUrl) {
        // The web URL is first converted into a live-room URL by ActionUtils, then passed to the
        // NavUtils overload that takes no webview flag.
        String url = ActionUtils.getLiveUrl(webUrl);
        NavUtils.nav(GardeLixAdapters.getGlobalAdapter().getApplication(), url);
    }

    /**
     * Orientation and close requests are posted as events; listeners registered on
     * PelreRixEventCenter perform the actual change.
     */
    public static void switchToLandscape() {
        PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_switch_to_landscape");
    }

    public static void switchToPortrait() {
        PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_switch_to_portrait");
    }

    public static void closeRoom() {
        PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_close_room");
    }
}
