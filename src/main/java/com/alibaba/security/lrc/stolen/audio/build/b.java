package com.alibaba.security.lrc.stolen.audio.build;

import com.alibaba.security.client.smart.core.algo.AlgoInitResult;
import com.alibaba.security.client.smart.core.algo.ClientAlgoResult;
import com.alibaba.security.client.smart.core.model.AntiPiracyAudioNativeInitModel;
import com.alibaba.security.client.smart.core.track.TrackConstants;
import com.alibaba.security.lrc.service.build.AntiPiracyManager;
import com.alibaba.security.lrc.service.build.AppInfoUtil;
import com.alibaba.security.lrc.stolen.audio.LrcStolenAudioClient;
import com.alibaba.security.lrc.stolen.audio.jni.AudioNative;
import com.alibaba.security.plugin.hangup.model.AudioPredictModel;
import com.alibaba.security.wukong.model.AudioSample;

/**
 * 同源(版权)音频检测Client: the implementation that LrcStolenAudioClient.create hands out. Its
 * native engine is keyed by the live id and the app key; each sample is predicted on its own with
 * the strength the caller put in its extras, and the result is the engine's "true"/"false".
 */
public final class b extends LrcStolenAudioClient {

    private final AudioPredictModel mAudioPredictModel = new AudioPredictModel();

    @Override
    public void initNativeWrapper() {
        if (mPluginNative == null) {
            mPluginNative = new AudioNative(mContext, mCcrcCode, mPid);
        }
    }

    @Override
    public AlgoInitResult doInit() {
        AntiPiracyAudioNativeInitModel initModel = new AntiPiracyAudioNativeInitModel();
        // The pid is the live id (AntiPiracyManager puts it in as text); a non-numeric one throws
        // and the base reports the init as failed.
        initModel.liveId = Long.parseLong(mPid);
        initModel.appKey = AppInfoUtil.getAppKey(mContext);
        AlgoInitResult algoInitResult = new AlgoInitResult();
        if ((boolean) mPluginNative.init(initModel)) {
            algoInitResult.code = 0;
        } else {
            algoInitResult.code = -3;
            algoInitResult.msg = pluginName() + " 算法Native初始化失败";
        }
        return algoInitResult;
    }

    @Override
    public ClientAlgoResult doDetect(AudioSample sample) {
        Object strength = sample.getExtras().get(AntiPiracyManager.STRENGTH_KEY);
        mAudioPredictModel.data = sample.getData();
        mAudioPredictModel.dataLen = sample.getLength();
        mAudioPredictModel.timeStamp = sample.getTs();
        mAudioPredictModel.strength = strength instanceof Integer ? (Integer) strength : 100;
        return ClientAlgoResult.obtain(algoCode(), mPluginNative.predict(mAudioPredictModel), sample);
    }

    /** AntiPiracyManager reads each result from the detect call itself. */
    @Override
    public boolean isDetectSync() {
        return true;
    }

    @Override
    public void doRelease() {
        // do nothing
    }

    @Override
    public String algoCode() {
        return TrackConstants.SubModel.ALGO_CODE_ANTI_PIRACY_AUDIO;
    }

    @Override
    public String pluginName() {
        return "LrcStolenAudioClient";
    }

    @Override
    public String version() {
        return "1.0.0";
    }
}
