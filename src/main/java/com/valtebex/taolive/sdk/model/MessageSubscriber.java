package com.valtebex.taolive.sdk.model;

import com.taobao.pelrerix_common.utils.IHandler;

/** Takes the messages its MessageHandler forwards on the main thread. */
public interface MessageSubscriber extends IHandler {
}
