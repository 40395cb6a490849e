/*
 * Holds the input for one audio prediction; MultiRunAudioNative passes data, dataLen and timeStamp
 * to native code.
 */
package com.alibaba.security.plugin.multrun.model;

import com.alibaba.security.client.smart.core.model.BaseNativePredictModel;

/**
 * 音频预测模型
 */
public class AudioPredictModel extends BaseNativePredictModel {

    public byte[] data;
    public int dataLen;
    public long timeStamp;
    public int strength;
}
