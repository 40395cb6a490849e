package com.garbeto.rtc;

import com.youku.garbeto.livebase.listener.StartError;
import com.youku.garbeto.livebase.listener.StopCase;

/**
 * Callback base for engine events. Every method has an empty default, so a subclass overrides only
 * the events it cares about, and an unhandled event is silently ignored. Callbacks may arrive on
 * engine threads, so handlers that touch UI should post to the main thread.
 */
public abstract class ILFRtcEngineEventHandler {

    /**
     * 本地用户成功加入到频道时，将会触发此回调函数。
     *
     * @param channel 频道名
     * @param uid     用户 ID
     */
    public void onJoinChannelSuccess(String channel, String uid) {
    }

    /**
     * 当错误发生时，SDK会触发此回调函数并上报错误码。
     *
     * @param channel 频道名
     * @param err     错误码
     */
    public void onError(String channel, int err) {
    }

    /**
     * 用户离开频道时，SDK会触发该回调。
     *
     * @param channelName 频道名
     */
    public void onLeaveChannel(String channelName) {
    }

    /**
     * 第一帧远端视频显示在视图上时，会触发此调用，
     * 告知应用第一帧远端视频显示的时间。
     *
     * @param channelName 频道名
     * @param elapsed     第一帧远端视频显示时间（ms）
     */
    public void onFirstRemoteVideoFrame(String channelName, int elapsed) {
    }

    /**
     * PK连麦申请被接受后回调
     *
     * @param channelName 频道号
     */
    public void onPkRequestAccepted(String channelName) {
    }

    /**
     * 收到对方PK直播申请拒绝后回调
     *
     * @param channelName 频道号
     * @param rejectcode  拒绝申请的原因
     * @param msg         拒绝原因描述
     */
    public void onPkRequestRejected(String channelName, int rejectcode, String msg) {
    }

    /**
     * 连接中的回调
     */
    public void onConnecting() {
    }

    /**
     * 直播中断后,进行重新连接的时候的回调
     */
    public void onReconnecting() {
    }

    /**
     * 当实时推流连接建立成功的时候开始回调
     */
    public void onLiving() {
    }

    /**
     * 推流重新连接成功的回调
     */
    public void onReliving() {
    }

    /**
     * 推流出错的时候触发
     *
     * @param msgId 出错原因
     */
    public void onLivingError(StartError msgId) {
    }

    /**
     * 停止推流的时候触发
     *
     * @param msgId 停止原因
     */
    public void onLivingStop(StopCase msgId) {
    }

    /**
     * onVideoTargetBps(视频流动态切换回调)
     * 上传流的动态调整回调
     * @param channelName   频道名
     * @param tagetVideoBps 目标视频码率
     * @param lostrate      丢包率
     * @param rtt           往返时延
     */
    public void onVideoTargetBps(String channelName, int tagetVideoBps, float lostrate, int rtt){
    }

    /**
     * @fun 有远端主播进入的时候的回调
     * @param channelName 频道名
     */
    public void onPlayerFirstPicture(String channelName){
    }

    /**
     * @fun  播流出错之后回调
     * @param channelName 频道名
     * @param msgId       错误码
     */
    public void onPlayerError(String channelName, int msgId){
    }

    /**
     * @fun onPlayerDecodeVideoSize(视频解码相关宽高)
     * 获取当前解码以后的视频宽高
     */
    public void onPlayerDecodeVideoSize(String channelName, int width, int heigth) {
    }

    /**
     * onPlayerStuttering 卡顿统计回调
     * @param channelName       频道名
     * @param shutterDurationMs 卡顿时长（ms）
     */
    public void onPlayerStuttering(String channelName, int shutterDurationMs){
    }

    /**
     * onPlayerPlaylist 上报播放列表
     * @param channelName 频道名
     * @param playlist    播放列表
     */
    public void onPlayerPlaylist(String channelName, String playlist) {
    }
}
