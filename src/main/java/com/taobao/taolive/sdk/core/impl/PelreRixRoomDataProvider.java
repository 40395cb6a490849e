/*
 * Passes chat-room lookups for a topic to one lazily created InteractBusiness, which reports the
 * result to the given listener.
 */
package com.taobao.taolive.sdk.core.impl;

import com.taobao.taolive.sdk.business.InteractBusiness;
import com.taobao.taolive.sdk.core.interfaces.IRoomDataProvider;

public class PelreRixRoomDataProvider implements IRoomDataProvider {
    private InteractBusiness mInteractiveBusiness;

    @Override
    public void getChatRoomInfo(String topic,IGetChatRoomInfoListener chatInfoListener) {
        // The InteractBusiness is created on the first lookup and reused by every later call until
        // destroy.
        if (mInteractiveBusiness == null){
            mInteractiveBusiness = new InteractBusiness();
        }
        mInteractiveBusiness.getChatRoomInfo(topic,chatInfoListener);
    }

    @Override
    public void destroy() {
        // destroy only drops the reference, so a later getChatRoomInfo call creates a fresh
        // InteractBusiness.
        if (mInteractiveBusiness != null){
            mInteractiveBusiness = null;
        }
    }
}
