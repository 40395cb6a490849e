/*
 * Declares the abstract audio client typed on AudioNative and AudioSample; create returns a new b,
 * which must subclass this client.
 */
package com.alibaba.security.lrc.stolen.audio;

import com.alibaba.security.client.smart.core.interfaces.BaseSmartAlgoClient;
import com.alibaba.security.lrc.stolen.audio.build.b;
import com.alibaba.security.lrc.stolen.audio.jni.AudioNative;
import com.alibaba.security.wukong.model.AudioSample;

public abstract class LrcStolenAudioClient extends BaseSmartAlgoClient<AudioNative, AudioSample> {

    /**
     * 构建实例, 算法服务对外可用入口
     */
    public static LrcStolenAudioClient create() {
        return new b();
    }
}
