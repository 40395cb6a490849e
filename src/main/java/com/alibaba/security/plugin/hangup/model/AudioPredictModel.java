/*
 * Holds the input for one native audio prediction: raw bytes, their valid length, a timestamp and
 * a strength value.
 */
package com.alibaba.security.plugin.hangup.model;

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
