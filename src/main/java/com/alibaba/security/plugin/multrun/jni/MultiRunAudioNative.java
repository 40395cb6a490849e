/*
 * Adapts the plugin's init and predict models to native methods of the lrc_multi_run_audio
 * library. Each method passes the model's fields to the matching native call and returns the
 * result unchanged.
 */
package com.alibaba.security.plugin.multrun.jni;

import android.content.Context;

import com.alibaba.security.client.smart.core.BasePluginNative;
import com.alibaba.security.plugin.multrun.model.AudioPredictModel;
import com.alibaba.security.plugin.multrun.model.CommonNativeInitModel;

/**
 * 多端互斥音频检测Java类
 */
public class MultiRunAudioNative extends
        BasePluginNative<CommonNativeInitModel, AudioPredictModel, String> {

    public MultiRunAudioNative(Context context, String ccrcCode, String pid) {
        super(context, ccrcCode, pid);
    }

    @Override
    public Object init(CommonNativeInitModel model) {
        // The boolean from nInit is returned boxed as Object.
        return nInit(model.modelPath);
    }

    @Override
    public String predict(AudioPredictModel model) {
        // Only data, dataLen and timeStamp are passed; the model's strength field is not used.
        return nPredict(model.data, model.dataLen, model.timeStamp);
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
        // Name of the native library that this wrapper reports to its base class.
        return "lrc_multi_run_audio";
    }

    /**
     * 算法模型初始化
     *
     * @param modelPath 模型路径
     *
     * @return 初始化结果，true初始化成功，false失败
     */
    public native boolean nInit(String modelPath);

    /**
     * 声音预测
     *
     * @param voice 声音数组
     * @param length 声音数组长度
     * @param timeStamp 声音数据的起始时间戳
     * @return 返回声音预测结果
     */
    public native String nPredict(byte[] voice, int length, long timeStamp);

    /**
     * 释放底层的所有内存
     */
    public native boolean nRelease();

    /**
     * Receives the parameter string forwarded by setParams.
     */
    public native void nSetParams(String params);
}
