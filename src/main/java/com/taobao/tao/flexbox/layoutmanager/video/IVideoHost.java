package com.taobao.tao.flexbox.layoutmanager.video;

import android.view.View;

/**
 * Host view that receives the video view and decides on clicks and stopping for the playing video.
 */
public interface IVideoHost{

    /**
     * 提供videoView
     * @return
     */
    View getVideoView();
    /**
     * 接收到点击视频后
     */
    boolean click(Object object);

    /**
     * 是否应该停止播放
     * @return
     */
    boolean shouldStop(Object object);


    /**
     * 当videoView 加上去的时候
     * @param xPlayback
     */
    void onAttachView(View  xPlayback);

    /**
     * 当videoView 移除的时候
     * @param xPlayback
     */
    void onDettachView(View  xPlayback);
}
