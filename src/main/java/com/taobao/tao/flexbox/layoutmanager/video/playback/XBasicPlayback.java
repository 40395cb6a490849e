/*
 * Shared listener handling for playbacks. listener stores a single receiver, replacing any earlier
 * one. fireEvent hands each event to it and returns its result, or false when no receiver is set.
 */
package com.taobao.tao.flexbox.layoutmanager.video.playback;

import com.taobao.tao.flexbox.layoutmanager.video.XPlaybackListener;
import com.taobao.tao.flexbox.layoutmanager.video.event.XEvent;

public abstract class XBasicPlayback implements IXPlayback {
    @Override
    public IXPlayback listener(XPlaybackListener listener) {
        this.listener = listener;
        return this;
    }

    XPlaybackListener listener;

    boolean fireEvent(XEvent e){
        if (listener != null) {
            return listener.handle(e);
        }
        return false;
    }
}
