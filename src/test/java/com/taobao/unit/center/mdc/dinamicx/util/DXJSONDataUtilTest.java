/*
 * Checks that DXJSONDataUtil.optMessageUiDataV2 fills a message's UI data in place. For message
 * type 64001 it adds an items array that merges the existing title with the original data's
 * itemId. It also adds a listData array whose actionUrl is the original text.
 */
package com.taobao.unit.center.mdc.dinamicx.util;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** A single-goods card's data gets the items and listData the V2 card layouts read. */
public class DXJSONDataUtilTest {

    @Test
    public void aSingleGoodsCardGetsItsGoodsAsItemsAndListData() {
        Map<String, Object> original = new HashMap<>();
        original.put("itemId", "6001");
        original.put("text", "https://item.example/6001");
        Message message = new Message();
        message.setMsgType(64001);
        // The card fields come from the message's original data map, not from uiData.
        message.setOriginalData(original);
        JSONObject uiData = new JSONObject();
        uiData.put("title", "连衣裙");

        // Nothing returned is checked; uiData itself is changed.
        DXJSONDataUtil.optMessageUiDataV2(uiData, message);

        JSONObject item = uiData.getJSONArray("items").getJSONObject(0);
        assertEquals("连衣裙", item.getString("title"));
        assertEquals("6001", item.getString("itemId"));
        // The text field of the original data becomes the actionUrl of the first listData entry.
        assertEquals("https://item.example/6001", uiData.getJSONArray("listData").getJSONObject(0).getString("actionUrl"));
    }
}
