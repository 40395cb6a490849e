/*
 * JNI bridge for the audio model, naming its native library "audio_porn". Each override forwards
 * to one private native method. init passes the context and model path, predict passes raw audio
 * bytes with their length and timestamp, and setParams passes the serialized parameter string.
 */
package com.alibaba.security.plugin.audioporn;

import android.content.Context;

import com.alibaba.security.client.smart.core.BasePluginNative;
import com.alibaba.security.plugin.audioporn.model.AudioPornInitModel;
import com.alibaba.security.plugin.audioporn.model.AudioPornPredictModel;

public class AudioPornNative extends BasePluginNative<AudioPornInitModel, AudioPornPredictModel, String> {

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param ccrcCode ccrcCode
     * @param pid      业务方标识
     */
    public AudioPornNative(Context context, String ccrcCode, String pid) {
        super(context, ccrcCode, pid);
    }

    @Override
    public Object init(AudioPornInitModel model) {
        // nInit's boolean is boxed here, and AudioPornClient.doInit casts it back to Boolean.
        return nInit(mContext, model.modelPath);
    }

    @Override
    public String predict(AudioPornPredictModel model) {
        // The native side returns the detection as a string, and AudioPornClient treats null or
        // empty as no result.
        return nPredict(model.data,model.length,model.timestamp);
    }

    @Override
    public void setParams(String param) {
        nSetParams(param);
    }

    @Override
    public boolean release() {
        return nRelease();
    }

    @Override
    public String libName() {
        // The library name returned to the base class.
        return "audio_porn";
    }

    private native boolean nInit(Context context, String modelPath);

    private native String nPredict(byte[] data, long length, long timestamp);

    private native void nSetParams(String params);

    private native boolean nRelease();
}
