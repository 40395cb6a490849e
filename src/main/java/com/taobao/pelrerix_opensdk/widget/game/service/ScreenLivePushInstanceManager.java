/*
 * Keeps one process-wide ITBOpenCallBack for game live-stream pushing, reached through a lazily
 * created holder-class singleton; the synchronized getter and setter share the singleton's lock,
 * so callers read the latest value set.
 */
package com.taobao.pelrerix_opensdk.widget.game.service;

import com.taobao.pelrerix_opensdk.common.ITBOpenCallBack;

/**
 * 游戏直播推流sdk实例单例
 */
public class ScreenLivePushInstanceManager {

    /**
     * Null until setPushInstance is called, and can be set back to null.
     */
    private ITBOpenCallBack mPushInstance;

    private ScreenLivePushInstanceManager() {
    }

    private static class SingleHolder {
        private static final ScreenLivePushInstanceManager INSTANCE = new ScreenLivePushInstanceManager();
    }

    public static ScreenLivePushInstanceManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    public synchronized ITBOpenCallBack getPushInstance() {
        return mPushInstance;
    }

    public synchronized void setPushInstance(ITBOpenCallBack pushInstance) {
        mPushInstance = pushInstance;
    }
}
