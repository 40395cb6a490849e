/*
 * Abstract voice keyword client whose static create factory returns a VoiceKwAudioClientImpl built
 * from the given context.
 */
package com.alibaba.security.lrc.voicekw;

import android.content.Context;

import com.alibaba.security.client.smart.core.interfaces.BaseSmartAlgoClient;
import com.alibaba.security.lrc.voicekw.build.VoiceKwAudioClientImpl;

public abstract class VoiceKwAudioClient extends BaseSmartAlgoClient {
    public static VoiceKwAudioClient create(Context context) {
        return new VoiceKwAudioClientImpl(context);
    }
}
