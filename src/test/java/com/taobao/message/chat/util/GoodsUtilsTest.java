/*
 * Builds a message whose text holds one goods link while its local ext lists two goods, converts
 * it to a multi-card, and checks that only the goods whose link occurs in the text becomes an
 * item.
 */
package com.taobao.message.chat.util;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** A text message with goods links becomes a card list of its text runs and goods cards. */
@RunWith(RobolectricTestRunner.class)
public class GoodsUtilsTest {

    @Test
    public void goodsWhoseLinkIsNotInTheTextIsLeftOut() {
        Message message = new Message();
        message.setCode(new MsgCode("goods-card-1"));
        Map<String, Object> data = new HashMap<>();
        data.put("text", "看看 https://item.taobao.com/item.htm?id=1 不错");
        message.setOriginalData(data);
        Map<String, Object> ext = new HashMap<>();
        // Both goods go into goodsExt, but only goods 1's actionUrl appears in the text, so goods
        // 2 is expected to be dropped.
        ext.put("goodsExt", Arrays.asList(goods("1"), goods("2")));
        message.setLocalExt(ext);

        JSONObject card = GoodsUtils.convertMultiCardData(null, message);

        JSONArray items = card.getJSONArray("items");
        assertEquals(1, items.size());
        assertEquals("1", items.getJSONObject(0).getString("itemId"));
        // Three entries are expected: the text before the link, the card for goods 1, and the text
        // after it.
        assertEquals(3, card.getJSONArray("listData").size());
    }

    /**
     * Builds a goods entry whose actionUrl has the same form as the link in the message text, so
     * goods("1") matches that link exactly and goods("2") matches nothing.
     */
    private static Map<String, Object> goods(String id) {
        Map<String, Object> goods = new HashMap<>();
        goods.put("goodsId", id);
        goods.put("actionUrl", "https://item.taobao.com/item.htm?id=" + id);
        return goods;
    }
}
