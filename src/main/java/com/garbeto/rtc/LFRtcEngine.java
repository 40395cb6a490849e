/*
 * Keeps one engine instance behind the static create and destroy methods, picking LFRtcEngineImpl
 * or LFCommonEngineImpl by the isRtc flag, and declares the operations both implement. Callers
 * create once, use the returned engine, then call destroy so that the next create builds a fresh
 * one.
 */
package com.garbeto.rtc;

import android.content.Context;
import android.view.TextureView;

public abstract class LFRtcEngine {
    private static LFRtcEngine mInstance = null;

    /**
     * After the first successful call the existing instance is returned unchanged, so later appId,
     * handler and isRtc arguments are ignored; a null context returns null without touching the
     * instance.
     */
    public synchronized static LFRtcEngine create(Context context, String appId, ILFRtcEngineEventHandler handler, boolean isRtc) throws Exception {
        if (context == null) {
            return null;
        }

        if (mInstance == null) {
            if (isRtc) {
                mInstance = new LFRtcEngineImpl(context, appId, handler);

            } else {
                mInstance = new LFCommonEngineImpl(context, appId, handler);

            }
        }

        return mInstance;
    }

    public synchronized static int destroy() {
        if (mInstance != null) {
            // doDestroy is not declared on the base type, so each implementation is matched here
            // to call its own teardown.
            if (mInstance instanceof LFRtcEngineImpl) {
                ((LFRtcEngineImpl) mInstance).doDestroy();
            } else if (mInstance instanceof LFCommonEngineImpl) {
                ((LFCommonEngineImpl) mInstance).doDestroy();
            }
            // Clearing the field lets the next create build a new engine; calling destroy with no
            // instance simply returns 0.
            mInstance = null;
            System.gc();
        }
        return 0;
    }


    public abstract TextureView createLocalRendererView();

    public abstract int releaseLocalRendererView();

    /**
     * 申请PK连麦
     *
     * @param remoteChannelName 对方主播直播间号码
     * @return 0 成功，<0 失败
     */
    public abstract int sendPkRequest(String remoteChannelName);

    /**
     * 关闭PK连麦会话
     *
     * @param remoteChannelName 对方主播直播间号码
     * @return 0 成功，<0 失败
     */
    public abstract int closePkSession(String remoteChannelName);

    /**
     * 加入频道
     *
     * @param channelName 自己的 直播 channel
     * @param uid         用户id
     * @param cfg         配置参数
     */
    public abstract int joinChannel(String channelName, String uid, LFRtcConfig cfg);

    /**
     * 离开频道
     *
     * @param channelName 频道号
     * @param token       token
     */
    public abstract int leaveChannel(String channelName, String token);

    public abstract int setVideoProfile(int profile, boolean swapWidthAndHeight, boolean enableMirror, float beautyLevel);

    public abstract int setAudioProfile(int profile);

    public abstract int switchCamera();

    public abstract int setMirror(boolean isFront);

    public abstract int switchFocusMode();

    public abstract int switchTorch();

    public abstract int enableBeauty(boolean enable);

    public abstract int muteLocalAudioStream(boolean mute);
}
