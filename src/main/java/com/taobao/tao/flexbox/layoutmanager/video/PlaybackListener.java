package com.taobao.tao.flexbox.layoutmanager.video;

import com.taobao.tao.flexbox.layoutmanager.video.event.VideoEvent;

/**
 * 视频播放监听器
 */
public interface PlaybackListener {
    /**
     * 视频播放事件分发
     * @param event 视频事件
     */
    boolean onPlaybackEvent(VideoEvent event);
}
