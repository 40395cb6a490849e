package com.taobao.pelrerix_plugin.codec.ecode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Callback contract for an audio encoder; there is no finish callback, unlike the video encoder
 * listener.
 */
public interface OnAudioEncodeListener {

    /**
     * 当音频输出格式改变的时候.
     *
     * @param outputFormat 输出格式
     */
    void onAudioFormatChange(MediaFormat outputFormat);

    /**
     * 当音频编码的时候.
     *
     * @param buffer buffer
     * @param info   buff info
     */
    void onAudioEncode(ByteBuffer buffer, MediaCodec.BufferInfo info);

}
