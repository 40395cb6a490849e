/*
 * Static helpers for page jumps and room control. Page jumps go through NavUtils with the
 * application from the global adapter. Orientation switches and room closing are posted as named
 * events on the PelreRixEventCenter singleton.
 */
package com.taobao.gardelix.aliliveframework.mediaplatform;

import com.gardelix.adapter.GardeLixAdapters;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.aliliveframework.utils.ActionUtils;
import com.taobao.gardelix.aliliveframework.utils.NavUtils;

/**
 * 全局处理跳转，切换等
 *
 */
public class GlobalControls {

    /**
     * 跳转页面
     * @param url 页面地址
     * @param disableSmallWindow 是否禁用小窗
     */
    public static void navToURL(String url, boolean disableSmallWindow) {
        // Navigates with the application object rather than an activity and passes the
        // small-window flag through.
        NavUtils.nav(GardeLixAdapters.getGlobalAdapter().getApplication(), url, disableSmallWindow);
    }

    /**
     * 切直播房间
     * @param liveId 目标房间的liveId
     */
    public static void switchRoom(String liveId) {
        // Turns the liveId into a room URL and then navigates without any small-window flag.
        String url = ActionUtils.getLiveUrl(liveId);
        NavUtils.nav(GardeLixAdapters.getGlobalAdapter().getApplication(), url);
    }

    /**
     * 切换MediaPlatform到横屏大屏状态
     */
    public static void switchToLandscape() {
        // The event name string is the only link to subscribers, so it must match theirs exactly.
        PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_switch_to_landscape");
    }

    /**
     * 切换MediaPlatform到竖屏大屏状态
     */
    public static void switchToPortrait() {
        PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_switch_to_portrait");
    }

    /**
     * 关闭房间
     */
    public static void closeRoom() {
        PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.room.mediaplatform_close_room");
    }

}
