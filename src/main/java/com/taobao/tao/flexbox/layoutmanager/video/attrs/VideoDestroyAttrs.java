/*
 * Tells IXPlayback.destroy whether playback continues; true makes LivePlayback stop the card
 * rather than destroy it.
 */
package com.taobao.tao.flexbox.layoutmanager.video.attrs;

public class VideoDestroyAttrs {

    public boolean willContinuePlay = false;

    public VideoDestroyAttrs(){

    }

    public VideoDestroyAttrs(boolean willContinuePlay) {
        this.willContinuePlay = willContinuePlay;
    }
}
