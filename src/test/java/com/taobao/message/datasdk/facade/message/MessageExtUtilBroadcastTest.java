/*
 * Runs MessageExtUtil.isGroupBroadCastMsg on messages whose ext map holds a single vipMsgType
 * entry.
 */
package com.taobao.message.datasdk.facade.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** A group broadcast is a message whose ext carries vipMsgType 1, as a number or a string. */
public class MessageExtUtilBroadcastTest {

    /**
     * Builds a message whose ext map holds only vipMsgType, so each assertion changes nothing but
     * that value's type and content.
     */
    private static Message withVipMsgType(Object value) {
        Message message = new Message();
        Map<String, Object> ext = new HashMap<>();
        ext.put("vipMsgType", value);
        message.setExt(ext);
        return message;
    }

    @Test
    public void vipMsgTypeOneMarksABroadcast() {
        assertTrue(MessageExtUtil.isGroupBroadCastMsg(withVipMsgType(1)));
        assertTrue(MessageExtUtil.isGroupBroadCastMsg(withVipMsgType("1")));
        // Any other value, here 2, reads as not a broadcast, and so does a message with no ext set
        // at all.
        assertFalse(MessageExtUtil.isGroupBroadCastMsg(withVipMsgType(2)));
        assertFalse(MessageExtUtil.isGroupBroadCastMsg(new Message()));
    }
}
