/*
 * Abstract audio algorithm client typed to MultiRunAudioNative and AudioSample; the static create
 * factory returns a new LrcMultiRunAudioClientImpl on each call.
 */
package com.alibaba.security.plugin.multrun;

import com.alibaba.security.client.smart.core.interfaces.BaseSmartAlgoClient;
import com.alibaba.security.plugin.multrun.jni.MultiRunAudioNative;
import com.alibaba.security.wukong.model.AudioSample;

/**
 * 音频指纹SDK
 */
public abstract class LrcMultiRunAudioClient extends BaseSmartAlgoClient<MultiRunAudioNative, AudioSample> {

    public static LrcMultiRunAudioClient create() {
        return new LrcMultiRunAudioClientImpl();
    }
}
