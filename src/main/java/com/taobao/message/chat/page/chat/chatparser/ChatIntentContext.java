/*
 * Mutable state passed down the chat parse pipeline: each transformer reads and overwrites these
 * public fields on the same instance instead of building a new one. A bizType of -1 marks a
 * business type that is still unknown and makes LoadBizTypeTransformer try to resolve it from
 * ccode.
 */
package com.taobao.message.chat.page.chat.chatparser;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatIntentContext {

    public MsgCode mMsgCode;
    public String bizConfigCode;

    public Conversation conversation;

    public int bizType;
    public String entityType;
    public String dataSourceType;

    public String sceneParam;
    public String targetId;
    public String targetType;
    public String itemId;
    public String source;
    public String targetUid;
    public String targetNick;

    public String openAppkey;
    public String openUid;
    public String encryptUid;
    public String ccode;
    public String identifier;
    public String accessKey;
    public String accessSecret;

    @Deprecated
    public Profile profile;
    /**
     * Pre-filled concurrent map that stays attached to the context for its whole trip through the
     * pipeline; ConcurrentHashMap rejects null keys and null values.
     */
    public Map<String, Object> contextMap = new ConcurrentHashMap<>();
    public String orderId;
}
