/*
 * Base of the playback events: type holds one of the three EVENT_ codes, and src holds the sender.
 */
package com.taobao.message.chat.component.messageflow.view.extend.playvideo.event;

public class BaseEvent {
    public int type;
    public static final int EVENT_VIDEO_START = 1;
    public static final int EVENT_VIDEO_END = 2;
    public static final int EVENT_VIDEO_CLICK = 3;
    public Object src;
}
