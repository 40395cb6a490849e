/*
 * Collects incoming audio chunks into one fixed-size byte window and runs the native audio model
 * once per window, returning null while the window is still filling. doInit reads the window size,
 * allocates the buffer and initialises the model through mPluginNative, so initNativeWrapper must
 * have created the wrapper first. doDetect, addCache and reset share the buffer, the byte count
 * and the start timestamp across calls, so each result depends on the chunks before it.
 */
package com.alibaba.security.plugin.hangup.audio;

import com.alibaba.security.ccrc.common.log.Logging;
import com.alibaba.security.ccrc.common.util.JsonUtils;
import com.alibaba.security.client.smart.core.algo.AlgoInitResult;
import com.alibaba.security.client.smart.core.algo.ClientAlgoResult;
import com.alibaba.security.plugin.hangup.audio.jni.AudioNative;
import com.alibaba.security.plugin.hangup.model.AudioPredictModel;
import com.alibaba.security.plugin.hangup.model.CommonNativeInitModel;
import com.alibaba.security.wukong.model.AudioSample;

import java.util.Map;

/**
 * 模型端音频算法Client
 */
public final class LrcHangUpAudioClientImpl extends LrcHangUpAudioClient {

    private static final String TAG = LrcHangUpAudioClient.class.getSimpleName();
    /**
     * 已缓存大小
     */
    private int mCurrentCacheSize = 0;
    /**
     * 检测时缓存大小
     */
    private int mDetectCacheSize;
    /**
     * 音频算法模型
     */
    private final AudioPredictModel mAudioPredictModel = new AudioPredictModel();
    /**
     * buffer数据
     */
    private byte[] mByteBuffer;
    /**
     * 开始检测时间
     */
    private long mStartDetectTime;

    @Override
    public AlgoInitResult doInit() {
        // Window size in bytes. The buffer is allocated once here, and a full window sends
        // exactly this many bytes.
        mDetectCacheSize = mConfigBundle.getInt("KEY_AUDIO_DETECT_SIZE");
        mByteBuffer = new byte[mDetectCacheSize];
        // 初始化模型端音频算法
        CommonNativeInitModel initModel = new CommonNativeInitModel();
        initModel.modelPath = mModelPath;
        AlgoInitResult algoInitResult = new AlgoInitResult();
        // The native init returns an Object, and any non-Boolean value would make this cast throw
        // ClassCastException.
        boolean init = (boolean) mPluginNative.init(initModel);
        if (init) {
            algoInitResult.code = 0;
        } else {
            // -3 marks a failed native initialisation and 0 above marks success.
            algoInitResult.code = -3;
            algoInitResult.msg = pluginName() + " 算法Native初始化失败";
        }
        return algoInitResult;
    }

    @Override
    public void doRelease() {
        // do nothing
    }

    @Override
    public ClientAlgoResult doDetect(AudioSample sample) {
        byte[] bytes = sample.getData();
        int size = sample.getLength();
        final long timestamp = sample.getTs();
        // The first chunk of an empty window supplies the timestamp that is passed to predict for
        // the whole window.
        if (mCurrentCacheSize == 0) {
            mStartDetectTime = timestamp;
        }
        // Example with a 3200-byte window and 1000-byte chunks: at 1000, 2000 and 3000 bytes each
        // call only caches and returns null.
        if (mCurrentCacheSize + size < mDetectCacheSize) {
            addCache(bytes, size);
            return null;
        } else if (mCurrentCacheSize + size == mDetectCacheSize) {
            addCache(bytes, size);
            mAudioPredictModel.data = mByteBuffer;
            mAudioPredictModel.dataLen = mDetectCacheSize;
            mAudioPredictModel.timeStamp = mStartDetectTime;
            String result = mPluginNative.predict(mAudioPredictModel);
            reset();
            Map<String, Object> data = JsonUtils.parseObject(result, Map.class);
            return ClientAlgoResult.obtain(algoCode(), data, sample);
        } else {
            mAudioPredictModel.data = mByteBuffer;
            // Only the cached prefix is filled, so dataLen is the current count rather than the
            // window size.
            mAudioPredictModel.dataLen = mCurrentCacheSize;
            mAudioPredictModel.timeStamp = mStartDetectTime;
            String result = mPluginNative.predict(mAudioPredictModel);
            reset();
            // Replaces the start time set for the window just predicted, because this chunk opens
            // the new window.
            mStartDetectTime = timestamp;
            // Capping the size at the window keeps arraycopy inside mByteBuffer. A chunk larger
            // than the window is truncated to its first mDetectCacheSize bytes.
            addCache(bytes, Math.min(size, mDetectCacheSize));
            // 音频数据大小超过检测容量时只缓存容量内的数据并打印错误日志
            if (size > mDetectCacheSize) {
                Logging.e(TAG, "buffer size is " + mDetectCacheSize + ",less than " + size);
            }
            Map<String, Object> data = JsonUtils.parseObject(result, Map.class);
            return ClientAlgoResult.obtain(algoCode(), data, sample);
        }
    }

    @Override
    public void initNativeWrapper() {
        if (mPluginNative == null) {
            mPluginNative = new AudioNative(mContext, mCcrcCode, mPid);
        }
    }

    @Override
    public boolean isDetectSync() {
        return true;
    }

    /**
     * 添加声音数据到缓存中
     *
     * @param bytes 音频byte
     * @param size  有效数据长度
     */
    private void addCache(byte[] bytes, int size) {
        // 数据拷贝
        System.arraycopy(bytes, 0, mByteBuffer, mCurrentCacheSize, size);
        mCurrentCacheSize += size;
    }

    /**
     * 检测完成重置buffer及统计
     */
    private void reset() {
        // Only the count is cleared, and old bytes are overwritten from offset 0 by the next
        // addCache.
        mCurrentCacheSize = 0;
    }

    @Override
    public String algoCode() {
        return "live_hangup_voice_algo";
    }

    @Override
    public String pluginName() {
        return "LrcHangUpAudioClient";
    }

    @Override
    public String version() {
        return "1.0.0";
    }
}
