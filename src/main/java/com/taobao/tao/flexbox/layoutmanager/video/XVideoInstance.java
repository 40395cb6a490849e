/*
 * Pairs one playback with the host that shows it. VideoManager compares hosts to detect reopening
 * and uses index as the key for saved progress.
 */
package com.taobao.tao.flexbox.layoutmanager.video;

import com.taobao.tao.flexbox.layoutmanager.video.playback.IXPlayback;

public class XVideoInstance {

    final IVideoHost videoHost;
    final IXPlayback playback;
    String index;
    public String videoPath;
    /**
     * 视频是否被移除位置
     */
    public boolean isGone = false;

    public XVideoInstance(IXPlayback playback, IVideoHost videoHost) {
        this.playback = playback;
        this.videoHost = videoHost;
    }

}
