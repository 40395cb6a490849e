/*
 * Connects the voice fingerprint audio client to the content risk plugin lifecycle, gated by a
 * remote Orange switch. onCreate builds the client, and onActivate initialises it from a Bundle
 * built from the service config when the switch is on. onDetectSample forwards each AudioSample to
 * the client, and results come back through the listener into inputInferData. The switch is read
 * again on every call, so it can differ between activation, detection and deactivation.
 */
package com.alibaba.security.plugin.multrun;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.security.ccrc.service.CcrcService;
import com.alibaba.security.client.smart.core.algo.AlgoInitResult;
import com.alibaba.security.client.smart.core.algo.ClientAlgoResult;
import com.alibaba.security.client.smart.core.interfaces.ISmartAlgoClient;
import com.alibaba.security.wukong.model.AudioSample;
import com.alibaba.security.wukong.model.CCRCRiskSample;
import com.alibaba.security.wukong.plugin.BaseWuKongContentRiskPlugin;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class MultiRunRiskControlPlugin extends BaseWuKongContentRiskPlugin {

    /**
     * Orange namespace
     */
    private static final String LRC_NAMESPACE = "lrc_sdk";

    private static final String TAG = "MultiRunRiskControlPlugin";

    private static final String KEY_HANGUP_MULTI_RUN = "lrc_hangup_multi_run_switch";

    /**
     * 计算音频指纹
     */
    private LrcMultiRunAudioClient mLrcMultiRunAudioClient;
    private final ISmartAlgoClient.OnAlgoResultListener mAudioClientAlgoResultListener = new ISmartAlgoClient.OnAlgoResultListener() {

        @Override
        public void onResult(ClientAlgoResult clientAlgoResult) {
            // Each algorithm result is converted by alignInferData and fed back into this plugin's
            // inference input.
            inputInferData(clientAlgoResult.alignInferData());
        }

        @Override
        public void onInit(AlgoInitResult algoInitResult) {
            // do nothing
        }
    };

    public MultiRunRiskControlPlugin(Context context) {
        super(context);
    }

    public void onCreate(Context context) {
        mLrcMultiRunAudioClient = LrcMultiRunAudioClient.create();
    }

    public boolean onActivate(CcrcService.Config config) {
        if (isHangupMultiRunOpen()) {
            return initMultiHangUp(mConfig);
        }
        return true;
    }

    @Override
    public void onDetectSample(CCRCRiskSample ccrcRiskSample) {
        if (!isHangupMultiRunOpen()) {
            return;
        }

        // Samples that are not audio are ignored.
        if (ccrcRiskSample instanceof AudioSample) {
            mLrcMultiRunAudioClient.detect((AudioSample) ccrcRiskSample);
        }
    }

    /**
     * 多端互斥初始化
     */
    private boolean initMultiHangUp(CcrcService.Config config) {
        Bundle initBundle = createAudioConfig(config);
        // The client init's int result counts as success only when it equals 0.
        return mLrcMultiRunAudioClient.init(mContext, initBundle,
                mAudioClientAlgoResultListener, this) == 0;
    }

    /**
     * 创建Bundle
     */
    private Bundle createAudioConfig(CcrcService.Config config) {
        Bundle configBundle = new Bundle();
        configBundle.putInt("KEY_AUDIO_DETECT_SIZE",
                getAudioDetectNumbers(config));
        configBundle.putString("KEY_CURRENT_PID", config.getPid());
        configBundle.putString("KEY_SDK_VERSION",
                getSdkVersion(config));
        configBundle.putString("KEY_SDK_CCRC_CODE", mCcrcCode);
        // This path runs only after the switch has read as open, so it normally passes true,
        // though the switch is read again here.
        mLrcMultiRunAudioClient.setParams(
                "extract_fp", isHangupMultiRunOpen());
        return configBundle;
    }

    public String getSdkVersion(CcrcService.Config config) {
        // Returns null when the extra is absent; the cast fails if the value is not a String.
        return (String)config.getExtras().get("KEY_SDK_VERSION");
    }

    public void onDeActivate() {
        if (!isHangupMultiRunOpen()) {
            return;
        }
        // Release is skipped if the switch reads off at this point, even when the client was
        // initialised earlier.
        mLrcMultiRunAudioClient.release();
    }

    public boolean onInputConfig(Map<String, Object> config) {
        return true;
    }

    @Override
    public String version() {
        return "1.0.2";
    }

    public boolean isHangupMultiRunOpen() {
        String enable = OrangeConfig.getInstance().getConfig(LRC_NAMESPACE,
                KEY_HANGUP_MULTI_RUN, "0");
        // The default is 0, so the feature stays off unless the remote value is exactly 1; a value
        // such as true also means off.
        if (TextUtils.isEmpty(enable)) {
            return false;
        } else {
            return enable.equals("1");
        }
    }

    protected int getAudioDetectNumbers(CcrcService.Config config) {
        Integer audioDetectNumbers = (Integer)config.getExtras().get(
                "KEY_AUDIO_DETECT_SIZE");
        if (audioDetectNumbers != null) {
            return audioDetectNumbers;
        }
        // 300 bytes is the cache size used when the extras have no value under this key; a
        // non-Integer value fails the cast above.
        return 300;
    }

    @Override
    public Map<String, Object> configInfo() {
        return null;
    }

    @Override
    public String configType() {
        return "fingerprint";
    }

    @Override
    public String name() {
        return "lrc_voice_fingerprint";
    }
}
