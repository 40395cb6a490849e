package com.alibaba.security.plugin.audioporn.model;

import com.alibaba.security.client.smart.core.model.BaseNativeInitModel;

/** Init model of the audio-porn native: the path of the downloaded model. */
public class AudioPornInitModel extends BaseNativeInitModel {
    public String modelPath;
}
