package com.taobao.message.message_open_api.util;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.message_open_api.bean.SubscribeOption;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.Map;

/** Reads the SDK models that open-API callers pass as JSON objects (named as the models' fields). */
public class ParamsUtil {

    /** {"targetType", "targetId"} as a Target; null for null. */
    public static Target parseTarget(JSONObject json) {
        if (json == null) {
            return null;
        }
        return Target.obtain(json.getString("targetType"), json.getString("targetId"));
    }

    /** {"messageId", "clientId"} as a MsgCode; null for null. */
    public static MsgCode parseMsgCode(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new MsgCode(json.getString("messageId"), json.getString("clientId"));
    }

    /** {"target", "bizType", "entityType", "createContext"} as a ConversationIdentifier; null for null. */
    @SuppressWarnings("unchecked")
    public static ConversationIdentifier parseConversationIdentifier(JSONObject json) {
        if (json == null) {
            return null;
        }
        ConversationIdentifier identifier = new ConversationIdentifier(parseTarget(json.getJSONObject("target")),
                json.getString("bizType"), json.getString("entityType"));
        JSONObject createContext = json.getJSONObject("createContext");
        if (createContext != null) {
            identifier.getCreateContext().putAll((Map<String, Object>) createContext);
        }
        return identifier;
    }

    /** The "sticky" and "intercept" flags of a subscription; both false when absent. */
    public static SubscribeOption parseSubscribeOption(JSONObject json) {
        SubscribeOption option = new SubscribeOption();
        if (json != null) {
            option.sticky = json.getBooleanValue("sticky");
            option.intercept = json.getBooleanValue("intercept");
        }
        return option;
    }
}
