/*
 * Feeds TemplateParser card JSON from card(), which puts a degrade strategy map under the header,
 * and checks when inflate returns null. When the "0" entry is present it decides: 2 drops the card
 * although default is 1, and 1 keeps it although default is 2. Without it, a default of 2 drops
 * the card.
 */
package com.taobao.wangxin.inflater.data.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A card message's template is read unless its degrade strategy for this client drops it. */
@RunWith(RobolectricTestRunner.class)
public class TemplateParserTest {

    private static String card(String strategy) {
        return "{\"header\":{\"title\":\"t\",\"degrade\":{\"alternative\":\"old client\",\"strategy\":" + strategy + "}},"
                + "\"template\":{\"id\":20014,\"data\":{\"layout\":\"center\",\"body\":{}}}}";
    }

    @Test
    public void clientStrategyTwoDropsTheCardElseItIsKept() {
        assertNull(new TemplateParser().inflate(card("{\"0\":2,\"default\":1}")));
        assertNotNull(new TemplateParser().inflate(card("{\"0\":1,\"default\":2}")));
        assertNull(new TemplateParser().inflate(card("{\"default\":2}")));
    }

    @Test
    public void aTemplateWithoutDataOrAnEmptyMessageDoesNotThrow() {
        assertNotNull(new TemplateParser().inflate("{\"template\":{\"id\":20014}}"));
        // An empty message gives -1 from parseTemplateType rather than an exception.
        assertEquals(-1, new TemplateParser().parseTemplateType(""));
    }
}
