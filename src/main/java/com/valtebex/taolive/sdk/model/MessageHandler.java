package com.valtebex.taolive.sdk.model;

import com.taobao.pelrerix_common.utils.WeakHandler;

/** The main-thread handler of a MessageSubscriber, holding it weakly. */
public class MessageHandler extends WeakHandler {
    public MessageHandler(MessageSubscriber subscriber) {
        super(subscriber);
    }
}
