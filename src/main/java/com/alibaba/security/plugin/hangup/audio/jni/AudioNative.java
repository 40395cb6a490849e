/*
 * Thin JNI bridge for the audio model: each overridden method unpacks its model object into
 * primitive arguments for the matching native method and returns the native result unchanged.
 */
package com.alibaba.security.plugin.hangup.audio.jni;

import android.content.Context;

import com.alibaba.security.client.smart.core.BasePluginNative;
import com.alibaba.security.plugin.hangup.model.AudioPredictModel;
import com.alibaba.security.plugin.hangup.model.CommonNativeInitModel;

/**
 * 音频检测native实例
 */
public class AudioNative
        extends BasePluginNative<CommonNativeInitModel, AudioPredictModel, String> {

    public AudioNative(Context context, String ccrcCode, String pid) {
        super(context, ccrcCode, pid);
    }

    @Override
    public Object init(CommonNativeInitModel params) {
        // The boolean from nInit is autoboxed here, and the audio client casts it back.
        return nInit(params.modelPath);
    }

    @Override
    public String predict(AudioPredictModel params) {
        // Passes the client's shared buffer together with the count of bytes it filled.
        return nPredict(params.data, params.dataLen, params.timeStamp);
    }

    @Override
    public void setParams(String params) {
        nSetParams(params);
    }

    @Override
    public boolean release() {
        return nRelease();
    }

    @Override
    public String libName() {
        // Same library name as ImageNative, so both wrappers use one native library.
        return "lrc_hangup";
    }

    /**
     * 模型初始化
     */
    public native boolean nInit(String modesPath);

    /**
     * 音频模型检测
     */
    public native String nPredict(byte[] data, int dataLen, long timeStamp);

    /**
     * 设置参数
     */
    public native void nSetParams(String params);

    /**
     * 释放资源
     */
    public native boolean nRelease();
}
