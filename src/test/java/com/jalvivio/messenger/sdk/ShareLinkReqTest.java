/*
 * Builds a goods-link share request twice from one builder and checks its validity and the bundle
 * fields it produces.
 */
package com.jalvivio.messenger.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The messenger goods-link share: complete fields make a valid request, a missing cover makes it invalid. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkReqTest {

    @Test
    public void aGoodsLinkNeedsAllItsFields() {
        ShareLinkReq.GoodsLinkReqBuilder builder = new ShareLinkReq.GoodsLinkReqBuilder(RuntimeEnvironment.getApplication(), "app")
                .withTitle(" Cup ").withUrl("https://a.b/item").withPrice(12.0f);
        // Title, url and price alone are not enough: build() still returns a request, but it
        // reports itself invalid.
        assertFalse(builder.build().isValid());

        ShareLinkReq req = builder.withImageUrl("https://a.b/c.png").build();
        assertTrue(req.isValid());
        assertEquals("Cup", req.getBundle().getString("link_title"));
        // The title comes back trimmed, and the price 12.0f is written into link_desc as "12",
        // with no decimal part.
        assertEquals("12", req.getBundle().getString("link_desc"));
    }
}
