package com.taobao.pelrerix_plugin.codec.decode;

import android.media.MediaFormat;

/**
 * Callback contract for a video decoder; frames are reported by timestamp only, with no pixel data
 * passed.
 */
public interface OnVideoDecodeListener {

    /**
     * 当视频格式改变的时候.
     *
     * @param format format
     */
    public void onVideoFormatChanged(MediaFormat format);

    /**
     * 当视频的每一帧数据出现的时候回调.
     *
     * @param nsTime 时间戳
     */
    public void onVideoDecodeData(long nsTime);

    /**
     * 当视频解码完成的时候回调.
     */
    public void onVideoDecodeFinish();
}
