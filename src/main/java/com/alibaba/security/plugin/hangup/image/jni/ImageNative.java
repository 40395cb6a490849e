/*
 * JNI bridge for the image model. init and predict unpack their model objects into primitive
 * arguments for private native methods and return the native result unchanged. setParams does
 * nothing because no native parameter method is declared.
 */
package com.alibaba.security.plugin.hangup.image.jni;

import android.content.Context;

import com.alibaba.security.client.smart.core.BasePluginNative;
import com.alibaba.security.plugin.hangup.model.CommonNativeInitModel;
import com.alibaba.security.plugin.hangup.model.ImagePredictModel;

/**
 * HangUp检错算法
 */
public class ImageNative extends BasePluginNative<CommonNativeInitModel, ImagePredictModel, String> {

    public ImageNative(Context context, String ccrcCode, String pid) {
        super(context, ccrcCode, pid);
    }

    @Override
    public Object init(CommonNativeInitModel params) {
        return nInit(params.modelPath);
    }

    @Override
    public void setParams(String params) {
        // do nothing
    }

    @Override
    public String predict(ImagePredictModel params) {
        // The raw bytes carry no dimensions of their own, so width and height are passed with
        // them.
        return nPredict(params.imageData, params.width, params.height, params.timeStamp);
    }

    @Override
    public boolean release() {
        return nRelease();
    }

    @Override
    public String libName() {
        // Same library name as AudioNative.
        return "lrc_hangup";
    }

    /**
     * 模型初始化
     */
    private native boolean nInit(String modelPath);

    /**
     * 图片模型检测
     */
    private native String nPredict(byte[] data, int width, int height, long timeStamp);

    /**
     * 释放资源
     */
    private native boolean nRelease();
}
