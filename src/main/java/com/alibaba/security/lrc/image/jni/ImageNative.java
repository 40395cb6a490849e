/*
 * Bridges image prediction to a native library, with each override passing fields of its model
 * object to a private native method. init passes the model path, predict passes one frame's bytes,
 * width, height and timestamp and returns the native String, and release returns the native flag.
 */
package com.alibaba.security.lrc.image.jni;

import android.content.Context;

import com.alibaba.security.client.smart.core.BasePluginNative;
import com.alibaba.security.plugin.hangup.model.CommonNativeInitModel;
import com.alibaba.security.plugin.hangup.model.ImagePredictModel;

/**
 * 图像检测算法JNI实现类
 *
 */
public class ImageNative extends
        BasePluginNative<CommonNativeInitModel, ImagePredictModel, String> {

    public ImageNative(Context context, String appKey, String appSecret) {
        super(context, appKey, appSecret);
    }

    private native boolean nInit(String modelPath);

    private native boolean nRelease();

    private native String nPredict(byte[] raw, int width, int height, long ts);

    @Override
    public void setParams(String params) {
        // ignore
    }

    @Override
    public Object init(CommonNativeInitModel commonNativeInitModel) {
        // The native boolean is boxed and returned as Object. A null model object throws
        // NullPointerException before native code runs.
        return nInit(commonNativeInitModel.modelPath);
    }

    @Override
    public String predict(ImagePredictModel imagePredictModel) {
        return nPredict(imagePredictModel.imageData, imagePredictModel.width,
                imagePredictModel.height, imagePredictModel.timeStamp);
    }

    @Override
    public boolean release() {
        return nRelease();
    }

    @Override
    public String libName() {
        // Library name this bridge reports to the base class.
        return "lrc_hangup_image";
    }
}
