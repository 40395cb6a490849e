/*
 * Builds messages whose original data holds a msgs list of parts, splits them with
 * ImageTextMessageManager.splitImageTextMessages, and looks each source's parts up again by its
 * MsgCode.
 */
package com.taobao.message.datasdk.facade.imagetext;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An image-text message is split into its parts, and each source finds only its own parts again. */
@RunWith(RobolectricTestRunner.class)
public class ImageTextMessageManagerTest {

    /**
     * A part is a JSON object with a numeric content type and a content string.
     */
    private static JSONObject part(int contentType, String content) {
        JSONObject part = new JSONObject();
        part.put("contentType", contentType);
        part.put("content", content);
        return part;
    }

    /**
     * The parts go into a mutable ArrayList under the msgs key of the original data.
     */
    private static Message message(String id, int type, JSONObject... parts) {
        Message message = new Message(MsgCode.obtain(id, "c" + id));
        message.setMsgType(type);
        Map<String, Object> data = new HashMap<>();
        data.put("msgs", new ArrayList<>(Arrays.asList(parts)));
        message.setOriginalData(data);
        return message;
    }

    @Test
    public void eachSourceKeepsOnlyItsOwnSplitParts() {
        ImageTextMessageManager manager = ImageTextMessageManager.getInstance("image-text", "im_bc");
        Message first = message("m1", 504, part(0, "{\"text\":\"a\"}"), part(1, "{\"url\":\"https://img.example/1.jpg\"}"));
        Message plain = message("m2", 101);
        Message second = message("m3", 504, part(0, "{\"text\":\"b\"}"));

        // first has two parts, second has one, and plain has type 101 and no parts; the expected
        // four fits three parts plus the plain message.
        List<Message> split = manager.splitImageTextMessages(Arrays.asList(first, plain, second));

        assertEquals(4, split.size());
        List<Message> firstParts = manager.getSplitMessages(first.getCode());
        assertEquals(2, firstParts.size());
        // A part id is ImageText_, the part index, an underscore and the source id, so m1's parts
        // are numbered 0 and 1 in order.
        assertEquals("ImageText_0_m1", firstParts.get(0).getCode().getMessageId());
        assertEquals("ImageText_1_m1", firstParts.get(1).getCode().getMessageId());
        // m3 finds only its own single part, none of m1's.
        assertEquals(1, manager.getSplitMessages(second.getCode()).size());
    }
}
