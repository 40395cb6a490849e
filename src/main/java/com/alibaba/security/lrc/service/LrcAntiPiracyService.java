/*
 * Audio-only same-source detection facade over the AntiPiracyManager singleton. init hands that
 * manager a Config holding a live id and a channel count, processAudio feeds it frames stamped
 * with the current wall-clock time, and release frees it. All three methods work on that one
 * shared instance, so they act on a single process-wide session.
 */
package com.alibaba.security.lrc.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.security.lrc.service.build.AntiPiracyManager;

import java.io.Serializable;

/**
 * 同源判定类
 *
 */
public class LrcAntiPiracyService {

    /**
     * 同源检测参数
     *
     */
    public static class Config implements Serializable {

        @NonNull
        public final long mLiveId;

        public final int channels;

        /**
         * Copies the builder's values into final fields, so later builder changes do not affect a
         * built Config; unset builder fields give 0.
         */
        public Config(Builder builder) {
            this.mLiveId = builder.mLiveId;
            this.channels = builder.channels;
        }

        public long getLiveId() {
            return mLiveId;
        }

        /**
         * 获取音频声道
         *
         * @return 音频声道
         */
        public int getChannels() {
            return channels;
        }

        public static class Builder implements Serializable {

            public long mLiveId;

            public int channels;

            public Builder setLiveId(long mLiveId) {
                this.mLiveId = mLiveId;
                return this;
            }

            /**
             * 设置音频声道
             */
            public Builder setChannels(int channels) {
                this.channels = channels;
                return this;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }

    /**
     * 同源检测初始化
     *
     * @param config 配置信息
     * @return 返回码
     */
    public static int init(@Nullable Config config) {
        // A null config is accepted at this level; how the manager handles it is decided there.
        return AntiPiracyManager.getInstance().init(config);
    }

    /**
     * 处理音频数据，声道参数为0
     *
     * @param audio 要处理的音频数据
     * @param size  音频数据长度
     * @param type  音频采集类型
     */
    public static boolean processAudio(byte[] audio, int size, int type) {
        // Passes a channel count of 0, not the value held in any Config.
        return processAudio(audio, size, type, 0);
    }

    /**
     * 处理音频数据
     *
     * @param audio    要处理的音频数据
     * @param size     音频数据长度
     * @param type     音频采集类型
     * @param channels 音频声道
     */
    public static boolean processAudio(byte[] audio, int size, int type, int channels) {
        // The timestamp is taken at call time rather than from the audio, so each frame is stamped
        // when it is handed in.
        return AntiPiracyManager.getInstance().detectAudio(audio, size, type, System.currentTimeMillis()
                , channels);
    }

    /**
     * 同源检测资源释放
     *
     * @return true/false
     */
    public static boolean release() {
        return AntiPiracyManager.getInstance().release();
    }

}
