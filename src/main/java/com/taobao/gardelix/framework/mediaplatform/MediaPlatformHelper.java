/*
 * Static helpers that open addresses through the application context and post room events on the
 * shared EventCenter. Despite their names, both toast methods open a URL with UrlRouter rather
 * than show text: one passes the message and autoClose flag straight to the small-window option,
 * the other first turns a string name into a live URL. The other methods post fixed event names
 * for landscape, portrait and closing the room.
 */
package com.taobao.gardelix.framework.mediaplatform;

import com.valtebex.common.event.bus.EventCenter;
import com.taobao.gardelix.framework.data.UrlBuilder;
import com.taobao.gardelix.framework.data.UrlRouter;
import com.taobao.gardelix.framework.services.NetworkService;

public class MediaPlatformHelper {

    /**
     * 通过应用上下文打开给定地址
     */
    public static void showToast(String message, boolean autoClose) {
        // NetworkService supplies the Application object, so callers need not pass a Context of
        // their own.
        UrlRouter.openUrlWithSmallWindowOption(NetworkService.getNetwork().getApplication(),
                message, autoClose);
    }

    /**
     * 先构建地址，再通过应用上下文打开
     */
    public static void showLocalizedToast(String stringName) {
        String message = UrlBuilder.buildLiveUrl(stringName);
        UrlRouter.openUrl(NetworkService.getNetwork().getApplication(), message);
    }

    /**
     * 发送切换到横屏事件
     */
    public static void postSwitchToLandscape() {
        // Listeners match on this exact string, so renaming it stops them from receiving the
        // event.
        EventCenter.getInstance().post("com.taobao.taolive.room.mediaplatform_switch_to_landscape");
    }

    /**
     * 发送切换到竖屏事件
     */
    public static void postSwitchToPortrait() {
        EventCenter.getInstance().post("com.taobao.taolive.room.mediaplatform_switch_to_portrait");
    }

    /**
     * 发送关闭直播间事件
     */
    public static void postCloseRoom() {
        EventCenter.getInstance().post("com.taobao.taolive.room.mediaplatform_close_room");
    }

}
