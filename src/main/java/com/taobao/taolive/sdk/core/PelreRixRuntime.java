package com.taobao.taolive.sdk.core;

import com.taobao.taolive.sdk.core.interfaces.ILiveDataProvider;

/**
 * The live SDK's runtime: holds the room-detail provider that the host registers; null until it
 * does.
 */
public class PelreRixRuntime {
    private static final PelreRixRuntime sInstance = new PelreRixRuntime();

    private ILiveDataProvider mLiveDataProvider;

    public static PelreRixRuntime getInstance() {
        return sInstance;
    }

    public ILiveDataProvider getLiveDataProvider() {
        return mLiveDataProvider;
    }

    public void setLiveDataProvider(ILiveDataProvider liveDataProvider) {
        mLiveDataProvider = liveDataProvider;
    }
}
