package com.taobao.pelrerix_plugin.codec.ecode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Callback contract for a video encoder: output format, encoded buffers, and a finish signal.
 */
public interface OnVideoEncodeListener {

    /**
     * 当视频输出格式改变的时候.
     *
     * @param outputFormat 输出格式
     */
    void onVideoFormatChange(MediaFormat outputFormat);

    /**
     * 当编码完成.
     */
    void onVideoEncodeFinish();

    /**
     * 当视频编码的时候.
     *
     * @param buffer   byte buffer
     * @param bufferInfo buff info
     */
    void onVideoEncodeData(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);
}
