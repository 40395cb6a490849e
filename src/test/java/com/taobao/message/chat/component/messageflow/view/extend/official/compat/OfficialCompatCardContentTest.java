/*
 * Builds an OfficialCompatCardContent straight from an OfficialCompatBody map and checks how its
 * title, link and sub-points come through.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.compat;

import static org.junit.Assert.assertEquals;

import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialCompatBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OfficialCompatCardContentTest {

    @Test
    public void aCardWithoutUrlOpensItsLinkAndKeepsItsSubPoints() {
        Map<String, Object> data = new HashMap<>();
        data.put("title", "Order shipped");
        data.put("link", "https://shop.example/order/1");
        data.put("subPoints", "[{\"displayName\":\"Track\",\"targetUrl\":\"https://shop.example/track/1\"}]");

        // The map has no "url" key, only "link", and subPoints is a JSON array string; the content
        // takes url from link and parses each sub-point, including its targetUrl.
        OfficialCompatCardContent content = new OfficialCompatCardContent(new OfficialCompatBody(data));

        assertEquals("Order shipped", content.title);
        assertEquals("https://shop.example/order/1", content.url);
        assertEquals("https://shop.example/track/1", content.subPoints.get(0).targetUrl);
    }
}
