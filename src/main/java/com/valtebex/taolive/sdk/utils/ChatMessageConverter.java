package com.valtebex.taolive.sdk.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.valtebex.taolive.sdk.model.common.LiveItem;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.model.message.ShareGoodMessage;

/** Turns pushed messages into the room's models. */
public class ChatMessageConverter {

    /** The "type" of a system message's JSON, or null when it is not a JSON object. */
    public static String extractAction(String json) {
        try {
            JSONObject object = JSON.parseObject(json);
            return object == null ? null : object.getString("type");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whether an interactive message's JSON is a task one, which goes out as its own type
     * ("taskInteractive", the name its receivers give it).
     */
    public static boolean isTaskInteractive(String json) {
        return "taskInteractive".equals(extractAction(json));
    }

    /** A pushed text line: the sender's nick, the text, and the push time as time and id. */
    public static ChatMessage toChatMessage(TLiveMsg msg) {
        ChatMessage message = new ChatMessage();
        message.mType = ChatMessage.MessageType.TXT;
        message.mUserNick = msg.from;
        message.mOriginalUserNick = msg.from;
        message.mContent = msg.data == null ? null : new String(msg.data);
        message.mTimestamp = msg.timestamp;
        message.mMessageId = msg.timestamp;
        return message;
    }

    /** The same conversion under the name the chat widgets call it by. */
    public static ChatMessage convert(TLiveMsg msg) {
        return toChatMessage(msg);
    }

    /** A goods item of a goods-list message as a live item (a non-numeric id reads as 0). */
    public static LiveItem toLiveItem(ShareGoodMessage goods) {
        LiveItem item = new LiveItem();
        try {
            item.itemId = Long.parseLong(goods.itemId);
        } catch (Exception e) {
            item.itemId = 0;
        }
        if (goods.extendVal != null) {
            item.extendVal = JSON.parseObject(JSON.toJSONString(goods.extendVal), LiveItem.Ext.class);
        }
        return item;
    }
}
