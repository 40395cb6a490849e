/*
 * Declares three texture kinds and the single hook for registering a race-event listener.
 */
package com.taobao.living.internal;

import com.taobao.living.api.PelreRixMediaSDKEngine;

/**
 * SDK 对外接口
 */
public interface PelreRixMediaFrameInterface {

    enum TextureType {ORI_TEXTURE, MIX_TEXTURE, SCALE_TEXTURE};

    /**
     * 为了得到美化以及素材合成后的数据，请通过该接口监听
     */
    void setOnRaceEventListener(PelreRixMediaSDKEngine.OnRaceEventListener listener);
}
