/*
 * Runs ImageTextMessageManager.splitImageTextMessages over a three-message batch in which only the
 * middle message, of type 504, carries parts. It then reads back what getSplitMessages holds for
 * that message's code.
 */
package com.taobao.message.datasdk.imagetext;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The parts cached for an image-text message are its own parts, not the whole batch. */
@RunWith(RobolectricTestRunner.class)
public class ImageTextMessageManagerTest {

    /**
     * Builds a message whose code passes the same string for both arguments of MsgCode.obtain, in
     * conversation c1, with the given type.
     */
    private static Message message(String id, int msgType) {
        Message message = new Message(MsgCode.obtain(id, id));
        message.setConversationCode("c1");
        message.setMsgType(msgType);
        return message;
    }

    /**
     * One entry of the 504 message's msgs list: a content type number and its content as JSON
     * text.
     */
    private static JSONObject part(int contentType, String content) {
        JSONObject part = new JSONObject();
        part.put("contentType", contentType);
        part.put("content", content);
        return part;
    }

    @Test
    public void splitPartsOfOneMessageLeaveOutTheRestOfTheBatch() {
        ImageTextMessageManager manager = ImageTextMessageManager.getInstance("split-cache", "im");
        Message imageText = message("m2", 504);
        Map<String, Object> data = new HashMap<>();
        // Part content types 0 and 1 are expected to come back as message types 101 and 102, in
        // the same order.
        data.put("msgs", Arrays.asList(part(0, "{\"text\":\"hello\"}"), part(1, "{\"url\":\"a.jpg\"}")));
        imageText.setOriginalData(data);

        List<Message> all = manager.splitImageTextMessages(Arrays.asList(message("m1", 101), imageText, message("m3", 101)));

        // The two plain messages pass through and the 504 message gives way to its two parts: 1 +
        // 2 + 1 = 4.
        assertEquals(4, all.size());
        List<Message> parts = manager.getSplitMessages(imageText.getCode());
        // The lookup by code returns only the two parts, not m1 or m3 from the same batch.
        assertEquals(2, parts.size());
        assertEquals(101, parts.get(0).getMsgType());
        assertEquals(102, parts.get(1).getMsgType());
    }
}
