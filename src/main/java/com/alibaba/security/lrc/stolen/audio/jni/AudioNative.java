/*
 * Adapts the generic plugin native contract to the native library "lrc_anti_piracy_audio". Init
 * and predict forward their model fields to native methods, while release and setParams are
 * handled in Java.
 */
package com.alibaba.security.lrc.stolen.audio.jni;

import android.content.Context;

import com.alibaba.security.client.smart.core.BasePluginNative;
import com.alibaba.security.client.smart.core.model.AntiPiracyAudioNativeInitModel;
import com.alibaba.security.plugin.hangup.model.AudioPredictModel;

public class AudioNative extends BasePluginNative<AntiPiracyAudioNativeInitModel, AudioPredictModel, String>{
    public AudioNative(Context context, String id, String config) {
        super(context, id, config);
    }

    @Override
    public String libName() {
        return "lrc_anti_piracy_audio";
    }

    @Override
    public Object init(AntiPiracyAudioNativeInitModel object) {
        // Initialization takes the live id and app key from the model, and the native boolean is
        // boxed into the returned Object.
        return nInit(object.liveId, object.appKey);
    }

    @Override
    public String predict(AudioPredictModel object) {
        // The native boolean verdict becomes the string "true" or "false" to fit the String result
        // type.
        return nPredict(object.data, object.dataLen, object.strength) ? "true" : "false";
    }

    @Override
    public boolean release() {
        return false;
    }

    @Override
    public void setParams(String object) {
        return;
    }

    public native boolean nInit(long liveId, String appKey);

    public native boolean nPredict(byte[] data, int dataLen, int strength);

    public native boolean nRelease();
}
