/*
 * Click event whose type is fixed to EVENT_VIDEO_CLICK by the constructor.
 */
package com.taobao.tao.flexbox.layoutmanager.video.event;

public class XVideoClickEvent extends XEvent {

    public XVideoClickEvent(Object src) {
        this.type = XEvent.EVENT_VIDEO_CLICK;
        this.src = src;
    }
}
