/*
 * Wraps the native audio classifier as a smart-algo client. mPluginNative is created only in
 * initNativeWrapper, so the other methods depend on it having run first. doInit loads the model
 * from mModelPath and, only when that succeeds, sends the sample format from the bundle's "config"
 * entry to the native side. doDetect turns each AudioSample into a predict model and wraps a
 * non-empty native result string with this client's algo code and the original sample.
 */
package com.alibaba.security.plugin.audioporn;

import android.text.TextUtils;

import com.alibaba.security.ccrc.common.util.JsonUtils;
import com.alibaba.security.client.smart.core.algo.AlgoInitResult;
import com.alibaba.security.client.smart.core.algo.ClientAlgoResult;
import com.alibaba.security.client.smart.core.interfaces.BaseSmartAlgoClient;
import com.alibaba.security.plugin.audioporn.model.AudioConfig;
import com.alibaba.security.plugin.audioporn.model.AudioPornInitModel;
import com.alibaba.security.plugin.audioporn.model.AudioPornPredictModel;
import com.alibaba.security.wukong.model.AudioSample;

import java.util.HashMap;
import java.util.Map;

/**
 * 音频色情识别 客户端
 */
public class AudioPornClient extends BaseSmartAlgoClient<AudioPornNative, AudioSample> {

    @Override
    public void initNativeWrapper() {
        // The native wrapper is built from the context, ccrc code and pid held by the base class.
        mPluginNative = new AudioPornNative(mContext, mCcrcCode, mPid);
    }

    @Override
    public AlgoInitResult doInit() {
        AlgoInitResult result = new AlgoInitResult();
        AudioPornInitModel model = new AudioPornInitModel();
        model.modelPath = mModelPath;
        // The native init returns an Object that carries a Boolean saying whether the model at
        // mModelPath loaded.
        boolean success = (Boolean) mPluginNative.init(model);
        if (success) {
            // AudioPornRiskPlugin.createConfig stores its parsed AudioConfig under "config". If
            // the entry is absent, setParams gets null and does nothing.
            AudioConfig audioPlugINConfig = (AudioConfig) mConfigBundle.getSerializable("config");
            setParams(audioPlugINConfig);
            result.code = 0;
        } else {
            // Any nonzero code marks the init as failed, and the message goes with it.
            result.code = -6;
            result.msg = "native算法初始化失败";
        }
        return result;
    }

    /**
     * The AudioConfig fields are sent under the key names the native side receives. For example,
     * 16000 Hz, one channel and 16 bits become a map of sampleRate 16000, nChannel 1 and nBit 16,
     * which is serialized with JsonUtils.toJSONString.
     */
    private void setParams(AudioConfig audioPlugINConfig) {
        // With no config, no params are sent to the native side.
        if (null == audioPlugINConfig) {
            return;
        }
        int bit = audioPlugINConfig.algoParam.bit;
        int channel = audioPlugINConfig.algoParam.channel;
        int sampleRate = audioPlugINConfig.algoParam.sampleRate;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sampleRate", sampleRate);
        params.put("nChannel", channel);
        params.put("nBit", bit);
        mPluginNative.setParams(JsonUtils.toJSONString(params));
    }

    @Override
    public ClientAlgoResult doDetect(AudioSample sample) {
        // Each detection copies the sample's bytes, length and timestamp into a new predict model.
        AudioPornPredictModel predictModel=new AudioPornPredictModel();
        predictModel.data=sample.getData();
        predictModel.length=sample.getLength();
        predictModel.timestamp=sample.getTs();
        String ret=mPluginNative.predict(predictModel);
        // A null or empty native result means nothing was detected, so no ClientAlgoResult is
        // built.
        if (TextUtils.isEmpty(ret)){
            return null;
        }
        // The result is tagged with "audio_porn_detector_device" and the original sample, so the
        // listener can match it back to its input.
        return ClientAlgoResult.obtain(algoCode(), ret, sample);
    }

    @Override
    public void doRelease() {
        mPluginNative.release();
    }

    @Override
    public String algoCode() {
        return "audio_porn_detector_device";
    }

    @Override
    public boolean isDetectSync() {
        return true;
    }

    @Override
    public String version() {
        return "1.0";
    }

    @Override
    public String pluginName() {
        return "AudioPornClient";
    }
}
