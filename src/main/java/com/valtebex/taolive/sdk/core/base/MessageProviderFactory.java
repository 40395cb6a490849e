package com.valtebex.taolive.sdk.core.base;

import com.valtebex.taolive.sdk.model.MessageCenter;

/** Lets the host build the message provider of a room instead of the engine. */
public interface MessageProviderFactory {
    MessageCenter createMessageProvider(String topic, String channel, boolean itemUUIDSwitch, boolean isReplay, MessageCenter.MessageListener listener);
}
