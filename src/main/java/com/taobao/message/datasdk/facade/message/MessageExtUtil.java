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
}
