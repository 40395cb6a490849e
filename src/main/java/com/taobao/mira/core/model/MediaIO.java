/*
 * Carries one unit of media between processors: audio, video, RGBA image and a security result, as
 * public fields that stay null until someone sets them.
 */
package com.taobao.mira.core.model;

import com.taobao.android.security.scctl.alinnkit.net.SecModelResult;
import com.taobao.mira.core.IMiraCallback;

public class MediaIO {
    /**音频数据*/
    public AudioData audioData;

    /**视频数据*/
    public VideoData videoData;

    /**图片数据，RGBA*/
    public byte[] rgbaVideoData;

    /**图片数据，是否旋转了*/
    public boolean isRotate;

    /**安全检测结果*/
    public SecModelResult secModelResult;

    /**安全结果类型*/
    public IMiraCallback.Type type;
}
