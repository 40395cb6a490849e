/*
 * Single callback through which playbacks deliver XEvents to VideoManager.
 */
package com.taobao.tao.flexbox.layoutmanager.video;

import com.taobao.tao.flexbox.layoutmanager.video.event.XEvent;

public interface XPlaybackListener {

    boolean handle(XEvent event);
}
