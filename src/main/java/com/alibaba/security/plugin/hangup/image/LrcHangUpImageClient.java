/*
 * Abstract entry point for the on-device image hang-up client, binding the image native wrapper to
 * byte image samples. create() returns a new LrcHangUpImageClientImpl on every call.
 */
package com.alibaba.security.plugin.hangup.image;

import com.alibaba.security.client.smart.core.interfaces.BaseSmartAlgoClient;
import com.alibaba.security.plugin.hangup.image.jni.ImageNative;
import com.alibaba.security.wukong.model.ByteImageSample;

/**
 * 图片错误检测Client
 */
public abstract class LrcHangUpImageClient extends BaseSmartAlgoClient<ImageNative, ByteImageSample> {

    /**
     * create
     *
     * @return LrcHangUpImageClient
     */
    public static LrcHangUpImageClient create() {
        return new LrcHangUpImageClientImpl();
    }

}
