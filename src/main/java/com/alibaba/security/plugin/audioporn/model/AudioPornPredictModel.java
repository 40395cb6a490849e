package com.alibaba.security.plugin.audioporn.model;

import com.alibaba.security.client.smart.core.model.BaseNativePredictModel;

/** One audio sample for the audio-porn native: bytes, valid length and start time. */
public class AudioPornPredictModel extends BaseNativePredictModel {
    public byte[] data;
    public long length;
    public long timestamp;
}
