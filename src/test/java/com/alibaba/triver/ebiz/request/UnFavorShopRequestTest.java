/*
 * Checks UnFavorShopRequest's parsing: a success body yields its data object as JSON text,
 * non-JSON yields null, and an error body parses to null. Spaces are stripped before comparing, so
 * the serializer's spacing does not matter.
 */
package com.alibaba.triver.ebiz.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnFavorShopRequestTest {

    @Test
    public void successGivesDataAsTextAndErrorBodyIsDropped() {
        UnFavorShopRequest request = new UnFavorShopRequest(new UnFavorShopParam("acc1"), null);
        assertEquals("{\"ok\":true}", request.parseData("{\"data\":{\"ok\":true}}".getBytes()).replace(" ", ""));
        assertNull(request.parseData("not json".getBytes()));
        assertNull(request.parseErrorData("{\"data\":{\"ok\":false}}".getBytes()));
    }
}
