package com.taobao.taolive.sdk.ui.media;

/**
 * A video player the host hands to the live SDK.
 */
public interface IMediaPlayer {
}
