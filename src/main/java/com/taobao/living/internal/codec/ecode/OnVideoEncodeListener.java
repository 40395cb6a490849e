package com.taobao.living.internal.codec.ecode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * 视频编码数据回调
 */
public interface OnVideoEncodeListener {

    /**
     * 格式回调
     *
     * @param format
     */
    void onVideoFormatChange(MediaFormat format);

    /**
     * 编码出一帧数据
     *
     * @param byteBuffer
     * @param bufferInfo
     */
    void onVideoEncodeData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

    /**
     * 编码完成
     */
    void onVideoEncodeFinish();
}
