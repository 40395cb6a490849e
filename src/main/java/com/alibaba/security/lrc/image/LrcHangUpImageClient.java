/*
 * Declares the hang-up image client as a smart-algo client bound to ImageNative, created only
 * through its static factory.
 */
package com.alibaba.security.lrc.image;

import com.alibaba.security.client.smart.core.interfaces.BaseSmartAlgoClient;
import com.alibaba.security.lrc.image.build.b;
import com.alibaba.security.lrc.image.jni.ImageNative;

/**
 * LRC挂起检测图像客户端
 */
public abstract class LrcHangUpImageClient extends
        BaseSmartAlgoClient<ImageNative> {

    /**
     * Builds a new b on every call, with nothing cached.
     */
    public static LrcHangUpImageClient create() {
        return new b();
    }

}
