/*
 * End-of-video event, typed EVENT_VIDEO_END, that also records whether playback was full screen.
 */
package com.taobao.tao.flexbox.layoutmanager.video.event;

public class XVideoEndEvent extends XEvent {
    public boolean isFullScreen = false;

    public XVideoEndEvent(Object src, boolean isFullScreen) {
        this.type = XEvent.EVENT_VIDEO_END;
        this.src = src;
        this.isFullScreen = isFullScreen;
    }
}
