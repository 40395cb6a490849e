package com.taobao.living.internal.codec.ecode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * 音频编码数据回调
 */
public interface OnAudioEncodeListener {

    /**
     * 格式回调
     *
     * @param format
     */
    void onAudioFormatChange(MediaFormat format);

    /**
     * 完成编码
     *
     * @param byteBuffer
     * @param bufferInfo
     */
    void onAudioEncode(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);
}
