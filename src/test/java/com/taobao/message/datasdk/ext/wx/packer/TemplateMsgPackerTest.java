/*
 * Unpacks template card JSON with different degrade strategy maps and checks both the return code
 * of unpackData and the degrade type stored on the message.
 */
package com.taobao.message.datasdk.ext.wx.packer;

import static org.junit.Assert.assertEquals;

import com.taobao.message.datasdk.ext.wx.model.TemplateMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A template card's degrade strategy: the mobile entry "0" wins, else the default applies; 2 drops the card. */
@RunWith(RobolectricTestRunner.class)
public class TemplateMsgPackerTest {

    /**
     * The strategy map is inserted raw into the header's degrade object.
     */
    private static String card(String strategy) {
        return "{\"header\":{\"title\":\"t\",\"degrade\":{\"alternative\":\"old client\",\"strategy\":" + strategy
                + "}},\"template\":{\"id\":20001,\"data\":{\"layout\":\"l\"}}}";
    }

    @Test
    public void degradeStrategyIsAppliedFromTheHeader() {
        TemplateMsg mobile = new TemplateMsg(1L);
        // Entry "0" is 1, so the degrade type becomes "1" although the default is 0, and
        // unpackData returns 0.
        assertEquals(0, new TemplateMsgPacker(mobile).unpackData(card("{\"0\":1,\"default\":0}")));
        assertEquals("1", mobile.getDegradeType());

        TemplateMsg byDefault = new TemplateMsg(2L);
        // Without a "0" entry, the default 3 applies.
        assertEquals(0, new TemplateMsgPacker(byDefault).unpackData(card("{\"default\":3}")));
        assertEquals("3", byDefault.getDegradeType());

        // Strategy 2 makes unpackData return 1 instead of 0.
        assertEquals(1, new TemplateMsgPacker(new TemplateMsg(3L)).unpackData(card("{\"0\":2,\"default\":0}")));
    }
}
