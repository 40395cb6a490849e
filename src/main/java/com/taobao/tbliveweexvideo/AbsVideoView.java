/*
 * Abstract player container for a video view. Implementations return the view to host and receive
 * the source, playback flags, scale mode, volume and seek position through setters. Time values
 * are in seconds, both in setCurrentTime and getCurrentTime and in the listener's onTimeUpdate.
 * Player events reach the caller through IOnVideoStatusListener, which is set with
 * setOnVideoStatusListener.
 */
package com.taobao.tbliveweexvideo;

import android.view.View;

/**
 * 播放器容器基类.
 */
public abstract class AbsVideoView {

    /**
     * 获取播放容器View.
     */
    public abstract View getView();

    /**
     * 设置播放源.
     */
    public abstract void setSrc(String src);

    /**
     * 设置是否自动播放.
     */
    public abstract void setAutoPlay(boolean autoPlay);

    /**
     * 设置是否展示controller.
     */
    public abstract void setControls(boolean controls);

    /**
     * 设置是否静音.
     */
    public abstract void setMuted(boolean muted);

    /**
     * Returns the mute state as the implementation records it.
     */
    public abstract boolean getMuted();

    /**
     * 设置是否循环播放.
     */
    public abstract void setLoop(boolean loop);

    /**
     * 设置缩放模式.
     */
    public abstract void setScale(String scale);

    /**
     * 设置声音大小.
     * @param volume 音量
     */
    public abstract void setVolume(float volume);

    /**
     * 设置播放时间.
     */
    public abstract void setCurrentTime(long timeSec);

    /**
     * 获取播放时间.
     */
    public abstract long getCurrentTime();

    /**
     * 获取视频宽度.
     */
    public abstract int getVideoWidth();

    /**
     * 获取视频高度.
     */
    public abstract int getVideoHeight();

    /**
     * 是否播放中.
     */
    public abstract boolean isPlaying();

    /**
     * 暂停.
     */
    public abstract void pause();

    /**
     * 播放.
     */
    public abstract void play();

    /**
     * 销毁.
     */
    public abstract void destroy();

    /**
     * 设置全屏| 半屏.
     */
    public abstract void setLandscape(boolean landscape);

    /**
     * 状态回调.
     */
    public interface IOnVideoStatusListener {
        void onComplete();
        /**
         * Receives a numeric code from the player; the value passed depends on the implementation.
         */
        void onError(long errorCode);
        void onStart();
        void onPause();
        void onStalled();
        void onBufferEnd();
        void onFirstFrameRendered();
        void onPrepared();
        /**
         * Reports the playback position in seconds.
         */
        void onTimeUpdate(long timeSec);
    }

    /**
     * 设置状态回调.
     */
    public abstract void setOnVideoStatusListener(IOnVideoStatusListener listener);
}
