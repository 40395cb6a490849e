/*
 * Runs the native image model on every frame without buffering. doDetect copies the sample's
 * bytes, size and timestamp into one reused ImagePredictModel, calls predict, and wraps the parsed
 * JSON map with algoCode(). doInit initialises the model through mPluginNative with the model
 * path, so initNativeWrapper must run first; it returns code 0 on success and -3 on failure.
 */
package com.alibaba.security.plugin.hangup.image;

import com.alibaba.security.ccrc.common.util.JsonUtils;
import com.alibaba.security.client.smart.core.algo.AlgoInitResult;
import com.alibaba.security.client.smart.core.algo.ClientAlgoResult;
import com.alibaba.security.plugin.hangup.image.jni.ImageNative;
import com.alibaba.security.plugin.hangup.model.CommonNativeInitModel;
import com.alibaba.security.plugin.hangup.model.ImagePredictModel;
import com.alibaba.security.wukong.model.ByteImageSample;

import java.util.Map;

/**
 * 图片错误检测Client
 */
final class LrcHangUpImageClientImpl extends LrcHangUpImageClient {

    private static final String TAG = LrcHangUpImageClient.class.getSimpleName();

    /**
     * 模型端图片算法Model
     */
    private final ImagePredictModel mImagePredictModel = new ImagePredictModel();

    public LrcHangUpImageClientImpl() {
    }

    @Override
    public AlgoInitResult doInit() {
        // 初始化模型端图片算法
        CommonNativeInitModel initModel = new CommonNativeInitModel();
        initModel.modelPath = mModelPath;
        AlgoInitResult algoInitResult = new AlgoInitResult();
        // A non-Boolean result from the native init would make this cast throw ClassCastException.
        boolean init = (boolean) mPluginNative.init(initModel);
        if (init) {
            algoInitResult.code = 0;
        } else {
            algoInitResult.code = -3;
            algoInitResult.msg = pluginName() + " 算法Native初始化失败";
        }
        return algoInitResult;
    }

    @Override
    public ClientAlgoResult doDetect(ByteImageSample sample) {
        byte[] data = sample.getData();
        int width = sample.getWidth();
        int height = sample.getHeight();
        long timeStamp = sample.getTs();
        // Only the array reference is stored, not a copy.
        mImagePredictModel.imageData = data;
        mImagePredictModel.width = width;
        mImagePredictModel.height = height;
        mImagePredictModel.timeStamp = timeStamp;
        String result = mPluginNative.predict(mImagePredictModel);
        Map<String, Object> resultMap = JsonUtils.parseObject(result, Map.class);
        // Unlike the audio client, every call returns a result for its own sample.
        return ClientAlgoResult.obtain(algoCode(), resultMap, sample);
    }

    @Override
    public boolean isDetectSync() {
        return true;
    }

    @Override
    public String algoCode() {
        return "live_hangup_image_algo";
    }

    @Override
    public void doRelease() {
        // do nothing
    }

    @Override
    public void initNativeWrapper() {
        if (mPluginNative == null) {
            mPluginNative = new ImageNative(mContext, mCcrcCode, mPid);
        }
    }

    @Override
    public String pluginName() {
        return "LrcHangUpImageClient";
    }

    @Override
    public String version() {
        return "1.0.0";
    }
}
