/*
 * Pairs one playback engine with the host view it draws into and the id of the video it plays,
 * plus a public pending-start flag.
 */
package com.taobao.tao.flexbox.layoutmanager.video;

import com.taobao.tao.flexbox.layoutmanager.video.playback.Playback;

/**
 * 一次播放会话
 */
public class PlaybackSession {
    //播放视频标识ID
    String videoId;
    //视频播放内核
    final Playback playback;
    //视图宿主
    final VideoViewHost host;
    public boolean pendingStart = false;

    /**
     * The video id stays null until the caller assigns it after construction, as startPlayback
     * does.
     */
    public PlaybackSession(Playback playback, VideoViewHost host) {
        this.playback = playback;
        this.host = host;
    }
}
