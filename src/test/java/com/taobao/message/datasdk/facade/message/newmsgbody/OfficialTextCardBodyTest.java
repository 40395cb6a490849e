package com.taobao.message.datasdk.facade.message.newmsgbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

import java.util.Map;

/**
 * An official text card as the server sends it: its items are read from nested maps or from JSON
 * text; a field list that isn't a list reads as none.
 */
public class OfficialTextCardBodyTest {
    @Test
    public void cardItemsReadFromMapsAndJsonText() {
        Map<String, Object> data = JSON.parseObject("{\"title\":{\"value\":\"订单已发货\",\"color\":\"#333\"},"
                + "\"fields\":\"[{\\\"name\\\":\\\"单号\\\",\\\"value\\\":\\\"123\\\"}]\",\"actionUrl\":\"https://m.example/o\"}");
        OfficialTextCardBody body = new OfficialTextCardBody(data);

        assertEquals("订单已发货", body.getTitle().value);
        assertEquals("#333", body.getTitle().color);
        assertEquals("单号", body.getFields().get(0).name);
        assertEquals("123", body.getFields().get(0).value);
        assertEquals("https://m.example/o", body.getActionUrl());

        data.put("fields", 5);
        assertNull(new OfficialTextCardBody(data).getFields());
    }
}
