/*
 * Base of the playback events: type holds one of the constants below, and src is the sender.
 */
package com.taobao.tao.flexbox.layoutmanager.video.event;

public class XEvent {
    public final static int EVENT_VIDEO_START = 1;
    public final static int EVENT_VIDEO_END = 2;
    public final static int EVENT_VIDEO_CLICK = 3;

    public int type;
    public Object src;


}
