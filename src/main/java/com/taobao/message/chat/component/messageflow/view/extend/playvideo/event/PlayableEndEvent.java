/*
 * End event with type EVENT_VIDEO_END that carries its source and the isFullScreen flag the caller
 * passes.
 */
package com.taobao.message.chat.component.messageflow.view.extend.playvideo.event;

public class PlayableEndEvent extends BaseEvent {
    public boolean isFullScreen = false;
    public PlayableEndEvent(Object src, boolean isFullScreen) {
        type = EVENT_VIDEO_END;
        this.src = src;
        this.isFullScreen = isFullScreen;
    }
}
