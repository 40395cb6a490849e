/*
 * Start event that sets its type to EVENT_VIDEO_START and stores the given source.
 */
package com.taobao.message.chat.component.messageflow.view.extend.playvideo.event;

public class PlayableStartEvent extends BaseEvent {
    public PlayableStartEvent(Object src) {
        type = EVENT_VIDEO_START;
        this.src = src;
    }
}
