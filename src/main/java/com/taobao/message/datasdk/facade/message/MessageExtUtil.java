package com.taobao.message.datasdk.facade.message;

import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashMap;

/**
 * The older name of NewMessageExtUtil, under which the view-map open points and the chat pages
 * call the same helpers, with the direction writer they use.
 */
public class MessageExtUtil extends NewMessageExtUtil {

    /**
     * Marks a message as sent or received: in its ext (which the open points fill before the
     * message is handed on) and in its view map, where getDirection reads it.
     */
    public static void setDirectionV2(Message message, Direction direction) {
        if (message.getExt() == null) {
            message.setExt(new HashMap<String, Object>());
        }
        ValueUtil.putValue(message.getExt(), Direction.DIRECTION, direction.getValue());
        setDirection(message, direction);
    }

    /**
     * A group broadcast carries vipMsgType "1" (compared ignoring case, number or string) in its
     * ext, as the chat page's tracking feature reads it.
     */
    public static boolean isGroupBroadCastMsg(Message message) {
        if (message == null || message.getExt() == null) {
            return false;
        }
        Object vipMsgType = message.getExt().get("vipMsgType");
        return vipMsgType != null && "1".equalsIgnoreCase(String.valueOf(vipMsgType));
    }
}
