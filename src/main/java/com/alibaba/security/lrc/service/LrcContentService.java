/*
 * Static facade for live audio and image content detection, backed by the ContentDetectManager
 * singleton. A caller builds a Config, calls init, feeds frames through detectWithAudio and
 * detectWithImage or pushes algorithm results through detect, and finally calls release. Every
 * method except release catches any Throwable, logs it under TAG and returns a fallback (-1 for
 * init, null for the frame detect methods) instead of rethrowing. release calls stop with no
 * guard.
 */
package com.alibaba.security.lrc.service;

import android.support.annotation.NonNull;

import com.alibaba.security.ccrc.common.log.Logging;
import com.alibaba.security.lrc.manager.interfaces.OnCallback;
import com.alibaba.security.lrc.service.build.ContentDetectManager;

import java.io.Serializable;
import java.util.Map;

/**
 * 内容检测类，主要是针对音视频进行检测
 *
 */
public class LrcContentService {

    /**
     * Log tag for every error caught in this class.
     */
    public static final String TAG = "LrcContentService";

    /**
     * 内容检测SDK配置类
     *
     */
    public static class Config implements Serializable {

        /**
         * 配置一个时间内缓存人声检测结果， 默认300
         */
        public final int     mAudioDetectNumbers;
        /**
         * 图像算法模型存放目录
         */
        @Deprecated
        public final String  mImageAlgoModelPath;
        /**
         * 直播ID
         */
        @NonNull
        public final long    mLiveId;
        /**
         * 业务扩展字段
         */
        public final Map<String, String> mExtras;
        /*
         * 是否uploadData
         * */
        @Deprecated
        public final boolean mIsSdkUploadData;

        /**
         * Stores the values as given; the extras map is kept by reference, so later edits to the
         * caller's map are visible here.
         */
        public Config(int mAudioDetectNumbers, String mImageAlgoModelPath, long mLiveId, boolean mIsSdkUploadData,
               Map<String, String> mExtras) {
            this.mAudioDetectNumbers = mAudioDetectNumbers;
            this.mImageAlgoModelPath = mImageAlgoModelPath;
            this.mLiveId = mLiveId;
            this.mExtras = mExtras;
            this.mIsSdkUploadData = mIsSdkUploadData;
        }

        public int getAudioDetectNumbers() {
            return mAudioDetectNumbers;
        }

        public String getImageAlgoModelPath() {
            return mImageAlgoModelPath;
        }

        public long getLiveId() {
            return mLiveId;
        }

        public Map<String, String> getExtras() {
            return mExtras;
        }

        public boolean isSdkUploadData() {
            return mIsSdkUploadData;
        }

        /**
         * Defaults: audio detect count 300 and SDK upload on; live id stays 0 and the path and
         * extras stay null until they are set.
         */
        public static class Builder implements Serializable {

            /**
             * Holds the audio detect count; build() passes it as the first constructor argument,
             * which becomes mAudioDetectNumbers.
             */
            public   int                   mVideoDetectCache       = 300;
            @Deprecated
            public   boolean               mIsSdkUploadData        = true;
            @Deprecated
            public   String                mImageAlgoModelPath;
            public   long                  mLiveId;
            public   Map<String, String>   mExtras;

            /**
             * 配置一个时间内缓存人声检测结果，默认300
             */
            public Builder setAudioDetectCache(int mAudioDetectCache) {
                this.mVideoDetectCache = mAudioDetectCache;
                return this;
            }

            /**
             * 图像算法模型存放目录
             */
            @Deprecated
            public Builder setImageAlgoModelPath(String mImageAlgoModelPath) {
                this.mImageAlgoModelPath = mImageAlgoModelPath;
                return this;
            }

            /**
             * 直播ID， 必传参数
             */
            public Builder setLiveId(long mLiveId) {
                this.mLiveId = mLiveId;
                return this;
            }

            /**
             * 业务扩展字段， 选传参数
             */
            public Builder setExtras(Map<String, String> mExtras) {
                this.mExtras = mExtras;
                return this;
            }

            /**
             * 是否由SDK上传数据
             */
            public Builder setSdkUploadData(boolean isUploadData) {
                this.mIsSdkUploadData = isUploadData;
                return this;
            }

            public Config build() {
                return new Config(mVideoDetectCache, mImageAlgoModelPath, mLiveId, mIsSdkUploadData, mExtras);
            }
        }
    }

    /**
     * 内容检测
     *
     * @param code 检测code
     * @param data 检测数据
     */
    public static void detect(String code, String data) {
        try {
            // Results go straight to the manager; a failure is only logged and the caller gets no
            // signal.
            ContentDetectManager.getInstance().detectAlgoResult(code, data);
        } catch (Throwable e) {
            Logging.e(TAG, "", e);
        }
    }

    /**
     * 内容检测SDK初始化
     *
     * @param config 初始化参数
     * @return 返回码，异常时为-1
     */
    @Deprecated
    public static int init(@NonNull Config config) {
        // Same as the two-argument form with a null callback.
        return init(config, null);
    }

    /**
     * 内容检测SDK初始化
     *
     * @param config   初始化参数
     * @param callback 初始化状态回调
     * @return 返回码，异常时为-1
     */
    public static int init(@NonNull Config config, OnCallback callback) {
        try {
            // The manager's start value is returned as is; only a thrown error leads to the -1
            // below.
            return ContentDetectManager.getInstance().start(config, callback);
        } catch (Throwable e) {
            Logging.e(TAG, "", e);
        }
        return -1;
    }

    /**
     * 主播侧各种检测结果判定
     *
     * @param audioFrame 原始音频数据
     * @param type       音频帧类型
     * @param timeStamp  音频帧对应的时间戳
     */
    public static String detectWithAudio(byte[] audioFrame, int type, long timeStamp) {
        try {
            // A null result means either the manager returned null or detection threw; the caller
            // cannot tell which.
            return ContentDetectManager.getInstance().detectAudio(audioFrame, type, timeStamp);
        } catch (Throwable e) {
            Logging.e(TAG, "", e);
        }
        return null;
    }

    /**
     * 主播侧各种检测结果判定
     *
     * @param data    原始图像数据
     * @param width   原始图像宽
     * @param height  原始图像高
     * @param format  图像格式
     * @param preHook 附加参数
     */
    public static String detectWithImage(byte[] data, int width, int height, int format, long preHook) {
        try {
            // As with audio, a null result can come from the manager itself or from a caught
            // error.
            return ContentDetectManager.getInstance().detectImage(data, width, height, format, preHook);
        } catch (Throwable e) {
            Logging.e(TAG, "", e);
        }
        return null;
    }

    /**
     * SDK资源释放
     */
    public static void release() {
        // No try/catch here, unlike the other methods, so a failure in stop reaches the caller.
        ContentDetectManager.getInstance().stop();
    }

    /**
     * 根据code切换对应开关
     */
    public static void switchWithCode(String action, boolean isHook) {
        try {
            // Forwards the action code and hook flag to the manager's switch; any error is logged
            // and dropped.
            ContentDetectManager.getInstance().switchState(action, isHook);
        } catch (Throwable e) {
            Logging.e(TAG, "", e);
        }
    }

}
