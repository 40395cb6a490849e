package com.taobao.messagesdkwrapper.messagesdk.msg;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.ChannelTypeConvert;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * Java side of the native message manager of one account and channel type; it hands out that
 * account's message and conversation services.
 */
@Keep
public class MessageMgr {
    /** Cache keyed by identifier + "#" + type. */
    private static final Map<String, MessageMgr> mInstanceMap = new ConcurrentHashMap<>();
    private final String identifier;
    private final String type;
    private long mNativeObject = 0L;
    private MessageService mMessageService = null;
    private ConversationService mConversationService = null;

    private MessageMgr(String identifier, String type) {
        this.mNativeObject = createMessageMgrObject(identifier, ChannelTypeConvert.convert(type));
        this.identifier = identifier;
        this.type = type;
    }

    public static MessageMgr getInstance(String identifier, String type) {
        String key = identifier + "#" + type;
        MessageMgr messageMgr = mInstanceMap.get(key);
        if (null == messageMgr) {
            synchronized (MessageMgr.class) {
                messageMgr = mInstanceMap.get(key);
                if (null == messageMgr) {
                    messageMgr = new MessageMgr(identifier, type);
                    mInstanceMap.put(key, messageMgr);
                }
            }
        }
        return messageMgr;
    }

    /** Created on first use and kept only when the native side binds it; else null. */
    public MessageService getMessageService() {
        if (null == mMessageService) {
            synchronized (this) {
                if (null == mMessageService) {
                    MessageService messageService = new MessageService(identifier, type);
                    if (bindMessageBiz(mNativeObject, messageService)) {
                        mMessageService = messageService;
                    }
                }
            }
        }
        return mMessageService;
    }

    /** Created on first use and kept only when the native side binds it; else null. */
    public ConversationService getConversationService() {
        if (null == mConversationService) {
            synchronized (this) {
                if (null == mConversationService) {
                    ConversationService conversationService = new ConversationService(identifier, type);
                    if (bindConversationBiz(mNativeObject, conversationService)) {
                        mConversationService = conversationService;
                    }
                }
            }
        }
        return mConversationService;
    }

    /** Tears down the native manager's state of this account and channel; the object stays usable. */
    public void unInitMessageMgr() {
        unInitMessageMgr(mNativeObject);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (0L != mNativeObject) {
            destroy(mNativeObject);
            mNativeObject = 0L;
        }
    }

    private native long createMessageMgrObject(String identifier, int type);

    private native boolean bindMessageBiz(long nativeObject, MessageService messageService);

    private native boolean bindConversationBiz(long nativeObject, ConversationService conversationService);

    private native void unInitMessageMgr(long nativeObject);

    private native void destroy(long nativeObject);
}
