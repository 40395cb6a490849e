/*
 * On-device plugin that ties model download to the detection lifecycle. onCreate builds the algo
 * client and the download manager, and onInputConfig parses the config map into AudioConfig and
 * starts fetching the model. Init is attempted from both onActivate and onDownloadSucceed, and it
 * only goes ahead once a model path and mConfig are both present. Audio samples go to the client,
 * and non-empty results come back through mOnAlgoResultListener into inputInferData.
 */
package com.alibaba.security.plugin.audioporn;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.security.ccrc.common.util.JsonUtils;
import com.alibaba.security.ccrc.service.CcrcService;
import com.alibaba.security.client.smart.core.algo.AlgoInitResult;
import com.alibaba.security.client.smart.core.algo.ClientAlgoResult;
import com.alibaba.security.client.smart.core.interfaces.ISmartAlgoClient;
import com.alibaba.security.plugin.audioporn.mnn.AudioPornModelDownloadManager;
import com.alibaba.security.plugin.audioporn.mnn.OnModelDownloadListener;
import com.alibaba.security.plugin.audioporn.model.AudioConfig;
import com.alibaba.security.wukong.model.AudioSample;
import com.alibaba.security.wukong.model.CCRCRiskSample;
import com.alibaba.security.wukong.plugin.BaseWuKongContentRiskPlugin;

import java.util.Map;

/**
 * 音频色情检测 端侧插件
 */
public class AudioPornRiskPlugin extends BaseWuKongContentRiskPlugin implements OnModelDownloadListener {
    private AudioPornModelDownloadManager mModelDownloadManager; // 模型下载管理类
    private AudioPornClient mAudioPornClient; // 音频色情检测算法客户端
    /**
     * Set only in onDownloadSucceed; while it is empty, initAudioPornAlgoClient returns early.
     */
    private String mModelPath; // 模型文件地址
    private AudioConfig mAudioConfig; // 配置信息

    /**
     * 监听音频色情检测算法结果回调
     */
    private final ISmartAlgoClient.OnAlgoResultListener mOnAlgoResultListener
        = new ISmartAlgoClient.OnAlgoResultListener() {

        @Override
        public void onInit(AlgoInitResult algoInitResult) {

        }

        @Override
        public void onResult(ClientAlgoResult result) {
            // Results without a payload are dropped.
            if (result == null || result.result == null) {
                return;
            }
            // The aligned inference data is handed to the base plugin through inputInferData.
            inputInferData(result.alignInferData());
        }
    };

    public AudioPornRiskPlugin(Context mContext) {
        super(mContext);
    }

    @Override
    public void onCreate(Context context) {
        mAudioPornClient = new AudioPornClient();
        mModelDownloadManager = new AudioPornModelDownloadManager(context, this);
    }

    @Override
    public boolean onInputConfig(Map<String, Object> config) {
        // The config map is round-tripped through JSON to bind it to AudioConfig. If parsing
        // yields null, the method returns false and no download starts.
        mAudioConfig = JsonUtils.parseObject(JsonUtils.toJSONString(config), AudioConfig.class);
        if (mAudioConfig == null) {
            return false;
        }
        // When the stored version matches, this can call onDownloadSucceed before it returns;
        // otherwise the result arrives later from the background task.
        downloadMnnModel(mAudioConfig);
        return true;
    }

    /**
     * 下载客户端模型文件 异步
     *
     * @param audioConfig 模型
     */
    private void downloadMnnModel(AudioConfig audioConfig) {
        mModelDownloadManager.downloadModel(audioConfig);
    }

    @Override
    public boolean onActivate(CcrcService.Config config) {
        // The pid is stored in the download manager before init is attempted.
        mModelDownloadManager.setParam(config.getPid()); // 设置下载业务方参数
        initAudioPornAlgoClient();  // 算法初始化
        return true;
    }

    /**
     * 音频色情检测算法初始化
     *
     * @return 准备是否就绪
     */
    private boolean initAudioPornAlgoClient() {
        // Init is deferred until a model file exists; onDownloadSucceed retries it.
        if (TextUtils.isEmpty(mModelPath)) {
            return false;
        }
        if (mConfig == null) {
            return false;
        }

        // The client's init returns an int, and any nonzero value means the algorithm is not
        // ready.
        if (mAudioPornClient.init(mContext,
            createConfig(mConfig, mModelPath),
            mOnAlgoResultListener, this) != 0) {
            return false;
        }
        return true;
    }

    /**
     * 设置 音频色情检测算法 所需要的参数信息
     *
     * @param config    SDK 配置信息
     * @param modelPath 模型路径
     * @return 算法所需的配置
     */
    private Bundle createConfig(CcrcService.Config config, String modelPath) {
        Bundle bundle = new Bundle();
        // AudioPornClient reads the "config" entry of this bundle back in doInit, where it turns
        // it into native sample params.
        bundle.putString("KEY_ALGO_MODEL_PATH", modelPath);
        bundle.putString("KEY_CURRENT_PID", config.getPid());
        bundle.putString("KEY_SDK_VERSION", getSdkVersion(config));
        bundle.putString("KEY_SDK_CCRC_CODE", mCcrcCode);
        bundle.putSerializable("config", mAudioConfig);
        return bundle;
    }

    /**
     * 获取SDK版本号
     *
     * @param config sdk config
     * @return sdkVersion
     */
    public String getSdkVersion(CcrcService.Config config) {
        // Expects the SDK extras to hold a String under "KEY_SDK_VERSION"; any other type fails
        // the cast.
        return (String) config.getExtras().get("KEY_SDK_VERSION");
    }

    @Override
    public String configType() {
        return null;
    }

    @Override
    public Map<String, Object> configInfo() {
        return null;
    }

    @Override
    public void onDetectSample(CCRCRiskSample data) {
        // Samples that are not AudioSample are ignored.
        if (data instanceof AudioSample) {
            AudioSample sDetetcSampleAdapters = (AudioSample) data;
            mAudioPornClient.detect(sDetetcSampleAdapters);
        }
    }

    @Override
    public void onDeActivate() {
        // Releases the client and, through doRelease, the native model.
        mAudioPornClient.release();
    }

    @Override
    public String version() {
        return "1.0.2";
    }

    @Override
    public String name() {
        return "audio_porn_detector_device";
    }

    @Override
    public void onDownloadSucceed(String... modelPath) {
        // Locks on the plugin while storing the path and running init. Only the first path is
        // used, since the download manager reports a single file.
        synchronized (this) {
            mModelPath = modelPath[0];
            initAudioPornAlgoClient();
        }
    }

    /**
     * On failure mModelPath keeps its previous value, so init still waits for a successful
     * download.
     */
    @Override
    public void onDownloadFail(String reason) {
    }
}
