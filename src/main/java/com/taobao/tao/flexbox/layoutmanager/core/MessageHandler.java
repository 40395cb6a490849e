/*
 * Declares the one callback through which a tree node message reaches a handler, which returns a
 * boolean.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.taobao.tao.flexbox.layoutmanager.event.EventCallback;

import java.util.Map;

/**
 * 用于在树中传递消息
 */
public interface MessageHandler {
    boolean onHandleTNodeMessage(TNode source, TNode current, String messageType, String name, Map args, EventCallback callback);
}
