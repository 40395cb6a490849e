package com.taobao.living.internal.codec.decode;

import android.media.MediaFormat;

/**
 * 视频解码数据回调
 */
public interface OnVideoDecodeListener {

    /**
     * 格式变更
     *
     * @param format
     */
    void onVideoFormatChanged(MediaFormat format);

    /**
     * 解码出一帧
     *
     * @param pts
     */
    void onVideoDecodeData(long pts);

    /**
     * 解码结束
     */
    void onVideoDecodeFinish();
}
