/*
 * Older entry point that forwards every call to LrcContentService. Callers build a Config here,
 * and init copies it field by field into a LrcContentService.Config through that class's builder,
 * then starts it with no callback. The two detect methods and release delegate unchanged, so they
 * rely on that init in the same way as direct LrcContentService calls do.
 */
package com.alibaba.security.lrc.service;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;

/**
 * 防挂断类（已弃用）
 * 新版本接口请使用LrcContentService
 *
 */
@Deprecated
public class LrcAntiHangUpService {

    /**
     * 防挂断初始化参数
     *
     */
    public static class Config implements Serializable {

        /**
         * 配置一个时间内缓存人声检测结果
         */
        public int     mAudioDetectNumbers;
        /**
         * 图像算法模型存放目录
         */
        @Deprecated
        public String  mImageAlgoModelPath;
        /**
         * 直播ID
         */
        @NonNull
        public long    mLiveId;
        /**
         * 业务扩展字段
         */
        public Map<String, String> mExtras;
        /*
         * 是否uploadData
         * */
        public boolean mIsSdkUploadData;

        /**
         * Takes a raw Map, so the extras type is unchecked here; the map is stored by reference,
         * so later edits to the caller's map show through.
         */
        public Config(int mAudioDetectNumbers, String mImageAlgoModelPath, long mLiveId,
               boolean mIsSdkUploadData, Map mExtras) {
            this.mAudioDetectNumbers = mAudioDetectNumbers;
            this.mImageAlgoModelPath = mImageAlgoModelPath;
            this.mLiveId = mLiveId;
            this.mExtras = mExtras;
            this.mIsSdkUploadData = mIsSdkUploadData;
        }

        /**
         * Unlike the LrcContentService builder, this one sets no defaults: an unset cache count is
         * 0 and an unset upload flag is false.
         */
        public static class Builder implements Serializable {

            public   int                   mVideoDetectCache;
            public   boolean               mIsSdkUploadData;
            public   String                mImageAlgoModelPath;
            public   long                  mLiveId;
            public   Map<String, String>   mExtras;

            /**
             * The value is stored in mVideoDetectCache, which build() passes on as the Config's
             * audio detect count.
             */
            public Builder setAudioDetectCache(int mAudioDetectCache) {
                this.mVideoDetectCache = mAudioDetectCache;
                return this;
            }

            public Builder setImageAlgoModelPath(String mImageAlgoModelPath) {
                this.mImageAlgoModelPath = mImageAlgoModelPath;
                return this;
            }

            public Builder setLiveId(long mLiveId) {
                this.mLiveId = mLiveId;
                return this;
            }

            public Builder setExtras(Map<String, String> mExtras) {
                this.mExtras = mExtras;
                return this;
            }

            public Builder setSdkUploadData(boolean isUploadData) {
                this.mIsSdkUploadData = isUploadData;
                return this;
            }

            public Config build() {
                return new Config(mVideoDetectCache, mImageAlgoModelPath, mLiveId,
                                  mIsSdkUploadData, mExtras);
            }
        }
    }

    /**
     * 防挂断SDK初始化
     *
     * @param config 初始化参数
     */
    public static int init(@NonNull Config config) {
        // Every field is set explicitly, so the LrcContentService builder defaults are
        // overwritten: a Config built here without setAudioDetectCache sends 0 rather than 300,
        // and without setSdkUploadData sends false rather than true.
        LrcContentService.Config cConfig = new LrcContentService.Config.Builder().
                setAudioDetectCache(config.mAudioDetectNumbers).
                setImageAlgoModelPath(config.mImageAlgoModelPath).
                setLiveId(config.mLiveId).
                setExtras(config.mExtras).
                setSdkUploadData(config.mIsSdkUploadData).
                build();
        // With a null callback no init status is reported; the return code, or -1 on a caught
        // error, comes from LrcContentService.init.
        return LrcContentService.init(cConfig, null);
    }

    /**
     * 主播侧各种检测结果判定
     *
     * @param audioFrame 原始音频数据
     * @param type       音频帧类型
     * @param timeStamp  音频帧对应的时间戳
     */
    public static String detectWithAudio(byte[] audioFrame, int type, long timeStamp) {
        // Returns null when the underlying detection throws, because LrcContentService catches and
        // logs the error.
        return LrcContentService.detectWithAudio(audioFrame, type, timeStamp);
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
    public static String detectWithImage(byte[] data, int width, int height, int format,
                                         long preHook) {
        return LrcContentService.detectWithImage(data, width, height, format, preHook);
    }

    /**
     * SDK资源释放
     */
    public static void release() {
        // Not guarded here or in LrcContentService, so an exception from the manager's stop
        // reaches the caller.
        LrcContentService.release();
    }

}
