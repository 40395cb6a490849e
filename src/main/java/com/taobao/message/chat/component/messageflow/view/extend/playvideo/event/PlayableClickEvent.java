/*
 * Click event that sets its type to EVENT_VIDEO_CLICK and stores the given source.
 */
package com.taobao.message.chat.component.messageflow.view.extend.playvideo.event;

public class PlayableClickEvent extends BaseEvent {
    public PlayableClickEvent(Object src) {
        type = EVENT_VIDEO_CLICK;
        this.src = src;
    }
}
