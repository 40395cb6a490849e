package com.taobao.taolive.sdk.ui.media;

/**
 * Makes the host's video players.
 */
public interface IMediaPlayerCreator {
    IMediaPlayer createInstance();
}
