/*
 * Callback contract for a live push session: connecting and reconnecting progress, success, stop
 * and start failure, with stops and failures carrying an enum reason.
 */
package com.youku.garbeto.livebase.listener;

public interface OnLiveListener {

    /**
     * 正常推流成功
     */
    void onLiving();

    /**
     * 断线重连推流成功
     */
    void onReLiving();

    /**
     * 推流停止
     */
    void onStop(StopCase stopCase);

    /**
     * 推流失败
     */
    void onStartError(StartError startError);

    /**
     * 正在连接服务器
     */
    void onConnecting();

    /**
     * 正在重连服务器
     */
    void onReconnecting();

    /**
     * Reports video sending figures in one call: frame rate, frame drop and bitrate.
     */
    void onVideoSendingStatus(int frameRate, float framedrop, int bitrate);
}
