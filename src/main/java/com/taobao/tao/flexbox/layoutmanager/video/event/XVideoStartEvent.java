/*
 * Start event whose type is fixed to EVENT_VIDEO_START by the constructor.
 */
package com.taobao.tao.flexbox.layoutmanager.video.event;

public class XVideoStartEvent extends XEvent {
    public XVideoStartEvent(Object src) {
        this.type = XEvent.EVENT_VIDEO_START;
        this.src = src;
    }
}
