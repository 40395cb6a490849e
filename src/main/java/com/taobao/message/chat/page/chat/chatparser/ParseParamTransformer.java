/*
 * Turns the page's Bundle into a ChatIntentContext. apply maps each Bundle through the helpers
 * value, string and toInt, which look in the "ext" bundle first and then in "url". The map given
 * to the constructor becomes the context's map and receives the data source type, so later steps
 * see it. getInitMessageCode reads the same message keys from a flat bundle, and
 * WriteIntentTransformer reuses the key constants to write them back.
 */
package com.taobao.message.chat.page.chat.chatparser;

import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.util.Map;

/**
 * First step of the chat intent parse: reads the page parameters (the intent's extras under
 * "ext", the url's query under "url", the account "identifier") into a ChatIntentContext. An
 * extra wins over a url parameter of the same name.
 */
public class ParseParamTransformer implements ObservableTransformer<Bundle, ChatIntentContext> {

    /**
     * Package-private so WriteIntentTransformer writes the message position back under the same
     * names.
     */
    static final String KEY_MESSAGE_ID = "messageId";
    static final String KEY_CLIENT_ID = "clientId";

    /**
     * Shared parse map; when it is set, it replaces the context's own map, and apply adds the data
     * source type to it.
     */
    private final Map<String, Object> mContextMap;

    public ParseParamTransformer(Map<String, Object> contextMap) {
        mContextMap = contextMap;
    }

    @Override
    public ObservableSource<ChatIntentContext> apply(Observable<Bundle> upstream) {
        return upstream.map(params -> {
            Bundle ext = params.getBundle("ext");
            Bundle url = params.getBundle("url");
            ChatIntentContext context = new ChatIntentContext();
            if (mContextMap != null) {
                context.contextMap = mContextMap;
            }
            // The identifier is read only from the top-level bundle, never from ext or url.
            context.identifier = params.getString(ChatConstants.KEY_IDENTIFIER);
            // Example: "5" gives 5, an Integer 5 gives 5, and "abc" or no value gives -1.
            context.bizType = toInt(value(ext, url, ChatConstants.KEY_BIZ_TYPE), -1);
            context.entityType = string(ext, url, ChatConstants.KEY_ENTITY_TYPE);
            context.dataSourceType = string(ext, url, ChatConstants.KEY_DATASOURCE_TYPE);
            context.targetId = string(ext, url, ChatConstants.KEY_TARGET_ID);
            context.targetType = string(ext, url, ChatConstants.KEY_TARGET_TYPE);
            context.targetNick = string(ext, url, ChatConstants.KEY_TARGET_NICK);
            context.targetUid = string(ext, url, ChatConstants.KEY_TARGET_USER_ID);
            context.itemId = string(ext, url, ChatConstants.KEY_ITEM_ID);
            context.orderId = string(ext, url, ChatConstants.KEY_ORDERID);
            context.source = string(ext, url, ChatConstants.KEY_SOURCE);
            context.bizConfigCode = string(ext, url, ChatConstants.KEY_BIZ_CONFIG_CODE);
            context.sceneParam = string(ext, url, ChatConstants.KEY_CREATE_CONVERSATION_SCENE);
            context.accessKey = string(ext, url, ChatConstants.KEY_CREATE_CONVERSATION_ACCESS_KEY);
            context.accessSecret = string(ext, url, ChatConstants.KEY_CREATE_CONVERSATION_ACCESS_SECRET);
            // The conversation-code key is preferred, and the ccode key is only read when that
            // gives null or empty text.
            context.ccode = string(ext, url, ChatConstants.KEY_CONVERSATION_CODE);
            if (TextUtils.isEmpty(context.ccode)) {
                context.ccode = string(ext, url, ChatConstants.KEY_CCODE);
            }
            // Only a real Conversation object is taken; any other value under this key is ignored.
            Object conversation = value(ext, url, ChatConstants.KEY_CONVERSATION);
            if (conversation instanceof Conversation) {
                context.conversation = (Conversation) conversation;
            }
            String messageId = string(ext, url, KEY_MESSAGE_ID);
            String clientId = string(ext, url, KEY_CLIENT_ID);
            // A MsgCode is built when either id is present, so one of its two ids may be null or
            // empty.
            if (!TextUtils.isEmpty(messageId) || !TextUtils.isEmpty(clientId)) {
                context.mMsgCode = new MsgCode(messageId, clientId);
            }
            // Copied into the shared map only when a data source type was found, so an existing
            // entry is not overwritten with null.
            if (context.dataSourceType != null) {
                context.contextMap.put(ChatConstants.KEY_DATASOURCE_TYPE, context.dataSourceType);
            }
            return context;
        });
    }

    /** The message the page opens at (a "messageId"/"clientId" parameter), or null. */
    public static MsgCode getInitMessageCode(Bundle param) {
        // Unlike apply, this reads the keys straight from the given bundle rather than from its
        // ext or url.
        if (param == null) {
            return null;
        }
        String messageId = param.getString(KEY_MESSAGE_ID);
        String clientId = param.getString(KEY_CLIENT_ID);
        if (TextUtils.isEmpty(messageId) && TextUtils.isEmpty(clientId)) {
            return null;
        }
        return new MsgCode(messageId, clientId);
    }

    /**
     * ext wins only with a non-null value; a key that ext maps to null falls back to url.
     */
    private static Object value(Bundle ext, Bundle url, String key) {
        if (ext != null && ext.get(key) != null) {
            return ext.get(key);
        }
        return url == null ? null : url.get(key);
    }

    /**
     * Numbers become decimal text, for example a Long 123 gives "123"; any type other than String
     * or Number gives null.
     */
    private static String string(Bundle ext, Bundle url, String key) {
        Object v = value(ext, url, key);
        return v instanceof String || v instanceof Number ? String.valueOf(v) : null;
    }

    /**
     * A Number is cut by intValue, for example 3.9 gives 3. Text is trimmed first, so " 7 " gives
     * 7, and unparseable text gives defaultValue.
     */
    private static int toInt(Object v, int defaultValue) {
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v != null) {
            try {
                return Integer.parseInt(v.toString().trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }
}
