package com.taobao.message.chat.component.messageflow.preload.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The relation biz type of each message sender, by sender id; the chat layer's nav action adds it
 * to a link that names its goal target. Nothing in this version fills it, so a lookup answers null.
 */
public class MessageSenderRelationBizTypeCache {

    private static final MessageSenderRelationBizTypeCache sInstance = new MessageSenderRelationBizTypeCache();

    private final Map<String, Object> mBizTypes = new ConcurrentHashMap<>();

    public static MessageSenderRelationBizTypeCache getInstance() {
        return sInstance;
    }

    public Object get(String senderId) {
        return senderId == null ? null : mBizTypes.get(senderId);
    }
}
