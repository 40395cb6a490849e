package com.taobao.living.internal.codec.decode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * 音频解码数据回调
 */
public interface OnAudioDecodeListener {

    /**
     * 音频格式变更
     *
     * @param format
     */
    void onAudioFormatChanged(MediaFormat format);

    /**
     * 有解码出来了
     *
     * @param buffer
     * @param bufferInfo
     */
    void onAudioDecodeData(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo);

    /**
     * 解码完成
     *
     * @param isEOF
     */
    void onAudioDecodeFinish(boolean isEOF);
}
