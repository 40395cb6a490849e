/*
 * Collects audio samples in a fixed-size byte cache and calls the native fingerprint prediction
 * only when the cache fills or would overflow. doInit sizes and allocates the cache, so it must
 * run before doDetect. The cache, its fill counter and the start timestamp are kept across
 * doDetect calls. Each JSON prediction string becomes a map inside a ClientAlgoResult.
 */
package com.alibaba.security.plugin.multrun;

import com.alibaba.security.ccrc.common.log.Logging;
import com.alibaba.security.ccrc.common.util.JsonUtils;
import com.alibaba.security.client.smart.core.algo.AlgoInitResult;
import com.alibaba.security.client.smart.core.algo.ClientAlgoResult;
import com.alibaba.security.plugin.multrun.jni.MultiRunAudioNative;
import com.alibaba.security.plugin.multrun.model.AudioPredictModel;
import com.alibaba.security.plugin.multrun.model.CommonNativeInitModel;
import com.alibaba.security.wukong.model.AudioSample;

import java.util.Map;

/**
 * 多端互斥音频指纹Client
 */
public class LrcMultiRunAudioClientImpl extends LrcMultiRunAudioClient {

    private static final String TAG = "LrcMultiRunAudioClientImpl";

    /**
     * 检测所需的缓存
     */
    private byte[] mByteBuffer;
    /**
     * 缓存大小，字节单位
     */
    private int mDetectCacheSize;
    /**
     * 当前缓存大小，字节单位
     */
    private int mCurrentCacheSize = 0;

    /**
     * 开始检测的时间戳
     */
    private long mStartDetectTime;

    /**
     * 声音预测model
     */
    private final AudioPredictModel mAudioPredictModel = new AudioPredictModel();

    @Override
    public void initNativeWrapper() {
        if (mPluginNative == null) {
            mPluginNative = new MultiRunAudioNative(mContext, mCcrcCode, mPid);
        }
    }

    @Override
    public AlgoInitResult doInit() {

        // 算法所需要的缓存大小单位：字节长度
        mDetectCacheSize = mConfigBundle.getInt("KEY_AUDIO_DETECT_SIZE");

        mByteBuffer = new byte[mDetectCacheSize];

        CommonNativeInitModel commonNativeInitModel = new CommonNativeInitModel();
        commonNativeInitModel.modelPath = mModelPath;

        AlgoInitResult algoInitResult = new AlgoInitResult();
        // MultiRunAudioNative.init returns the boolean from nInit boxed as Object, and the cast
        // unboxes it here.
        boolean isSucceed = (boolean) mPluginNative.init(commonNativeInitModel);
        if (isSucceed) {
            algoInitResult.code = 0;
        } else {
            algoInitResult.code = -3;
            algoInitResult.msg = pluginName() + " 算法Native初始化失败";
        }
        return algoInitResult;
    }

    /**
     <pre>
     核心算法：

     1. 加入数据后仍未填满缓存；
     直接将数据放入缓存中，不执行算法调用。

     2. 加入数据后缓存刚好填满；
     将数据放入缓存中，然后进行算法调用并重置。

     3. 加入数据后会超出缓存；
     先用当前缓存进行算法调用并重置，再将新数据放入缓存（最多缓存大小）。
     </pre>
     * @param audioSample 音频样本
     * @return 算法结果，未调用算法时为null
     */
    @Override
    public ClientAlgoResult doDetect(AudioSample audioSample) {
        byte[] buffer = audioSample.getData();
        int bufferSize = audioSample.getLength();
        long ts = audioSample.getTs();

        // 缓存为空时记录本段数据的起始时间戳
        if (mCurrentCacheSize == 0) {
            // Only the first sample of a fill sets the start time, so each prediction carries the
            // timestamp of its oldest cached bytes.
            mStartDetectTime = ts;
        }

        // 情况1：进入缓存，不算法调用。
        if (mCurrentCacheSize + bufferSize < mDetectCacheSize) {
            // Example with a 300-byte cache: 100 cached bytes plus 150 new bytes gives 250, so the
            // sample is cached and null is returned without a prediction.
            addCache(buffer, bufferSize);
            return null;
        }

        // 情况2：进入缓存，算法调用，并重置。
        if (mCurrentCacheSize + bufferSize == mDetectCacheSize) {
            // Example: 200 cached bytes plus 100 new bytes equals 300 exactly, so the sample is
            // cached and the full cache is predicted at once.
            addCache(buffer, bufferSize);
            // The cache array itself is passed, not a copy, and the same array is refilled after
            // reset.
            mAudioPredictModel.data = mByteBuffer;
            mAudioPredictModel.dataLen = mDetectCacheSize;
            mAudioPredictModel.timeStamp = mStartDetectTime;
            String ret = mPluginNative.predict(mAudioPredictModel);
            Map<String, Object> retMap = JsonUtils.parseObject(ret, Map.class);
            reset();
            return ClientAlgoResult.obtain(algoCode(), retMap, audioSample);
        }

        // 情况3：算法调用，并重置，再填入缓存。
        mAudioPredictModel.data = mByteBuffer;
        // Example: 200 cached bytes plus 150 new bytes exceeds 300, so only the 200 cached bytes
        // are predicted; if the cache is empty at this point, dataLen is 0.
        mAudioPredictModel.dataLen = mCurrentCacheSize;
        mAudioPredictModel.timeStamp = mStartDetectTime;
        String ret = mPluginNative.predict(mAudioPredictModel);
        Map<String, Object> retMap = JsonUtils.parseObject(ret, Map.class);

        reset();
        // After reset the incoming sample starts the next fill, so its timestamp becomes the new
        // start time.
        mStartDetectTime = ts;

        // Capping at the cache size keeps arraycopy in bounds; with 400 new bytes and a 300-byte
        // cache, the last 100 bytes are not kept.
        addCache(buffer, Math.min(bufferSize, mDetectCacheSize));
        if (bufferSize > mDetectCacheSize) {
            Logging.e(TAG, "buffer size is " + mDetectCacheSize + ",less than " + bufferSize);
        }

        // The result describes the previously cached bytes but is attached to the incoming sample.
        return ClientAlgoResult.obtain(algoCode(), retMap, audioSample);
    }

    /**
     * 将数据拷贝至缓存中
     *
     * @param buffer 要拷贝的数据
     * @param bufferSize  数据大小
     */
    private void addCache(byte[] buffer, int bufferSize) {
        System.arraycopy(buffer, 0, mByteBuffer, mCurrentCacheSize, bufferSize);
        mCurrentCacheSize += bufferSize;
    }

    /**
     * 重置缓存
     */
    private void reset() {
        // Only the fill counter is cleared; old bytes stay in the array and are overwritten from
        // index 0 by the next addCache.
        mCurrentCacheSize = 0;
    }

    @Override
    public void doRelease() {
    }

    @Override
    public boolean isDetectSync() {
        return true;
    }

    @Override
    public String pluginName() {
        return "LrcMultiRunAudioClient";
    }

    @Override
    public String algoCode() {
        return "lrc_voice_fingerprint";
    }

    @Override
    public String version() {
        return "1.0.0";
    }

}
