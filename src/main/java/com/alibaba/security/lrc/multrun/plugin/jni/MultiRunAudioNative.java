/*
 * Binds the generic plugin native contract to the native library "lrc_multi_run_audio". Each
 * override unpacks its model object and forwards the fields to the matching native method.
 */
package com.alibaba.security.lrc.multrun.plugin.jni;

import android.content.Context;

import com.alibaba.security.client.smart.core.BasePluginNative;
import com.alibaba.security.plugin.multrun.model.AudioPredictModel;
import com.alibaba.security.plugin.multrun.model.CommonNativeInitModel;

public class MultiRunAudioNative extends BasePluginNative<CommonNativeInitModel,
        AudioPredictModel, String> {

    public MultiRunAudioNative(Context context, String pkgName, String path) {
        super(context, pkgName, path);
    }

    @Override
    public String libName() {
        return "lrc_multi_run_audio";
    }

    @Override
    public Object init(CommonNativeInitModel object) {
        // Only the model path is passed, and the native boolean is boxed into the Object the
        // contract returns.
        return nInit(object.modelPath);
    }

    @Override
    public String predict(AudioPredictModel object) {
        // dataLen is passed separately from the array, so the native side gets the caller's
        // length, not data.length.
        return nPredict(object.data, object.dataLen, object.timeStamp);
    }

    @Override
    public boolean release() {
        return nRelease();
    }

    @Override
    public void setParams(String params) { nSetParams(params); }

    public native boolean nInit(String modelPath);
    public native String nPredict(byte[] data, int dataLen, long timestamp);
    public native boolean nRelease();
    public native void nSetParams(String params);
}
