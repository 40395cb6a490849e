/*
 * Abstract entry point for the on-device audio hang-up client, binding the audio native wrapper to
 * audio samples. create() returns a new LrcHangUpAudioClientImpl on every call.
 */
package com.alibaba.security.plugin.hangup.audio;

import com.alibaba.security.client.smart.core.interfaces.BaseSmartAlgoClient;
import com.alibaba.security.plugin.hangup.audio.jni.AudioNative;
import com.alibaba.security.wukong.model.AudioSample;

/**
 * 模型端音频算法Client
 */
public abstract class LrcHangUpAudioClient extends BaseSmartAlgoClient<AudioNative, AudioSample> {

    /**
     * create client
     *
     * @return LrcHangUpAudioClient
     */
    public static LrcHangUpAudioClient create() {
        return new LrcHangUpAudioClientImpl();
    }
}
