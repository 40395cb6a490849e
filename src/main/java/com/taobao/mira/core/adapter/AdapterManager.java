/*
 * Process-wide holder for the pluggable host services the mira code reads: a message interceptor,
 * a live stream bridge, an image loader and a config source. Each one is set and read through
 * plain accessors without synchronization, so callers should set them before code such as
 * PyLiveKitImpl looks them up. Until then the bridge, loader and config are null, while the
 * interceptor defaults to one that declines every message.
 */
package com.taobao.mira.core.adapter;

import android.os.Handler;

import com.taobao.mira.core.adapter.config.AdapterConfig;
import com.taobao.mira.core.adapter.image.ImageLoader2;
import com.taobao.mira.core.adapter.listener.MessageInterceptor;
import com.taobao.mira.core.adapter.listener.SessionInfo;
import com.taobao.mira.core.adapter.listener.SessionListener;
import com.taobao.mira.core.adapter.livekit.LiveKitBridge;

public final class AdapterManager {
    private static AdapterManager instance;
    /**
     * Default used until setInterceptor is called; it returns false for every session without
     * touching the listener or handler.
     */
    private MessageInterceptor interceptor = new MessageInterceptor() {
        @Override
        public boolean intercept(SessionInfo sessionInfo, SessionListener sessionListener, Handler uiHandler) {
            return false;
        }
    };
    private LiveKitBridge mLiveKit;
    private ImageLoader2 imageLoader2;
    private AdapterConfig config;

    /**
     * Creation is guarded by the class lock, so concurrent first calls share one instance.
     */
    public static AdapterManager getInstance() {
        synchronized (AdapterManager.class) {
            if (instance == null) {
                instance = new AdapterManager();
            }
        }
        return instance;
    }

    public void setInterceptor(MessageInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public MessageInterceptor getInterceptor() {
        return interceptor;
    }

    public AdapterConfig getConfig() {
        return config;
    }

    public void setConfig(AdapterConfig config) {
        this.config = config;
    }

    public void setLiveKit(LiveKitBridge liveKit) {
        this.mLiveKit = liveKit;
    }

    public LiveKitBridge getLiveKit() {
        return mLiveKit;
    }

    public void setImageLoader(ImageLoader2 imageLoader) {
        this.imageLoader2 = imageLoader;
    }

    public ImageLoader2 getImageLoader() {
        return imageLoader2;
    }

    private AdapterManager() {

    }
}
