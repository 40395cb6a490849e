package com.taobao.pelrerix_plugin.codec.decode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Callback contract for an audio decoder: format change, each decoded buffer, then a single finish
 * signal carrying the result.
 */
public interface OnAudioDecodeListener {

    /**
     * 当音频格式改变的时候回调.
     *
     * @param format format
     */
    void onAudioFormatChanged(MediaFormat format);

    /**
     * 当音频数据解码完成后，回调.
     *
     * @param buffer 数据
     * @param info   buffer info
     */
    void onAudioDecodeData(ByteBuffer buffer, MediaCodec.BufferInfo info);

    /**
     * 当音频解码完成.
     *
     * @param success 是否成功
     */
    void onAudioDecodeFinish(boolean success);
}
